/*
 * Stand-in for cling's TransportState (see org.fourthline.cling.StandInRenderer): the AVTransport
 * states the in-memory renderer goes through.
 */
package org.fourthline.cling.support.model;

public enum TransportState {
	STOPPED, PLAYING, PAUSED_PLAYBACK, NO_MEDIA_PRESENT;

	public String getValue() {
		return name();
	}
}
