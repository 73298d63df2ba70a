/*
 * A bind table that also carries the list of its slave bind tables.
 */
package com.brivavia.upage.orm;

import java.util.List;

public class MasterBindTable extends BindTable{
	private List<BindTable> slaveBindTables;

	public List<BindTable> getSlaveBindTables() {
		return slaveBindTables;
	}

	public void setSlaveBindTables(List<BindTable> slaveBindTables) {
		this.slaveBindTables = slaveBindTables;
	}
}
