/*
 * Covers the page service. It checks save, lookup, existence checks, content and title updates,
 * and saveOrUpdatePage both inserting and updating. It also checks deletion, sorting within a
 * package, and the lists that do and do not include template pages. Results are compared by page
 * name, as ordered lists where order matters and as sets where it does not.
 */
package com.brivavia.upage.orm.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivavia.upage.orm.Page;
import com.brivavia.upage.orm.PageService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class PageServiceTest extends ServiceTestSupport {
	private final PageService pageService = bean(PageService.BEAN_ID);

	@Test
	public void saveGetUpdateAndDelete() {
		Page page = newPage(null, false);
		pageService.savePage(page);
		assertEquals(page.getContent(), pageService.getPage(page.getName()).getContent());
		assertTrue(pageService.pageExist(page.getName()));
		assertFalse(pageService.pageExist(unique("page")));

		page.setContent("<form>changed</form>");
		pageService.updatePage(page);
		assertEquals("<form>changed</form>", pageService.getPage(page.getName()).getContent());
		pageService.updateTitle(page.getName(), "New title", "icon-new");
		assertEquals("New title", pageService.getPage(page.getName()).getTitle());
		assertEquals("icon-new", pageService.getPage(page.getName()).getIcon());

		Page other = newPage(null, false);
		// The first call inserts the page and the second updates it, as the reloaded title shows.
		pageService.saveOrUpdatePage(other);
		other.setTitle("Saved again");
		pageService.saveOrUpdatePage(other);
		assertEquals("Saved again", pageService.getPage(other.getName()).getTitle());

		pageService.deletePage(page.getName());
		assertNull(pageService.getPage(page.getName()));
		assertFalse(pageService.pageExist(page.getName()));
	}

	@Test
	public void sortAndTemplatesInAPackage() {
		String packageId = unique("package");
		Page first = newPage(packageId, false);
		Page second = newPage(packageId, false);
		// The template page is left out of loadNavPages but included in loadPages and
		// getTemplatePages.
		Page template = newPage(packageId, true);
		for (Page page : new Page[] { first, second, template }) {
			pageService.savePage(page);
		}
		assertEquals(Arrays.asList(first.getName(), second.getName()), names(pageService.loadNavPages(packageId)));
		// After raising second's sort to 1000 it leads the navigation list, so higher sort values
		// come first.
		pageService.sortPage(second.getName(), 1000);
		assertEquals(1000, pageService.getPage(second.getName()).getSort());
		assertEquals(Arrays.asList(second.getName(), first.getName()), names(pageService.loadNavPages(packageId)));
		assertTrue(names(pageService.getTemplatePages()).contains(template.getName()));
		assertEquals(set(first, second, template), set(pageService.loadPages(packageId)));
	}

	@Test
	public void projectPageLists() {
		Page inPackage = newPage(unique("package"), false);
		Page outside = newPage(null, false);
		// A template page under the same project is saved too and appears in none of the three
		// lists below; with true only the page outside any package is returned.
		for (Page page : new Page[] { inPackage, outside, newPage(null, true) }) {
			pageService.savePage(page);
		}
		assertEquals(set(inPackage, outside), set(pageService.loadProjectPages(project, false)));
		assertEquals(set(outside), set(pageService.loadProjectPages(project, true)));
		assertEquals(set(inPackage, outside), set(pageService.loadAllProjectPages(project)));
	}

	/**
	 * Compared as sets of names, so these checks ignore the order the service returns pages in.
	 */
	private static Set<String> set(Page... pages) {
		return set(Arrays.asList(pages));
	}

	private static Set<String> set(Collection<Page> pages) {
		return new HashSet<String>(names(pages));
	}

	private static List<String> names(Collection<Page> pages) {
		List<String> names = new ArrayList<String>();
		for (Page page : pages) {
			names.add(page.getName());
		}
		return names;
	}
}
