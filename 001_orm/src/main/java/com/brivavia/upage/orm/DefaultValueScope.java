package com.brivavia.upage.orm;

/**
 * Whether a default value applies on insert, update or both.
 */
public enum DefaultValueScope {
	/**
	 * 新增的时候赋予
	 */
	insert,
	/**
	 * 更新的时候赋予
	 */
	update,
	/**
	 * 所有情况下都赋予
	 */
	all
}
