/*
 * Computes a request signature. sign reads Content-Md5, Content-Type and Date through
 * getHeaderValue, which gives an empty string for a missing value or a null map. It takes x-oss-
 * headers in sorted order from normalizeHeaders, joins everything with the verb and resource, and
 * HMAC-SHA1s the text with the secret before handing the digest bytes to ByteEncoder.
 */
package com.obvivia.signature;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.obvivia.listing.ByteEncoder;

public class RequestSigner {

	// Builds the string to sign from the verb, standard headers, x-oss- headers and resource, then signs it with HmacSHA1
	public static String sign(String accessKeySecret,String verb,Map headers,String resource) {
		StringBuffer ossHeaders = new StringBuffer();
		StringBuffer stringToSign = new StringBuffer();
		byte[] signBuf =null;
		
		// Lookups use these exact spellings, so a header stored as Content-MD5 counts as absent
		// and yields an empty line.
		String contentMd5 = getHeaderValue("Content-Md5", headers);
		String contentType = getHeaderValue("Content-Type", headers);
		String date = getHeaderValue("Date", headers);
		
		// headers must not be null here, since normalizeHeaders iterates its keys.
		TreeMap normalizeHeaders = normalizeHeaders(headers);
		if (normalizeHeaders.size() > 0) {
			Iterator itHeaders = normalizeHeaders.keySet().iterator();
			String headerKey = "";
			String keyLowerCase;
			while (itHeaders.hasNext()) {
				headerKey = (String) itHeaders.next();
				keyLowerCase = headerKey.toLowerCase();
				if (keyLowerCase.startsWith("x-oss-")) {
					ossHeaders.append(headerKey).append(":")
							.append((String) normalizeHeaders.get(headerKey))
							.append("\n");
				}
			}
		}
	
		// For GET with no MD5, type text/plain, date D, header X-OSS-Meta-A set to 1 and resource
		// /b/k, this gives lines GET, empty, text/plain, D and x-oss-meta-a:1, each ended by a
		// newline, then /b/k.
		stringToSign.append(verb).append("\n").append(contentMd5)
				.append("\n").append(contentType).append("\n").append(
						date).append("\n").append(ossHeaders).append(
						resource);
		
		try {
			Mac mac = Mac.getInstance("HmacSHA1");  
			mac.init(new SecretKeySpec(accessKeySecret.getBytes("utf-8"), "HmacSHA1"));  
			signBuf = mac.doFinal(
					stringToSign.toString().getBytes(
							"utf-8"));
		} catch (Exception e) {
		
		}
		
		ByteEncoder encode = new ByteEncoder();
		return encode.encode(signBuf).toString();
	}
	
	public static String getHeaderValue(String headerName, Map headers) {
		String ret = "";
		if (headers == null) {
			return ret;
		}
		ret = (String) headers.get(headerName);
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	
	// Sorts the headers and lower-cases the names of x-oss- headers
	public static TreeMap normalizeHeaders(Map headers) {
		Iterator it = headers.keySet().iterator();
		TreeMap ret = new TreeMap();
		String key = "";
		String keyLowerCase = "";
		while (it.hasNext()) {
			key = (String) it.next();
			keyLowerCase = key.toLowerCase();
			if (keyLowerCase.startsWith("x-oss-")) {
				// When two names differ only in case, the one met last in iteration overwrites the
				// other.
				ret.put(keyLowerCase, (String) headers.get(key));
			} else {
				ret.put(key, (String) headers.get(key));
			}
		}
	
		return ret;
	}
}
