/*
 * Parses one slave table entry of a form submission into its slave bind table id and its rows,
 * with each row map turned into a list of data items.
 */
package com.brivavia.upage.orm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class SlaveTableData {
	private String bindTableId;
	private List<List<DataItem>> rows = new ArrayList<List<DataItem>>();
	
	private static final String ROW_DATA = "rows";

	public SlaveTableData(Map<String, Object> data) {
		super();
		bindTableId = (String) data.get("slaveBindTableId");
		Object value = data.get(ROW_DATA);

		// The map must hold a list under rows; if that list is missing, the loop throws.
		List<Map<String, Object>> rowDataList = (List<Map<String, Object>>) value;
		for (Map<String, Object> m : rowDataList) {
			rows.add(buildRowData(m));
		}
	}

	private List<DataItem> buildRowData(Map<String, Object> data) {
		List<DataItem> row = new ArrayList<DataItem>();
		for (String key : data.keySet()) {
			// Row items get a null bind table id; their table is the one this object's bindTableId
			// names.
			row.add(new DataItem(key, null, data.get(key)));
		}
		return row;
	}

	public String getBindTableId() {
		return bindTableId;
	}

	public List<List<DataItem>> getRows() {
		return rows;
	}
}
