/*
 * Immutable record of a volume: its path, its internal and read-only flags, and its display
 * number, all fixed at construction.
 */
package com.calnolor.video.utils;

/** One storage volume found by StorageUtils. */
public class StorageInfo {
	public final String path;
	public final boolean internal;
	public final boolean readonly;
	public final int display_number;

	public StorageInfo(String path, boolean internal, boolean readonly, int display_number) {
		this.path = path;
		this.internal = internal;
		this.readonly = readonly;
		this.display_number = display_number;
	}
}
