/*
 * A plain bean for one field of a bind table: its column name, label, type, default value with its
 * scope, and two flags for its role. bindTableId links it back to the owning BindTable's id.
 */
package com.brivavia.upage.orm;

/**
 * One field of a bind table.
 */
public class BindTableField {
	private String id;
	private String name;
	private String label;
	private FieldType fieldType;
	private String bindTableId;
	private String defaultValue;
	/**
	 * Stored next to defaultValue; nothing here links the two, so either can be set without the
	 * other.
	 */
	private DefaultValueScope defaultValueScope;
	/**
	 * Both flags are primitives that start as false, so a field built without setting them is
	 * neither key nor master link; Example's field helper sets only primaryKey.
	 */
	private boolean primaryKey;
	private boolean linkMaster;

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

	public String getBindTableId() {
		return bindTableId;
	}

	public void setBindTableId(String bindTableId) {
		this.bindTableId = bindTableId;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public DefaultValueScope getDefaultValueScope() {
		return defaultValueScope;
	}

	public void setDefaultValueScope(DefaultValueScope defaultValueScope) {
		this.defaultValueScope = defaultValueScope;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public boolean isLinkMaster() {
		return linkMaster;
	}

	public void setLinkMaster(boolean linkMaster) {
		this.linkMaster = linkMaster;
	}
}
