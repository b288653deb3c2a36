package com.calnolor.video.upnp.core;

import java.util.ArrayList;
import java.util.Collection;

import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.ServiceType;

/**
 * Holds the UPnP service (null until the "Upnper" feature's init starts it), searches for media
 * renderers through its control point and keeps the renderer chosen from the device list.
 */
public class SystemManager {

	public static final ServiceType AV_TRANSPORT_SERVICE = new ServiceType(
			"schemas-upnp-org", "AVTransport", 1);
	public static final ServiceType RENDERING_CONTROL_SERVICE = new ServiceType(
			"schemas-upnp-org", "RenderingControl", 1);

	public static UpnpServiceImpl mUpnpService = null;
	public static SystemManager instance = null;

	private Device mSelectedDevice = null;

	public static SystemManager getInstance() {
		if (instance == null) {
			instance = new SystemManager();
		}
		return instance;
	}

	public void setSelectedDevice(Device selectedDevice) {
		mSelectedDevice = selectedDevice;
	}

	public Device getSelectedDevice() {
		return mSelectedDevice;
	}

	public ControlPoint getControlPoint() {
		return mUpnpService.getControlPoint();
	}

	public void searchAllDevices() {
		mUpnpService.getControlPoint().search();
	}

	/** The media renderers (devices with AVTransport) found so far, as a copy. */
	public Collection<Device> getDmrDevices() {
		return new ArrayList<Device>(mUpnpService.getRegistry().getDevices(
				AV_TRANSPORT_SERVICE));
	}
}
