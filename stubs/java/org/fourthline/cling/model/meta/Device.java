/*
 * Stand-in for cling's Device (see org.fourthline.cling.StandInRenderer): a device found on the
 * network, with its identity, details and services.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class Device {
	private final DeviceIdentity identity;
	private final DeviceDetails details;
	private final Service[] services;

	public Device(DeviceIdentity identity, DeviceDetails details, Service... services) {
		this.identity = identity;
		this.details = details;
		this.services = services;
	}

	public DeviceIdentity getIdentity() {
		return identity;
	}

	public DeviceDetails getDetails() {
		return details;
	}

	/** The first service that implements the type (same type, same or later version), or null. */
	public Service findService(ServiceType serviceType) {
		for (Service service : services) {
			if (service.getServiceType().implementsVersion(serviceType)) {
				return service;
			}
		}
		return null;
	}
}
