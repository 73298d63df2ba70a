/*
 * Runs the bind-table service against a live schema. It lists physical tables with their column
 * metadata, then saves a master bind table with one slave. It reads them back, updates the master,
 * and adds and deletes fields. Finally it deletes the master together with its slave. The service
 * comes from the container through the inherited bean lookup. Two tests build their master/slave
 * pair through saveMasterWithSlave and then check results through the service's own getters and,
 * once, through a direct count on the field table.
 */
package com.brivavia.upage.orm.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivavia.upage.orm.BindTable;
import com.brivavia.upage.orm.BindTableField;
import com.brivavia.upage.orm.BindTableService;
import com.brivavia.upage.orm.FieldInfo;
import com.brivavia.upage.orm.FieldType;
import com.brivavia.upage.orm.MasterBindTable;
import com.brivavia.upage.orm.PrimaryKeyType;
import com.brivavia.upage.orm.TableInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BindTableServiceTest extends ServiceTestSupport {
	/**
	 * Fetched by bean id when JUnit creates the instance, so each test method gets the same shared
	 * container bean through a fresh field.
	 */
	private final BindTableService bindTableService = bean("upage.bindTableService");

	@Test
	public void allTablesWithColumns() {
		// Dropping first lets the test rerun against a schema that already has the probe table;
		// the column comment on name is what the field label must report.
		jdbc.execute("drop table if exists bind_probe");
		jdbc.execute("create table bind_probe (id int primary key, name varchar(20) comment 'Name',"
				+ " created datetime, total bigint, code char(3))");
		// Only the probe table is inspected; finding it ends the test early, and falling out of
		// the loop means getAllTables did not list it.
		for (TableInfo table : bindTableService.getAllTables()) {
			if (table.getName().equals("bind_probe")) {
				// Keyed by column name so the assertions do not depend on the order the service
				// returns columns in.
				Map<String, FieldInfo> fields = new HashMap<String, FieldInfo>();
				for (FieldInfo field : table.getFields()) {
					fields.put(field.getName(), field);
				}
				assertEquals(5, fields.size());
				assertTrue(fields.get("id").isPrimaryKey());
				assertEquals(FieldType.Integer, fields.get("id").getFieldType());
				assertFalse(fields.get("name").isPrimaryKey());
				assertEquals("Name", fields.get("name").getLabel());
				assertEquals(FieldType.String, fields.get("name").getFieldType());
				// The mapping traced here: int gives Integer, varchar and char(3) give String,
				// datetime gives Date and bigint gives Long.
				assertEquals(FieldType.Date, fields.get("created").getFieldType());
				assertEquals(FieldType.Long, fields.get("total").getFieldType());
				assertEquals(FieldType.String, fields.get("code").getFieldType());
				return;
			}
		}
		throw new AssertionError("bind_probe not listed");
	}

	@Test
	public void saveMasterAndSlaveThenUpdateAndAddField() {
		BindTable master = saveMasterWithSlave();
		MasterBindTable loaded = bindTableService.getBindTable(master.getId());
		assertEquals(2, loaded.getFields().size());
		// The slave saved in saveMasterWithSlave is the only one, so index 0 is it.
		BindTable slave = loaded.getSlaveBindTables().get(0);
		assertEquals("bind_slave", slave.getName());
		// Only master_id, the column named by setLinkMasterField, may be flagged as linking to the
		// master; id must not be.
		for (BindTableField field : slave.getFields()) {
			assertEquals(field.getName().equals("master_id"), field.isLinkMaster());
		}
		List<MasterBindTable> masters = bindTableService.getAllMasterBindTables(project);
		assertEquals(1, masters.size());
		assertEquals(master.getId(), masters.get(0).getId());
		assertTrue(bindTableService.getAllMasterBindTables(unique("other")).isEmpty());

		// Saving with a null project name still leaves the stored project name unchanged, as the
		// next assertions show, while the description change is applied.
		master.setProjectName(null);
		master.setDesc("changed");
		bindTableService.saveBindTable(master);
		assertEquals("changed", bindTableService.getBindTable(master.getId()).getDesc());
		assertEquals(project, bindTableService.getBindTable(master.getId()).getProjectName());

		// A field added to the slave must show both when the slave is read directly and when it is
		// read through its master's slave list, so the master's view is refreshed too.
		BindTableField added = field("note", FieldType.String, false);
		added.setBindTableId(slave.getId());
		bindTableService.saveBindTableField(added);
		assertEquals(3, bindTableService.getBindTable(slave.getId()).getFields().size());
		assertEquals(3, bindTableService.getBindTable(master.getId()).getSlaveBindTables().get(0).getFields().size());
	}

	@Test
	public void deleteTableWithSlavesAndDeleteField() {
		BindTable master = saveMasterWithSlave();
		// Index 1 is name because saveMasterWithSlave passes id first and name second; the test
		// relies on fields keeping that order.
		BindTableField name = master.getFields().get(1);
		bindTableService.deleteBindTableField(name.getId());
		assertEquals(1, bindTableService.getAllMasterBindTables(project).get(0).getFields().size());
		assertEquals(1, bindTableService.getBindTable(master.getId()).getFields().size());
		// Reading the slave through its master, its field at index 1 is master_id, whose deletion
		// must also show on the next read through the master.
		BindTable cachedSlave = bindTableService.getBindTable(master.getId()).getSlaveBindTables().get(0);
		bindTableService.deleteBindTableField(cachedSlave.getFields().get(1).getId());
		assertEquals(1, bindTableService.getBindTable(master.getId()).getSlaveBindTables().get(0).getFields().size());

		String slaveId = bindTableService.getBindTable(master.getId()).getSlaveBindTables().get(0).getId();
		// Deleting the master must take its slave with it and leave no rows in the field table for
		// either id.
		bindTableService.deleteBindTable(master.getId());
		assertNull(bindTableService.getBindTable(master.getId()));
		assertNull(bindTableService.getBindTable(slaveId));
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from UPAGE_BIND_TABLE_FIELD"
				+ " where BIND_TABLE_ID_ in (?,?)", Integer.class, master.getId(), slaveId));
	}

	/**
	 * The master is saved first and the slave then names it as parent by id and links to it
	 * through its master_id column.
	 */
	private BindTable saveMasterWithSlave() {
		BindTable master = bindTable("bind_master", PrimaryKeyType.UUID, field("id", FieldType.String, true),
				field("name", FieldType.String, false));
		bindTableService.saveBindTable(master);
		BindTable slave = bindTable("bind_slave", PrimaryKeyType.UUID, field("id", FieldType.String, true),
				field("master_id", FieldType.String, false));
		slave.setParentId(master.getId());
		slave.setLinkMasterField("master_id");
		bindTableService.saveBindTable(slave);
		return master;
	}
}
