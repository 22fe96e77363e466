package com.obvivia.listing;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import com.obvivia.signature.ResponseBodyReader;
import org.a.l;
import org.a.t;
import org.apache.a.a.v;

/**
 * On a non-2xx status, objects and commonPrefixes stay null and the public fields keep their
 * defaults.
 */
public class ListObjectsResult extends OssResult {
	
	public ListObjectsResult(v response)
			throws IOException {
		super(response);
		
		// Integer division maps every status from 200 to 299 to 2.
		if(getStatusCode()/100 == 2) {
			
			// For 2xx statuses the superclass leaves the body unread, so it is read here.
			String body=ResponseBodyReader.readBody(response.h());			
		
			parseListing(body);
		}
		
	}
	
	private List objects;
	private List commonPrefixes;
	


	void parseListing(String xml) {
		List tempObjects=new LinkedList();
		List tempCommonPrefixes=new LinkedList();
		
		l root = ResponseBodyReader.parseXml(xml).c();
		

		t ns=root.c();
		bucketName=root.a("Name", ns);
		prefix=root.a("Prefix", ns);
		marker=root.a("Marker", ns);
		// A non-numeric or null value throws NumberFormatException out of the constructor.
		maxKeys=Integer.valueOf(root.a("MaxKeys", ns));
		delimiter=root.a("Delimiter", ns);
		
		// This is true only for "true", in any case. Any other value, including null, gives false.
		truncated=Boolean.valueOf(root.a("IsTruncated", ns));
		nextMarker=root.a("NextMarker", ns);
		
		for(l objectNode:(List<l>) root.b("Contents",ns)){
				
			ObjectSummary object=new ObjectSummary();
			
			object.setKey(objectNode.a("Key", ns));
			object.setEtag(objectNode.a("ETag", ns));
			object.setLastModified(objectNode.a("LastModified", ns));
			object.setSize(Long.valueOf(objectNode.a("Size", ns)));
			object.setStorageClass(objectNode.a("StorageClass", ns));
			object.setOwnerId(objectNode.c("Owner",ns).a("ID", ns));
			object.setOwnerDisplayName(objectNode.c("Owner", ns).a("DisplayName", ns));
			tempObjects.add(object);
		}
		this.objects=tempObjects;
		
		for(l prefixNnode:(List<l>) root.b("CommonPrefixes",ns)){
			tempCommonPrefixes.add(prefixNnode.a("Prefix", ns));				
		}

		
		this.commonPrefixes=tempCommonPrefixes;
	}
	
	
	public String bucketName=null;

	public String prefix=null;

	public String marker=null;

	public String delimiter=null;

	public int maxKeys=0;

	public boolean truncated=false;

	public String nextMarker=null;
}
