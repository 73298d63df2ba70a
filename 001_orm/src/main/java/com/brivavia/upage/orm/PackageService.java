package com.brivavia.upage.orm;

import java.util.List;

public interface PackageService {
	public final static String BEAN_ID = "upage.packageService";

	void savePackage(Package ppackage);

	void updatePackage(Package ppackage);

	void deletePackage(String id);

	void deleteChildrenPackages(String id);

	List<Package> loadChildrenPackages(String id, boolean dynamic);

	List<Package> loadPackages();

	Package loadPackage(String id);

	/**
	 * Moves a package to the given position among its siblings.
	 */
	void sortPackage(String id, int siblingIndex);

	NavMenu loadNavMenu(String projectId, boolean editMode);
}
