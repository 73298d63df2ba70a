/*
 * Parses a submitted form map into master-table data items and slave-table data. The constructor
 * first removes the master bind table id and the slave list from the given map, which changes the
 * caller's map. Because those entries are gone, they are not read as fields. Every remaining key
 * that does not end in the bind table suffix then becomes an item, paired with the bind table id
 * stored under its companion key.
 */
package com.brivavia.upage.orm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class FormData {
	public static final String MASTER_BIND_TABLE_ID = "_master_bind_table_id__";
	public static final String SLAVE_TABLES = "_form_bind_table_slaves__";
	public static final String BIND_TABLE_ID = "_bind_table_id";

	private String businessId;
	private String uploadFileIds;
	private String masterBindTableId;

	private List<DataItem> items = new ArrayList<DataItem>();
	private List<SlaveTableData> slaveTables = new ArrayList<SlaveTableData>();

	public FormData(Map<String, Object> data) {
		masterBindTableId = (String) data.get(MASTER_BIND_TABLE_ID);
		data.remove(MASTER_BIND_TABLE_ID);
		Object slaves = data.get(SLAVE_TABLES);
		if (slaves != null) {
			data.remove(SLAVE_TABLES);

			List<Map<String, Object>> slaveData = (List<Map<String, Object>>) slaves;
			for (Map<String, Object> dataMap : slaveData) {
				slaveTables.add(new SlaveTableData(dataMap));
			}
		}
		for (String key : data.keySet()) {
			if (key.endsWith(BIND_TABLE_ID)) {
				continue;
			}
			Object value = data.get(key);
			String bindTableIdKey = key + BIND_TABLE_ID;
			// Each field key needs a companion key; for example, name needs name_bind_table_id. If
			// the companion is missing, get returns null and toString throws.
			String bindTableId = data.get(bindTableIdKey).toString();
			items.add(new DataItem(key, bindTableId, value));
		}
	}

	public String getMasterBindTableId() {
		return masterBindTableId;
	}

	public List<DataItem> getItems() {
		return items;
	}

	public List<SlaveTableData> getSlaveTables() {
		return slaveTables;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getUploadFileIds() {
		return uploadFileIds;
	}

	public void setUploadFileIds(String uploadFileIds) {
		this.uploadFileIds = uploadFileIds;
	}

}
