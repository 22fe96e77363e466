package com.obvivia.signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * Reads a response body as UTF-8 text and parses an XML body into a JDOM document.
 */
public class ResponseBodyReader {

	// A missing body (null stream) reads as an empty string.
	public static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
		}
		return out.toString("UTF-8");
	}

	public static Document parseXml(String xml) {
		try {
			return new SAXBuilder().build(new StringReader(xml));
		} catch (Exception e) {
			throw new IllegalArgumentException("not XML: " + e.getMessage(), e);
		}
	}
}
