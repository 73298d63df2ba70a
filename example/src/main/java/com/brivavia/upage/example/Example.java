/*
 * Runs the library end to end from a Spring context: it saves a project, a package and a form
 * page, prints the navigation menu, then creates a real table and binds it. It then saves two
 * orders through the form service, prints a sorted report and removes the binding. The steps must
 * run in this order, because the page refers to the package id and the form data and the report
 * both refer to the saved bind table's id.
 */
package com.brivavia.upage.example;

import com.brivavia.upage.orm.BindTable;
import com.brivavia.upage.orm.BindTableField;
import com.brivavia.upage.orm.BindTableService;
import com.brivavia.upage.orm.FieldType;
import com.brivavia.upage.orm.FormData;
import com.brivavia.upage.orm.FormService;
import com.brivavia.upage.orm.NavMenu;
import com.brivavia.upage.orm.Package;
import com.brivavia.upage.orm.PackageService;
import com.brivavia.upage.orm.Page;
import com.brivavia.upage.orm.PageService;
import com.brivavia.upage.orm.PageType;
import com.brivavia.upage.orm.PrimaryKeyType;
import com.brivavia.upage.orm.Project;
import com.brivavia.upage.orm.ProjectService;
import com.brivavia.upage.orm.ReportData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Starts the services as upage-example.xml registers them, and calls them on data made here.
 */
public class Example {
	/**
	 * One name ties the project, package, page and bind table together, and loadNavMenu is queried
	 * with it.
	 */
	private static final String PROJECT = "example";

	public static void main(String[] args) {
		// The context is closed in the finally block, so its beans are shut down even if a step
		// below throws.
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("upage-example.xml");
		try {
			// Three services are looked up through BEAN_ID constants and two through literal
			// names; either way the ids have to match those registered in upage-example.xml.
			ProjectService projectService = (ProjectService) context.getBean(ProjectService.BEAN_ID);
			PackageService packageService = (PackageService) context.getBean(PackageService.BEAN_ID);
			PageService pageService = (PageService) context.getBean(PageService.BEAN_ID);
			BindTableService bindTableService = (BindTableService) context.getBean("upage.bindTableService");
			FormService formService = (FormService) context.getBean("upage.formService");

			Project project = new Project();
			project.setName(PROJECT);
			project.setTitle("Example project");
			project.setCreateDate(new Date());
			projectService.saveOrUpdateProject(project);

			Package orders = new Package();
			// The package id is set here by hand and reused for the page's packageId.
			orders.setId("example-orders");
			orders.setName("Orders");
			orders.setProjectName(PROJECT);
			orders.setNavigation(true);
			orders.setCreateDate(new Date());
			packageService.savePackage(orders);

			Page page = new Page();
			page.setName("example-order-form");
			page.setTitle("Order form");
			page.setPageType(PageType.form);
			page.setContent("<form/>");
			page.setPackageId(orders.getId());
			page.setProjectName(PROJECT);
			page.setCreateDate(new Date());
			pageService.saveOrUpdatePage(page);

			// The loop calls getPackages() and then each getPages() without null checks, so it
			// depends on loadNavMenu filling both lists.
			NavMenu menu = packageService.loadNavMenu(PROJECT, false);
			System.out.println("Navigation menu of project " + PROJECT + ":");
			for (Package p : menu.getPackages()) {
				System.out.println("  package " + p.getName());
				for (Page navPage : p.getPages()) {
					System.out.println("    page " + navPage.getName() + " (" + navPage.getTitle() + ")");
				}
			}

			// getBean by type needs the context to hold exactly one DataSource, and that is the
			// database the table is created in.
			JdbcTemplate jdbc = new JdbcTemplate(context.getBean(DataSource.class));
			// Dropping first lets the example run again on the same database without a
			// duplicate-table error.
			jdbc.execute("drop table if exists example_order");
			// The three columns match the three fields bound below; only id is marked as the
			// primary key.
			jdbc.execute("create table example_order (id varchar(32) primary key, customer varchar(60), amount double)");
			BindTable table = new BindTable();
			table.setName("example_order");
			table.setProjectName(PROJECT);
			table.setPrimaryKeyType(PrimaryKeyType.UUID);
			table.setFields(new ArrayList<BindTableField>());
			table.getFields().add(field("id", FieldType.String, true));
			table.getFields().add(field("customer", FieldType.String, false));
			table.getFields().add(field("amount", FieldType.Double, false));
			// The code below reads table.getId(), so it depends on saveBindTable leaving an id in
			// the bean, because no id is set here.
			bindTableService.saveBindTable(table);

			// The amounts are passed as strings ("12.5" and "30") even though the column is double
			// and the field is FieldType.Double.
			saveOrder(formService, table.getId(), "Alice", "12.5");
			saveOrder(formService, table.getId(), "Bob", "30");
			// Page 1 of size 10 covers both saved rows, and ordering by customer ascending puts
			// Alice before Bob. The table was just recreated, so it holds only these two orders.
			ReportData report = new ReportData();
			report.setPageIndex(1);
			report.setPageSize(10);
			report.setOrderField("customer");
			report.setOrderType("asc");
			// queryData fills totalData and data on the same report object, and they are read from
			// it right after the call.
			formService.queryData(table, report, null, null);
			System.out.println("Report of example_order, " + report.getTotalData() + " rows:");
			for (Map<String, Object> row : report.getData()) {
				System.out.println("  " + row.get("customer") + " " + row.get("amount"));
			}
			// The binding is removed, and the example_order table is dropped at the start of the
			// next run by the statement above.
			bindTableService.deleteBindTable(table.getId());
		} finally {
			context.close();
		}
	}

	/**
	 * Builds a field with only name, type and key flag set; label, default value, scope,
	 * bindTableId and linkMaster are left unset.
	 */
	private static BindTableField field(String name, FieldType fieldType, boolean primaryKey) {
		BindTableField field = new BindTableField();
		field.setName(name);
		field.setFieldType(fieldType);
		field.setPrimaryKey(primaryKey);
		return field;
	}

	/**
	 * Every value key is paired with a second key, made of its name plus FormData.BIND_TABLE_ID,
	 * that names the table the value belongs to, and MASTER_BIND_TABLE_ID names the master table.
	 * No id entry is put in the map, so the key of the new row is not given by this method.
	 */
	private static void saveOrder(FormService formService, String bindTableId, String customer, String amount) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put(FormData.MASTER_BIND_TABLE_ID, bindTableId);
		data.put("customer", customer);
		data.put("customer" + FormData.BIND_TABLE_ID, bindTableId);
		data.put("amount", amount);
		data.put("amount" + FormData.BIND_TABLE_ID, bindTableId);
		formService.saveFormData(new FormData(data));
	}
}
