/*
 * A plain bean for a designed page, holding its title, icon, type, content as text, the package
 * and project it belongs to, an optional bound table, a template flag, a sort order and a creation
 * date. PageDefinition holds the same data for storage, with the content kept as bytes.
 */
package com.brivavia.upage.orm;

import java.util.Date;

/**
 * A designed page, keyed by its name.
 */
public class Page {
	private String name;
	private String title;
	private String icon;
	private PageType pageType;
	/**
	 * Kept as a String here; PageDefinition holds the same content as the byte array blobValue.
	 */
	private String content;
	/**
	 * Example sets this to the id of the package it has just saved, which places the page under
	 * that package in the navigation menu.
	 */
	private String packageId;
	private String projectName;
	/**
	 * The id of a BindTable, so a page can be tied to a bound table; Example's page leaves it
	 * unset.
	 */
	private String bindTableId;
	/**
	 * A primitive that starts as false, so a page is not a template unless this is set.
	 */
	private boolean template;
	private int sort;
	private Date createDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public PageType getPageType() {
		return pageType;
	}

	public void setPageType(PageType pageType) {
		this.pageType = pageType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getBindTableId() {
		return bindTableId;
	}

	public void setBindTableId(String bindTableId) {
		this.bindTableId = bindTableId;
	}

	public boolean isTemplate() {
		return template;
	}

	public void setTemplate(boolean template) {
		this.template = template;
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
