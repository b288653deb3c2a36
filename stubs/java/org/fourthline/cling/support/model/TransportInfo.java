/*
 * Stand-in for cling's TransportInfo (see org.fourthline.cling.StandInRenderer).
 */
package org.fourthline.cling.support.model;

/**
 * Unlike cling's, keeps no transport status or speed.
 */
public class TransportInfo {
	private final TransportState currentTransportState;

	public TransportInfo(TransportState currentTransportState) {
		this.currentTransportState = currentTransportState;
	}

	public TransportState getCurrentTransportState() {
		return currentTransportState;
	}
}
