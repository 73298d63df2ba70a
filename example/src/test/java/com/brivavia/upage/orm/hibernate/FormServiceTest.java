/*
 * Drives the form service end to end on real tables: saving a master form with slave rows and an
 * upload link, partial updates, the three primary key strategies, the uniqueness check, paged
 * report queries with search conditions, refusal of unknown operators and fields, and deletion.
 * The class-level setup creates the physical tables and report rows once. Each test then registers
 * bind tables describing them through the bind table service and submits maps built by form, item
 * and search. note and line are set by saveOrderTables and read later in the same test.
 */
package com.brivavia.upage.orm.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivavia.upage.orm.BindTable;
import com.brivavia.upage.orm.BindTableService;
import com.brivavia.upage.orm.Data;
import com.brivavia.upage.orm.FieldType;
import com.brivavia.upage.orm.FormData;
import com.brivavia.upage.orm.FormService;
import com.brivavia.upage.orm.MasterBindTable;
import com.brivavia.upage.orm.PrimaryKeyType;
import com.brivavia.upage.orm.ReportData;
import com.brivavia.upage.orm.SlaveData;
import com.brivavia.upage.orm.UploadRecord;
import com.brivavia.upage.orm.UploadService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class FormServiceTest extends ServiceTestSupport {
	private final BindTableService bindTableService = bean("upage.bindTableService");
	private final FormService formService = bean("upage.formService");
	/**
	 * Filled in by saveOrderTables; only meaningful after it has run in the current test.
	 */
	private BindTable note;
	private BindTable line;

	@BeforeClass
	public static void createTables() {
		// Each entry is a table name followed by its column list, so the name can be cut off for
		// the drop statement.
		for (String ddl : new String[] {
				"form_order (id varchar(32) primary key, customer varchar(60), amount double)",
				"form_note (id varchar(32) primary key, order_id varchar(32), note varchar(60))",
				"form_line (id int auto_increment primary key, order_id varchar(32), product varchar(60))",
				"form_code (code varchar(20) primary key, name varchar(60))",
				"form_report (id int primary key, name varchar(20), master_id varchar(10), created datetime, score int)" }) {
			// Text up to the first space is the table name, e.g. form_order from the first entry.
			jdbc.execute("drop table if exists " + ddl.substring(0, ddl.indexOf(' ')));
			jdbc.execute("create table " + ddl);
		}
		// Twenty-five rows: id and score equal i, name is "other"+i for multiples of 7 (7, 14, 21)
		// and "row"+i otherwise, master_id is M1 for 1 to 22 and M2 for 23 to 25, and created is
		// day i of one month.
		for (int i = 1; i <= 25; i++) {
			jdbc.update("insert into form_report values (?,?,?,?,?)", i, (i % 7 == 0 ? "other" : "row") + i,
					i <= 22 ? "M1" : "M2", String.format("2026-01-%02d", i), i);
		}
	}

	@Test
	public void saveFormWithSlavesAndUploadsThenLoadAndUpdateIt() {
		MasterBindTable order = saveOrderTables();
		UploadService uploadService = bean(UploadService.BEAN_ID);
		// Saved as temporary and without a business id, so the form save below must attach it:
		// afterwards the record carries the form's key and is no longer temporary.
		UploadRecord upload = new UploadRecord();
		upload.setId(unique("upload"));
		upload.setTemp(true);
		uploadService.saveRecord(upload);

		// amount goes in as the string "12.5" and comes back as the Double 12.5, so the service
		// converts values by field type.
		Map<String, Object> form = form(order.getId(), "customer", "Alice", "amount", "12.5");
		// A note field sits in the master map tagged with the note table's id; that is how a form
		// carries its one row for that slave.
		item(form, "note", "urgent", note.getId());
		// Line rows travel apart, as a list under SLAVE_TABLES naming the slave table and its
		// rows; two rows here.
		Map<String, Object> lines = new HashMap<String, Object>();
		lines.put("slaveBindTableId", line.getId());
		lines.put("rows", Arrays.asList(Collections.singletonMap("product", "pen"),
				Collections.singletonMap("product", "ink")));
		form.put(FormData.SLAVE_TABLES, Collections.singletonList(lines));
		FormData formData = new FormData(form);
		formData.setUploadFileIds(upload.getId());
		String key = (String) formService.saveFormData(formData);

		Data data = formService.loadData(bindTableService.getBindTable(order.getId()), key);
		assertEquals("Alice", data.getDataMap().get("customer"));
		assertEquals(12.5, data.getDataMap().get("amount"));
		Map<String, List<Map<String, Object>>> slaveRows = slaveRows(data);
		assertEquals("urgent", slaveRows.get(note.getId()).get(0).get("note"));
		assertEquals(2, slaveRows.get(line.getId()).size());
		UploadRecord attached = uploadService.loadRecord(upload.getId());
		assertEquals(key, attached.getBusinessId());
		assertFalse(attached.isTemp());

		// An update sending only customer leaves amount at 12.5, so fields missing from the form
		// keep their stored values.
		formData = new FormData(form(order.getId(), "customer", "Bob"));
		formData.setBusinessId(key);
		assertEquals(key, formService.saveFormData(formData));
		Map<String, Object> updated = formService.loadData(order, key).getDataMap();
		assertEquals("Bob", updated.get("customer"));
		assertEquals(12.5, updated.get("amount"));

		// Empty strings: customer is stored as an empty string, while the Double amount becomes
		// null.
		formData = new FormData(form(order.getId(), "customer", "", "amount", ""));
		formData.setBusinessId(key);
		formService.saveFormData(formData);
		updated = formService.loadData(order, key).getDataMap();
		assertEquals("", updated.get("customer"));
		assertEquals(null, updated.get("amount"));

		// A form with no master fields still saves its slaves: the note is replaced by a single
		// "done" row, and resending the same two line rows leaves two rows, not four.
		Map<String, Object> slavesOnly = form(order.getId());
		item(slavesOnly, "note", "done", note.getId());
		slavesOnly.put(FormData.SLAVE_TABLES, Collections.singletonList(lines));
		formData = new FormData(slavesOnly);
		formData.setBusinessId(key);
		formService.saveFormData(formData);
		slaveRows = slaveRows(formService.loadData(order, key));
		assertEquals(1, slaveRows.get(note.getId()).size());
		assertEquals("done", slaveRows.get(note.getId()).get(0).get("note"));
		assertEquals(2, slaveRows.get(line.getId()).size());
	}

	@Test
	public void primaryKeyTypes() {
		// With an Input key the caller supplies the key value and saveFormData returns it;
		// omitting the key field fails with the message checked below.
		BindTable code = bindTable("form_code", PrimaryKeyType.Input, field("code", FieldType.String, true),
				field("name", FieldType.String, false));
		bindTableService.saveBindTable(code);
		assertEquals("C" + project, saveForm(code, "code", "C" + project));
		try {
			saveForm(code, "name", "no code");
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("Primary key [code] value must be define."));
		}

		// With AutoIncrement the database assigns the id: consecutive saves return numbers one
		// apart, and loadData accepts the key as a string.
		BindTable counter = bindTable("form_line", PrimaryKeyType.AutoIncrement, field("id", FieldType.Long, true),
				field("product", FieldType.String, false));
		bindTableService.saveBindTable(counter);
		Object first = saveForm(counter, "product", "pen");
		Object second = saveForm(counter, "product", "ink");
		assertEquals(((Number) first).longValue() + 1, ((Number) second).longValue());
		assertEquals("ink", formService.loadData(bindTableService.getBindTable(counter.getId()), second.toString())
				.getDataMap().get("product"));

		// The UUID strategy returns a generated string key 32 characters long.
		String uuid = (String) saveForm(saveOrderTables(), "customer", "Carol");
		assertEquals(32, uuid.length());
	}

	@Test
	public void dataUniqueCheck() {
		MasterBindTable order = saveOrderTables();
		saveForm(order, "customer", project);
		// False means the value is already present in that field of the table; an unused value
		// gives true.
		assertFalse(formService.dataUniqueCheck(order.getId(), "customer", project));
		assertTrue(formService.dataUniqueCheck(order.getId(), "customer", "unused " + project));
	}

	@Test
	public void queryReportPage() {
		// Worked trace for page 2 of size 5: the M1 filter keeps ids 1 to 22, name like row drops
		// 7, 14 and 21, created from day 3 on drops 1 and 2, and score other than 10 drops 10,
		// leaving 16 rows over 4 pages. In descending id order page 1 is 22, 20, 19, 18, 17 and
		// page 2 is 16, 15, 13, 12, 11.
		BindTable report = reportTable();
		ReportData data = page(2, 5);
		data.setConditionField("score");
		data.setConditionOperator("<>");
		data.setConditionValue(10);
		data.setOrderField("id");
		data.setOrderType("desc");
		formService.queryData(report, data, search("name", "row", "name-searchOperator", "like", "created",
				"2026-01-03", "created-searchOperator", ">=", "created-datetime", "true"), "M1");
		assertEquals(16, data.getTotalData());
		assertEquals(4, data.getPageCount());
		assertEquals(Arrays.asList(16, 15, 13, 12, 11), ids(data));

		data = page(1, 10);
		// An equals search on the name row5 with no master filter yields only id 5. Each row also
		// carries primaryKeyValue, and datetime values come back as formatted strings with a zero
		// time part.
		formService.queryData(report, data, search("name", "row5", "name-searchOperator", "="), null);
		assertEquals(Arrays.asList(5), ids(data));
		assertEquals(5, data.getData().get(0).get("primaryKeyValue"));
		assertEquals("2026-01-05 00:00:00", data.getData().get(0).get("created"));

		data = page(1, 10);
		// A map without the search parameter key applies no search, so only the M2 filter acts and
		// ids 23, 24 and 25 remain.
		formService.queryData(report, data, Collections.<String, Object>singletonMap("other", "x"), "M2");
		assertEquals(Arrays.asList(23, 24, 25), ids(data));
	}

	@Test
	public void queryRefusesUnknownOperatorAndField() {
		BindTable report = reportTable();
		// Both the operator "; drop" and the field secret, which the report table does not define,
		// must be refused with the same message prefix.
		for (Map<String, Object> refused : Arrays.asList(search("name", "row", "name-searchOperator", "; drop"),
				search("secret", "1", "secret-searchOperator", "="))) {
			try {
				formService.queryData(report, page(1, 5), refused, null);
				fail();
			} catch (RuntimeException expected) {
				assertTrue(expected.getMessage().startsWith("Unknow search"));
			}
		}
	}

	@Test
	public void deleteDataAndLoadWithoutPrimaryKey() {
		MasterBindTable order = saveOrderTables();
		String key = (String) saveForm(order, "customer", "Dave");
		// The row is checked directly in the physical table after deleteData.
		formService.deleteData(order, key);
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from form_order where id=?", Integer.class, key));

		// A second bind table over form_order that defines no primary-key field makes loadData
		// fail with the message checked below.
		BindTable noKey = bindTable("form_order", PrimaryKeyType.UUID, field("customer", FieldType.String, false));
		bindTableService.saveBindTable(noKey);
		try {
			formService.loadData(bindTableService.getBindTable(noKey.getId()), key);
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("not definition primary key field"));
		}
	}

	/**
	 * form_order with its slaves form_note, whose fields a form holds among the master's, and
	 * form_line, whose rows a form lists apart.
	 */
	private MasterBindTable saveOrderTables() {
		// The order table is saved before its slaves so they can name it as parent; the reload at
		// the end returns the master with its slave list filled.
		BindTable order = bindTable("form_order", PrimaryKeyType.UUID, field("id", FieldType.String, true),
				field("customer", FieldType.String, false), field("amount", FieldType.Double, false));
		bindTableService.saveBindTable(order);
		note = bindTable("form_note", PrimaryKeyType.UUID, field("id", FieldType.String, true),
				field("order_id", FieldType.String, false), field("note", FieldType.String, false));
		line = bindTable("form_line", PrimaryKeyType.AutoIncrement, field("id", FieldType.Long, true),
				field("order_id", FieldType.String, false), field("product", FieldType.String, false));
		for (BindTable slave : new BindTable[] { note, line }) {
			slave.setParentId(order.getId());
			slave.setLinkMasterField("order_id");
			bindTableService.saveBindTable(slave);
		}
		return bindTableService.getBindTable(order.getId());
	}

	/**
	 * Not saved through the bind table service; queryData gets this object directly, and its link
	 * field master_id is what the last queryData argument filters on.
	 */
	private BindTable reportTable() {
		BindTable report = bindTable("form_report", PrimaryKeyType.Input, field("id", FieldType.Integer, true),
				field("name", FieldType.String, false), field("master_id", FieldType.String, false),
				field("created", FieldType.Date, false), field("score", FieldType.Integer, false));
		report.setLinkMasterField("master_id");
		return report;
	}

	/**
	 * A one-field master form; the returned value is the key saveFormData produced or accepted.
	 */
	private Object saveForm(BindTable table, String name, Object value) {
		return formService.saveFormData(new FormData(form(table.getId(), name, value)));
	}

	/**
	 * A submitted master form: names and values in turn, each with its bind table id beside it.
	 */
	private static Map<String, Object> form(String bindTableId, Object... namesAndValues) {
		// Pairs are read two at a time, so e.g. ("customer", "Alice") adds customer and its
		// table-id companion key; an odd count would index past the array.
		Map<String, Object> form = new HashMap<String, Object>();
		form.put(FormData.MASTER_BIND_TABLE_ID, bindTableId);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			item(form, (String) namesAndValues[i], namesAndValues[i + 1], bindTableId);
		}
		return form;
	}

	/**
	 * Each value gets a companion key, the field name plus FormData.BIND_TABLE_ID, naming the
	 * table the value belongs to.
	 */
	private static void item(Map<String, Object> form, String name, Object value, String bindTableId) {
		form.put(name, value);
		form.put(name + FormData.BIND_TABLE_ID, bindTableId);
	}

	/**
	 * Search parameters as a report page sends them: keys and values in turn.
	 */
	private static Map<String, Object> search(String... keysAndValues) {
		Map<String, String> parameters = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			parameters.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		// The parameters are wrapped as a one-element list under __searchParameters, in an
		// immutable map.
		return Collections.<String, Object>singletonMap("__searchParameters", Collections.singletonList(parameters));
	}

	private static ReportData page(int pageIndex, int pageSize) {
		ReportData data = new ReportData();
		data.setPageIndex(pageIndex);
		data.setPageSize(pageSize);
		return data;
	}

	/**
	 * Keyed by slave bind table id, so tests can pick a slave's rows without relying on slave
	 * order.
	 */
	private static Map<String, List<Map<String, Object>>> slaveRows(Data data) {
		Map<String, List<Map<String, Object>>> slaveRows = new HashMap<String, List<Map<String, Object>>>();
		for (SlaveData slave : data.getSlaveDatas()) {
			slaveRows.put(slave.getBindTableId(), slave.getDataList());
		}
		return slaveRows;
	}

	private static List<Object> ids(ReportData data) {
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> row : data.getData()) {
			ids.add(row.get("id"));
		}
		return ids;
	}
}
