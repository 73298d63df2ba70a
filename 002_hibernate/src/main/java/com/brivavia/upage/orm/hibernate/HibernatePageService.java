/*
 * Persists page definitions, with page content stored as UTF-8 bytes in a blob. After each write
 * to a single page, the inherited cache entry under the page name is refreshed or evicted, and the
 * "pageinfo-" entry for that name is removed, so getPage, which reads the cache first, sees the
 * change. Listing queries use a constructor expression that selects only name, title, icon,
 * pageType and sort, so the Page objects they return have no content. Single-page loads, template
 * lists, loadPages and loadAllProjectPages read full rows.
 */
package com.brivavia.upage.orm.hibernate;

import com.brivavia.upage.orm.Page;
import com.brivavia.upage.orm.PageService;
import com.brivavia.upage.orm.hibernate.model.PageDefinition;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "unchecked", "unused" })
public class HibernatePageService extends HibernateDao implements PageService {
	public void savePage(Page page) {
		// minSort covers all pages of all projects, templates included, and starts at 0. A new
		// page therefore sorts at least one below every existing page: existing sorts 0 and -4
		// give -5.
		page.setSort(minSort()-1);
		PageDefinition p = buildPageDefinition(page);
		save(p);
		// The cache is filled by reading the row back rather than with the passed Page, so it
		// holds what was actually stored, with content decoded from the blob.
		cache.put(page.getName(), loadPage(page.getName()));
		cache.remove("pageinfo-"+page.getName());
	}

	public void updatePage(Page page) {
		PageDefinition p = buildPageDefinition(page);
		update(p);
		cache.put(page.getName(), loadPage(page.getName()));
		cache.remove("pageinfo-"+page.getName());
	}
	
	public void sortPage(String name,int newSort){
		String hql = new StringBuilder("update ").append(PageDefinition.class.getName())
				.append(" set sort=:newSort where name=:name").toString();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("name", name);
		map.put("newSort",newSort);
		executeUpdate(hql, map);
		// Only evicted here, not reloaded; the next getPage call reads the row again.
		cache.remove(name);
		cache.remove("pageinfo-"+name);
	}

	public void saveOrUpdatePage(Page page) {
		PageDefinition p=buildPageDefinition(page);
		saveOrUpdate(p);
		cache.put(page.getName(), loadPage(page.getName()));
		cache.remove("pageinfo-"+page.getName());
	}

	public void updateTitle(String name, String title, String icon) {
		String hql = new StringBuilder("update ").append(PageDefinition.class.getName())
				.append(" p set p.title=:title,p.icon=:icon where p.name=:name").toString();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("name", name);
		map.put("title", title);
		map.put("icon", icon);
		executeUpdate(hql, map);
		cache.put(name, loadPage(name));
		cache.remove("pageinfo-"+name);
	}

	// Selects just the name column, and only the count of results is used, so one or more matching
	// rows give true.
	public boolean pageExist(String name) {
		String hql = new StringBuilder("select name from ").append(PageDefinition.class.getName())
				.append(" where name=:name").toString();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("name", name);
		Collection<PageDefinition> pages =query(hql,map);
		return pages.size()>0;
	}
	
	// Template pages from all projects, read as full rows so their content is present.
	public List<Page> getTemplatePages() {
		String hql = new StringBuilder("from ").append(PageDefinition.class.getName())
				.append(" where template=:template").toString();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("template", true);
		List<PageDefinition> pages=query(hql,map);
		List<Page> list=new ArrayList<Page>();
		for (PageDefinition def:pages) {
			list.add(buildPage(def));
		}
		return list;
	}

	// Cache first, then the database. A page that doesn't exist is never cached, so each lookup of
	// an unknown name queries again.
	public Page getPage(String name) {
		Page page=cache.get(name);
		if (page==null) {
			page=loadPage(name);
			if (page!=null) {
				cache.put(name,page);
			}
		}
		return page;
	}
	
	private Page loadPage(String name) {
		String hql = new StringBuilder("from ").append(PageDefinition.class.getName())
				.append(" where name=:name").toString();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("name", name);
		Collection<PageDefinition> pages=query(hql,map);
		// If several rows share the name, the first one returned is used.
		if (pages.size()>0) {
			return buildPage(pages.iterator().next());
		}
		return null;
	}

	public void deletePage(String name) {
		String hql = new StringBuilder("delete from ").append(PageDefinition.class.getName())
				.append(" where name=:name").toString();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("name", name);
		executeUpdate(hql, map);
		cache.remove(name);
		cache.remove("pageinfo-"+name);
	}
	
	// Non-template pages of one project, sort descending. With forNav, only pages outside any
	// package are kept; loadNavMenu shows these at the menu's top level.
	@Override
	public List<Page> loadProjectPages(String projectName,boolean forNav) {
		String hql = new StringBuilder("select new ").append("PageDefinition(name,title,icon,pageType,sort)").append(" from ")
				.append(PageDefinition.class.getName()).toString();
		hql+=" where projectName=:projectName and template=:template";
		if(forNav){
			hql+=" and packageId is null";
		}
		hql+=" order by sort desc";
				
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("projectName",projectName);
		map.put("template", false);
		Collection<PageDefinition> pages = query(hql, map);

		List<Page> list=new ArrayList<Page>();
		for (PageDefinition pd:pages) {
			list.add(buildPage(pd));
		}
		return list;
	}

	public List<Page> loadAllProjectPages(String projectName) {
		// This query builds each row through the five-argument PageDefinition constructor. The
		// list is ordered newest first by createDate instead of by sort.
		String hql = new StringBuilder("select new ").append("PageDefinition(name,title,icon,pageType,sort)").append(" from ")
				.append(PageDefinition.class.getName()).toString();
		hql+=" where projectName=:projectName and template=:template order by createDate desc";
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("projectName",projectName);
		map.put("template", false);
		Collection<PageDefinition> pages = query(hql, map);

		List<Page> list=new ArrayList<Page>();
		for (PageDefinition pd:pages) {
			Page p = buildPage(pd);
			list.add(p);
		}
		return list;
	}

	@Override
	public List<Page> loadNavPages(String packageId) {
		String hql = new StringBuilder("select new ").append("PageDefinition(name,title,icon,pageType,sort)").append(" from ")
		.append(PageDefinition.class.getName()).toString();
		
		Map<String, Object> map=new HashMap<String, Object>();
		Collection<PageDefinition> pages=null;
		// A null packageId needs the "is null" test, because an HQL equality against a null
		// parameter matches no rows. The null branch returns the top-level pages. Neither branch
		// filters by project.
		if (packageId!=null) {
			hql+=" where packageId=:packageId and template=:template order by sort desc";
			map.put("packageId",packageId);
		}else{
			hql+=" where packageId is null and template=:template order by sort desc";
		}
		map.put("template", false);
		pages = query(hql, map);
		List<Page> list=new ArrayList<Page>();
		for (PageDefinition pd:pages) {
			list.add(buildPage(pd));
		}
		return list;
	}

	// Reads full rows, content included, and does not exclude templates.
	public Collection<Page> loadPages(String packageId) {
		String hql = new StringBuilder("from ").append(PageDefinition.class.getName())
		.append(" where packageId=:packageId").toString();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("packageId",packageId);
		
		Collection<PageDefinition> pages = query(hql, map);
		List<Page> list=new ArrayList<Page>();
		for (PageDefinition pd:pages) {
			list.add(buildPage(pd));
		}
		return list;
	}
	
	private int minSort(){
		int min=0;
		// The constructor expression keeps page blobs from being loaded just to compare sorts.
		String hql = new StringBuilder("select new ").append("PageDefinition(name,title,icon,pageType,sort)").append(" from ")
				.append(PageDefinition.class.getName()).toString();
				
		Collection<PageDefinition> coll = this.query(hql);
		for (PageDefinition pd:coll) {
			if(pd.getSort()<min){
				min=pd.getSort();
			}
		}
		return min;
	}
	
	private PageDefinition buildPageDefinition(Page page){
		PageDefinition p=new PageDefinition();
		p.setName(page.getName());
		p.setIcon(page.getIcon());
		p.setTitle(page.getTitle());
		p.setPageType(page.getPageType());
		p.setCreateDate(page.getCreateDate());
		p.setPackageId(page.getPackageId());
		p.setTemplate(page.isTemplate());
		p.setProjectName(page.getProjectName());
		p.setBindTableId(page.getBindTableId());
		p.setSort(page.getSort());
		// Null content leaves the blob unset. UTF-8 is a charset every JVM must support, so the
		// catch only wraps the checked exception.
		if(page.getContent()!=null){
			try {
				p.setBlobValue(page.getContent().getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
		return p;
	}
	
	private Page buildPage(PageDefinition p){
		Page page=new Page();
		// Reverse of buildPageDefinition. Pages loaded through the constructor expression have no
		// blob and so no content.
		if(p.getBlobValue()!=null){
			try {
				page.setContent(new String(p.getBlobValue(),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
		page.setSort(p.getSort());
		page.setPageType(p.getPageType());
		page.setCreateDate(p.getCreateDate());
		page.setName(p.getName());
		page.setTitle(p.getTitle());
		page.setBindTableId(p.getBindTableId());
		page.setPackageId(p.getPackageId());
		page.setTemplate(p.isTemplate());
		page.setProjectName(p.getProjectName());
		page.setIcon(p.getIcon());
		return page;
	}
}
