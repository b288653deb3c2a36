/*
 * Stand-in for cling's UPnP service (org.fourthline.cling, not served by Maven Central): the
 * registry of found devices and the control point that searches and runs actions. The devices it
 * finds are the in-memory renderer of StandInRenderer.
 */
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public class UpnpServiceImpl {
	private final Registry registry = new Registry();
	private final ControlPoint controlPoint = new ControlPoint(registry);

	public Registry getRegistry() {
		return registry;
	}

	public ControlPoint getControlPoint() {
		return controlPoint;
	}
}
