/*
 * Rewrites a SQL query so it returns only the requested window of rows.
 */
package com.brivavia.upage.orm.hibernate.dialect;

public interface Dialect {
	String buildPagingSQL(String sql,int firstResult,int maxResults);
}
