/*
 * Encrypts and decrypts with an RSA public key loaded from Base64 X.509 text, using PKCS#1 v1.5
 * padding and working block by block. Encryption blocks are the key size minus 11 bytes, the
 * padding's overhead. Decryption blocks are the full key size, because each encrypted block is
 * that long.
 */
package com.valrerex.analitics.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with a public key (Base64 X.509): encrypts in blocks of key size - 11 bytes, and decrypts
 * what the matching private key encrypted, block by block.
 */
public class RSAUtil {
	private RSAPublicKey publicKey;

	public void loadPublicKey(String publicKeyStr) throws Exception {
		byte[] buffer = new BASE64Decoder().decodeBuffer(publicKeyStr);
		publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
	}

	public RSAPublicKey getPublicKey() {
		return publicKey;
	}

	public byte[] encrypt(RSAPublicKey key, byte[] data) throws Exception {
		// With a 1024-bit key, blocks are 128 - 11 = 117 bytes, so 300 bytes go as 117, 117 and
		// 66, giving 3 × 128 = 384 bytes.
		return run(Cipher.ENCRYPT_MODE, key, data, key.getModulus().bitLength() / 8 - 11);
	}

	public byte[] decrypt(RSAPublicKey key, byte[] data) throws Exception {
		return run(Cipher.DECRYPT_MODE, key, data, key.getModulus().bitLength() / 8);
	}

	private static byte[] run(int mode, RSAPublicKey key, byte[] data, int block) throws Exception {
		if (key == null) {
			throw new Exception("no public key");
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The last block takes whatever remains; empty data never calls the cipher and gives an
		// empty array.
		for (int off = 0; off < data.length; off += block) {
			out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
		}
		return out.toByteArray();
	}
}
