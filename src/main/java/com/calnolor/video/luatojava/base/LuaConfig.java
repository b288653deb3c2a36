package com.calnolor.video.luatojava.base;

/** One entry of Constants.wapFeatureList: a Lua feature name and its class. */
public class LuaConfig {
	private final String name;
	private final String className;

	public LuaConfig(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}
}
