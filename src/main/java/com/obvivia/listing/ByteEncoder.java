package com.obvivia.listing;

/**
 * Encodes bytes as Base64 text (the form of an OSS signature).
 */
public class ByteEncoder {

	public String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
