package com.brivavia.upage.orm;

/**
 * One submitted value and the bind table it belongs to.
 */
public class DataItem {
	private String name;
	private String bindTableId;
	private Object value;

	public DataItem(String name, String bindTableId, Object value) {
		this.name = name;
		this.bindTableId = bindTableId;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getBindTableId() {
		return bindTableId;
	}

	public Object getValue() {
		return value;
	}
}
