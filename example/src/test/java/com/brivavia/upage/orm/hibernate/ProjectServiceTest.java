/*
 * Tests the project service: saving, loading, listing, updating title, icon and style, saving
 * again over an existing project, and deleting a project together with its packages and pages.
 * Each test saves its project under the inherited project name through saveProject before using
 * it.
 */
package com.brivavia.upage.orm.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivavia.upage.orm.Package;
import com.brivavia.upage.orm.PackageService;
import com.brivavia.upage.orm.Page;
import com.brivavia.upage.orm.PageService;
import com.brivavia.upage.orm.Project;
import com.brivavia.upage.orm.ProjectService;

import java.util.Date;

import org.junit.Test;

public class ProjectServiceTest extends ServiceTestSupport {
	private final ProjectService projectService = bean(ProjectService.BEAN_ID);
	private final PackageService packageService = bean(PackageService.BEAN_ID);
	private final PageService pageService = bean(PageService.BEAN_ID);

	@Test
	public void saveLoadListAndUpdate() {
		saveProject();
		assertEquals("Title", projectService.loadProject(project).getTitle());
		// The list holds other projects too, so the loop only checks that this one appears
		// somewhere.
		boolean listed = false;
		for (Project p : projectService.loadProjects()) {
			listed |= p.getName().equals(project);
		}
		assertTrue(listed);
		projectService.updateProjectTitleAndIcon(project, "New title", "icon-new", "dark");
		Project loaded = projectService.loadProject(project);
		assertEquals("New title", loaded.getTitle());
		assertEquals("icon-new", loaded.getIcon());
		assertEquals("dark", loaded.getStyle());
		// Saving again under the same name overwrites the stored project, putting the title back
		// to Title.
		saveProject();
		assertEquals("Title", projectService.loadProject(project).getTitle());
	}

	@Test
	public void deleteWithPagesAndPackages() {
		saveProject();
		Package parent = newPackage(null, true);
		Package child = newPackage(parent.getId(), true);
		packageService.savePackage(parent);
		packageService.savePackage(child);
		Page childPage = newPage(child.getId(), false);
		Page loosePage = newPage(null, false);
		pageService.savePage(childPage);
		pageService.savePage(loosePage);
		// Cached now, so the delete has to drop the cache entry too.
		projectService.loadProject(project);
		// The delete must remove the project, both packages of the parent and child chain, and
		// pages both inside a package and outside any package.
		projectService.deleteProject(project);
		assertNull(projectService.loadProject(project));
		assertNull(packageService.loadPackage(parent.getId()));
		assertNull(packageService.loadPackage(child.getId()));
		assertFalse(pageService.pageExist(childPage.getName()));
		assertFalse(pageService.pageExist(loosePage.getName()));
	}

	/**
	 * Always the same name and title, so a second call updates the existing project rather than
	 * adding one.
	 */
	private void saveProject() {
		Project p = new Project();
		p.setName(project);
		p.setTitle("Title");
		p.setCreateDate(new Date());
		projectService.saveOrUpdateProject(p);
	}
}
