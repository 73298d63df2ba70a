package com.brivavia.upage.orm.hibernate.dialect;

/**
 * Oracle: rownum counted over the ordered statement, which stays whole inside.
 */
public class OracleDialect implements Dialect {
	public String buildPagingSQL(String sql, int firstResult, int maxResults) {
		return "select * from (select row_.*, rownum rownum_ from (" + sql + ") row_ where rownum <= "
				+ (firstResult + maxResults) + ") where rownum_ > " + firstResult;
	}
}
