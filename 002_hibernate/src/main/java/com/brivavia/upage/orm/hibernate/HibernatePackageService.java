/*
 * Stores package rows (PackageDefinition) and reads them back as a navigation tree. Writes turn a
 * Package into a new PackageDefinition and pass it to the inherited persistence calls. Reads run
 * HQL, convert each row with buildPackage and, for the menu, add pages from pageService and flows
 * from flowService. Every list is ordered by sort, highest first. New packages get a sort below
 * all existing ones, so they come last. pageService and flowService must be set through their
 * setters before loadNavMenu or loadChildrenPackages runs.
 */
package com.brivavia.upage.orm.hibernate;

import com.brivavia.upage.orm.Flow;
import com.brivavia.upage.orm.FlowService;
import com.brivavia.upage.orm.NavMenu;
import com.brivavia.upage.orm.Package;
import com.brivavia.upage.orm.PackageService;
import com.brivavia.upage.orm.Page;
import com.brivavia.upage.orm.PageService;
import com.brivavia.upage.orm.hibernate.model.PackageDefinition;
import com.brivavia.upage.orm.hibernate.model.PageDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HibernatePackageService extends HibernateDao implements PackageService {
	private PageService pageService;
	private FlowService flowService;

	public void savePackage(Package p) {
		// minSort starts from 0, so the new value is always negative. With existing sorts 3, -2
		// and -5 the new package gets -6; with no packages it gets -1.
		p.setSort(minSort()-1);
		saveOrUpdate(buildPackageDefinition(p));
	}
	
	public void updatePackage(Package p) {
		// The sort the caller's Package carries is written as is; nothing is recomputed here.
		update(buildPackageDefinition(p));
	}
	
	public void sortPackage(String id,int newSort){
		String hql = new StringBuilder("update ").append(PackageDefinition.class.getName())
				.append(" set sort=:newSort where id=:id").toString();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("newSort",newSort);
		map.put("id",id);
		
		executeUpdate(hql, map);
	}
	
	public Package loadPackage(String id) {
		String hql = new StringBuilder("from ").append(PackageDefinition.class.getName())
				.append(" where id=:id").toString();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("id", id);
		List<PackageDefinition> list = query(hql,map);
		if (list.size()>0) {
			return buildPackage(list.get(0));
		}
		return null;
	}

	/**
	 * Removes the package row, then the pages whose packageId is this id, then recurses into each
	 * child found by parentId, so the whole subtree and its pages go. Children are still found
	 * after the parent row is gone, because they are matched on their own parentId column. The one
	 * map serves all three statements, since each binds only "id".
	 */
	@Override
	public void deletePackage(String id) {
		String hql = new StringBuilder("delete from ").append(PackageDefinition.class.getName())
				.append(" where id=:id").toString();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("id",id);
		executeUpdate(hql, map);
		
		hql = new StringBuilder("delete from ").append(PageDefinition.class.getName())
				.append(" where packageId=:id").toString();
		executeUpdate(hql, map);
		
		hql = new StringBuilder("from ").append(PackageDefinition.class.getName())
				.append(" where parentId=:id").toString();
		List<PackageDefinition> list = query(hql,map);
		for (PackageDefinition pd:list) {
			deletePackage(pd.getId());
		}
	}
	
	/**
	 * Top-level packages are those whose parentId is null or 'flow'. For non-admin callers only
	 * navigation=true packages are kept. loadChildrenPackages applies the same filter, so a hidden
	 * package also hides its whole subtree.
	 */
	public NavMenu loadNavMenu(String projectName,boolean admin){
		String hql = new StringBuilder("from ")
		.append(PackageDefinition.class.getName())
		.append(" where (parentId is null or parentId='flow') and projectName=:projectName").toString();
		if (!admin) {
			hql+=" and navigation=true";
		}
		hql+=" order by sort desc";
				
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("projectName",projectName);
		
		Collection<PackageDefinition> coll = query(hql, map);

		List<Package> packages=new ArrayList<Package>();
		for (PackageDefinition pd:coll) {
			// Flows are attached only at this top level, not to nested packages.
			Package p = buildPackage(pd);
			List<Page> pages = pageService.loadNavPages(p.getId());
			p.setPages(pages);
			p.setPackages(loadChildrenPackages(pd.getId(),admin));
			
			List<Flow> flows=flowService.loadFlows(p.getId(), projectName);
			p.setFlows(flows);
			
			p.setNavigation(pd.isNavigation());
			packages.add(p);
		}
		
		NavMenu menu=new NavMenu();
		menu.setPackages(packages);
		// Beside the package tree, the menu holds the project's pages that belong to no package
		// (forNav=true) and the flows loaded with a null package id.
		menu.setPages(pageService.loadProjectPages(projectName, true));
		menu.setFlows(flowService.loadFlows(null, projectName));
		
		return menu;
	}
	
	/**
	 * Removes only direct child rows. Unlike deletePackage, it leaves grandchildren and the
	 * children's pages in place.
	 */
	public void deleteChildrenPackages(String id) {
		String hql = new StringBuilder("delete from ").append(PackageDefinition.class.getName())
				.append(" where parentId=:parentId").toString();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("parentId",id);
		executeUpdate(hql, map);

	}
	
	/**
	 * Depth-first: each child is added, then its own children and nav pages are loaded. Each
	 * package costs one child query and one page query. The recursion ends at packages with no
	 * children.
	 */
	public List<Package> loadChildrenPackages(String id,boolean admin){
		String hql = new StringBuilder("from ").append(PackageDefinition.class.getName())
				.append(" where parentId=:parentId").toString();
		if (!admin) {
			hql+=" and navigation=true";
		}
		hql+=" order by sort desc";
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("parentId",id);
		
		Collection<PackageDefinition> coll = query(hql, map);
		
		List<Package> result = new ArrayList<Package>();		
		for (PackageDefinition pd:coll) {
			Package p = buildPackage(pd);
			result.add(p);
			p.setPackages(loadChildrenPackages(pd.getId(),admin));
			List<Page> pages = pageService.loadNavPages(p.getId());
			p.setPages(pages);
			p.setNavigation(pd.isNavigation());
		}
		
		return result;
	}
	
	/**
	 * Every package of every project as a flat list, with no pages, children or flows attached.
	 */
	public List<Package> loadPackages() {
		String hql = new StringBuilder("from ").append(PackageDefinition.class.getName())
				.append(" order by sort desc").toString();
		Collection<PackageDefinition> coll = this.query(hql);
		List<Package> result = new ArrayList<Package>();	
		for (PackageDefinition pd:coll) {
			result.add(buildPackage(pd));
		}
		return result;
	}
	
	/**
	 * Scans every package row in memory. Because min starts at 0, positive sorts never change it
	 * and the result is at most 0.
	 */
	private int minSort(){
		int min=0;
		String hql = new StringBuilder("from ").append(PackageDefinition.class.getName()).toString();
		Collection<PackageDefinition> coll = this.query(hql);
		for (PackageDefinition pd:coll) {
			if(pd.getSort()<min){
				min=pd.getSort();
			}
		}
		return min;
	}
	
	/**
	 * Copies the stored columns only; the caller fills in pages, child packages and flows.
	 */
	private Package buildPackage(PackageDefinition pd){
		Package p=new Package();
		p.setId(pd.getId());
		p.setName(pd.getName());
		p.setCreateDate(pd.getCreateDate());
		p.setProjectName(pd.getProjectName());
		p.setParentId(pd.getParentId());
		p.setIcon(pd.getIcon());
		p.setSort(pd.getSort());
		p.setNavigation(pd.isNavigation());
		return p;
	}
	
	private PackageDefinition buildPackageDefinition(Package p){
		PackageDefinition pd=new PackageDefinition();
		pd.setId(p.getId());
		pd.setName(p.getName());
		pd.setIcon(p.getIcon());
		pd.setNavigation(p.isNavigation());
		pd.setCreateDate(p.getCreateDate());
		pd.setProjectName(p.getProjectName());
		pd.setParentId(p.getParentId());
		pd.setSort(p.getSort());
		return pd;
	}

	public void setPageService(PageService pageService) {
		this.pageService = pageService;
	}

	public void setFlowService(FlowService flowService) {
		this.flowService = flowService;
	}
}
