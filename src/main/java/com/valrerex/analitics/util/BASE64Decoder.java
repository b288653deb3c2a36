package com.valrerex.analitics.util;

import android.util.Base64;

import java.io.IOException;

/** Base64 text (line breaks allowed) to bytes. */
public class BASE64Decoder {

	public byte[] decodeBuffer(String s) throws IOException {
		try {
			return Base64.decode(s, Base64.DEFAULT);
		} catch (Exception e) {
			throw new IOException("bad base64: " + e.getMessage());
		}
	}
}
