/*
 * Lists the value types a bind table field can be given.
 */
package com.brivavia.upage.orm;

public enum FieldType {
	String,
	Integer,
	Double,
	Float,
	Long,
	Boolean,
	Date
}
