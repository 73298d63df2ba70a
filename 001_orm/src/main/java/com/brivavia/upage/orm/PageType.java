/*
 * Kinds of page: a report page or a form page.
 */
package com.brivavia.upage.orm;

public enum PageType {
	report,
	form
}
