/*
 * Declares loading, saving or updating and deleting projects, and updating a project's title, icon
 * and style.
 */
package com.brivavia.upage.orm;

import java.util.List;

public interface ProjectService {
	public final static String BEAN_ID = "upage.projectService";

	List<Project> loadProjects();

	Project loadProject(String projectId);

	void saveOrUpdateProject(Project project);

	void deleteProject(String projectId);

	void updateProjectTitleAndIcon(String projectId, String title, String icon, String style);
}
