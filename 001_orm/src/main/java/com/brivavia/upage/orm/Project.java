/*
 * A plain bean for a project, keyed by name, with a title, icon, style string and creation date.
 */
package com.brivavia.upage.orm;

import java.util.Date;

/**
 * A project, keyed by its name.
 */
public class Project {
	/**
	 * Example uses this name as the projectName of its package, page and bind table as well.
	 */
	private String name;
	private String title;
	private String icon;
	private String style;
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

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
