/*
 * Stand-in for cling's RenderingControl GetVolume action (see
 * org.fourthline.cling.StandInRenderer): success hands the device's volume to received.
 */
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class GetVolume extends ActionCallback {
	public GetVolume(Service service) {
		super(new ActionInvocation(service, "GetVolume"));
	}

	public void success(ActionInvocation invocation) {
		received(invocation, ((Number) invocation.getOutput("CurrentVolume")).intValue());
	}

	public abstract void received(ActionInvocation invocation, int currentVolume);
}
