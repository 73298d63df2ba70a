/*
 * A JPA entity mapped to UPAGE_PACKAGE that stores packages as flat rows. The tree is formed only
 * through PARENT_ID_, and unlike the Package bean this entity has no lists of pages, child
 * packages or flows, so those have to be gathered by separate queries.
 */
package com.brivavia.upage.orm.hibernate.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The id is given by the caller.
 */
@Entity
@Table(name="UPAGE_PACKAGE")
public class PackageDefinition {
	@Id
	@Column(name="ID_",length=60)
	private String id;
	@Column(name="NAME_")
	private String name;
	@Column(name="ICON_")
	private String icon;
	/**
	 * 60 characters wide, the same as ID_, so a child row can hold the id of its parent package.
	 */
	@Column(name="PARENT_ID_",length=60)
	private String parentId;
	@Column(name="PROJECT_NAME_")
	private String projectName;
	/**
	 * A primitive boolean, so a new entity is not shown in navigation unless this is set.
	 */
	@Column(name="NAVIGATION_")
	private boolean navigation;
	/**
	 * An int that starts at 0 when never set.
	 */
	@Column(name="SORT_")
	private int sort;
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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

	public boolean isNavigation() {
		return navigation;
	}

	public void setNavigation(boolean navigation) {
		this.navigation = navigation;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
