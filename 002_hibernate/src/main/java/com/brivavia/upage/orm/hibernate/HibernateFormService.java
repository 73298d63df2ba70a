/*
 * Reads, deletes, pages through and saves rows of database tables described by bind-table
 * metadata, building SQL from field lists at run time and running it over JDBC connections from
 * the inherited provider. Loading fetches a master row by primary key, then the linked rows of
 * each slave table on the same connection. Paging builds a count query and a select with the same
 * where clause, and one binder fills both so placeholder order matches. Saving splits form items
 * by bind table, updates or inserts the master row, replaces slave rows and commits it all in one
 * transaction; both services must be set before saving or unique checks.
 */
package com.brivavia.upage.orm.hibernate;

import com.brivavia.upage.orm.BindTable;
import com.brivavia.upage.orm.BindTableField;
import com.brivavia.upage.orm.BindTableService;
import com.brivavia.upage.orm.Data;
import com.brivavia.upage.orm.DataItem;
import com.brivavia.upage.orm.FieldType;
import com.brivavia.upage.orm.FormData;
import com.brivavia.upage.orm.FormService;
import com.brivavia.upage.orm.MasterBindTable;
import com.brivavia.upage.orm.PrimaryKeyType;
import com.brivavia.upage.orm.ReportData;
import com.brivavia.upage.orm.SlaveData;
import com.brivavia.upage.orm.SlaveTableData;
import com.brivavia.upage.orm.UploadService;
import com.brivavia.upage.orm.hibernate.dialect.Dialect;
import com.brivavia.upage.orm.hibernate.dialect.DialectUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.util.StringUtils;

public class HibernateFormService extends HibernateDao implements FormService {
	/**
	 * Resolves bind-table ids to their metadata for saveFormData and dataUniqueCheck.
	 */
	private BindTableService bindTableService;
	private UploadService uploadService;
	/**
	 * A search parameter map holds a field's value under its name, its operator under the name
	 * plus this suffix, and an optional date marker under the name plus DATE_SUFFIX; keys ending
	 * in either suffix are never treated as search fields.
	 */
	private static final String OPERATOR_SUFFIX = "-searchOperator";
	private static final String DATE_SUFFIX = "-datetime";
	/**
	 * Only operators in this set, compared after trimming and lowercasing, may be spliced into
	 * search SQL, so "LIKE " passes as "like".
	 */
	private static final Set<String> SEARCH_OPERATORS = new HashSet<String>(
			Arrays.asList("=", "<>", "!=", ">", ">=", "<", "<=", "like",
					"not like"));

	/**
	 * 根据主表绑定信息，加载某条数据，如果只想加载某一些字段的数据，请在绑定表时设计好进行筛选
	 */
	public Data loadData(MasterBindTable bindTable, String primaryKeyValue) {
		// The loop keeps the last field flagged as primary key and joins every field name into the
		// select list.
		String keyName = null;
		FieldType fieldType = null;
		List<BindTableField> fields = bindTable.getFields();
		StringBuffer fieldsSB = new StringBuffer();
		for (BindTableField field : fields) {
			if (field.isPrimaryKey()) {
				fieldType = field.getFieldType();
				keyName = field.getName();
			}
			if (fieldsSB.length() > 0) {
				fieldsSB.append(",");
			}
			fieldsSB.append(field.getName());
		}
		if (keyName == null) {
			throw new RuntimeException("Table [" + bindTable.getName()
					+ "] not definition primary key field,can't load data.");
		}
		// Integer and Long keys are bound as Long so "42" compares numerically; any other key type
		// binds the raw string.
		Object value = primaryKeyValue;
		if (fieldType.equals(FieldType.Integer)
				|| fieldType.equals(FieldType.Long)) {
			value = Long.valueOf(primaryKeyValue);
		}
		String sql = "select " + fieldsSB.toString() + " from "
				+ bindTable.getName() + " where " + keyName + "= ? ";
		DataSource ds = provider.provideDataSource();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = ds.getConnection();
			stmt = conn.prepareStatement(sql);
			stmt.setObject(1, value);
			ResultSet rs = stmt.executeQuery();
			Map<String, Object> map = new HashMap<String, Object>();
			// Only the first matching row is read; when none matches the map stays empty, yet the
			// slave tables are still queried with the key.
			if (rs.next()) {
				for (BindTableField field : fields) {
					String fieldName = field.getName();
					Object obj = rs.getObject(fieldName);
					map.put(fieldName, obj);
				}
			}
			rs.close();

			Data bindData = new Data();
			bindData.setDataMap(map);
			bindData.setBindTableId(bindTable.getId());
			// 加载从表数据
			List<SlaveData> slaveDatas = new ArrayList<SlaveData>();
			bindData.setSlaveDatas(slaveDatas);
			if (bindTable.getSlaveBindTables() != null) {
				for (BindTable bt : bindTable.getSlaveBindTables()) {
					// Slave loads reuse this connection, which is why it is closed only in the
					// finally block after the loop.
					slaveDatas.add(loadSlaveData(bt, value, conn));
				}
			}
			return bindData;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Selects every slave row whose link-master field equals the master key, one name-to-value map
	 * per row; the caller owns the connection, and this method closes only its own statement and
	 * result set.
	 */
	private SlaveData loadSlaveData(BindTable bindTable, Object masterKeyValue,
			Connection connection) throws Exception {
		String linkMasterKeyName = null;
		List<BindTableField> fields = bindTable.getFields();
		StringBuffer fieldsSB = new StringBuffer();
		for (BindTableField field : fields) {
			if (field.isLinkMaster()) {
				linkMasterKeyName = field.getName();
			}
			if (fieldsSB.length() > 0) {
				fieldsSB.append(",");
			}
			fieldsSB.append(field.getName());
		}
		// Without a field flagged as linking to the master there is no column to filter on.
		if (linkMasterKeyName == null) {
			throw new RuntimeException("Table [" + bindTable.getName()
					+ "] not definition link master table key field,"
					+ "can't load data.");
		}
		String sql = "select " + fieldsSB.toString() + " from "
				+ bindTable.getName() + " where " + linkMasterKeyName + "=?";
		PreparedStatement stmt = connection.prepareStatement(sql);
		stmt.setObject(1, masterKeyValue);
		ResultSet rs = stmt.executeQuery();
		SlaveData data = new SlaveData();
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		data.setDataList(dataList);
		data.setBindTableId(bindTable.getId());
		while (rs.next()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (BindTableField field : fields) {
				String fieldName = field.getName();
				Object obj = rs.getObject(fieldName);
				map.put(fieldName, obj);
			}
			dataList.add(map);
		}
		rs.close();
		stmt.close();
		return data;
	}

	/**
	 * Deletes the one row whose key matches, using the first primary-key field found; auto-commit
	 * is left as the connection gives it, and slave rows are not touched.
	 */
	public void deleteData(BindTable bindTable, String primaryKeyValue) {
		String keyName = null;
		FieldType fieldType = null;
		List<BindTableField> fields = bindTable.getFields();
		for (BindTableField field : fields) {
			if (field.isPrimaryKey()) {
				fieldType = field.getFieldType();
				keyName = field.getName();
				break;
			}
		}
		if (keyName == null) {
			throw new RuntimeException("Table [" + bindTable.getName()
					+ "] not definition primary key field,can't execute "
					+ "delete.");
		}
		Object value = primaryKeyValue;
		if (fieldType.equals(FieldType.Integer)
				|| fieldType.equals(FieldType.Long)) {
			value = Long.valueOf(primaryKeyValue);
		}
		String sql = "delete from " + bindTable.getName() + " where " + keyName
				+ "= ? ";
		DataSource ds = provider.provideDataSource();
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = ds.getConnection();
			stmt = conn.prepareStatement(sql);
			stmt.setObject(1, value);
			stmt.executeUpdate();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public void queryData(BindTable bindTable, ReportData reportData,
			Map<String, Object> parameters, String masterTableIdValue) {
		String tableName = bindTable.getName();
		StringBuffer sqlsb = new StringBuffer();
		StringBuffer countsqlsb = new StringBuffer();
		// The count query has no select list of its own; its column is aliased "count" so it can
		// be read by name after execution.
		countsqlsb.append("select count(*) as count from " + tableName);
		sqlsb.append("select ");
		List<BindTableField> fields = bindTable.getFields();
		for (int i = 0; i < fields.size(); i++) {
			if (i > 0) {
				sqlsb.append(",");
			}
			BindTableField field = fields.get(i);
			sqlsb.append(field.getName());
		}
		sqlsb.append(" from " + tableName);

		List<Map<String, String>> params = null;
		// Search conditions arrive as a list of maps under "__searchParameters"; other entries of
		// the parameter map are ignored.
		if (parameters != null && parameters.size() > 0) {
			params = (List<Map<String, String>>) parameters
					.get("__searchParameters");
			if (params != null) {
				int paramCount = 0;
				StringBuffer querySB = new StringBuffer();
				StringBuffer countSB = new StringBuffer();
				for (Map<String, String> paramMap : params) {
					Set<String> keyset = paramMap.keySet();
					for (String key : keyset) {
						if (key.endsWith(OPERATOR_SUFFIX)
								|| key.endsWith(DATE_SUFFIX)) {
							continue;
						}
						Object value = paramMap.get(key);
						// Blank values are skipped here and in buildStatementParameters alike, so
						// each "?" written gets exactly one bound value.
						if (value == null || value.equals("")) {
							continue;
						}
						if (paramCount > 0) {
							querySB.append(" and ");
							countSB.append(" and ");
						}
						// Every non-blank search key needs a matching operator entry; without one
						// this line throws a NullPointerException.
						String operator = paramMap.get(key + OPERATOR_SUFFIX)
								.toString();
						// The key and the operator go into the SQL text itself, so both are
						// checked against the bound fields and the operator set before being
						// appended.
						checkSearchField(fields, key);
						checkSearchOperator(operator);
						querySB.append(key);
						querySB.append(" " + operator + " ");
						querySB.append(" ?");
						countSB.append(key);
						countSB.append(" " + operator + " ");
						countSB.append(" ?");
						paramCount++;
					}
				}
				// Example: a search on name with "like" plus a master id gives "name like  ? and
				// order_id= ? " when order_id is the link field.
				if (StringUtils.hasText(masterTableIdValue)) {
					if (paramCount > 0) {
						querySB.append(" and ");
						countSB.append(" and ");
					}
					querySB.append(bindTable.getLinkMasterField());
					querySB.append("= ? ");
					countSB.append(bindTable.getLinkMasterField());
					countSB.append("= ? ");
				}
				// countSB stays empty when every value is blank and no master id is given, and
				// then no where clause is added.
				if (countSB.length() > 1) {
					sqlsb.append(" where ");
					sqlsb.append(querySB);

					countsqlsb.append(" where ");
					countsqlsb.append(countSB);
				}
			}
		}
		// The master link is added alone only when no search list came in; when one did, the block
		// above already added it.
		if (params == null && StringUtils.hasText(masterTableIdValue)) {
			sqlsb.append(" where ");
			countsqlsb.append(" where ");
			sqlsb.append(bindTable.getLinkMasterField());
			sqlsb.append("= ? ");
			countsqlsb.append(bindTable.getLinkMasterField());
			countsqlsb.append("= ? ");
		}
		// The report's own condition joins with "and" when a where clause exists, found by
		// searching the select text for " where ".
		if (reportData.getConditionField() != null) {
			if (sqlsb.indexOf(" where ") == -1) {
				sqlsb.append(" where ");
				countsqlsb.append(" where ");
			} else {
				sqlsb.append(" and ");
				countsqlsb.append(" and ");
			}
			sqlsb.append(reportData.getConditionField());
			countsqlsb.append(reportData.getConditionField());
			sqlsb.append(" ");
			countsqlsb.append(" ");
			sqlsb.append(reportData.getConditionOperator());
			countsqlsb.append(reportData.getConditionOperator());
			sqlsb.append(" ? ");
			countsqlsb.append(" ? ");
		}
		// Ordering goes on the select only; the count query does not need it.
		if (reportData.getOrderField() != null
				&& reportData.getOrderType() != null) {
			sqlsb.append(" order by ").append(reportData.getOrderField())
					.append(" ").append(reportData.getOrderType());
		}

		DataSource ds = provider.provideDataSource();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		PreparedStatement countstmt = null;
		ResultSet countrs = null;
		try {
			conn = ds.getConnection();
			countstmt = conn.prepareStatement(countsqlsb.toString());
			buildStatementParameters(params, countstmt, masterTableIdValue,
					reportData);
			countrs = countstmt.executeQuery();
			if (countrs.next()) {
				int total = countrs.getInt("count");
				reportData.setTotalData(total);
				// Ceiling division: total 45 with page size 20 gives 2 + 1 = 3 pages, while total
				// 40 gives exactly 2.
				int pageCount = (total / reportData.getPageSize())
						+ (total % reportData.getPageSize() == 0 ? 0 : 1);
				reportData.setPageCount(pageCount);
			}
			countstmt.close();
			countrs.close();

			SimpleDateFormat timestampsd = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat datesd = new SimpleDateFormat("yyyy-MM-dd");

			// Paging syntax depends on the database, so the dialect wraps the select; page index
			// is 1-based, so page 3 of size 20 starts at offset 40.
			Dialect dialect = DialectUtils.getDialect(conn.getMetaData());
			String sql = dialect.buildPagingSQL(sqlsb.toString(),
					(reportData.getPageIndex() - 1) * reportData.getPageSize(),
					reportData.getPageSize());
			stmt = conn.prepareStatement(sql);
			// The paged select carries the same where clause, so the same values are bound again
			// in the same order.
			buildStatementParameters(params, stmt, masterTableIdValue,
					reportData);
			rs = stmt.executeQuery();
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (BindTableField field : fields) {
					// Date fields come back as strings; Timestamp is a subclass of java.util.Date,
					// so it must be tested first to keep the time part, and SQL NULL stays null.
					if (field.getFieldType().equals(FieldType.Date)) {
						String date = null;

						Object obj = rs.getObject(field.getName());
						// MySQL Connector/J 8.0.23 and later returns DATETIME as LocalDateTime.
						if (obj instanceof LocalDateTime) {
							obj = Timestamp.valueOf((LocalDateTime) obj);
						}
						if (obj != null) {
							if (obj instanceof Timestamp) {
								date = timestampsd.format((Timestamp) obj);
							} else if (obj instanceof Date) {
								date = datesd.format((Date) obj);
							}
						}
						map.put(field.getName(), date);
					} else if (field.getFieldType().equals(FieldType.Boolean)) {
						// getBoolean turns SQL NULL into false.
						map.put(field.getName(),
								rs.getBoolean(field.getName()));
					} else {
						Object obj = rs.getObject(field.getName());
						// The key value is also stored under "primaryKeyValue" so callers find a
						// row's key without knowing its column name; Date and Boolean keys take
						// the branches above and get no such entry.
						if (field.isPrimaryKey()) {
							map.put("primaryKeyValue", obj);
						}
						map.put(field.getName(), obj);
					}
				}
				result.add(map);
			}
			reportData.setData(result);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

	}

	/**
	 * Throws unless the key equals a bound field name exactly, case included.
	 */
	private void checkSearchField(List<BindTableField> fields, String key) {
		for (BindTableField field : fields) {
			if (field.getName().equals(key)) {
				return;
			}
		}
		throw new RuntimeException("Unknow search field :" + key);
	}

	private void checkSearchOperator(String operator) {
		// The original operator text, not this trimmed form, is what queryData appends to the SQL.
		if (!SEARCH_OPERATORS.contains(operator.trim().toLowerCase())) {
			throw new RuntimeException("Unknow search operator :" + operator);
		}
	}

	/**
	 * Binds values from index 1 in the order queryData wrote placeholders: each non-blank search
	 * value, then the master id, then the report condition value.
	 */
	private void buildStatementParameters(List<Map<String, String>> params,
			PreparedStatement stmt, String masterTableIdValue,
			ReportData reportData) throws SQLException {
		int i = 1;
		if (params != null && params.size() > 0) {
			for (Map<String, String> parameters : params) {
				for (String key : parameters.keySet()) {
					if (key.endsWith(OPERATOR_SUFFIX)
							|| key.endsWith(DATE_SUFFIX)) {
						continue;
					}
					Object value = parameters.get(key);
					if (value == null || value.equals("")) {
						continue;
					}
					// When the date marker key is present the value is parsed by parseDate and
					// bound as a Timestamp; a date-only string becomes midnight of that day.
					if (parameters.get(key + DATE_SUFFIX) != null) {
						value = new Timestamp(parseDate(value.toString()).getTime());

					}

					String operator = parameters.get(key + OPERATOR_SUFFIX)
							.toString();
					// Both "like" and "not like" end in "like", so the value is wrapped in "%":
					// "ab" then matches any text containing "ab".
					if (operator.trim().toLowerCase().endsWith("like")) {
						value = "%" + value + "%";
					}

					stmt.setObject(i, value);

					i++;
				}
			}
		}
		if (StringUtils.hasText(masterTableIdValue)) {
			// The master id binds as the string received, whatever the type of the link column.
			stmt.setObject(i, masterTableIdValue);
			i++;
		}
		if (reportData.getConditionField() != null) {
			Object value = reportData.getConditionValue();
			if (reportData.getConditionOperator().trim().toLowerCase().endsWith("like")) {
				value = "%" + value + "%";
			}
			stmt.setObject(i, value);
		}
	}

	/**
	 * Returns true when no row of the bound table holds the given value in the named field; the
	 * value always binds as a string.
	 */
	public boolean dataUniqueCheck(String bindTableId, String field, String data) {
		String table = bindTableService.getBindTable(bindTableId).getName();
		DataSource ds = provider.provideDataSource();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long rowCount = 0;
		try {
			String sql = "select count(*) as rowcount from " + table
					+ " where " + field + "=?";
			conn = ds.getConnection();
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, data);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// the count column type differs between JDBC drivers
				Object c = rs.getObject("rowcount");
				// Any type other than these three fails the Long cast and surfaces as a
				// RuntimeException.
				if (c instanceof Integer) {
					rowCount = (Integer) c;
				} else if (c instanceof BigDecimal) {
					rowCount = ((BigDecimal) c).longValue();
				} else {
					rowCount = (Long) c;
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		if (rowCount == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Items whose bind-table id equals the master id form the master row; the rest are grouped per
	 * slave table id, each group forming one slave row.
	 */
	public Object saveFormData(FormData formData) {
		String bindTableId = formData.getMasterBindTableId();
		List<DataItem> items = formData.getItems();
		List<List<DataItem>> dataItems = new ArrayList<List<DataItem>>();
		List<DataItem> masterItems = new ArrayList<DataItem>();

		Map<String, List<DataItem>> slaveDataItemMap = new HashMap<String, List<DataItem>>();
		for (DataItem item : items) {
			String tableId = item.getBindTableId();
			if (tableId.equals(bindTableId)) {
				masterItems.add(item);
				continue;
			}
			if (slaveDataItemMap.containsKey(tableId)) {
				List<DataItem> slaveItems = slaveDataItemMap.get(tableId);
				slaveItems.add(item);
			} else {
				List<DataItem> slaveItems = new ArrayList<DataItem>();
				slaveItems.add(item);
				slaveDataItemMap.put(tableId, slaveItems);
			}
		}
		dataItems.add(masterItems);
		MasterBindTable masterTable = bindTableService
				.getBindTable(bindTableId);
		DataSource ds = provider.provideDataSource();
		Connection conn = null;
		try {
			conn = ds.getConnection();
			// The previous auto-commit mode is restored only after a successful commit; the
			// connection is closed in every case.
			boolean defaultAutoCommit = conn.getAutoCommit();
			conn.setAutoCommit(false);
			// 首先插入或更新主表数据
			String businessId = formData.getBusinessId();
			Object masterKey = null;
			// With a business id the master row is updated and that id becomes the key for slave
			// rows; otherwise a new row is inserted and its given, generated or UUID key is used.
			if (StringUtils.hasText(businessId)) {
				updateData(masterTable, masterItems, conn, businessId);
				masterKey = businessId;
			} else {
				masterKey = insertData(masterTable, dataItems, null, conn);
			}
			// 其次将已经加入设计的从表数据进行插入
			for (String tableId : slaveDataItemMap.keySet()) {

				BindTable bindTable = bindTableService.getBindTable(tableId);
				List<List<DataItem>> slaveDataItems = new ArrayList<List<DataItem>>();
				// A slave table filled through form fields gets exactly one row, built from all
				// its items.
				slaveDataItems.add(slaveDataItemMap.get(tableId));
				// Existing linked rows are deleted before inserting, so a resubmitted form
				// replaces them; for a new record businessId is blank and nothing is deleted.
				deleteSlaveData(bindTable, businessId, conn);
				insertData(bindTable, slaveDataItems, masterKey, conn);
			}
			// 最后将子表（使用子表显示方式）数据进行插入
			List<SlaveTableData> slaveTables = formData.getSlaveTables();
			for (SlaveTableData slaveTable : slaveTables) {
				BindTable bindTable = bindTableService.getBindTable(slaveTable
						.getBindTableId());
				deleteSlaveData(bindTable, businessId, conn);
				// A slave table shown as a grid inserts one row per submitted row list.
				insertData(bindTable, slaveTable.getRows(), masterKey, conn);
			}
			String uploadFileIds = formData.getUploadFileIds();
			if (StringUtils.hasText(uploadFileIds)) {
				// Uploaded file ids come comma-separated and are tied to the master key; an
				// exception here still rolls this connection's writes back.
				uploadService.updateRecord(masterKey.toString(), uploadFileIds
						.split(","));
			}

			conn.commit();
			conn.setAutoCommit(defaultAutoCommit);
			return masterKey;
		} catch (Exception ex) {
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			throw new RuntimeException(ex);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Inserts one row per item list and returns the key of the last row inserted, or null for an
	 * empty list. Auto-increment keys are left out of the column list, UUID keys are generated,
	 * other keys must come from the items; the link field takes masterKey, and other blank fields
	 * are left out of the insert.
	 */
	private Object insertData(BindTable bindTable,
			List<List<DataItem>> dataItems, Object masterKey, Connection conn)
			throws Exception {
		Object primaryKeyValue = null;
		String linkMasterTableField = bindTable.getLinkMasterField();
		PrimaryKeyType primaryKeyType = bindTable.getPrimaryKeyType();
		for (List<DataItem> items : dataItems) {
			StringBuffer fields = new StringBuffer();
			StringBuffer placeHolders = new StringBuffer();
			List<Object> values = new ArrayList<Object>();
			for (BindTableField tableField : bindTable.getFields()) {
				Object value = null;
				if (tableField.isPrimaryKey()) {
					if (primaryKeyType.equals(PrimaryKeyType.AutoIncrement)) {
						continue;
					} else if (primaryKeyType.equals(PrimaryKeyType.UUID)) {
						// UUID text has 36 characters with four dashes; removing them leaves 32
						// hex characters.
						value = UUID.randomUUID().toString().replaceAll("-", "");
					} else {
						value = getFieldData(items, tableField);
						if (value == null) {
							throw new RuntimeException("Primary key ["
									+ tableField.getName()
									+ "] value must be define.");
						}
					}
					primaryKeyValue = value;
				} else {
					// The link field takes masterKey even when it is null, as when inserting the
					// master table itself.
					if (linkMasterTableField != null
							&& linkMasterTableField.equals(tableField.getName())) {
						value = masterKey;
					} else {
						value = getFieldData(items, tableField);
						if (value == null || value.equals("")) {
							continue;
						}

					}
				}
				if (fields.length() > 0) {
					fields.append(",");
				}
				if (placeHolders.length() > 0) {
					placeHolders.append(",");
				}
				fields.append(tableField.getName());
				placeHolders.append("?");
				values.add(value);
			}
			String sql = "insert into " + bindTable.getName() + "("
					+ fields.toString() + ") values(" + placeHolders.toString()
					+ ")";
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				// Generated keys are requested only when the database assigns the key.
				if (primaryKeyType.equals(PrimaryKeyType.AutoIncrement)) {
					stmt = conn.prepareStatement(sql,
							Statement.RETURN_GENERATED_KEYS);
				} else {
					stmt = conn.prepareStatement(sql);
				}
				for (int i = 0; i < values.size(); i++) {
					Object obj = values.get(i);
					// Any java.util.Date binds as a Timestamp so the time of day is kept.
					if (obj instanceof java.util.Date) {
						stmt.setTimestamp(i + 1,
								new Timestamp(
										((java.util.Date) obj).getTime()));
					} else {
						stmt.setObject(i + 1, obj);
					}
				}
				int row = stmt.executeUpdate();
				if (primaryKeyType.equals(PrimaryKeyType.AutoIncrement)) {
					rs = stmt.getGeneratedKeys();
					if (rs.next()) {
						primaryKeyValue = rs.getObject(row);
					}
				}
			} finally {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			}
		}
		return primaryKeyValue;
	}

	// An edited form sends a slave table's rows whole, so the rows it replaces go first.
	private void deleteSlaveData(BindTable bindTable, String businessId,
			Connection conn) throws Exception {
		// A blank business id means a new master row, which has no slave rows yet.
		if (!StringUtils.hasText(businessId)) {
			return;
		}
		PreparedStatement stmt = conn.prepareStatement("delete from "
				+ bindTable.getName() + " where "
				+ bindTable.getLinkMasterField() + "=?");
		try {
			stmt.setObject(1, businessId);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * Builds "update t set a=?,b=? where key=?" from only the fields present with non-null values
	 * among the items; the primary key is never set, and the business id binds last.
	 */
	private void updateData(BindTable bindTable, List<DataItem> items,
			Connection conn, String businessId) throws Exception {
		String primaryKeyFieldName = null;
		StringBuffer placeHolders = new StringBuffer();
		List<Object> values = new ArrayList<Object>();
		for (BindTableField tableField : bindTable.getFields()) {
			Object value = null;
			if (tableField.isPrimaryKey()) {
				primaryKeyFieldName = tableField.getName();
				continue;
			}
			value = getFieldData(items, tableField);
			// A field missing from the form keeps its stored value.
			if (value == null) {
				continue;
			}
			// A blank typed field is cleared, as a typed column takes no empty string.
			if (value.equals("") && tableField.getFieldType() != FieldType.String) {
				value = null;
			}

			if (placeHolders.length() > 0) {
				placeHolders.append(",");
			}
			placeHolders.append(tableField.getName() + "=?");
			values.add(value);
		}
		// A form that holds no master field leaves the master row as it is.
		if (placeHolders.length() == 0) {
			return;
		}
		// Added last to match the placeholder in the where clause.
		values.add(businessId);
		String sql = "update " + bindTable.getName() + " set "
				+ placeHolders.toString() + " where " + primaryKeyFieldName
				+ "=?";
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			for (int i = 0; i < values.size(); i++) {
				Object obj = values.get(i);
				if (obj instanceof java.util.Date) {
					stmt.setTimestamp(i + 1, new Timestamp(
							((java.util.Date) obj).getTime()));
				} else {
					stmt.setObject(i + 1, obj);
				}
			}
			stmt.executeUpdate();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Takes the first item named like the field and converts its value to the field type; null and
	 * empty string return as they are so callers decide. Example: an Integer field with "12" gives
	 * 12, while "abc" fails with a message naming value, field and type.
	 */
	private Object getFieldData(List<DataItem> items, BindTableField tableField) {
		String field = tableField.getName();
		Object value = null;
		for (DataItem item : items) {
			if (item.getName().equals(field)) {
				value = item.getValue();
				break;
			}
		}
		if (value == null || value.equals("")) {
			return value;
		}
		FieldType type = tableField.getFieldType();
		try {
			switch (type) {
			case Date:
				if (value instanceof java.util.Date) {
					return value;
				} else {
					return parseDate(value.toString());
				}
			case Boolean:
				if (value instanceof Boolean) {
					return value;
				} else {
					// Boolean.valueOf gives true only for "true" in any case; any other text gives
					// false.
					return Boolean.valueOf(value.toString());
				}
			case Double:
				if (value instanceof Double) {
					return value;
				} else {
					return Double.valueOf(value.toString());
				}
			case Float:
				if (value instanceof Float) {
					return value;
				} else {
					return Float.valueOf(value.toString());
				}
			case Integer:
				if (value instanceof Integer) {
					return value;
				} else {
					return Integer.valueOf(value.toString());
				}
			case Long:
				if (value instanceof Long) {
					return value;
				} else {
					return Long.valueOf(value.toString());
				}
			// String fields always return text, so a number arriving from the form is stored as
			// its string form.
			case String:
				return value.toString();
			default:
				return value;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException("Convert value ["
					+ value.toString()
					+ "] of field ["
					+ tableField.getName()
					+ "] to ["
					+ type + "] failed.");
		}
	}

	/**
	 * 分析日期类型
	 */
	private Date parseDate(String dateStr) {
		// Tries the full date-time pattern first, then date only, and throws when neither parses;
		// new formatters are made per call because SimpleDateFormat instances are not thread-safe.
		Date date = null;
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sd.parse(dateStr);
		} catch (ParseException ex) {
			sd = new SimpleDateFormat("yyyy-MM-dd");
			try {
				date = sd.parse(dateStr);
			} catch (ParseException e) {
			}
		}
		if (date == null) {
			throw new RuntimeException("Unknow date value :" + dateStr);
		}
		return date;
	}

	/**
	 * saveFormData calls the upload service only when the form carries file ids.
	 */
	public void setUploadService(UploadService uploadService) {
		this.uploadService = uploadService;
	}

	public void setBindTableService(BindTableService bindTableService) {
		this.bindTableService = bindTableService;
	}

}
