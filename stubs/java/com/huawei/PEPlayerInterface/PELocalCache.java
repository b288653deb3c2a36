/*
 * Stand-in for the Huawei player engine's local-cache settings (a plain holder).
 */
package com.huawei.PEPlayerInterface;

public class PELocalCache {
	public int cacheTime;
	public String cacheDir;
}
