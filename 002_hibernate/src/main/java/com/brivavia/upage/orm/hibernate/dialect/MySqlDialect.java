package com.brivavia.upage.orm.hibernate.dialect;

/**
 * MySQL, and MariaDB reached through the MySQL driver: a limit clause.
 */
public class MySqlDialect implements Dialect {
	public String buildPagingSQL(String sql, int firstResult, int maxResults) {
		return sql + " limit " + firstResult + "," + maxResults;
	}
}
