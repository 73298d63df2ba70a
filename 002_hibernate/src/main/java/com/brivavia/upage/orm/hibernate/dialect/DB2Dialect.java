package com.brivavia.upage.orm.hibernate.dialect;

/**
 * DB2: the ordered statement fetches the rows up to the page's end, and rownumber() numbers them.
 */
public class DB2Dialect implements Dialect {
	public String buildPagingSQL(String sql, int firstResult, int maxResults) {
		return "select * from (select inner_.*, rownumber() over() as rownumber_ from (" + sql
				+ " fetch first " + (firstResult + maxResults) + " rows only) as inner_) as outer_"
				+ " where rownumber_ > " + firstResult + " order by rownumber_";
	}
}
