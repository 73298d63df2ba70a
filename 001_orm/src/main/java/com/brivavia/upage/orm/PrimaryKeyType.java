/*
 * Ways a table's primary key gets its value: input, UUID or auto-increment.
 */
package com.brivavia.upage.orm;

public enum PrimaryKeyType {
	Input,
	UUID,
	AutoIncrement
}
