/*
 * A plain bean for a database table as its metadata reports it: a name, a description and its
 * columns.
 */
package com.brivavia.upage.orm;

import java.util.List;

/**
 * A table of the database, as its metadata describes it.
 */
public class TableInfo {
	private String name;
	private String desc;
	/**
	 * Left null until set; each entry is a FieldInfo.
	 */
	private List<FieldInfo> fields;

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

	public List<FieldInfo> getFields() {
		return fields;
	}

	public void setFields(List<FieldInfo> fields) {
		this.fields = fields;
	}
}
