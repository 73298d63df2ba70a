package com.brivavia.upage.orm;

import java.util.List;
import java.util.Map;

/**
 * The rows of one slave table that belong to a master record.
 */
public class SlaveData {
	private String bindTableId;
	private List<Map<String, Object>> dataList;

	public String getBindTableId() {
		return bindTableId;
	}

	public void setBindTableId(String bindTableId) {
		this.bindTableId = bindTableId;
	}

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}
}
