/*
 * Stand-in for cling's AVTransport SetAVTransportURI action (see
 * org.fourthline.cling.StandInRenderer).
 */
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {
	public SetAVTransportURI(Service service, String uri, String metadata) {
		super(new ActionInvocation(service, "SetAVTransportURI"));
		// No InstanceID input is set here; cling's SetAVTransportURI sets it, 0 by default.
		actionInvocation.setInput("CurrentURI", uri);
		actionInvocation.setInput("CurrentURIMetaData", metadata);
	}
}
