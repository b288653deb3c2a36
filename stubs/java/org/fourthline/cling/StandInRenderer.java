/*
 * Plain stand-in for a UPnP media renderer (a TV or a speaker on the network), which can't be had
 * here. plugIn puts one in-memory renderer on the network at the given presentation address (use
 * one of this machine, e.g. http://127.0.0.1:49152/; nothing connects to it): from then on it
 * answers the control point's searches. Its AVTransport and RenderingControl services keep real
 * state (URI, transport state, position, volume) within the renderer's limits: Play needs a URI,
 * Pause needs PLAYING, Seek stays within the duration, the volume range is 0 to 100. It decodes
 * nothing: the duration comes from the DIDL-Lite metadata (res duration="H:MM:SS"), else it is
 * "00:00:00", and the position runs on the real clock while PLAYING.
 */
package org.fourthline.cling;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.support.model.TransportState;

import java.net.URI;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInRenderer {
	public static final int MAX_VOLUME = 100;
	private static final Pattern DURATION = Pattern.compile("duration=\"([^\"]+)\"");
	private static StandInRenderer plugged = null;

	private final Device device;
	private String uri = null;
	private String duration = "00:00:00";
	private long durationSeconds = -1;
	private TransportState state = TransportState.NO_MEDIA_PRESENT;
	private long positionMs = 0;
	private long playingSince = 0;
	private int volume = 50;

	/** Puts a new renderer on the network in place of the one there. */
	public static synchronized void plugIn(String friendlyName, String presentationURI) {
		plugged = new StandInRenderer(friendlyName, URI.create(presentationURI));
	}

	/** The device that answers a search, or null when none is plugged in. */
	public static synchronized Device answerSearch() {
		return plugged == null ? null : plugged.device;
	}

	private StandInRenderer(String friendlyName, URI presentationURI) {
		UDN udn = new UDN("uuid:" + UUID.nameUUIDFromBytes((friendlyName + presentationURI).getBytes()));
		device = new Device(new DeviceIdentity(udn), new DeviceDetails(friendlyName, presentationURI),
				new Service(new ServiceType("schemas-upnp-org", "AVTransport", 1), this),
				new Service(new ServiceType("schemas-upnp-org", "RenderingControl", 1), this));
	}

	private long positionMs() {
		if (state != TransportState.PLAYING) {
			return positionMs;
		}
		long ms = positionMs + System.currentTimeMillis() - playingSince;
		return durationSeconds < 0 ? ms : Math.min(ms, durationSeconds * 1000);
	}

	/** Carries out an action: null when done, else the UPnP error ("code description"). */
	public synchronized String invoke(ActionInvocation invocation) {
		String action = invocation.getActionName();
		long now = System.currentTimeMillis();
		if (action.equals("SetAVTransportURI")) {
			String newUri = (String) invocation.getInput("CurrentURI");
			if (newUri == null || newUri.length() == 0) {
				return "716 Resource not found";
			}
			Matcher m = DURATION.matcher(String.valueOf(invocation.getInput("CurrentURIMetaData")));
			boolean known = m.find() && ModelUtil.fromTimeString(m.group(1)) >= 0;
			uri = newUri;
			duration = known ? m.group(1) : "00:00:00";
			durationSeconds = known ? ModelUtil.fromTimeString(duration) : -1;
			state = TransportState.STOPPED;
			positionMs = 0;
		} else if (action.equals("Stop")) {
			if (uri != null) {
				state = TransportState.STOPPED;
				positionMs = 0;
			}
		} else if (action.equals("Play")) {
			if (uri == null) {
				return "701 Transition not available";
			}
			if (state != TransportState.PLAYING) {
				state = TransportState.PLAYING;
				playingSince = now;
			}
		} else if (action.equals("Pause")) {
			if (state != TransportState.PLAYING) {
				return "701 Transition not available";
			}
			positionMs = positionMs();
			state = TransportState.PAUSED_PLAYBACK;
		} else if (action.equals("Seek")) {
			long target = ModelUtil.fromTimeString((String) invocation.getInput("Target"));
			if (uri == null) {
				return "701 Transition not available";
			}
			if (target < 0 || (durationSeconds >= 0 && target > durationSeconds)) {
				return "711 Illegal seek target";
			}
			positionMs = target * 1000;
			playingSince = now;
		} else if (action.equals("GetMediaInfo")) {
			invocation.setOutput("MediaDuration", duration);
		} else if (action.equals("GetPositionInfo")) {
			invocation.setOutput("TrackDuration", duration);
			invocation.setOutput("RelTime", ModelUtil.toTimeString(positionMs() / 1000));
		} else if (action.equals("GetTransportInfo")) {
			invocation.setOutput("CurrentTransportState", state);
		} else if (action.equals("GetVolume")) {
			invocation.setOutput("CurrentVolume", volume);
		} else if (action.equals("SetVolume")) {
			long desired = (Long) invocation.getInput("DesiredVolume");
			if (desired < 0 || desired > MAX_VOLUME) {
				return "402 Invalid Args";
			}
			volume = (int) desired;
		} else {
			return "401 Invalid Action";
		}
		return null;
	}
}
