package com.brivavia.upage.orm;

import java.util.List;

public interface PackageService {
	public final static String BEAN_ID = "upage.packageService";

	void savePackage(Package ppackage);

	void updatePackage(Package ppackage);

	void deletePackage(String id);

	void deleteChildrenPackages(String id);

	List<Package> loadChildrenPackages(String id, boolean editMode);

	List<Package> loadPackages();

	Package loadPackage(String id);

	/**
	 * Sets the sort value that orders a package among its siblings, highest first.
	 */
	void sortPackage(String id, int newSort);

	NavMenu loadNavMenu(String projectId, boolean editMode);
}
