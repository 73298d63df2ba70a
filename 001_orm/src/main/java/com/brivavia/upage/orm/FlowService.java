package com.brivavia.upage.orm;

import java.util.List;

public interface FlowService {
	/**
	 * Bean name of the implementation; keep it in sync with its registration.
	 */
	public final static String BEAN_ID = "upage.flowService";

	/**
	 * Flows filtered by type within one project.
	 */
	List<Flow> loadFlows(String type, String projectId);

	void saveFlow(Flow flow);

	void deleteFlow(String flowId);
}
