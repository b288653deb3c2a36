package com.calnolor.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnolor.activity.AppActivity;
import com.calnolor.engine.EngineStandIn;
import com.calnolor.engine.UgcCloudStandIn;
import com.calnolor.video.luatojava.LuaManager;
import com.zendarel.migu_demand.MiguCloud;
import com.zendarel.migu_demand.SysConstant;
import com.zendarel.migu_demand.bean.snapshotinfo.SnapShotRespons;
import com.zendarel.migu_demand.bean.transinfo.TransCodeProgressResponse;
import com.zendarel.migu_demand.bean.transinfo.TransCodeStatusResponse;
import com.zendarel.migu_demand.bean.videoinfo.VideoListResult;
import com.zendarel.migu_demand.listener.GetTransCodeProgressListener;
import com.zendarel.migu_demand.listener.GetTransCodeStatusListener;
import com.zendarel.migu_demand.listener.GetVideoSnapShotListener;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The "UgcUpload" feature against the cloud stand-in; its events come on channel 32. */
@RunWith(RobolectricTestRunner.class)
public class UgcUploadTest {
	/**
	 * Event codes are offset by 32 << 16 = 2097152, so code 11 appears as EVENTSTR 2097163.
	 */
	private static final int UGC = 32 << 16;
	/**
	 * The immediate answer most actions give; their real result arrives later as an event.
	 */
	private static final String OK = "{\"status\":0,\"message\":\"\"}";

	private ActivityController<AppActivity> app;
	private String cloud;
	/**
	 * Drained lines not yet matched, in arrival order, so a wait finds the earliest match first.
	 */
	private final List<String> seen = new ArrayList<String>();

	@Before
	public void startAppAndCloud() throws Exception {
		// LuaManager outlives the app between tests: start with a new one, as a new process does
		Field lua = LuaManager.class.getDeclaredField("instance");
		lua.setAccessible(true);
		lua.set(null, null);
		app = AppStart.start();
		cloud = UgcCloudStandIn.start("u1", "tok1", 1024);
		// Every test begins with a session for u1 set up by this init.
		assertEquals("{\"status\":0,\"message\":\"1\"}", ugc("init", "[\"u1\",\"tok1\"]"));
	}

	@After
	public void exitApp() {
		app.destroy();
	}

	private static String ugc(String action, String args) {
		return AppStart.call("UgcUpload", action, args);
	}

	/** Waits for the next UGC event with this code whose payload holds part; returns the payload. */
	private String await(int code, String part) throws Exception {
		return awaitMatch(code, Pattern.quote(part));
	}

	private String awaitMatch(int code, String regex) throws Exception {
		// Only lines of exactly this event code count; the returned payload is what follows the
		// prefix.
		String prefix = "EVENTSTR " + (UGC + code) + " ";
		Pattern pattern = Pattern.compile(regex);
		// Thirty seconds of real time, roughly 3000 ticks of 10 ms each.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			seen.addAll(tick());
			for (int i = 0; i < seen.size(); i++) {
				if (seen.get(i).startsWith(prefix) && pattern.matcher(seen.get(i)).find()) {
					// Removing the match keeps it from satisfying a second wait for the same
					// event.
					return seen.remove(i).substring(prefix.length());
				}
			}
		}
		// fail throws, so the return below is never reached.
		fail("no event " + code + " with " + regex + " in " + seen);
		return null;
	}

	/** Lets ms pass with the main looper running, keeping what the app sends. */
	private void settle(long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			seen.addAll(tick());
		}
	}

	/** 10 ms pass, on the clock too (the SDK's own thread waits on it); returns what the app sent. */
	private static List<String> tick() throws Exception {
		// The real sleep lets the SDK thread run; idleFor then moves the looper's clock by the
		// same 10 ms so timers posted on the main thread fire too.
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		return EngineStandIn.drain();
	}

	/** Waits until the upload of f is past its first block. */
	private void uploading(File f) throws Exception {
		// The regex needs the file path followed later in the same line by an uploadedSize whose
		// first digit is non-zero, so a progress event reporting 0 bytes does not count.
		awaitMatch(3, Pattern.quote(f.getPath()) + ".*\"uploadedSize\":\"[1-9]");
	}

	private static File file(String name, int size) throws Exception {
		File f = new File(MyApplication.appAbsPath, name);
		byte[] data = new byte[size];
		// Seeded with the size, so two files of the same size hold the same bytes, and a rerun
		// writes the same content.
		new Random(size).nextBytes(data);
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	private static byte[] bytes(File f) throws Exception {
		return java.nio.file.Files.readAllBytes(f.toPath());
	}

	private static String upload(File f) {
		// Eleven arguments: path, name, tag and description, then seven more, of which only the
		// last, app1, is non-empty.
		return ugc("uploadFile", "[\"" + f.getPath() + "\",\"" + f.getName() + "\",\"tag\",\"desc\",\"\",\"\",\"\",\"\",\"\",\"\",\"app1\"]");
	}

	/** Uploads a small file and waits until the cloud holds it; returns its vid. */
	private String uploaded(File f) throws Exception {
		upload(f);
		String done = await(11, f.getPath());
		// Pulls the vid value out of the completion payload; if no vid field is present,
		// replaceAll leaves the payload as it was.
		return done.replaceAll(".*\"vid\":\"([^\"]*)\".*", "$1");
	}

	@Test
	public void verifyTokenReportsGoodAndBadTokensAndAppExitEndsTheSession() throws Exception {
		// verifyToken answers OK at once and sends its result as event 4.
		assertEquals(OK, ugc("verifyToken", "[]"));
		assertEquals("{\"ret\":\"0\",\"msg\":\"ok\"}", await(4, ""));
		// the session stays until the app exits
		assertEquals("{\"status\":0,\"message\":\"1\"}", ugc("init", "[\"u1\",\"other\"]"));
		ugc("verifyToken", "[]");
		assertEquals("{\"ret\":\"0\",\"msg\":\"ok\"}", await(4, ""));
		// Destroying and restarting the app ends the session, so the inits below start from
		// nothing: an empty token gives message 0 and a missing token status 2. The token bad is
		// accepted by init but rejected by verifyToken.
		app.destroy();
		app = AppStart.start();
		assertEquals("{\"status\":0,\"message\":\"0\"}", ugc("init", "[\"u1\",\"\"]"));
		assertEquals("{\"status\":2,\"message\":\"\"}", ugc("init", "[\"u1\"]"));
		assertEquals("{\"status\":0,\"message\":\"1\"}", ugc("init", "[\"u1\",\"bad\"]"));
		ugc("verifyToken", "[]");
		assertEquals("{\"ret\":\"230\",\"msg\":\"atoken error\"}", await(4, ""));
	}

	@Test
	public void theUploadListAfterTheSdkIsDestroyedAnswersNothing() throws Exception {
		// With the SDK torn down, the list request still answers OK.
		MiguCloud.getInstance().destory();
		assertEquals(OK, ugc("getUploadFileList", "[]"));
	}

	@Test
	public void anUploadWithABadTokenEndsInError501AndIsNotRetried() throws Exception {
		// A fresh app ends the tok1 session from setup so that the bad token takes effect.
		app.destroy();
		app = AppStart.start();
		ugc("init", "[\"u1\",\"bad\"]");
		File f = file("bad.bin", 100);
		upload(f);
		await(13, "\"uploadStatus\":\"501\"");
		// and no more tries after that
		settle(2000);
		// The first 2000 ms absorb anything already in flight; only events in the following 1000
		// ms would count as a retry.
		seen.clear();
		settle(1000);
		assertFalse(seen.toString(), seen.toString().contains("EVENTSTR " + (UGC + 13)));
		ugc("getUploadFileList", "[]");
		assertTrue(await(6, "").contains("\"uploadStatus\":\"501\""));
	}

	@Test
	public void filesOfManyBlocksAndUnderOneKibArriveWholeInQueueOrder() throws Exception {
		File big = file("big.bin", 40 * 1024 + 100);
		File small = file("small.bin", 500);
		assertEquals(OK, upload(big));
		// The small file is sent only after the big one is past its first block, so it lands in
		// the queue behind it.
		uploading(big);
		// queued behind the running upload, it starts when that one ends
		upload(small);
		String bigDone = await(11, big.getPath());
		String smallDone = await(11, small.getPath());
		// 40 * 1024 + 100 = 41060 bytes, so the whole big file was counted as uploaded.
		assertTrue(bigDone, bigDone.contains("\"uploadStatus\":\"0\"")
				&& bigDone.contains("\"uploadPercent\":\"100\"") && bigDone.contains("\"uploadedSize\":\"41060\""));
		assertTrue(smallDone, smallDone.contains("\"uploadPercent\":\"100\""));
		assertArrayEquals(bytes(big), UgcCloudStandIn.file("V1"));
		assertArrayEquals(bytes(small), UgcCloudStandIn.file("V2"));
		ugc("getUploadFileList", "[]");
		String list = await(6, "");
		// The list starts with the big file's record, the first one uploaded.
		assertTrue(list, list.startsWith("[{\"myUid\":\"u1\",\"vid\":\"V1\",\"fileLocalPath\":\"" + big.getPath())
				&& list.contains("\"vid\":\"V2\",\"fileLocalPath\":\"" + small.getPath() + "\",\"fileName\":\"small.bin\",\"uploadStatus\":\"0\""));
	}

	@Test
	public void twoUploadsAskedForAtOnceRunOneAfterTheOther() throws Exception {
		File first = file("first.bin", 3000);
		File second = file("second.bin", 2000);
		// No wait between the two calls; the vids checked below show the order in which the files
		// reached the cloud.
		upload(first);
		upload(second);
		await(11, first.getPath());
		await(11, second.getPath());
		assertArrayEquals(bytes(first), UgcCloudStandIn.file("V1"));
		assertArrayEquals(bytes(second), UgcCloudStandIn.file("V2"));
	}

	@Test
	public void cancellingAQueuedFileLeavesTheRunningUploadAsItIs() throws Exception {
		// The large size keeps the running upload going while the queued file is added and
		// cancelled.
		File running = file("running.bin", 300 * 1024);
		File queued = file("queued.bin", 500);
		upload(running);
		uploading(running);
		upload(queued);
		assertEquals(OK, ugc("cancelNamedUpload", "[\"" + queued.getPath() + "\"]"));
		// The queued file gets its own event 12 while the running upload goes on to event 11 as
		// V1.
		await(12, queued.getPath());
		String done = await(11, running.getPath());
		assertTrue(done, done.contains("\"vid\":\"V1\""));
		assertArrayEquals(bytes(running), UgcCloudStandIn.file("V1"));
	}

	@Test
	public void anUploadWhoseTaskRequestGetsNoAnswerEndsInError702() throws Exception {
		// nothing listens there
		SysConstant.addressOfServer = "http://127.0.0.1:1";
		upload(file("off.bin", 100));
		await(13, "\"uploadStatus\":\"702\"");
	}

	@Test
	public void aFileDeletedWhileItUploadsEndsInError701() throws Exception {
		File f = file("gone.bin", 300 * 1024);
		upload(f);
		uploading(f);
		// Deleting only after uploading(f) makes the failure happen during the transfer, not
		// before it starts.
		assertTrue(f.delete());
		await(13, "\"uploadStatus\":\"701\"");
	}

	@Test
	public void aBlockThatFailsIsSentAgainWithTheRightLength() throws Exception {
		// With failBlocks set to 1, the upload must still end complete and byte for byte equal to
		// the 2500-byte file.
		UgcCloudStandIn.failBlocks = 1;
		File f = file("retry.bin", 2500);
		String vid = uploaded(f);
		assertArrayEquals(bytes(f), UgcCloudStandIn.file(vid));
	}

	@Test
	public void pauseAndTheCancelsStopTheRunningUpload() throws Exception {
		// Five files of equal size, so all five hold the same bytes; the events tell them apart by
		// path.
		File[] f = {file("f1.bin", 300 * 1024), file("f2.bin", 300 * 1024), file("f3.bin", 300 * 1024),
				file("f4.bin", 300 * 1024), file("f5.bin", 300 * 1024)};
		upload(f[0]);
		uploading(f[0]);
		// cancelUpload takes no arguments and stops whichever upload is running.
		assertEquals(OK, ugc("cancelUpload", "[]"));
		await(12, f[0].getPath());

		upload(f[1]);
		uploading(f[1]);
		assertEquals(OK, ugc("cancelNamedUpload", "[\"" + f[1].getPath() + "\"]"));
		// A cancelled but kept upload reports uploadStatus 3, the status f1.bin still shows in the
		// final list.
		assertTrue(await(12, f[1].getPath()).contains("\"uploadStatus\":\"3\""));
		// Cancelling with delete on a file already cancelled still answers with event 12 and
		// removes it from the list.
		assertEquals(OK, ugc("cancelNamedUploadAndDel", "[\"" + f[1].getPath() + "\"]"));
		await(12, f[1].getPath());
		upload(f[4]);
		uploading(f[4]);
		assertEquals(OK, ugc("cancelNamedUploadAndDel", "[\"" + f[4].getPath() + "\"]"));
		await(12, f[4].getPath());
		// As in the bad-token test, the first settle absorbs pending lines and the second window
		// must hold nothing about f5.bin.
		settle(300);
		seen.clear();
		settle(500);
		assertFalse(seen.toString(), seen.toString().contains(f[4].getPath()));

		upload(f[2]);
		uploading(f[2]);
		assertEquals(OK, ugc("cancelUploadAndDel", "[]"));
		await(12, f[2].getPath());

		upload(f[3]);
		uploading(f[3]);
		// Pausing leaves f4.bin in the list with uploadStatus 2.
		assertEquals(OK, ugc("pauseUpload", "[]"));
		settle(300);
		ugc("getUploadFileList", "[]");
		String list = await(6, "");
		assertTrue(list, list.contains(f[0].getPath() + "\",\"fileName\":\"f1.bin\",\"uploadStatus\":\"3\"")
				&& list.contains(f[3].getPath() + "\",\"fileName\":\"f4.bin\",\"uploadStatus\":\"2\"")
				&& !list.contains(f[1].getPath()) && !list.contains(f[2].getPath()) && !list.contains(f[4].getPath()));
		// Adding AppStart.log() widens the search for any completion event to what it returns.
		seen.addAll(AppStart.log());
		assertFalse(seen.toString().contains("EVENTSTR " + (UGC + 11)));
	}

	@Test
	public void queriesEditsAndDeletesAnswerFromTheCloudRecords() throws Exception {
		String vid = uploaded(file("clip.bin", 700));
		// Five arguments; a third argument of nope filters the list to empty.
		ugc("getQueryVideoList", "[10,0,\"\",0,\"\"]");
		String videos = await(1, "");
		assertTrue(videos, videos.startsWith("[{") && videos.contains("\"title\":\"clip.bin\"")
				&& videos.contains("\"vid\":\"" + vid + "\"") && videos.contains("\"trans_status\":53"));
		ugc("getQueryVideoList", "[10,0,\"nope\",0,\"\"]");
		assertEquals("[]", await(1, ""));

		ugc("getRealAddress", "[\"" + vid + "\"]");
		assertTrue(await(2, "").contains("\"vurl\":\"" + cloud + "/files/" + vid + "\""));
		ugc("getRealAddress", "[\"V99\"]");
		// An unknown vid answers 1 instead of an address.
		assertEquals("1", await(2, ""));

		assertEquals(OK, ugc("modifyVideo", "[\"u1\",\"" + vid + "\",\"http://img/cover.jpg\"]"));
		assertEquals("{\"ret\":\"0\",\"msg\":\"ok\"}", await(5, ""));
		ugc("modifyVideo", "[\"u1\",\"V99\",\"x\"]");
		assertEquals("\"no such video\"", await(5, ""));

		// the upload linked the video to the app user (args[10]) once it finished
		String mine = "";
		// Up to 100 rounds, each waiting for one event 8, until the list includes the vid.
		for (int i = 0; i < 100 && !mine.contains(vid); i++) {
			ugc("getUgcMyVideoList", "[\"app1\",0,10,0,\"\",\"\"]");
			mine = await(8, "");
		}
		// The cover image set by modifyVideo shows in this list.
		assertTrue(mine, mine.startsWith("{\"resultCode\":\"0000\",\"resultDesc\":\"success\",\"result\":{\"total\":1,")
				&& mine.contains("\"cover_img\":\"http://img/cover.jpg\""));
		ugc("delUgcMyVideoList", "[\"app1\",\"" + vid + "\"]");
		assertEquals("{\"ret\":\"0\",\"msg\":\"ok\"}", await(7, ""));
		// Deleting the same vid twice: the second answers "1" and the list then totals 0.
		ugc("delUgcMyVideoList", "[\"app1\",\"" + vid + "\"]");
		assertEquals("\"1\"", await(7, ""));
		ugc("getUgcMyVideoList", "[\"app1\",0,10,0,\"\",\"\"]");
		assertTrue(await(8, "").contains("\"total\":0"));
	}

	@Test
	public void transcodeAndSnapshotQueriesReachTheSdkListeners() throws Exception {
		String vid = uploaded(file("tc.bin", 300));
		// These three actions only answer OK here; their results are read by calling the SDK
		// directly below.
		assertEquals(OK, ugc("getTCStatus", "[\"" + vid + "\"]"));
		assertEquals(OK, ugc("getTCProgress", "[\"" + vid + "\"]"));
		assertEquals(OK, ugc("getVideoShotImage", "[\"" + vid + "\"]"));
		final AtomicReference<Object> status = new AtomicReference<Object>();
		final AtomicReference<Object> progress = new AtomicReference<Object>();
		final AtomicReference<Object> shots = new AtomicReference<Object>();
		MiguCloud cloudSdk = MiguCloud.getInstance();
		// Each listener stores either the result or the failure text, so a failure shows as a
		// mismatch in the assertions rather than a wait to the loop's end.
		cloudSdk.getTransCodeStatus(null, vid, new GetTransCodeStatusListener() {
			public void onStart() {
			}

			public void onSuccess(TransCodeStatusResponse r) {
				status.set(r.getResult().getTrans_status());
			}

			public void onFailure(String info) {
				status.set(info);
			}
		});
		cloudSdk.getTransCodeProggrss(null, vid, new GetTransCodeProgressListener() {
			public void onStart() {
			}

			public void onSuccess(TransCodeProgressResponse r) {
				progress.set(r.getResult());
			}

			public void onFailure(String info) {
				progress.set(info);
			}
		});
		cloudSdk.getVideoShotImg(null, vid, new GetVideoSnapShotListener() {
			public void onStart() {
			}

			public void onSuccess(SnapShotRespons r) {
				shots.set(r.getResult());
			}

			public void onFailure(String info) {
				shots.set(info);
			}
		});
		// At most 3000 ticks, about 30 s, until all three listeners have answered.
		for (int i = 0; i < 3000 && (status.get() == null || progress.get() == null || shots.get() == null); i++) {
			tick();
		}
		assertEquals(53, status.get());
		assertEquals("TransCodeProgressInfo{vid='" + vid + "', list=[TransCodeProgressDetail{vtype=0, percent=100}, "
				+ "TransCodeProgressDetail{vtype=1, percent=100}, TransCodeProgressDetail{vtype=2, percent=100}, "
				+ "TransCodeProgressDetail{vtype=3, percent=100}, TransCodeProgressDetail{vtype=4, percent=100}]}",
				String.valueOf(progress.get()));
		assertEquals(vid, ((VideoListResult) shots.get()).getList().get(0).getVid());
		// the synchronous progress query sends its uid as JSON text
		assertEquals("[{vtype=0, persent=100}, {vtype=1, persent=100}, {vtype=2, persent=100}, {vtype=3, persent=100}, "
				+ "{vtype=4, persent=100}]", String.valueOf(cloudSdk.Analys_Transcode(vid)));
	}

	@Test
	public void moreThanTenPhotoUploadsInARowAllAnswer() throws Exception {
		File photo = file("photo.jpg", 2000);
		// Twelve requests in a row, more than ten, each answering OK.
		for (int i = 0; i < 12; i++) {
			assertEquals(OK, ugc("uploadPhoto", "[\"" + photo.getPath() + "\",\"1\"]"));
		}
		for (int i = 0; i < 12; i++) {
			String url = await(9, cloud + "/files/img/");
			assertArrayEquals(bytes(photo), UgcCloudStandIn.file(url.substring(url.indexOf("img/"), url.length() - 1)));
		}
	}
}
