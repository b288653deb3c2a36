package com.calnolor.video.alipay;

import android.util.Base64;

import com.calnolor.video.Util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing of Alipay orders: SHA1withRSA over the UTF-8 order text.
 */
public class Rsa
{
	/**
	 * Signs content with the Base64 PKCS#8 private key; the signature in Base64 (one line), or
	 * null when the key is not such a key or signing fails.
	 */
	public static String sign(String content, String privateKey)
	{
		try
		{
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			Util.Trace("Rsa sign failed: " + e);
			return null;
		}
	}
}
