/*
 * Holds one listed object's key, modification time, size, ETag, storage class and owner, filled
 * through its setters by the listing parser. lastModified keeps the raw response text unparsed.
 */
package com.obvivia.listing;

public class ObjectSummary {
	public String key;

	public String lastModified;

	public long size;

	public String etag;

	public String storageClass;

	public String ownerId;

	public String ownerDisplayName;

	public void setSize(long size) {
		this.size = size;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public void setStorageClass(String storageClass) {
		this.storageClass = storageClass;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setOwnerDisplayName(String ownerDisplayName) {
		this.ownerDisplayName = ownerDisplayName;
	}
}
