/*
 * Stand-in for cling's Service (see org.fourthline.cling.StandInRenderer): a service of the
 * in-memory renderer; invoke plays the device's side of an action call.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.StandInRenderer;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.ServiceType;

public class Service {
	private final ServiceType serviceType;
	private final StandInRenderer renderer;

	public Service(ServiceType serviceType, StandInRenderer renderer) {
		this.serviceType = serviceType;
		this.renderer = renderer;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	/** Null when the device carried the action out, else its UPnP error ("code description"). */
	public String invoke(ActionInvocation invocation) {
		return renderer.invoke(invocation);
	}
}
