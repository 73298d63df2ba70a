/*
 * Manages project rows and keeps each loaded Project in the inherited cache. Reads go through
 * loadProject, which checks the cache before calling getProject. Writes either evict the entry or
 * reload it from the database. Deleting a project also removes its pages, and removes its packages
 * through packageService, which must be set before deleteProject is called.
 */
package com.brivavia.upage.orm.hibernate;

import com.brivavia.upage.orm.PackageService;
import com.brivavia.upage.orm.Project;
import com.brivavia.upage.orm.ProjectService;
import com.brivavia.upage.orm.hibernate.model.PackageDefinition;
import com.brivavia.upage.orm.hibernate.model.PageDefinition;
import com.brivavia.upage.orm.hibernate.model.ProjectDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class HibernateProjectService extends HibernateDao implements ProjectService {
	private PackageService packageService;
	
	public Project loadProject(String name) {
		// Projects are cached under "proj-" plus the name. saveOrUpdateProject, deleteProject and
		// updateProjectTitleAndIcon use the same key.
		String key="proj-"+name;
		Project project=cache.get(key);
		if (project==null) {
			project=getProject(name);
			// A name with no row returns null without being cached, so the next call queries the
			// database again.
			if (project!=null) {
				cache.put(key, project);
			}
		}
		return project;
	}
	
	private Project getProject(String name){
		String hql = new StringBuilder("from ").append(ProjectDefinition.class.getName())
				.append(" where name=:name").toString();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("name", name);
		List<ProjectDefinition> list = query(hql,map);
		if (list.size()>0) {
			return buildProject(list.get(0));
		}
		return null;
	}

	public List<Project> loadProjects() {
		String hql = new StringBuilder("from ").append(ProjectDefinition.class.getName())
				.append("  order by createDate asc").toString();
		List<ProjectDefinition> list = query(hql);
		List<Project> result=new ArrayList<Project>();
		for (ProjectDefinition pd:list) {
			result.add(buildProject(pd));
		}
		return result;
	}
	
	public void saveOrUpdateProject(Project project) {
		ProjectDefinition pd=buildProjectDefinition(project);
		saveOrUpdate(pd);
		// Evicted rather than refreshed; the next loadProject call rebuilds it from the database.
		cache.remove("proj-"+project.getName());
	}

	/**
	 * Deletes the project row, then every page with this projectName, then each package of the
	 * project through packageService.deletePackage, which also removes child packages and their
	 * pages. The package list is read before the loop, so it also holds nested packages an earlier
	 * call may already have removed; those calls then match no rows.
	 */
	public void deleteProject(String name) {
		String hql = new StringBuilder("delete from ").append(ProjectDefinition.class.getName())
				.append("  where name=:name").toString();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("name", name);
		executeUpdate(hql, map);
		
		hql = new StringBuilder("delete from ").append(PageDefinition.class.getName())
				.append(" where projectName=:name").toString();
		executeUpdate(hql, map);
		
		hql = new StringBuilder("from ").append(PackageDefinition.class.getName())
				.append(" where projectName=:name").toString();
		List<PackageDefinition> pds = query(hql,map);
		for (PackageDefinition pd:pds) {
			packageService.deletePackage(pd.getId());
		}
		
		String key="proj-"+name;
		cache.remove(key);
	}

	public void updateProjectTitleAndIcon(String name, String title, String icon,String style) {
		String hql = new StringBuilder("update ").append(ProjectDefinition.class.getName())
				.append(" set title=:title,icon=:icon,style=:style where name=:name").toString();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("name", name);
		map.put("title", title);
		map.put("icon", icon);
		map.put("style", style);
		executeUpdate(hql, map);
		String key="proj-"+name;
		// Reloads the row, so the cached Project shows the new title, icon and style together with
		// the stored columns left unchanged.
		cache.put(key, getProject(name));
	}
	

	/**
	 * buildProject and buildProjectDefinition copy the same five columns, one in each direction.
	 */
	private Project buildProject(ProjectDefinition pd){
		Project p=new Project();
		p.setCreateDate(pd.getCreateDate());
		p.setName(pd.getName());
		p.setTitle(pd.getTitle());
		p.setStyle(pd.getStyle());
		p.setIcon(pd.getIcon());
		return p;
	}

	private ProjectDefinition buildProjectDefinition(Project p){
		ProjectDefinition pd=new ProjectDefinition();
		pd.setCreateDate(p.getCreateDate());
		pd.setName(p.getName());
		pd.setStyle(p.getStyle());
		pd.setTitle(p.getTitle());
		pd.setIcon(p.getIcon());
		return pd;
	}

	public void setPackageService(PackageService packageService) {
		this.packageService = packageService;
	}
}
