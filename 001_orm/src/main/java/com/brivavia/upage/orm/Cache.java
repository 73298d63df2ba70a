/*
 * Declares a string-keyed store whose get returns values cast to the caller's type.
 */
package com.brivavia.upage.orm;

public interface Cache {
	void put(String key, Object value);

	<T> T get(String key);

	void remove(String key);
}
