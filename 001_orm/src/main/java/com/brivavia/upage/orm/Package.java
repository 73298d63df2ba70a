/*
 * A plain bean for one node of a project's package tree, which also carries the pages, child
 * packages and flows under it. NavMenu holds the top-level list of these nodes, and Example walks
 * menu.getPackages() and then each node's getPages().
 */
package com.brivavia.upage.orm;

import java.util.Date;
import java.util.List;

/**
 * A node of a project's package tree; parentId names the parent package.
 */
public class Package {
	private String id;
	private String name;
	private String icon;
	private String parentId;
	private String projectName;
	private Date createDate;
	/**
	 * An int that starts at 0 when never set, so unsorted packages all share the same sort value.
	 */
	private int sort;
	/**
	 * A primitive that starts as false; Example sets it to true on the package it saves.
	 */
	private boolean navigation;
	/**
	 * All three lists stay null until set; code that loops over them, as Example does with
	 * getPages(), depends on the loader filling them.
	 */
	private List<Page> pages;
	private List<Package> packages;
	private List<Flow> flows;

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

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public boolean isNavigation() {
		return navigation;
	}

	public void setNavigation(boolean navigation) {
		this.navigation = navigation;
	}

	public List<Page> getPages() {
		return pages;
	}

	public void setPages(List<Page> pages) {
		this.pages = pages;
	}

	public List<Package> getPackages() {
		return packages;
	}

	public void setPackages(List<Package> packages) {
		this.packages = packages;
	}

	public List<Flow> getFlows() {
		return flows;
	}

	public void setFlows(List<Flow> flows) {
		this.flows = flows;
	}
}
