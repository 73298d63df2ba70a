/*
 * JUnit tests that pin the exact SQL each paging dialect builds for one sample statement, and that
 * check which dialect DialectUtils picks from a database's product name and major version. The
 * metadata comes from a reflective proxy, so no database connection is needed.
 */
package com.brivavia.upage.orm.hibernate.dialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.sql.DatabaseMetaData;

import org.junit.Test;

public class DialectTest {
	/**
	 * The sample has a ? placeholder and a descending order by, so the tests can show that every
	 * dialect keeps both and that SQLServerDialect moves the order into row_number().
	 */
	private static final String SQL = "select id,name from t where name like ? order by name desc";

	@Test
	public void pageAfterTheFirstKeepsPlaceholdersAndOrder() {
		assertEquals(SQL + " limit 20,10", new MySqlDialect().buildPagingSQL(SQL, 20, 10));
		// With firstResult 20 and maxResults 10 the bounds are row_number_ > 20 and <= 30, that
		// is, rows 21 to 30. The text after " order by " goes into over(), and dropping the
		// leading "select" leaves " id,name" right after the comma.
		assertEquals("select * from (select row_number() over (order by name desc) as row_number_, id,name"
				+ " from t where name like ?) as page_ where row_number_ > 20 and row_number_ <= 30"
				+ " order by row_number_", new SQLServerDialect().buildPagingSQL(SQL, 20, 10));
		// fetch first 30 rows is the page's end, 20 + 10, and the outer filter then keeps only the
		// rows after the 20th.
		assertEquals("select * from (select inner_.*, rownumber() over() as rownumber_ from (" + SQL
				+ " fetch first 30 rows only) as inner_) as outer_ where rownumber_ > 20 order by rownumber_",
				new DB2Dialect().buildPagingSQL(SQL, 20, 10));
		assertEquals("select * from (select row_.*, rownum rownum_ from (" + SQL + ") row_ where rownum <= 30)"
				+ " where rownum_ > 20", new OracleDialect().buildPagingSQL(SQL, 20, 10));
	}

	@Test
	public void sqlServerWithoutOrderNumbersRowsAnyway() {
		// Without an order by, the row numbers fall back to current_timestamp, so the numbering
		// still runs but in no defined order.
		assertTrue(new SQLServerDialect().buildPagingSQL("select id from t", 0, 5)
				.startsWith("select * from (select row_number() over (order by current_timestamp) as row_number_, id from t)"));
	}

	@Test
	public void dialectChosenByProductName() throws Exception {
		assertTrue(DialectUtils.getDialect(metaData("MySQL", 8)) instanceof MySqlDialect);
		assertTrue(DialectUtils.getDialect(metaData("Microsoft SQL Server 2019", 15)) instanceof SQLServerDialect);
		assertTrue(DialectUtils.getDialect(metaData("DB2/LINUXX8664", 11)) instanceof DB2Dialect);
		assertTrue(DialectUtils.getDialect(metaData("Oracle", 19)) instanceof OracleDialect);
		// PostgreSQL has no dialect, and SQL Server is refused at major version 8 but accepted at
		// 15, so the version is part of the choice for SQL Server.
		for (DatabaseMetaData refused : new DatabaseMetaData[] { metaData("PostgreSQL", 15),
				metaData("Microsoft SQL Server", 8) }) {
			try {
				DialectUtils.getDialect(refused);
				fail();
			} catch (RuntimeException expected) {
				assertTrue(expected.getMessage().startsWith("Unsupport"));
			}
		}
	}

	/**
	 * The proxy returns the product name for getDatabaseProductName and the boxed majorVersion for
	 * every other method, so DialectUtils can rely here only on methods that return an int.
	 */
	private static DatabaseMetaData metaData(final String productName, final int majorVersion) {
		return (DatabaseMetaData) Proxy.newProxyInstance(DialectTest.class.getClassLoader(),
				new Class<?>[] { DatabaseMetaData.class }, (proxy, method, args) -> method.getName()
						.equals("getDatabaseProductName") ? productName : majorVersion);
	}
}
