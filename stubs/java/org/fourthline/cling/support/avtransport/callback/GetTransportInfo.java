/*
 * Stand-in for cling's AVTransport GetTransportInfo action (see org.fourthline.cling.StandInRenderer): success
 * hands the device's answer to received.
 */
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;

public abstract class GetTransportInfo extends ActionCallback {
	public GetTransportInfo(Service service) {
		super(new ActionInvocation(service, "GetTransportInfo"));
	}

	public void success(ActionInvocation invocation) {
		// Only the state is passed on; cling's TransportInfo also holds the transport status and
		// speed.
		received(invocation, new TransportInfo((TransportState) invocation.getOutput("CurrentTransportState")));
	}

	public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);
}
