/*
 * Declares saving parsed form data, checking whether a field value is unique in a bind table, and
 * querying, deleting and loading records.
 */
package com.brivavia.upage.orm;

import java.util.Map;

public interface FormService {
	Object saveFormData(FormData formData);

	boolean dataUniqueCheck(String bindTableId, String fieldName, String fieldValue);

	void queryData(BindTable bindTable, ReportData reportData, Map<String, Object> parameters, String masterTableIdValue);

	void deleteData(BindTable bindTable, String id);

	Data loadData(MasterBindTable bindTable, String id);
}
