/*
 * Part of the Getui push client replacement (see PushManager): one tag of the client.
 */
package com.igexin.sdk;

public class Tag {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
