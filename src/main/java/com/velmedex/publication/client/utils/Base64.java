package com.velmedex.publication.client.utils;

import java.nio.charset.StandardCharsets;

/**
 * Base64 (RFC 4648, with padding) of a string's UTF-8 bytes, used to put values into URLs and
 * form fields. There is no decoder.
 */
public final class Base64 {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	private Base64() {
	}

	/**
	 * Encodes the UTF-8 bytes of value; null gives "".
	 */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder((bytes.length + 2) / 3 * 4);
		for (int i = 0; i < bytes.length; i += 3) {
			int b = (bytes[i] & 0xff) << 16;
			if (i + 1 < bytes.length) {
				b |= (bytes[i + 1] & 0xff) << 8;
			}
			if (i + 2 < bytes.length) {
				b |= bytes[i + 2] & 0xff;
			}
			sb.append(ALPHABET.charAt((b >> 18) & 63));
			sb.append(ALPHABET.charAt((b >> 12) & 63));
			sb.append(i + 1 < bytes.length ? ALPHABET.charAt((b >> 6) & 63) : '=');
			sb.append(i + 2 < bytes.length ? ALPHABET.charAt(b & 63) : '=');
		}
		return sb.toString();
	}
}
