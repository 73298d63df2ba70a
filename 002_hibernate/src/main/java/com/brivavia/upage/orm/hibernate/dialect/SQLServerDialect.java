package com.brivavia.upage.orm.hibernate.dialect;

/**
 * SQL Server 2005 and later: row_number() over the statement's own order by, which a derived
 * table may not hold.
 */
public class SQLServerDialect implements Dialect {
	public String buildPagingSQL(String sql, int firstResult, int maxResults) {
		int orderPos = sql.toLowerCase().lastIndexOf(" order by ");
		String orderBy = "order by current_timestamp";
		if (orderPos > -1) {
			orderBy = sql.substring(orderPos + 1);
			sql = sql.substring(0, orderPos);
		}
		// The statement starts with "select "; the row number is added as its first column.
		return "select * from (select row_number() over (" + orderBy + ") as row_number_,"
				+ sql.substring("select".length()) + ") as page_ where row_number_ > " + firstResult
				+ " and row_number_ <= " + (firstResult + maxResults) + " order by row_number_";
	}
}
