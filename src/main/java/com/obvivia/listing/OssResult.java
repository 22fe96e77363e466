package com.obvivia.listing;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.a.a.l;
import org.apache.a.a.v;

public class OssResult {
	private v response = null;

	private int statusCode = 0;

	private String errorBody = null;
	
	private Map headers=null;
	
	public OssResult(v response)
			throws IOException {
		this.response = response;
		this.statusCode = response.f();
		// Only one of errorBody and headers is ever set. The other stays null.
		if (statusCode/100 != 2) {
			errorBody = com.obvivia.signature.ResponseBodyReader.readBody(response.h());
		}
		else {
			this.headers=parseHeaders(response.g());
		}
	}
	
	/**
	 * When two entries have equal keys, the map keeps the last one seen.
	 */
	static Map parseHeaders(l[] srcHeaders) {
		Map headers=new HashMap();
		
		for(l srcHeader:srcHeaders) {
			headers.put(srcHeader.k(), srcHeader.l());
		}
		
		return (Map)headers;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
}
