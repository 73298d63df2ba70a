package com.brivavia.upage.orm;

import java.util.List;

public interface FlowService {
	/**
	 * Bean name of the implementation; keep it in sync with its registration.
	 */
	public final static String BEAN_ID = "upage.flowService";

	/**
	 * Flows of one package within one project; a null package id selects those outside any package.
	 */
	List<Flow> loadFlows(String packageId, String projectId);

	void saveFlow(Flow flow);

	void deleteFlow(String flowId);
}
