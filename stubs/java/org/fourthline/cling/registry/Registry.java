/*
 * Stand-in for cling's registry (see org.fourthline.cling.StandInRenderer): the devices the
 * control point has found, by UDN.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.ServiceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Registry {
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();

	public synchronized void addDevice(Device device) {
		devices.put(device.getIdentity().getUdn().getIdentifierString(), device);
	}

	/** The devices that have a service of that type. */
	public synchronized Collection<Device> getDevices(ServiceType serviceType) {
		Collection<Device> found = new ArrayList<Device>();
		for (Device device : devices.values()) {
			if (device.findService(serviceType) != null) {
				found.add(device);
			}
		}
		return found;
	}
}
