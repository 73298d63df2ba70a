/*
 * Holds objects in memory in a synchronized Hashtable, which rejects null keys and values; get
 * casts unchecked to whatever type the caller expects.
 */
package com.brivavia.upage.orm.hibernate;

import com.brivavia.upage.orm.Cache;

import java.util.Hashtable;
import java.util.Map;

public class MemoryCache implements Cache {
	private Map<String, Object> map=new Hashtable<String, Object>();
	public void put(String key, Object obj) {
		map.put(key, obj);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		return (T)map.get(key);
	}

	public void remove(String key) {
		map.remove(key);
	}

}
