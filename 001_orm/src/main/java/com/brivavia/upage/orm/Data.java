/*
 * Holds one record loaded from a bind table: its field values keyed by name, the rows of its slave
 * tables, and extra information defined by the business layer.
 */
package com.brivavia.upage.orm;

import java.util.List;
import java.util.Map;

/**
 * 实例数据
 *
 */
public class Data {
	/**
	 * 绑定表ID,对应于此Data是从其哪个表里面查出来的
	 */
	private String bindTableId;
	/**
	 * 字段数据
	 */
	private Map<String, Object> dataMap;
	/**
	 * 从表的数据
	 */
	private List<SlaveData> slaveDatas;
	/**
	 * 补充信息，有业务层定义
	 */
	private Object metaData;

	public String getBindTableId() {
		return bindTableId;
	}

	public void setBindTableId(String bindTableId) {
		this.bindTableId = bindTableId;
	}

	/**
	 * Returns the map as it was set, not a copy, so changes made through it reach this object.
	 */
	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}

	public List<SlaveData> getSlaveDatas() {
		return slaveDatas;
	}

	public void setSlaveDatas(List<SlaveData> slaveDatas) {
		this.slaveDatas = slaveDatas;
	}

	public Object getMetaData() {
		return metaData;
	}

	public void setMetaData(Object metaData) {
		this.metaData = metaData;
	}
}
