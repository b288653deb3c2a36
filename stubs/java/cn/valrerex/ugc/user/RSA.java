/*
 * Replacement for the Migu user RSA helper (no file of it here, not on Maven Central): RSA/ECB/
 * PKCS1Padding with the public half of a 1024-bit key pair that this replacement makes once per
 * process (the server's public key is not known here), UTF-8 text in, Base64 out.
 */
package cn.valrerex.ugc.user;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

public class RSA {
	private static KeyPair keys = null;

	public static String encrypt(String text) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.ENCRYPT_MODE, keys().getPublic());
		return Base64.encodeToString(c.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	private static synchronized KeyPair keys() throws Exception {
		if (keys == null) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			keys = g.generateKeyPair();
		}
		return keys;
	}
}
