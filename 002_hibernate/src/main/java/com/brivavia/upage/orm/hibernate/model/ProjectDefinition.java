/*
 * A JPA entity mapped to UPAGE_PROJECT, holding the Project bean's data with the name as primary
 * key.
 */
package com.brivavia.upage.orm.hibernate.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A project, keyed by its name.
 */
@Entity
@Table(name="UPAGE_PROJECT")
public class ProjectDefinition {
	/**
	 * The primary key is limited to 60 characters, so project names longer than that cannot be
	 * stored.
	 */
	@Id
	@Column(name="NAME_",length=60)
	private String name;
	@Column(name="TITLE_")
	private String title;
	@Column(name="ICON_")
	private String icon;
	/**
	 * Kept as a plain string column; this entity gives it no further structure.
	 */
	@Column(name="STYLE_")
	private String style;
	@Column(name="CREATE_DATE_")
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
