/*
 * Stand-in for cling's AVTransport GetMediaInfo action (see org.fourthline.cling.StandInRenderer): success
 * hands the device's answer to received.
 */
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.MediaInfo;

public abstract class GetMediaInfo extends ActionCallback {
	public GetMediaInfo(Service service) {
		super(new ActionInvocation(service, "GetMediaInfo"));
	}

	public void success(ActionInvocation invocation) {
		received(invocation, new MediaInfo((String) invocation.getOutput("MediaDuration")));
	}

	public abstract void received(ActionInvocation invocation, MediaInfo mediaInfo);
}
