/*
 * Carries both the request and the result of a paged report query in one mutable object, so the
 * caller passes an instance in and reads that same instance back. The page size and the page index
 * together select the slice, for example pageIndex 1 with pageSize 10, as Example sets them, asks
 * for the first ten rows.
 */
package com.brivavia.upage.orm;

import java.util.List;
import java.util.Map;

/**
 * One page of a report query: the caller sets the page (pageIndex counts from 1), condition and
 * order, and the query fills in the totals and the rows.
 */
public class ReportData {
	private int pageIndex;
	private int pageSize;
	/**
	 * The count of every row that matches the query, as opposed to data, which holds only the
	 * current page.
	 */
	private int totalData;
	private int pageCount;
	/**
	 * Each row is a map keyed by column name; Example reads row.get("customer") and
	 * row.get("amount") from it.
	 */
	private List<Map<String, Object>> data;
	/**
	 * A single condition given as field, operator and value; the value is an Object, so its type
	 * has to suit the column it is compared with.
	 */
	private String conditionField;
	private String conditionOperator;
	private Object conditionValue;
	/**
	 * Example orders by "customer" with orderType "asc".
	 */
	private String orderField;
	private String orderType;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalData() {
		return totalData;
	}

	public void setTotalData(int totalData) {
		this.totalData = totalData;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public List<Map<String, Object>> getData() {
		return data;
	}

	public void setData(List<Map<String, Object>> data) {
		this.data = data;
	}

	public String getConditionField() {
		return conditionField;
	}

	public void setConditionField(String conditionField) {
		this.conditionField = conditionField;
	}

	public String getConditionOperator() {
		return conditionOperator;
	}

	public void setConditionOperator(String conditionOperator) {
		this.conditionOperator = conditionOperator;
	}

	public Object getConditionValue() {
		return conditionValue;
	}

	public void setConditionValue(Object conditionValue) {
		this.conditionValue = conditionValue;
	}

	public String getOrderField() {
		return orderField;
	}

	public void setOrderField(String orderField) {
		this.orderField = orderField;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
}
