/*
 * JPA entity with one row per field of a bound table, holding its name, label, default value and
 * scope, type, owning table id, creation date and primary-key flag.
 */
package com.brivavia.upage.orm.hibernate.model;

import com.brivavia.upage.orm.DefaultValueScope;
import com.brivavia.upage.orm.FieldType;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="UPAGE_BIND_TABLE_FIELD")
public class BindTableFieldDefinition {
	/**
	 * No generator is declared, so the caller must assign an id of at most 60 characters before
	 * saving.
	 */
	@Id
	@Column(name="ID_",length=60)
	private String id;
	@Column(name="NAME_")
	private String name;
	@Column(name="LABEL_")
	private String label;
	@Column(name="DEFAULT_VALUE_")
	private String defaultValue;
	/**
	 * Both enums are stored by constant name, so renaming a constant stops existing rows from
	 * mapping. The names must fit within 20 and 30 characters respectively.
	 */
	@Column(name="DEFAULT_VALUE_SCOPE_",length=20)
	@Enumerated(EnumType.STRING)
	private DefaultValueScope defaultValueScope;
	@Column(name="FIELD_TYPE_",length=30)
	@Enumerated(EnumType.STRING)
	private FieldType fieldType;
	/**
	 * This is a plain id string with no relationship mapping, so loading a field neither joins nor
	 * cascades to its table.
	 */
	@Column(name="BIND_TABLE_ID_",length=60)
	private String bindTableId;
	/**
	 * This value is written only on insert; updates ignore later changes to it and to primaryKey.
	 */
	@Column(name="CREATE_DATE_",updatable=false)
	private Date createDate;
	@Column(name="PRIMARY_KEY_",updatable=false)
	private boolean primaryKey;
	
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
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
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
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public boolean isPrimaryKey() {
		return primaryKey;
	}
	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}
	public DefaultValueScope getDefaultValueScope() {
		return defaultValueScope;
	}
	public void setDefaultValueScope(DefaultValueScope defaultValueScope) {
		this.defaultValueScope = defaultValueScope;
	}

}
