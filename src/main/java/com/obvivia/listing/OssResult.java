/*
 * Base for response wrappers: the constructor stores the status code, then keeps either the error
 * body text for a non-2xx status or a name-to-value header map for a 2xx one, never both.
 */
package com.obvivia.listing;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethod;

public class OssResult {
	private HttpMethod response = null;

	private int statusCode = 0;

	private String errorBody = null;
	
	private Map headers=null;
	
	public OssResult(HttpMethod response)
			throws IOException {
		this.response = response;
		this.statusCode = response.getStatusCode();
		if (statusCode/100 != 2) {
			errorBody = com.obvivia.signature.ResponseBodyReader.readBody(response.getResponseBodyAsStream());
		}
		else {
			this.headers=parseHeaders(response.getResponseHeaders());
		}
	}
	
	/**
	 * A repeated header name keeps only the value that comes last in the array.
	 */
	static Map parseHeaders(Header[] srcHeaders) {
		Map headers=new HashMap();
		
		for(Header srcHeader:srcHeaders) {
			headers.put(srcHeader.getName(), srcHeader.getValue());
		}
		
		return headers;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
}
