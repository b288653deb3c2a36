/*
 * Stand-in for cling's MediaInfo (see org.fourthline.cling.StandInRenderer).
 */
package org.fourthline.cling.support.model;

/**
 * Unlike cling's MediaInfo, keeps only the duration.
 */
public class MediaInfo {
	private final String mediaDuration;

	public MediaInfo(String mediaDuration) {
		this.mediaDuration = mediaDuration;
	}

	public String getMediaDuration() {
		return mediaDuration;
	}
}
