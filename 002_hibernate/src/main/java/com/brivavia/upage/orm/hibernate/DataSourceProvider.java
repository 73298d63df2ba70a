/*
 * Supplies the Hibernate session factory and JDBC data source the DAO classes use.
 */
package com.brivavia.upage.orm.hibernate;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;

public interface DataSourceProvider {
	SessionFactory provideSessionFactory();
	DataSource provideDataSource();
}
