/*
 * Records analytics actions and uploads them in batches. onAction builds a JSON record from the
 * checked action, its params and the channel, stores it in table hmt_info under key action, and
 * then queues an upload. Initialize also queues one, so rows left over from earlier runs go out.
 * Uploads run one after another on a single background thread. Each upload reads every stored row
 * oldest first, POSTs them together, and deletes them only after a 200 answer.
 */
package com.jalsavan.analytics;

import android.content.Context;

import com.jalsavan.analytics.common.CommonUtil;
import com.jalsavan.analytics.dao.SaveInfoExec;
import com.jalsavan.analytics.interfaces.HMTNetWorkCallback;
import com.jalsavan.analytics.objects.PostObjAction;
import com.jalsavan.analytics.util.HMTInfoService;
import com.jalsavan.analytics.util.HParams;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The HMT analytics agent: each action is checked, stored in the HMT record store (table
 * "hmt_info", key "action") and then sent with the other stored ones to the upload address.
 * Rows stay stored until the server takes them; with no upload address set, they wait.
 */
public class HMTAgent {
	static final String TABLE = "hmt_info";
	static final String KEY_ACTION = "action";

	private static HMTNetWorkCallback callback;
	/**
	 * Every record carries this value under "channel"; setChannelId turns null into "" so the
	 * value stays text.
	 */
	private static String channelId = "";
	private static String serverUrl;
	private static Context context;
	/**
	 * Queued uploads run one after another, so one upload's delete finishes before the next upload
	 * reads the rows.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	public static void setHMTNetWorkCallback(HMTNetWorkCallback cb) {
		callback = cb;
	}

	public static void setChannelId(String channel) {
		channelId = channel == null ? "" : channel;
	}

	/** The upload address (records are POSTed to it as JSON); there is none until it is set. */
	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	/** Keeps the context and sends what earlier runs stored. */
	public static void Initialize(Context ctx, int mode) {
		// The application context is kept because it outlives any activity passed in; ctx must not
		// be null.
		context = ctx.getApplicationContext();
		CommonUtil.printLog("HMT", "Initialize mode " + mode + " channel " + channelId);
		send(context);
	}

	public static void onAction(Context ctx, String name, int count) {
		onAction(ctx, name, count, null);
	}

	public static void onAction(Context ctx, String name, int count, HParams params) {
		PostObjAction action = new PostObjAction(name, String.valueOf(count), ctx);
		// When verification fails, nothing is stored and no upload is queued.
		if (!action.verification()) {
			return;
		}
		try {
			JSONObject record = new JSONObject();
			record.put("act_name", action.getActName());
			record.put("act_count", action.getActCount());
			record.put("ts", action.getTs());
			record.put("activity", action.getActivity());
			record.put("app_version", action.getAppVersion());
			record.put("appkey", action.getUa());
			record.put("channel", channelId);
			JSONObject p = new JSONObject();
			if (params != null) {
				for (Map.Entry<String, String> e : params.getParams().entrySet()) {
					p.put(e.getKey(), e.getValue());
				}
			}
			record.put("params", p);
			// Stored as {"action":[record]}, an array holding one record.
			SaveInfoExec.saveExec(ctx, new JSONObject().put(KEY_ACTION, new JSONArray().put(record)), TABLE);
		} catch (Exception e) {
			CommonUtil.printLog("HMT", "onAction: " + e);
			// A failure while building or saving returns before send, so no upload is queued for
			// it.
			return;
		}
		send(ctx);
	}

	private static void send(final Context ctx) {
		// The address is read once here, so a later setServerUrl does not change an upload already
		// queued.
		final String url = serverUrl;
		if (url == null) {
			return;
		}
		sender.execute(new Runnable() {
			public void run() {
				upload(ctx, url);
			}
		});
	}

	private static void upload(Context ctx, String url) {
		HMTInfoService store = new HMTInfoService(ctx);
		List<String[]> rows = store.load(KEY_ACTION, TABLE);
		if (rows.isEmpty()) {
			return;
		}
		// Stays -1 when an exception comes before the response code, and sendFail then receives
		// -1.
		int status = -1;
		HttpURLConnection http = null;
		try {
			JSONArray list = new JSONArray();
			for (String[] row : rows) {
				// row[1] is the stored JSON text; a row that does not parse ends the attempt with
				// status -1.
				list.put(new JSONObject(row[1]));
			}
			if (callback != null) {
				callback.preSend(KEY_ACTION);
			}
			http = (HttpURLConnection) new URL(url).openConnection();
			http.setRequestMethod("POST");
			http.setConnectTimeout(5000);
			http.setReadTimeout(10000);
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/json");
			OutputStream out = http.getOutputStream();
			// The body is {"action":[r1, r2, ...]}, one element for each loaded row.
			out.write(new JSONObject().put(KEY_ACTION, list).toString().getBytes("UTF-8"));
			out.close();
			status = http.getResponseCode();
		} catch (Exception e) {
			CommonUtil.printLog("HMT", "upload: " + e);
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}
		if (status == 200) {
			// Deletes only up to the last loaded id. For example, if rows 3, 4 and 7 were sent and
			// row 8 was saved during the POST, id <= 7 removes the first three and keeps row 8 for
			// the next upload.
			store.delete(KEY_ACTION, rows.get(rows.size() - 1)[0], TABLE);
			if (callback != null) {
				callback.sendSuccess(KEY_ACTION);
			}
		} else if (callback != null) {
			callback.sendFail(KEY_ACTION, status);
		}
	}
}
