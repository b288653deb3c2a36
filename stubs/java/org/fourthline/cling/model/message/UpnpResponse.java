/*
 * Stand-in for cling's UpnpResponse (see org.fourthline.cling.StandInRenderer): the HTTP status of
 * a device's answer.
 */
package org.fourthline.cling.model.message;

public class UpnpResponse {
	private final int statusCode;
	private final String statusMessage;

	public UpnpResponse(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public String toString() {
		return statusCode + " " + statusMessage;
	}
}
