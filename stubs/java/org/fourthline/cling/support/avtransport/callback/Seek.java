/*
 * Stand-in for cling's AVTransport Seek action, to a relative time (see
 * org.fourthline.cling.StandInRenderer).
 */
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Seek extends ActionCallback {
	public Seek(Service service, String relativeTimeTarget) {
		super(new ActionInvocation(service, "Seek"));
		actionInvocation.setInput("Target", relativeTimeTarget);
	}
}
