/*
 * Declares operations for bind tables: listing all tables, saving, loading and deleting bind
 * tables and their fields, and listing a project's master bind tables.
 */
package com.brivavia.upage.orm;

import java.util.List;

public interface BindTableService {
	List<TableInfo> getAllTables();

	void deleteBindTable(String bindTableId);

	void deleteBindTableField(String fieldId);

	void saveBindTable(BindTable bindTable);

	MasterBindTable getBindTable(String bindTableId);

	List<MasterBindTable> getAllMasterBindTables(String projectId);

	void saveBindTableField(BindTableField bindTableField);
}
