/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16 digest bytes as 32 lowercase hex
 * characters.
 */
package com.lorrero.jianbuzou.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	/**
	 * 字符串(UTF-8)的MD5, 32位小写十六进制; null 按空串处理
	 */
	public static String md5s(String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest((plainText == null ? "" : plainText).getBytes("UTF-8"));
			StringBuilder buf = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				int v = b[i] & 0xff;
				// toHexString drops leading zeros, so 0x0a would give "a"; the padding keeps two
				// characters per byte.
				if (v < 16) {
					buf.append('0');
				}
				buf.append(Integer.toHexString(v));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
