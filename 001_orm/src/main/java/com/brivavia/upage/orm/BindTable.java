/*
 * A plain bean with one getter and setter per field that describes a database table bound to a
 * project: its name, description, primary key type and the list of its field descriptions. It does
 * no checking, so every rule about which combinations are valid lives in the code that fills and
 * reads it.
 */
package com.brivavia.upage.orm;

import java.util.List;

/**
 * Binds a database table to a project; a slave table names its master in parentId and the field
 * that holds the master's key in linkMasterField.
 */
public class BindTable {
	private String id;
	private String name;
	private String desc;
	private String parentId;
	private String projectName;
	private String linkMasterField;
	/**
	 * Only stores the choice of key type; Example sets UUID before saving the table.
	 */
	private PrimaryKeyType primaryKeyType;
	/**
	 * The getter hands back the very list the setter received, so adding to getFields() changes
	 * this table, which is how Example fills it after setFields(new ArrayList).
	 */
	private List<BindTableField> fields;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getLinkMasterField() {
		return linkMasterField;
	}

	public void setLinkMasterField(String linkMasterField) {
		this.linkMasterField = linkMasterField;
	}

	public PrimaryKeyType getPrimaryKeyType() {
		return primaryKeyType;
	}

	public void setPrimaryKeyType(PrimaryKeyType primaryKeyType) {
		this.primaryKeyType = primaryKeyType;
	}

	public List<BindTableField> getFields() {
		return fields;
	}

	public void setFields(List<BindTableField> fields) {
		this.fields = fields;
	}
}
