/*
 * Turns a listing HTTP response into public fields. The base constructor records the status code,
 * and for a 2xx status the body is read as text and parsed as XML. Each Contents element becomes
 * an ObjectSummary in objects, and each CommonPrefixes element adds its Prefix text to
 * commonPrefixes. On any other status both lists stay null.
 */
package com.obvivia.listing;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import com.obvivia.signature.ResponseBodyReader;
import org.apache.commons.httpclient.HttpMethod;
import org.jdom.Element;
import org.jdom.Namespace;

public class ListObjectsResult extends OssResult {
	
	public ListObjectsResult(HttpMethod response)
			throws IOException {
		super(response);
		
		// Integer division keeps only the hundreds digit, so 200 and 206 give 2 and 404 gives 4.
		// Field initializers ran when super returned, so they cannot reset the values parsed here.
		if(getStatusCode()/100 == 2) {
			
			String body=ResponseBodyReader.readBody(response.getResponseBodyAsStream());			
		
			parseListing(body);
		}
		
	}
	
	public List objects;
	public List commonPrefixes;
	


	void parseListing(String xml) {
		List tempObjects=new LinkedList();
		List tempCommonPrefixes=new LinkedList();
		
		Element root = ResponseBodyReader.parseXml(xml).getRootElement();
		

		Namespace ns=root.getNamespace();
		bucketName=root.getChildText("Name", ns);
		prefix=root.getChildText("Prefix", ns);
		marker=root.getChildText("Marker", ns);
		// MaxKeys and each Size must be present and numeric, or valueOf throws. IsTruncated is
		// true only for the text true in any case, and false when it is absent.
		maxKeys=Integer.valueOf(root.getChildText("MaxKeys", ns));
		delimiter=root.getChildText("Delimiter", ns);
		
		truncated=Boolean.valueOf(root.getChildText("IsTruncated", ns));
		nextMarker=root.getChildText("NextMarker", ns);
		
		for(Element objectNode:(List<Element>) root.getChildren("Contents",ns)){
				
			ObjectSummary object=new ObjectSummary();
			
			object.setKey(objectNode.getChildText("Key", ns));
			object.setEtag(objectNode.getChildText("ETag", ns));
			object.setLastModified(objectNode.getChildText("LastModified", ns));
			object.setSize(Long.valueOf(objectNode.getChildText("Size", ns)));
			object.setStorageClass(objectNode.getChildText("StorageClass", ns));
			// Each Contents entry must carry an Owner element, because its children are read
			// without a null check.
			object.setOwnerId(objectNode.getChild("Owner",ns).getChildText("ID", ns));
			object.setOwnerDisplayName(objectNode.getChild("Owner", ns).getChildText("DisplayName", ns));
			tempObjects.add(object);
		}
		this.objects=tempObjects;
		
		for(Element prefixNode:(List<Element>) root.getChildren("CommonPrefixes",ns)){
			tempCommonPrefixes.add(prefixNode.getChildText("Prefix", ns));				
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
