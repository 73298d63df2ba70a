/*
 * A JPA entity mapped to UPAGE_BIND_TABLE, one row per bound table, with the same data as the
 * BindTable bean plus a creation date. Each id-like column is 60 characters wide.
 */
package com.brivavia.upage.orm.hibernate.model;

import com.brivavia.upage.orm.PrimaryKeyType;

import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A bound table; its fields are stored apart in BindTableFieldDefinition and loaded into fields.
 * createDate and projectName are written on insert only.
 */
@Entity
@Table(name="UPAGE_BIND_TABLE")
public class BindTableDefinition {
	@Id
	@Column(name="ID_",length=60)
	private String id;
	@Column(name="NAME_")
	private String name;
	@Column(name="DESC_")
	private String desc;
	/**
	 * 60 characters wide, the same as ID_, so it can hold the id of another bind table row.
	 */
	@Column(name="PARENT_ID_",length=60)
	private String parentId;
	/**
	 * Because the column is not updatable, changing projectName and then updating the row leaves
	 * the stored project unchanged.
	 */
	@Column(name="PROJECT_NAME_",updatable=false)
	private String projectName;
	@Column(name="LINK_MASTER_FIELD_")
	private String linkMasterField;
	/**
	 * EnumType.STRING stores the constant's name in a column of at most 20 characters, so renaming
	 * a PrimaryKeyType constant would make rows that are already stored unreadable.
	 */
	@Column(name="PRIMARY_KEY_TYPE_",length=20)
	@Enumerated(EnumType.STRING)
	private PrimaryKeyType primaryKeyType;
	@Column(name="CREATE_DATE_",updatable=false)
	private Date createDate;
	/**
	 * Transient keeps this list out of the table, so JPA never reads or writes it, and it stays
	 * null on a loaded entity until some code sets it.
	 */
	@Transient
	private List<BindTableFieldDefinition> fields;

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

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public List<BindTableFieldDefinition> getFields() {
		return fields;
	}

	public void setFields(List<BindTableFieldDefinition> fields) {
		this.fields = fields;
	}
}
