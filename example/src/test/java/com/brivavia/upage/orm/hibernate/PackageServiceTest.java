/*
 * Exercises the package service with pages and flows. It checks the sort values given on save,
 * renaming, explicit sorting, nested child loading, cascading deletion and the navigation menu
 * built for a project. Packages are saved through the local save helper, which returns its
 * argument so creation and saving read as one step. Pages and flows are saved through their own
 * services to give the menu and deletions something to gather or remove.
 */
package com.brivavia.upage.orm.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivavia.upage.orm.FlowService;
import com.brivavia.upage.orm.NavMenu;
import com.brivavia.upage.orm.Package;
import com.brivavia.upage.orm.PackageService;
import com.brivavia.upage.orm.Page;
import com.brivavia.upage.orm.PageService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PackageServiceTest extends ServiceTestSupport {
	private final PackageService packageService = bean(PackageService.BEAN_ID);
	private final PageService pageService = bean(PageService.BEAN_ID);
	private final FlowService flowService = bean(FlowService.BEAN_ID);

	@Test
	public void saveSortUpdateAndLoadChildren() {
		Package first = save(newPackage(null, true));
		Package second = save(newPackage(null, true));
		// Each new package gets a sort one lower than the one saved before it, and loadPackages
		// lists first, with the higher sort, ahead of second.
		assertEquals(first.getSort() - 1, second.getSort());
		assertEquals(first.getName(), packageService.loadPackage(first.getId()).getName());
		List<String> all = ids(packageService.loadPackages());
		assertTrue(all.indexOf(first.getId()) < all.indexOf(second.getId()));

		Package loaded = packageService.loadPackage(first.getId());
		loaded.setName("renamed");
		packageService.updatePackage(loaded);
		assertEquals("renamed", packageService.loadPackage(first.getId()).getName());
		// updatePackage keeps the navigation flag of the loaded package.
		assertTrue(packageService.loadPackage(first.getId()).isNavigation());
		packageService.sortPackage(second.getId(), 1000);
		assertEquals(1000, packageService.loadPackage(second.getId()).getSort());

		Package child = save(newPackage(first.getId(), false));
		Package grandchild = save(newPackage(child.getId(), true));
		// child is non-navigation and grandchild is navigation; with true the call returns child
		// with grandchild nested under it, and with false it returns nothing here.
		List<Package> children = packageService.loadChildrenPackages(first.getId(), true);
		assertEquals(Arrays.asList(child.getId()), ids(children));
		assertEquals(Arrays.asList(grandchild.getId()), ids(children.get(0).getPackages()));
		assertTrue(packageService.loadChildrenPackages(first.getId(), false).isEmpty());
	}

	@Test
	public void deletePackageWithPagesAndChildren() {
		Package parent = save(newPackage(null, true));
		Package child = save(newPackage(parent.getId(), true));
		Page parentPage = newPage(parent.getId(), false);
		Page childPage = newPage(child.getId(), false);
		pageService.savePage(parentPage);
		pageService.savePage(childPage);
		// Deleting the parent also removes its child package and the pages in both.
		packageService.deletePackage(parent.getId());
		assertNull(packageService.loadPackage(parent.getId()));
		assertNull(packageService.loadPackage(child.getId()));
		assertFalse(pageService.pageExist(parentPage.getName()));
		assertFalse(pageService.pageExist(childPage.getName()));

		Package kept = save(newPackage(null, true));
		Package removed = save(newPackage(kept.getId(), true));
		// Removes the descendants only; the package itself stays.
		packageService.deleteChildrenPackages(kept.getId());
		assertNotNull(packageService.loadPackage(kept.getId()));
		assertNull(packageService.loadPackage(removed.getId()));
	}

	@Test
	public void navigationMenu() {
		Package top = save(newPackage(null, true));
		Package hidden = save(newPackage(null, false));
		Package underFlow = save(newPackage("flow", true));
		Package child = save(newPackage(top.getId(), true));
		Page topPage = newPage(top.getId(), false);
		Page childPage = newPage(child.getId(), false);
		Page loosePage = newPage(null, false);
		// Besides the three pages above, a template page is saved under top; it must not show in
		// the menu, so top still has exactly one page.
		for (Page page : new Page[] { topPage, childPage, loosePage, newPage(top.getId(), true) }) {
			pageService.savePage(page);
		}
		flowService.saveFlow(newFlow(top.getId()));
		flowService.saveFlow(newFlow(null));

		// The menu's top level holds top and underFlow but not the non-navigation hidden package.
		// child appears nested under top rather than at top level, and the loose page and the flow
		// without a package appear on the menu itself.
		NavMenu menu = packageService.loadNavMenu(project, false);
		assertEquals(Arrays.asList(top.getId(), underFlow.getId()), ids(menu.getPackages()));
		Package loaded = menu.getPackages().get(0);
		assertEquals(topPage.getName(), loaded.getPages().get(0).getName());
		assertEquals(1, loaded.getPages().size());
		assertEquals(childPage.getName(), loaded.getPackages().get(0).getPages().get(0).getName());
		assertEquals(1, loaded.getFlows().size());
		assertEquals(loosePage.getName(), menu.getPages().get(0).getName());
		assertEquals(1, menu.getPages().size());
		assertEquals(1, menu.getFlows().size());
		// With true the non-navigation package is listed too, in between.
		assertEquals(Arrays.asList(top.getId(), hidden.getId(), underFlow.getId()),
				ids(packageService.loadNavMenu(project, true).getPackages()));
	}

	private Package save(Package p) {
		packageService.savePackage(p);
		return p;
	}

	private static List<String> ids(List<Package> packages) {
		List<String> ids = new ArrayList<String>();
		for (Package p : packages) {
			ids.add(p.getId());
		}
		return ids;
	}
}
