/*
 * Declares storage and lookup of pages. It covers saving, updating, deleting and checking whether
 * a page exists, and ordering siblings by a sort value with the highest first. It also lists pages
 * by package, by project or as templates, and updates a page's title and icon.
 */
package com.brivavia.upage.orm;

import java.util.Collection;
import java.util.List;

public interface PageService {
	public final static String BEAN_ID = "upage.pageService";

	void savePage(Page page);

	void updatePage(Page page);

	void saveOrUpdatePage(Page page);

	Page getPage(String pageId);

	boolean pageExist(String id);

	List<Page> getTemplatePages();

	void deletePage(String id);

	/**
	 * Sets the sort value that orders a page among its siblings, highest first.
	 */
	void sortPage(String id, int newSort);

	Collection<Page> loadPages(String packageId);

	List<Page> loadNavPages(String packageId);

	List<Page> loadProjectPages(String projectId, boolean forNav);

	List<Page> loadAllProjectPages(String projectId);

	void updateTitle(String pageId, String title, String icon);
}
