/*
 * Base class of the Hibernate services. Every operation opens a new session from the provider's
 * factory, performs one action, flushes writes and closes the session in finally, so no session
 * outlives a call. No transaction is begun here. The provider and cache are set in
 * setApplicationContext, which must run before any other method, and subclasses reach both through
 * the protected fields.
 */
package com.brivavia.upage.orm.hibernate;

import com.brivavia.upage.orm.Cache;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class HibernateDao implements ApplicationContextAware{
	protected DataSourceProvider provider;
	protected Cache cache;
	public void save(Object obj){
		Session session=provider.provideSessionFactory().openSession();
		try{
			session.save(obj);
			session.flush();
		}finally{
			session.close();
		}
	}
	public void update(Object obj){
		Session session=provider.provideSessionFactory().openSession();
		try{
			session.update(obj);
			session.flush();
		}finally{
			session.close();
		}
	}
	public void saveOrUpdate(Object obj){
		Session session=provider.provideSessionFactory().openSession();
		try{
			session.saveOrUpdate(obj);
			session.flush();
		}finally{
			session.close();
		}
	}
	public void delete(Object obj){
		Session session=provider.provideSessionFactory().openSession();
		try{
			session.delete(obj);
			session.flush();
		}finally{
			session.close();
		}
	}
	/**
	 * Returns null when no row has the id. The returned entity is detached once the session
	 * closes.
	 */
	public <T> T get(String id,Class<T> clazz){
		Session session=provider.provideSessionFactory().openSession();
		try{
			return session.get(clazz, id);
		}finally{
			session.close();
		}
	}
	@SuppressWarnings("unchecked")
	public <T> List<T> query(String hql){
		Session session=provider.provideSessionFactory().openSession();
		try{
			return session.createQuery(hql).list();
		}finally{
			session.close();
		}
	}	
	
	@SuppressWarnings("unchecked")
	public <T> List<T> query(String hql,Map<String, Object> parameters){
		Session session=provider.provideSessionFactory().openSession();
		try{
			Query query=session.createQuery(hql);
			for(String key:parameters.keySet()){
				Object value=parameters.get(key);
				if(value instanceof Object[]){
					query.setParameterList(key, (Object[])value);
				}else{
					query.setParameter(key, value);
				}
			}
			return query.list();
		}finally{
			session.close();
		}
	}
	
	/**
	 * Binds parameters the same way as query and returns the number of affected rows.
	 */
	public int executeUpdate(String hql,Map<String, Object> parameters){
		Session session=provider.provideSessionFactory().openSession();
		try{
			Query query=session.createQuery(hql);
			for(String key:parameters.keySet()){
				Object value=parameters.get(key);
				if(value instanceof Object[]){
					query.setParameterList(key, (Object[])value);
				}else{
					query.setParameter(key, value);
				}
			}
			int result=query.executeUpdate();
			session.flush();
			return result;
		}finally{
			session.close();
		}
		
	}
	
	/**
	 * Takes the first DataSourceProvider found and fails when there is none. A Cache bean is also
	 * required, because next() on an empty collection throws NoSuchElementException.
	 */
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		Collection<DataSourceProvider> providers=context.getBeansOfType(DataSourceProvider.class).values();
		if(providers.size()==0){
			throw new RuntimeException("UPage hibernate orm need a SessionFactoryProvider interface implement.");
		}
		provider=providers.iterator().next();
		Collection<Cache> caches=context.getBeansOfType(Cache.class).values();
		cache=caches.iterator().next();
	}
}
