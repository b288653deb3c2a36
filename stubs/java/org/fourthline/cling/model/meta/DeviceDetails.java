/*
 * Stand-in for cling's DeviceDetails (see org.fourthline.cling.StandInRenderer).
 */
package org.fourthline.cling.model.meta;

import java.net.URI;

/**
 * Holds only a device's friendly name and presentation URI, fewer details than cling's
 * DeviceDetails carries.
 */
public class DeviceDetails {
	private final String friendlyName;
	private final URI presentationURI;

	public DeviceDetails(String friendlyName, URI presentationURI) {
		this.friendlyName = friendlyName;
		this.presentationURI = presentationURI;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public URI getPresentationURI() {
		return presentationURI;
	}
}
