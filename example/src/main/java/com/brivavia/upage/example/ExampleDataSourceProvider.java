package com.brivavia.upage.example;

import com.brivavia.upage.orm.hibernate.DataSourceProvider;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;

/**
 * The host's part: hands the library the session factory and data source of upage-example.xml.
 */
public class ExampleDataSourceProvider implements DataSourceProvider {
	private SessionFactory sessionFactory;
	private DataSource dataSource;

	public SessionFactory provideSessionFactory() {
		return sessionFactory;
	}

	public DataSource provideDataSource() {
		return dataSource;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
}
