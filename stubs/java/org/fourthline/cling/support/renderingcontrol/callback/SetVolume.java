/*
 * Stand-in for cling's RenderingControl SetVolume action (see
 * org.fourthline.cling.StandInRenderer).
 */
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetVolume extends ActionCallback {
	public SetVolume(Service service, long newVolume) {
		super(new ActionInvocation(service, "SetVolume"));
		// Unlike cling's, sets no InstanceID or Channel input.
		actionInvocation.setInput("DesiredVolume", newVolume);
	}
}
