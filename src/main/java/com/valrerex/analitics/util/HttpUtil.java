/*
 * Keeps analytics records in local files under the app's files directory and uploads them to HTTP
 * endpoints as RSA-encrypted POST bodies. Save methods append each JSON record to its file,
 * putting a ###boarderline### marker before it whenever the file already holds text. The read
 * methods return a whole file as one string, which the sendLocal methods split back into records
 * and queue for upload. Queued uploads run on a four-thread pool, and each HTTP post method
 * refuses to run until SessionTime reports the API as initialised. Most file methods are static
 * synchronized and so share the class lock.
 */
package com.valrerex.analitics.util;

import android.text.TextUtils;
import android.util.Base64;

import com.valrerex.analitics.core.Logcat;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance, obtained through getInstance, owns the upload thread pool; the file helpers
 * are static and need no instance.
 */
public class HttpUtil {
	private HttpURLConnection connection;
	/**
	 * Used both for the KeyFactory lookup and to build the cipher transformation
	 * "RSA/ECB/PKCS1Padding".
	 */
	public static final String KEY_ALGORITHM = "RSA"; // 加密算法RSA

	/**
	 * Largest plaintext chunk per PKCS#1 v1.5 block for a 128-byte modulus: 128 minus the 11 bytes
	 * of padding.
	 */
	private static final int rsaBlockSize = 117;

	/**
	 * Volatile so the unlocked first check in getInstance sees a fully built object.
	 */
	private static volatile HttpUtil instance = null;
	/**
	 * Up to four upload tasks run at once; further submissions wait in the pool's queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(4);

	/**
	 * Base64 text that the encrypt and decrypt methods decode into X.509 key bytes.
	 */
	private static final String publicKey = SdkUtil.PUB_KEY_1;

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private HttpUtil() {
	}

	/**
	 * Unlike the data and custom saves, launch records have no size cap. The marker goes in front
	 * only when the file already has text, so the file reads "rec1###boarderline###rec2" and a
	 * split yields no empty leading piece.
	 */
	static void saveLaunchInfoData(JSONObject jobj) throws IOException {
		Logcat.loge("=============saveLaunchInfoData===============");
		File file = new File(MGRuntimeInfoHelper.getApplicationContext().getFilesDir(), "launchInfo.log");
		StringBuffer buff = new StringBuffer(jobj.toString());
		if (!file.exists()) {
			file.createNewFile();
		} else {
			// A file that exists but is empty gets no marker, so the first record is stored bare.
			String recordData = readLaunchInfoData();
			if (!TextUtils.isEmpty(recordData)) {
				buff.insert(0, "###boarderline###");
			}
		}
		// Append mode keeps earlier records; the text is written in the platform default charset.
		FileOutputStream fStream = new FileOutputStream(file, true);
		fStream.write(buff.toString().getBytes());
		fStream.flush();
		fStream.close();
	}

	/**
	 * Sends one launch record to the device collection endpoint. It throws if init has not
	 * succeeded, if the status is not 200, or if the body is not exactly "1".
	 */
	static void httpLaunchPost(JSONObject jobj) throws Exception {
		if (!SessionTime.isAPIInitedSuccess()) {
			throw new Exception("-----本地未初始化 || 平台鉴权未成功----");
		}
		// The time is shifted by two offsets from SdkUtil. For example, now 1000 with gaps 20 and
		// -5 gives 1015, and that same value goes into the t query parameter and into the
		// encrypted body.
		long modifiedTime = System.currentTimeMillis() + SdkUtil.T_GAP_CC + SdkUtil.T_GAP_CS;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		Logcat.loge("----httpLaunchPost----modifiedTime---->" + sdf.format(new Date(modifiedTime)) + "="
				+ System.currentTimeMillis() + "+" + SdkUtil.T_GAP_CC + "+" + SdkUtil.T_GAP_CS);

		// The s parameter carries appSign in clear text, alongside the encrypted copy in the body.
		String url = "http://203.0.113.10:7090/shm_video_interface/deviceCollectionService?t=" + modifiedTime + "&s="
				+ SdkUtil.appSign;
		Logcat.loge("----httpLaunchPost----url---->" + url);

		URL path = new URL(url);
		Logcat.loge("httpLaunchPost: " + jobj.toString());
		// This local connection hides the instance field of the same name; only the local one is
		// used here.
		HttpURLConnection connection = (HttpURLConnection) path.openConnection();
		try {
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(5000);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		// Octet-stream because the body is raw cipher bytes, not JSON text.
		connection.setRequestProperty("Content-type", "application/octet-stream");
		OutputStream outStream = connection.getOutputStream();
		DataOutputStream out = new DataOutputStream(outStream);
		RSAUtil rsa = new RSAUtil();
		// The key must be loaded before getPublicKey is read for the encrypt call below.
		rsa.loadPublicKey(SdkUtil.PUB_KEY_1);

		// The plaintext is json, separator, appSign, separator and time, as UTF-8 bytes. The
		// variable holds the ciphertext, not a length.
		byte[] LaunchInfoLength = rsa.encrypt(rsa.getPublicKey(),
				(jobj.toString() + SdkUtil.DATA_SEPARATOR + SdkUtil.appSign + SdkUtil.DATA_SEPARATOR + modifiedTime)
						.getBytes("utf-8"));
		Logcat.loge("http.LaunchInfoLength: " + LaunchInfoLength.length);
		out.write(LaunchInfoLength, 0, LaunchInfoLength.length);

		// Output is flushed and closed before getResponseCode, which completes the request and
		// reads the status.
		out.flush();
		out.close();
		outStream.close();
		// A non-200 status aborts before the body is read.
		if (connection.getResponseCode() != 200) {
			throw new RuntimeException("Upload failed resp code=" + connection.getResponseCode());
		}

		// readLine drops line breaks, so a body of "1\n" still becomes "1".
		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		StringBuffer respBuff = new StringBuffer();
		String respLine = null;
		while ((respLine = in.readLine()) != null) {
			respBuff.append(respLine);
		}
		in.close();
		connection.disconnect();
		String resp = respBuff.toString();

		Logcat.loge("http resp_LaunchInfo=" + resp);

		// Only an exact "1" counts as success; "0", an empty body or anything else throws.
		if (!"1".equals(resp)) {
			throw new RuntimeException("Upload failed resp=" + resp);
		}
		Logcat.loge("LaunchInfo数据上报完成");
		} finally {
			// Runs on every exit path, including each exception thrown above.
			connection.disconnect();
		}
	}

	/**
	 * A missing file is a no-op, and any error is printed rather than thrown. The file name must
	 * match the spelling used by saveCusReportedData and readCusInfoData.
	 */
	public static synchronized void deleteCusInfoData() {
		try {
			File file = new File(MGRuntimeInfoHelper.getApplicationContext().getFilesDir(), "costomeInfo.log");
			if (file.exists()) {
				file.delete();
				Logcat.loge("=============deleteCostomeInfo===============" + file.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as deleteCusInfoData, for the launch record file.
	 */
	public static synchronized void deleteLaunchInfoData() {
		try {
			File file = new File(MGRuntimeInfoHelper.getApplicationContext().getFilesDir(), "launchInfo.log");
			if (file.exists()) {
				file.delete();
				Logcat.loge("=============deleteLaunchInfoData===============" + file.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Double-checked locking: the lock is taken only while no instance exists yet, and the second
	 * check stops two threads from each creating one.
	 */
	public static HttpUtil getInstance() {
		if (instance == null) {
			synchronized (HttpUtil.class) {
				if (instance == null) {
					instance = new HttpUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns "" when the file is missing. Lines are joined without separators, so a record that
	 * spans lines comes back on one line.
	 */
	public static synchronized String readCusInfoData() throws IOException {
		File file = new File(MGRuntimeInfoHelper.getApplicationContext().getFilesDir(), "costomeInfo.log");
		StringBuffer buff = new StringBuffer();
		if (file.exists()) {
			FileInputStream fStream = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fStream));
			String line = null;
			while ((line = reader.readLine()) != null) {
				buff.append(line);
			}
			fStream.close();
		}
		return buff.toString();
	}

	/**
	 * Same reading rules as readCusInfoData, for launchInfo.log.
	 */
	public static synchronized String readLaunchInfoData() throws IOException {
		File file = new File(MGRuntimeInfoHelper.getApplicationContext().getFilesDir(), "launchInfo.log");
		StringBuffer buff = new StringBuffer();
		if (file.exists()) {
			FileInputStream fStream = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fStream));
			String line = null;
			while ((line = reader.readLine()) != null) {
				buff.append(line);
			}
			fStream.close();
		}
		return buff.toString();
	}

	/**
	 * Same reading rules as readCusInfoData, for data.log.
	 */
	public static synchronized String readReportedData() throws IOException {
		File file = new File(MGRuntimeInfoHelper.getApplicationContext().getFilesDir(), "data.log");
		StringBuffer buff = new StringBuffer();
		if (file.exists()) {
			FileInputStream fStream = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fStream));
			String line = null;
			while ((line = reader.readLine()) != null) {
				buff.append(line);
			}
			fStream.close();
		}
		return buff.toString();
	}

	/**
	 * Logs the path even when there was no file to delete.
	 */
	public static void reportedFileDelete() {
		File file = new File(MGRuntimeInfoHelper.getApplicationContext().getFilesDir(), "data.log");
		if (file.exists()) {
			file.delete();
		}
		Logcat.loge("=============reportedFileDelete===============" + file.toString());
	}

	/**
	 * File.length is 0 for a missing file, so the first save passes the cap check. A record
	 * refused by the cap is only logged, and exceptions are printed rather than thrown, unlike
	 * saveReportedData.
	 */
	public static synchronized void saveCusReportedData(JSONObject jobj) {
		try {
			Logcat.loge("=============save customEvent log===============");
			File file = new File(MGRuntimeInfoHelper.getApplicationContext().getFilesDir(), "costomeInfo.log");
			// The cap is checked before appending, so the file can pass it by one record: 50239999
			// bytes plus a 500-byte record gives 50240499.
			if (file.length() >= 50240000L) {
				Logcat.loge("=============save log fail _ the file is over 50MB===============");
			} else {
				StringBuffer buff = new StringBuffer(jobj.toString());
				if (!file.exists()) {
					file.createNewFile();
				} else {
					String recordData = readCusInfoData();
					// TextUtils.isEmpty already covers null and zero length, so the extra tests
					// add nothing.
					if (recordData != null && !TextUtils.isEmpty(recordData) && recordData.length() > 0) {
						buff.insert(0, "###boarderline###");
					}
				}
				FileOutputStream fStream = new FileOutputStream(file, true);
				fStream.write(buff.toString().getBytes());
				fStream.flush();
				fStream.close();
				Logcat.loge("=============save customEvent log suc===============");
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The stream opens without append, so each call replaces the file. It holds only the latest
	 * record, with no marker.
	 */
	public static synchronized void saveKillProcessData(JSONObject jobj) throws IOException {
		Logcat.loge("=============saveKillProcessData===============");
		File file = new File(MGRuntimeInfoHelper.getApplicationContext().getFilesDir(), "saveKillProcess.log");
		StringBuffer buff = new StringBuffer(jobj.toString());
		if (!file.exists()) {
			file.createNewFile();
		}
		FileOutputStream fStream = new FileOutputStream(file);
		fStream.write(buff.toString().getBytes());
		fStream.flush();
		fStream.close();
	}

	/**
	 * Same layout and cap as saveCusReportedData, but for data.log, and IOException reaches the
	 * caller.
	 */
	public static synchronized void saveReportedData(JSONObject jobj) throws IOException {
		Logcat.loge("=============save log===============");
		File file = new File(MGRuntimeInfoHelper.getApplicationContext().getFilesDir(), "data.log");
		StringBuffer buff;
		if (file.length() >= 50240000L) {
			Logcat.loge("=============save log fail _ the file is over 50MB===============");
		} else {
			buff = new StringBuffer(jobj.toString());
			if (!file.exists()) {
				file.createNewFile();
			} else {
				String recordData = readReportedData();
				if (recordData != null && !TextUtils.isEmpty(recordData) && recordData.length() > 0) {
					buff.insert(0, "###boarderline###");
				}
			}
			FileOutputStream fStream = new FileOutputStream(file, true);
			fStream.write(buff.toString().getBytes());
			fStream.flush();
			fStream.close();
		}
	}

	/**
	 * Expects Base64 text bytes, decodes them, then decrypts in blocks of the modulus length. For
	 * a 2048-bit modulus the block is 256, so 512 decoded bytes are handled as two blocks whose
	 * plaintexts are concatenated.
	 */
	public byte[] decryptByPublicKey(byte[] data)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] keyBytes = new BASE64Decoder().decodeBuffer(publicKey);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		RSAPublicKey publicK = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm() + "/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicK);
		// 分段解密
		byte[] encrypted = Base64.decode(data, 0);
		// Rounds the bit length up to whole bytes: (2048 + 7) / 8 = 256, and 1023 bits gives 128.
		int blockSize = (publicK.getModulus().bitLength() + 7) / 8;
		int inputLen = encrypted.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;
		// 对数据分段解密
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > blockSize) {
				cache = cipher.doFinal(encrypted, offSet, blockSize);
				cache.toString();
			} else {
				cache = cipher.doFinal(encrypted, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			// The offset is rebuilt from the block count, which is the same as adding blockSize
			// after each block.
			offSet = i * blockSize;
		}
		byte[] decryptedData = out.toByteArray();
		out.close();
		return decryptedData;
	}

	/**
	 * Splits input into chunks of at most 117 bytes and concatenates one ciphertext block per
	 * chunk, without Base64. For example, 300 bytes become 117, 117 and 66, which gives 384 bytes
	 * with a 128-byte modulus. Empty input skips the loop and returns an empty array.
	 */
	public byte[] encryptByPublicKey(byte[] data)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] keyBytes = new BASE64Decoder().decodeBuffer(publicKey);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		RSAPublicKey publicK = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm() + "/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicK);
		int inputLen = data.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > rsaBlockSize) {
				cache = cipher.doFinal(data, offSet, rsaBlockSize);
			} else {
				cache = cipher.doFinal(data, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * rsaBlockSize;
		}
		byte[] encryptedData = out.toByteArray();
		out.close();
		return encryptedData;
	}

	/**
	 * Same protocol as httpPost (shifted time, encrypted body, status 200 and "1" required), but
	 * it posts to the data event endpoint.
	 */
	public void httpCusPost(JSONObject jobj) throws Exception {
		if (!SessionTime.isAPIInitedSuccess()) {
			throw new Exception("-----本地未初始化 || 平台鉴权未成功----");
		}
		long modifiedTime = System.currentTimeMillis() + SdkUtil.T_GAP_CC + SdkUtil.T_GAP_CS;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		Logcat.loge("----httpCusPost----modifiedTime---->" + sdf.format(new Date(modifiedTime)) + "="
				+ System.currentTimeMillis() + "+" + SdkUtil.T_GAP_CC + "+" + SdkUtil.T_GAP_CS);

		// Custom and general data share this host, which differs from the host in httpLaunchPost.
		String usehost = "203.0.113.11";

		String url = "http://" + usehost + ":7090/shm_video_interface/dataEventService?t=" + modifiedTime + "&s="
				+ SdkUtil.appSign;

		Logcat.loge("----httpCusPost----url---->" + url);

		URL path = new URL(url);
		String json = jobj.toString();
		Logcat.loge("httpCusPost_json: " + json);
		HttpURLConnection connection = (HttpURLConnection) path.openConnection();
		try {
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(5000);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-type", "application/octet-stream");
		OutputStream outStream = connection.getOutputStream();
		DataOutputStream out = new DataOutputStream(outStream);
		String data = json + SdkUtil.DATA_SEPARATOR + SdkUtil.appSign + SdkUtil.DATA_SEPARATOR + modifiedTime;

		RSAUtil rsa = new RSAUtil();
		rsa.loadPublicKey(SdkUtil.PUB_KEY_1);

		byte[] dataLength = rsa.encrypt(rsa.getPublicKey(), data.getBytes("utf-8"));
		Logcat.loge("httpCus.dataLength: " + dataLength.length);
		out.write(dataLength, 0, dataLength.length);
		out.flush();
		out.close();
		outStream.close();
		if (connection.getResponseCode() != 200) {
			throw new RuntimeException("Upload failed resp code=" + connection.getResponseCode());
		}

		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		StringBuffer respBuff = new StringBuffer();
		String respLine = null;
		while ((respLine = in.readLine()) != null) {
			respBuff.append(respLine);
		}
		in.close();
		connection.disconnect();
		String resp = respBuff.toString();

		Logcat.loge("httpCus resp=" + resp);

		if (!"1".equals(resp)) {
			throw new RuntimeException("Upload failed resp=" + resp);
		}
		Logcat.loge("数据上报完成");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Posts one general record to the data collection endpoint and throws on init failure, a
	 * non-200 status, or a body other than "1".
	 */
	public void httpPost(JSONObject jobj) throws Exception {
		if (!SessionTime.isAPIInitedSuccess()) {
			throw new Exception("-----本地未初始化 || 平台鉴权未成功----");
		}
		long modifiedTime = System.currentTimeMillis() + SdkUtil.T_GAP_CC + SdkUtil.T_GAP_CS;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		Logcat.loge("----httpPost----modifiedTime---->" + sdf.format(new Date(modifiedTime)) + "="
				+ System.currentTimeMillis() + "+" + SdkUtil.T_GAP_CC + "+" + SdkUtil.T_GAP_CS);

		// Same host as httpCusPost; only the path differs.
		String usehost = "203.0.113.11";

		String url = "http://" + usehost + ":7090/shm_video_interface/dataCollectionService?t=" + modifiedTime + "&s="
				+ SdkUtil.appSign;
		Logcat.loge("----httpPost----url---->" + url);

		URL path = new URL(url);
		String json = jobj.toString();
		Logcat.loge("httpPost_json: " + json);
		HttpURLConnection connection = (HttpURLConnection) path.openConnection();
		try {
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(5000);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-type", "application/octet-stream");
		OutputStream outStream = connection.getOutputStream();
		DataOutputStream out = new DataOutputStream(outStream);
		String data = json + SdkUtil.DATA_SEPARATOR + SdkUtil.appSign + SdkUtil.DATA_SEPARATOR + modifiedTime;
		RSAUtil rsa = new RSAUtil();
		rsa.loadPublicKey(SdkUtil.PUB_KEY_1);

		byte[] dataLength = rsa.encrypt(rsa.getPublicKey(), data.getBytes("utf-8"));
		Logcat.loge("http.dataLength: " + dataLength.length);
		out.write(dataLength, 0, dataLength.length);

		out.flush();
		out.close();
		outStream.close();
		if (connection.getResponseCode() != 200) {
			throw new RuntimeException("Upload failed resp code=" + connection.getResponseCode());
		}

		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		StringBuffer respBuff = new StringBuffer();
		String respLine = null;
		while ((respLine = in.readLine()) != null) {
			respBuff.append(respLine);
		}
		in.close();
		connection.disconnect();
		String resp = respBuff.toString();

		Logcat.loge("http resp=" + resp);

		if (!"1".equals(resp)) {
			throw new RuntimeException("Upload failed resp=" + resp);
		}
		Logcat.loge("数据上报完成");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Returns at once. The Future from submit is dropped, so the caller never sees the task's
	 * outcome.
	 */
	public void sendCusDataByPost(JSONObject data) {
		this.executor.submit(new CusReportUploadTask(this, data));
	}

	/**
	 * Queues a general-record upload task on the shared pool and returns without waiting for it.
	 */
	public void sendDataByPost(JSONObject data) {
		this.executor.submit(new ReportUploadTask(this, data));
	}

	/**
	 * Queues a launch-record upload task on the shared pool and returns without waiting for it.
	 */
	public void sendLaunchInfoByPost(JSONObject data) {
		this.executor.submit(new LaunchInfoTask(this, data));
	}

	/**
	 * Does nothing unless SdkUtil.isSDKinited is set. The file is deleted before the records are
	 * queued. For example, "a###boarderline###b" yields two tasks.
	 */
	public void sendLocalCusDataToServer() throws IOException, JSONException {
		if (SdkUtil.isSDKinited) {
			String recordData = readCusInfoData();
			if (!TextUtils.isEmpty(recordData)) {
				deleteCusInfoData();
				// split takes a regex, but the marker contains only '#' and letters, so it matches
				// literally.
				String datas[] = recordData.split("###boarderline###");
				for (int i = 0; i < datas.length; i++) {
					Logcat.loge("---------------local cus num-------------" + i);
					try {
						// A piece that is not valid JSON is printed and skipped, and the remaining
						// pieces are still queued.
						JSONObject jobj = new JSONObject(datas[i]);
						// getInstance returns the shared instance, so every record goes to the
						// same pool.
						getInstance().sendCusDataByPost(jobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				Logcat.loge("custome file is null");
			}
		}
	}

	/**
	 * Same flow as sendLocalCusDataToServer, for data.log, with uploads queued through
	 * sendDataByPost.
	 */
	public void sendLocalDataToServer() throws IOException, JSONException {
		if (SdkUtil.isSDKinited) {
			String recordData = readReportedData();
			if (!TextUtils.isEmpty(recordData)) {
				// The file is removed right after reading, before any record is parsed or queued.
				reportedFileDelete();
				String datas[] = recordData.split("###boarderline###");
				for (int i = 0; i < datas.length; i++) {
					Logcat.loge("---------------i-------------" + i);
					try {
						JSONObject jobj = new JSONObject(datas[i]);
						getInstance().sendDataByPost(jobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				Logcat.loge("file is null");
			}
		}
	}

}
