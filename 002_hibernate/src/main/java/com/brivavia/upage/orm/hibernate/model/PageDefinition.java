/*
 * A JPA entity mapped to UPAGE_PAGE that stores pages under their name as primary key. Content is
 * held as bytes in a LOB column, and a lighter constructor lets a query list pages without loading
 * that content. Turning Page.content into bytes and back is left to the code that uses this
 * entity.
 */
package com.brivavia.upage.orm.hibernate.model;

import com.brivavia.upage.orm.PageType;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * A page, keyed by its name; blobValue holds its content as UTF-8.
 */
@Entity
@Table(name="UPAGE_PAGE")
public class PageDefinition {
	/**
	 * As the primary key the name is limited to 60 characters and must be unique across every page
	 * in the table, not just within one project.
	 */
	@Id
	@Column(name="NAME_",length=60)
	private String name;
	@Column(name="TITLE_")
	private String title;
	@Column(name="ICON_")
	private String icon;
	/**
	 * Stored by constant name in at most 20 characters, so renaming a PageType constant would make
	 * stored rows unreadable.
	 */
	@Column(name="PAGE_TYPE_",length=20)
	@Enumerated(EnumType.STRING)
	private PageType pageType;
	@Lob
	@Column(name="BLOB_VALUE_")
	private byte[] blobValue;
	@Column(name="PACKAGE_ID_",length=60)
	private String packageId;
	@Column(name="PROJECT_NAME_")
	private String projectName;
	@Column(name="BIND_TABLE_ID_",length=60)
	private String bindTableId;
	@Column(name="TEMPLATE_")
	private boolean template;
	@Column(name="SORT_")
	private int sort;
	@Column(name="CREATE_DATE_")
	private Date createDate;

	/**
	 * JPA needs a no-argument constructor to build loaded rows, and declaring the five-argument
	 * constructor below removes Java's implicit one, so this one has to stay.
	 */
	public PageDefinition() {
	}

	/**
	 * Called by the HQL "select new PageDefinition(name,title,icon,pageType,sort)", which leaves the
	 * content out.
	 */
	public PageDefinition(String name, String title, String icon, PageType pageType, int sort) {
		// Only these five fields are set here; blobValue, packageId, projectName, bindTableId and
		// createDate stay null and template stays false, so instances built this way carry no
		// content or ownership.
		this.name = name;
		this.title = title;
		this.icon = icon;
		this.pageType = pageType;
		this.sort = sort;
	}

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

	public byte[] getBlobValue() {
		return blobValue;
	}

	public void setBlobValue(byte[] blobValue) {
		this.blobValue = blobValue;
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
