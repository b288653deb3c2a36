/*
 * Replacement for the Migu AES helper (no file of it here, not on Maven Central): AES/ECB/
 * PKCS5Padding with a key that this replacement holds (the original key is not known here), UTF-8
 * text in, Base64 out; null when the text can't be encrypted.
 */
package cn.valrerex.migu.aesutil;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
	private static final byte[] KEY = "migu-standin-key".getBytes();

	public String encrypt(String text) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.encodeToString(c.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
