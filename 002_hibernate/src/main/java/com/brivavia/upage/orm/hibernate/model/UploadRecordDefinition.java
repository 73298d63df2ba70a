/*
 * A JPA entity mapped to UPAGE_UPLOAD_RECORD, one row per uploaded file, with the same data as the
 * UploadRecord bean.
 */
package com.brivavia.upage.orm.hibernate.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An uploaded file; the id is given by the caller and path is relative to the store root.
 */
@Entity
@Table(name="UPAGE_UPLOAD_RECORD")
public class UploadRecordDefinition {
	@Id
	@Column(name="ID_",length=60)
	private String id;
	/**
	 * 60 characters wide, the same as the ID_ columns, so it can hold the id of the record the
	 * file is attached to.
	 */
	@Column(name="BUSINESS_ID_",length=60)
	private String businessId;
	@Column(name="FILE_NAME_")
	private String fileName;
	@Column(name="PATH_")
	private String path;
	/**
	 * A primitive boolean, so a new entity is not temporary unless this is set.
	 */
	@Column(name="TEMP_")
	private boolean temp;
	@Column(name="UPLOAD_DATE_")
	private Date uploadDate;
	/**
	 * A plain string with no length limit set in the mapping, so the column gets the provider's
	 * default length.
	 */
	@Column(name="UPLOAD_USERNAME_")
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
