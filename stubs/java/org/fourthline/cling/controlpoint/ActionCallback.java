/*
 * Stand-in for cling's ActionCallback (see org.fourthline.cling.StandInRenderer): sends its action
 * to the device that holds the service, then calls success, or failure with the device's UPnP error.
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {
	protected final ActionInvocation actionInvocation;

	protected ActionCallback(ActionInvocation actionInvocation) {
		this.actionInvocation = actionInvocation;
	}

	public void run() {
		String error = actionInvocation.getService().invoke(actionInvocation);
		if (error == null) {
			success(actionInvocation);
		} else {
			failure(actionInvocation, new UpnpResponse(500, "Internal Server Error"), "Error: " + error);
		}
	}

	public abstract void success(ActionInvocation invocation);

	public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
