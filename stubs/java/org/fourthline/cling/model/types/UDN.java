/*
 * Stand-in for cling's UDN, a device's unique name (see org.fourthline.cling.StandInRenderer).
 */
package org.fourthline.cling.model.types;

public class UDN {
	private final String identifierString;

	public UDN(String identifierString) {
		this.identifierString = identifierString;
	}

	public String getIdentifierString() {
		return identifierString;
	}
}
