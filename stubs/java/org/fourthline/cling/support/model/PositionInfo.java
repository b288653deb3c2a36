/*
 * Stand-in for cling's PositionInfo (see org.fourthline.cling.StandInRenderer): the track's
 * duration and the relative time played, as strings and in seconds.
 */
package org.fourthline.cling.support.model;

import org.fourthline.cling.model.ModelUtil;

public class PositionInfo {
	private final String trackDuration;
	private final String relTime;

	public PositionInfo(String trackDuration, String relTime) {
		this.trackDuration = trackDuration;
		this.relTime = relTime;
	}

	public String getTrackDuration() {
		return trackDuration;
	}

	public String getRelTime() {
		return relTime;
	}

	public long getTrackDurationSeconds() {
		return Math.max(0, ModelUtil.fromTimeString(trackDuration));
	}

	public long getTrackElapsedSeconds() {
		return Math.max(0, ModelUtil.fromTimeString(relTime));
	}
}
