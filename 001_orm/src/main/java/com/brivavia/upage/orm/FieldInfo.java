/*
 * A plain bean for one column as the database reports it, with its name, label, type and key flag.
 */
package com.brivavia.upage.orm;

/**
 * A column of a database table.
 */
public class FieldInfo {
	private String name;
	private String label;
	private FieldType fieldType;
	/**
	 * Starts as false until set, so a column counts as non-key by default.
	 */
	private boolean primaryKey;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public FieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}
}
