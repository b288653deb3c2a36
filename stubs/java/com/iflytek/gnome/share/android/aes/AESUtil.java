/*
 * Replacement for the iFlytek AES helper (not on Maven Central): AES/CBC/PKCS5Padding with a key
 * and IV that this replacement holds (the original key is not known here), UTF-8 text in, Base64
 * out, and back.
 */
package com.iflytek.gnome.share.android.aes;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
	private static final byte[] KEY = "ifly-standin-k16".getBytes();
	private static final byte[] IV = "ifly-standin-iv0".getBytes();

	public static String encrypt(String text) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String base64) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(base64, Base64.NO_WRAP)), "UTF-8");
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return c;
	}
}
