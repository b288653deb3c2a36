package com.cmcc.api.fpp.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;

import com.cmcc.api.fpp.bean.CellRecord;
import com.cmcc.api.fpp.bean.LocationCache;
import com.cmcc.api.fpp.bean.LocationRequest;
import com.cmcc.api.fpp.bean.LocationResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The client's helpers: the radio snapshot of a request, the rules for reusing an earlier
 * result, and the wire format. A signed request is "md5hex:base64" where the MD5 covers the
 * request bytes followed by the key; an answer body is "errorCode:md5hex:base64" signed the same
 * way over the answer's PosRes_FC XML.
 */
class LocationUtils {

	/** The serving cell and, when asked and WiFi is on, the last WiFi scan. */
	static LocationRequest collectRequest(Context context, boolean withWifi) {
		TelephonyManager tm = telephony(context);
		int lac = 0;
		int cellId = 0;
		int networkId = 0;
		CellLocation cl = null;
		try {
			cl = tm.getCellLocation();
		} catch (SecurityException e) {
			cl = null;
		}
		if (cl instanceof GsmCellLocation) {
			lac = ((GsmCellLocation) cl).getLac();
			cellId = ((GsmCellLocation) cl).getCid();
		} else if (cl instanceof CdmaCellLocation) {
			lac = ((CdmaCellLocation) cl).getNetworkId();
			cellId = ((CdmaCellLocation) cl).getBaseStationId();
			networkId = ((CdmaCellLocation) cl).getSystemId();
		}
		String operator = getOperator(context);
		List cells = new ArrayList();
		if (cellId > 0) {
			CellRecord cell = new CellRecord();
			cell.setLac(lac);
			cell.setCellId(cellId);
			cell.setSid(networkId);
			if (operator != null && operator.length() > 3) {
				cell.setMcc(operator.substring(0, 3));
				cell.setMnc(operator.substring(3));
			}
			cell.setSignalStrength(String.valueOf(SignalMonitor.getInstance().getDbm()));
			cells.add(cell);
		} else {
			lac = 0;
			cellId = 0;
		}
		List wifi = new ArrayList();
		long scanTime = 0;
		if (withWifi && isWifiEnabled(context)) {
			List<ScanResult> results = wifi(context).getScanResults();
			if (results != null) {
				for (ScanResult r : results) {
					wifi.add(r);
					scanTime = Math.max(scanTime, r.timestamp / 1000);
				}
			}
		}
		return new LocationRequest(lac, cellId, networkId, operator, getRadioType(context), scanTime, cells, wifi);
	}

	static String createSessionId(Context context, String prefix, String serviceId, int seq) {
		return prefix + serviceId + "-" + getRequestTime() + "-" + seq;
	}

	static String getRequestTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now()));
	}

	/** The IMSI, or null without one or without the permission to read it. */
	static String getSubscriberId(Context context) {
		try {
			return telephony(context).getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** MCC and MNC, e.g. "46000". */
	static String getOperator(Context context) {
		return telephony(context).getNetworkOperator();
	}

	static String getRadioType(Context context) {
		if (isGsmNetwork(context)) {
			return "gsm";
		} else if (isCdmaNetwork(context)) {
			return "cdma";
		}
		return "none";
	}

	static boolean isGsmNetwork(Context context) {
		return telephony(context).getPhoneType() == TelephonyManager.PHONE_TYPE_GSM;
	}

	static boolean isCdmaNetwork(Context context) {
		return telephony(context).getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
	}

	static boolean isWifiEnabled(Context context) {
		return wifi(context).isWifiEnabled();
	}

	static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	static boolean isWifiScanAvailable(Context context) {
		return wifi(context).isScanAlwaysAvailable();
	}

	/** Same known cell (LAC and cell id) as the cached request. */
	static boolean isCellMatched(LocationCache cache, LocationRequest request) {
		LocationRequest cached = cache.getRequest();
		return request.getCellId() != 0 && request.getLac() == cached.getLac()
				&& request.getCellId() == cached.getCellId();
	}

	/** A CDMA cell is known by network, base station and system id. */
	static boolean isCdmaCellMatched(LocationCache cache, LocationRequest request) {
		return isCellMatched(cache, request) && request.getNetworkId() == cache.getRequest().getNetworkId();
	}

	/** The same WiFi scan. */
	static boolean isTimeMatched(long time, long cachedTime) {
		return time != 0 && time == cachedTime;
	}

	/** At least half of the access points heard now were heard before. */
	static boolean isWifiListMatched(List current, List cached) {
		if (current == null || cached == null || current.isEmpty() || cached.isEmpty()) {
			return false;
		}
		int common = 0;
		for (Object bssid : current) {
			if (cached.contains(bssid)) {
				common++;
			}
		}
		return common * 2 >= current.size();
	}

	static boolean isWifiMatched(Context context, List current, List cached) {
		return (isWifiEnabled(context) || isWifiScanAvailable(context)) && isWifiListMatched(current, cached);
	}

	static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The server's success codes. */
	static boolean isSuccessCode(String code) {
		return "100".equals(code) || "106".equals(code) || "110".equals(code);
	}

	static long now() {
		return System.currentTimeMillis();
	}

	/** "1" direct, "2" proxy, "3" WiFi; -1 another number, -2 no number. */
	static int parseAccessType(String type) {
		try {
			int t = Integer.parseInt(type.trim());
			return t >= 1 && t <= 3 ? t : -1;
		} catch (Exception e) {
			return -2;
		}
	}

	static String signData(byte[] data, String key) throws Exception {
		return md5(data, key) + ":" + Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Splits an answer body into "errorCode" and "body" (still base64). An answer that is not in
	 * the format or whose signature does not match reads as errorCode "1".
	 */
	static Hashtable decodeResponse(String body, String key) {
		Hashtable result = new Hashtable();
		result.put("errorCode", "1");
		String[] parts = body.trim().split(":", 3);
		try {
			if (parts.length == 3 && parts[1].equals(md5(Base64.decode(parts[2], Base64.DEFAULT), key))) {
				result.put("errorCode", parts[0]);
				result.put("body", parts[2]);
			}
		} catch (Exception e) {
			// not base64: an error answer
		}
		return result;
	}

	static String decodeBody(String body) throws Exception {
		return new String(Base64.decode(body, Base64.DEFAULT), "UTF-8");
	}

	/** Reads a PosRes_FC answer: each child element's text into the field of that name. */
	static LocationResponse parseLocationResponse(String xml) throws SAXException, ParserConfigurationException,
			IOException {
		final LocationResponse response = new LocationResponse();
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
			private final StringBuilder text = new StringBuilder();

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				text.setLength(0);
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				response.set(qName, text.toString().trim());
				text.setLength(0);
			}
		});
		return response;
	}

	static String getFileMd5(File file) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				md.update(buf, 0, n);
			}
			in.close();
			return hex(md.digest());
		} catch (Exception e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// already closed or unusable
				}
			}
		}
	}

	static void appendPart(StringBuffer buffer, String part) {
		if (!isEmpty(part)) {
			buffer.append(part);
		}
	}

	private static String md5(byte[] data, String key) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(data);
		md.update(key.getBytes("UTF-8"));
		return hex(md.digest());
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static WifiManager wifi(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
}
