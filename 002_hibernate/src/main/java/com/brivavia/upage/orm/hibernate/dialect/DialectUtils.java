/*
 * Maps JDBC database metadata to one of four paging dialects, each created once in a static map
 * and shared by all callers.
 */
package com.brivavia.upage.orm.hibernate.dialect;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DialectUtils {
	private static Map<String, Dialect> dialectMap=new HashMap<String, Dialect>();
	static{
		dialectMap.put("mysql", new MySqlDialect());
		dialectMap.put("mssql", new SQLServerDialect());
		dialectMap.put("db2", new DB2Dialect());
		dialectMap.put("oracle", new OracleDialect());
	}
	/**
	 * Two product names must match exactly and two only by prefix. Any other name throws, and so
	 * does major version 8 of the product handled by the switch.
	 */
	public static Dialect getDialect(DatabaseMetaData metaData) throws SQLException{
		String databaseName=metaData.getDatabaseProductName();
		if("MySQL".equals(databaseName)){
			return dialectMap.get("mysql");
		}else if(databaseName.startsWith("Microsoft SQL Server")){
	    	int databaseMajorVersion=metaData.getDatabaseMajorVersion();
			switch (databaseMajorVersion) {
			case 8:
				throw new RuntimeException("Unsupport Microsoft SQL Server major version ["+databaseMajorVersion+"].");
			default:
				return dialectMap.get("mssql");
			}
		}else if(databaseName.startsWith("DB2/")){
			return dialectMap.get("db2");
		}else if("Oracle".equals(databaseName)){
			return dialectMap.get("oracle");
		}else{
			throw new RuntimeException("Unsupport current database ["+databaseName+"]");
		}
	}
}
