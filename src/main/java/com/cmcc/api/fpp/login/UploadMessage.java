/*
 * Builds one request document in memory as a single DOM tree: createRoot makes a fresh document
 * and root, the add methods hang named child elements under whatever parent they are given, and
 * build turns the whole tree into text. createRoot has to run first, since every other method
 * writes through document, which is null until then. Elements appear in the output in the order
 * the methods are called.
 */
package com.cmcc.api.fpp.login;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Build;

import com.cmcc.api.fpp.bean.CellRecord;
import com.cmcc.api.fpp.bean.LocationRequest;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the XML positioning request: a root (PosReq_FC) with the version, service, time, the
 * device, the request's radio facts, the network, the cells and WiFi access points heard, and
 * the wanted result type (Point, Area or Detail).
 */
class UploadMessage {
	/**
	 * Replaced by each createRoot call, so one instance builds one request at a time.
	 */
	private Document document;
	private Element root;

	void createRoot(String name) throws ParserConfigurationException {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		root = document.createElement(name);
		document.appendChild(root);
	}

	Element getRoot() {
		return root;
	}

	void addVersion(String version, Element parent) {
		add(parent, "Version", version);
	}

	void addServiceId(String serviceId, Element parent) {
		add(parent, "ServiceId", serviceId);
	}

	void addRequestTime(String time, Element parent) {
		add(parent, "RequestTime", time);
	}

	void addLocType(String locType, Element parent) {
		add(parent, "LocType", locType);
	}

	void addDeviceInfo(Element parent, Context context) {
		Element e = add(parent, "DeviceInfo", null);
		// getSubscriberId returns null without the permission, and add then writes an empty IMSI
		// element rather than skipping it.
		add(e, "IMSI", LocationUtils.getSubscriberId(context));
		add(e, "Model", Build.MODEL);
		add(e, "OS", "Android " + Build.VERSION.RELEASE);
	}

	void addRequestInfo(Element parent, Context context, LocationRequest request) {
		Element e = add(parent, "RequestInfo", null);
		add(e, "App", context.getPackageName());
		add(e, "Operator", request.getOperator());
		add(e, "RadioType", request.getRadioType());
		add(e, "ScanTime", String.valueOf(request.getScanTime()));
	}

	void addNetworkInfo(Element parent, Context context) {
		Element e = add(parent, "NetworkInfo", null);
		add(e, "NetworkType", NetworkUtils.getNetworkType(context));
	}

	/** cells holds CellRecord. */
	void addCellInfo(Element parent, List cells) {
		Element e = add(parent, "CellInfo", null);
		// Each element must be a CellRecord, and anything else throws ClassCastException at the
		// cast. An empty list still writes an empty CellInfo.
		for (Object o : cells) {
			CellRecord c = (CellRecord) o;
			Element cell = add(e, "Cell", null);
			add(cell, "Lac", String.valueOf(c.getLac()));
			add(cell, "CellId", String.valueOf(c.getCellId()));
			add(cell, "Sid", String.valueOf(c.getSid()));
			add(cell, "Mcc", c.getMcc());
			add(cell, "Mnc", c.getMnc());
			add(cell, "Signal", c.getSignalStrength());
		}
	}

	/** wifi holds ScanResult. */
	void addWifiInfo(Element parent, List wifi) {
		Element e = add(parent, "WifiInfo", null);
		// An empty list still gives an empty WifiInfo element, and any element that is not a
		// ScanResult fails the cast.
		for (Object o : wifi) {
			ScanResult r = (ScanResult) o;
			Element ap = add(e, "Wifi", null);
			add(ap, "Mac", r.BSSID);
			add(ap, "Ssid", r.SSID);
			add(ap, "Signal", String.valueOf(r.level));
		}
	}

	StringBuffer build() {
		StringWriter out = new StringWriter();
		try {
			// An identity transformer copies the tree to text. Any failure comes back unchecked as
			// IllegalStateException, with the cause kept.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// The writer's own buffer is returned, so the caller gets the text without another copy.
		return out.getBuffer();
	}

	private Element add(Element parent, String name, String text) {
		Element e = document.createElement(name);
		// Null text leaves the element empty, so optional values still produce their tag.
		if (text != null) {
			e.setTextContent(text);
		}
		parent.appendChild(e);
		return e;
	}
}
