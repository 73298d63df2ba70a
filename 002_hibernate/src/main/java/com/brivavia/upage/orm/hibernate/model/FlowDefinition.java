/*
 * A JPA entity mapped to UPAGE_FLOW, with the same data as the Flow bean: one row per flow, with
 * the owning package and project held as plain columns rather than mapped relations.
 */
package com.brivavia.upage.orm.hibernate.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * This entity has no updatable=false columns, so unlike BindTableDefinition its projectName and
 * createDate can be changed by an update.
 */
@Entity
@Table(name="UPAGE_FLOW")
public class FlowDefinition {
	@Id
	@Column(name="ID_",length=60)
	private String id;
	@Column(name="NAME_")
	private String name;
	@Column(name="FLOW_NAME_")
	private String flowName;
	/**
	 * 60 characters wide, matching the ID_ column of UPAGE_PACKAGE so it can hold a package id.
	 */
	@Column(name="PACKAGE_ID_",length=60)
	private String packageId;
	/**
	 * A plain string column rather than a mapped relation, so the database does not link it to a
	 * project row through this mapping.
	 */
	@Column(name="PROJECT_NAME_")
	private String projectName;
	@Column(name="CREATE_DATE_")
	private Date createDate;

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

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
