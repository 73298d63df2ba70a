/*
 * A plain bean for an uploaded file: its own id, the business record it belongs to, its name and
 * storage path, a temporary flag, and when and by whom it was uploaded.
 */
package com.brivavia.upage.orm;

import java.util.Date;

/**
 * An uploaded file; temp stays true until the file is attached to a business id.
 */
public class UploadRecord {
	private String id;
	/**
	 * Holds the id of the record the file is attached to, and stays unset while the upload is
	 * still temporary.
	 */
	private String businessId;
	private String fileName;
	private String path;
	/**
	 * A primitive that starts as false, so a newly built bean counts as temporary only once
	 * setTemp(true) is called.
	 */
	private boolean temp;
	private Date uploadDate;
	private String uploadUsername;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isTemp() {
		return temp;
	}

	public void setTemp(boolean temp) {
		this.temp = temp;
	}

	public Date getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(Date uploadDate) {
		this.uploadDate = uploadDate;
	}

	public String getUploadUsername() {
		return uploadUsername;
	}

	public void setUploadUsername(String uploadUsername) {
		this.uploadUsername = uploadUsername;
	}
}
