/*
 * Shared base for the service tests: a static setup starts one Spring context from the example
 * XML, and the static bean lookup and JDBC helper read from it. The instance helpers build unsaved
 * tables, packages, flows and pages that all carry this test's project name. Subclasses must let
 * the setup run before they fetch beans.
 */
package com.brivavia.upage.orm.hibernate;

import com.brivavia.upage.orm.BindTable;
import com.brivavia.upage.orm.BindTableField;
import com.brivavia.upage.orm.FieldType;
import com.brivavia.upage.orm.Flow;
import com.brivavia.upage.orm.Package;
import com.brivavia.upage.orm.Page;
import com.brivavia.upage.orm.PageType;
import com.brivavia.upage.orm.PrimaryKeyType;

import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Starts the example's context once for all tests. The database outlives a run, so each test
 * stores its data under a project name of its own.
 */
public abstract class ServiceTestSupport {
	private static ClassPathXmlApplicationContext context;
	protected static JdbcTemplate jdbc;
	/**
	 * JUnit makes a new instance for each test method, so each method gets a fresh project name.
	 */
	protected final String project = unique("project");

	@BeforeClass
	public static void startContext() {
		// The context is static in this shared base, so this check makes it start once per JVM
		// rather than once per test class.
		if (context == null) {
			context = new ClassPathXmlApplicationContext("upage-example.xml");
			jdbc = new JdbcTemplate(context.getBean(DataSource.class));
		}
	}

	/**
	 * Callers choose T by assignment; a wrong type surfaces as a ClassCastException where the
	 * result is assigned.
	 */
	@SuppressWarnings("unchecked")
	protected static <T> T bean(String id) {
		return (T) context.getBean(id);
	}

	protected static String unique(String prefix) {
		// Eight characters of a random UUID follow the prefix, so unique("flow") gives "flow-"
		// plus eight hex digits.
		return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	protected BindTable bindTable(String name, PrimaryKeyType primaryKeyType, BindTableField... fields) {
		BindTable table = new BindTable();
		table.setName(name);
		table.setProjectName(project);
		table.setPrimaryKeyType(primaryKeyType);
		// With no fields passed, the table gets an empty, fixed-size list backed by the varargs
		// array.
		table.setFields(Arrays.asList(fields));
		return table;
	}

	protected static BindTableField field(String name, FieldType fieldType, boolean primaryKey) {
		BindTableField field = new BindTableField();
		field.setName(name);
		field.setFieldType(fieldType);
		field.setPrimaryKey(primaryKey);
		return field;
	}

	protected Package newPackage(String parentId, boolean navigation) {
		Package p = new Package();
		p.setId(unique("package"));
		// The generated id doubles as the name, so each package name is as unique as its id.
		p.setName(p.getId());
		p.setParentId(parentId);
		p.setProjectName(project);
		p.setNavigation(navigation);
		p.setCreateDate(new Date());
		return p;
	}

	protected Flow newFlow(String packageId) {
		Flow flow = new Flow();
		flow.setName(unique("flow"));
		// Only the name varies per flow; every flow built here shares the same flow name.
		flow.setFlowName("approval");
		flow.setPackageId(packageId);
		flow.setProjectName(project);
		return flow;
	}

	protected Page newPage(String packageId, boolean template) {
		Page page = new Page();
		page.setName(unique("page"));
		page.setTitle("Title of " + page.getName());
		page.setPageType(PageType.form);
		page.setContent("<form>\u8868\u5355</form>");
		page.setPackageId(packageId);
		page.setProjectName(project);
		page.setTemplate(template);
		page.setCreateDate(new Date());
		return page;
	}
}
