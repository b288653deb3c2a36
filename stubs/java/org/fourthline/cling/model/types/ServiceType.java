/*
 * Stand-in for cling's ServiceType (see org.fourthline.cling.StandInRenderer):
 * urn:namespace:service:type:version.
 */
package org.fourthline.cling.model.types;

public class ServiceType {
	private final String namespace;
	private final String type;
	private final int version;

	public ServiceType(String namespace, String type, int version) {
		this.namespace = namespace;
		this.type = type;
		this.version = version;
	}

	/** Same namespace and type, and this version or a later one. */
	public boolean implementsVersion(ServiceType that) {
		return namespace.equals(that.namespace) && type.equals(that.type) && version >= that.version;
	}
}
