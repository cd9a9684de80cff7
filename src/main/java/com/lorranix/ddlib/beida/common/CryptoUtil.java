/*
 * Encrypts text with AES in ECB mode, keyed by the MD5 digest of the key string, and writes the
 * result as lowercase hex; decrypt reverses this, and both methods return "" instead of throwing.
 */
package com.lorranix.ddlib.beida.common;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 参数与配置的加密解密：AES，结果为十六进制文本，可直接拼入URL
 */
public class CryptoUtil {

	/**
	 * 加密，text为null时返回""
	 */
	public static String encrypt(String text, String key) {
		if (text == null) {
			return "";
		}
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : data) {
				// Each byte becomes two hex digits, so 16 cipher bytes give 32 characters; the
				// byte -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 解密，不是encrypt得到的文本返回""
	 */
	public static String decrypt(String text, String key) {
		// PKCS5 padding makes every ciphertext whole 16-byte blocks of 32 hex characters each, so
		// other lengths are rejected before any parsing.
		if (text == null || text.length() == 0 || text.length() % 32 != 0) {
			return "";
		}
		try {
			byte[] data = new byte[text.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "AES"));
		return c;
	}
}
