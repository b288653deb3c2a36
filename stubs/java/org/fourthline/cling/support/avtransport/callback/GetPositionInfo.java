/*
 * Stand-in for cling's AVTransport GetPositionInfo action (see org.fourthline.cling.StandInRenderer): success
 * hands the device's answer to received.
 */
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.PositionInfo;

public abstract class GetPositionInfo extends ActionCallback {
	public GetPositionInfo(Service service) {
		super(new ActionInvocation(service, "GetPositionInfo"));
	}

	public void success(ActionInvocation invocation) {
		// Only TrackDuration and RelTime are passed on; cling's PositionInfo takes every output of
		// the action.
		received(invocation, new PositionInfo((String) invocation.getOutput("TrackDuration"), (String) invocation.getOutput("RelTime")));
	}

	public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);
}
