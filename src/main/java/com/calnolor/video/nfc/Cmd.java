/*
 * Builds command strings by appending fields to a StringBuffer, logging the result and returning
 * it. Each call overwrites the shared fields, and only the Wi-Fi and response builders produce
 * output.
 */
package com.calnolor.video.nfc;

public class Cmd {
	private byte AID = 0x01;
	private byte ACTION;
	private byte L_SSID;
	private String SSID;
	private byte L_PWD;
	private String PWD;
	private String CODE;

	public Cmd() {}

	public String getWifiCmd(String ssid, String pwd) {
		ACTION = 0x02;
		// The first byte of the hex length is appended as a decimal number. For example, a
		// 5-character SSID gives hex "5", whose byte is 53, so "53" is appended.
		L_SSID = Integer.toHexString(ssid.length()).getBytes()[0];
		SSID = ssid;
		L_PWD = Integer.toHexString(pwd.length()).getBytes()[0];
		PWD = pwd;
		StringBuffer sb = new StringBuffer();

		sb.append(AID).append(ACTION).append(L_SSID).append(SSID).append(L_PWD)
				.append(PWD);

		LogUtil.d(sb.toString());
		return sb.toString();
	}

	public void getPushCmd() {}

	public void getPullCmd() {}

	public void getUrlCmd() {}
	
	public void getStatusCmd() {}
	
	public String getResponseCmd(short code){
		ACTION = 0x01;

		// A negative short is sign-extended first, so -1 becomes "ffffffff".
		CODE = Integer.toHexString(code);
		StringBuffer sb = new StringBuffer();
		sb.append(AID).append(CODE);
		
		LogUtil.d(sb.toString());
		return sb.toString();
	}
	
	

}
