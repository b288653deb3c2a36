/*
 * Stand-in for the IxveVik (MG) player SDK's global playback settings. The property object is
 * one for the process, as the SDK's is; the stand-in core decodes nothing, so it reads none of
 * them.
 */
package com.ixvevik.player.playerConfig;

public class MGPlayerConfig {
	public static class PlayerPropertyConfig {
		public boolean isIpv6 = false;
		public boolean isHwDecoder = false;
		public boolean hlsQuickStart = false;
		public boolean isHlsQuickSeek = false;
	}

	private static final PlayerPropertyConfig sProperties = new PlayerPropertyConfig();

	public PlayerPropertyConfig getPlayerPropertyConfig() {
		return sProperties;
	}
}
