package com.brivavia.upage.orm;

import java.util.List;

/**
 * A project's navigation: its packages, and the pages and flows outside any package.
 */
public class NavMenu {
	private List<Package> packages;
	private List<Page> pages;
	private List<Flow> flows;

	public List<Package> getPackages() {
		return packages;
	}

	public void setPackages(List<Package> packages) {
		this.packages = packages;
	}

	public List<Page> getPages() {
		return pages;
	}

	public void setPages(List<Page> pages) {
		this.pages = pages;
	}

	public List<Flow> getFlows() {
		return flows;
	}

	public void setFlows(List<Flow> flows) {
		this.flows = flows;
	}
}
