/*
 * A plain bean for a flow of a project, holding a display name, a separate flowName, the package
 * it sits in and its creation date. Package and NavMenu both gather Flow objects into lists.
 */
package com.brivavia.upage.orm;

import java.util.Date;

/**
 * A flow of a project; packageId is null for a flow outside any package.
 */
public class Flow {
	private String id;
	private String name;
	/**
	 * A separate string from name; nothing here ties the two together or derives one from the
	 * other.
	 */
	private String flowName;
	private String packageId;
	private String projectName;
	/**
	 * The setter keeps the Date object it is given and the getter returns that same object, so
	 * changing it outside changes the flow.
	 */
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
