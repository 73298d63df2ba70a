/*
 * Saves, lists and deletes flows through the flow service. It checks that saving fills in an id
 * and a creation date, that saving the same object again updates it, and that loadFlows filters by
 * package and project, where a null package id selects flows of the project that sit outside any
 * package.
 */
package com.brivavia.upage.orm.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brivavia.upage.orm.Flow;
import com.brivavia.upage.orm.FlowService;

import java.util.List;

import org.junit.Test;

public class FlowServiceTest extends ServiceTestSupport {
	private final FlowService flowService = bean(FlowService.BEAN_ID);

	@Test
	public void saveListAndDeleteFlows() {
		String packageId = unique("package");
		Flow inPackage = newFlow(packageId);
		flowService.saveFlow(inPackage);
		assertNotNull(inPackage.getId());
		assertNotNull(inPackage.getCreateDate());
		Flow outside = newFlow(null);
		flowService.saveFlow(outside);
		// A flow under another project name must not appear in this project's lists.
		Flow otherProject = newFlow(null);
		otherProject.setProjectName(unique("other"));
		flowService.saveFlow(otherProject);

		// The second save of an already saved flow updates it: the list below still holds one
		// flow, now renamed.
		outside.setName("renamed");
		flowService.saveFlow(outside);
		assertEquals(inPackage.getId(), flowService.loadFlows(packageId, project).get(0).getId());
		List<Flow> flows = flowService.loadFlows(null, project);
		assertEquals(1, flows.size());
		assertEquals("renamed", flows.get(0).getName());
		assertEquals(outside.getId(), flows.get(0).getId());

		flowService.deleteFlow(outside.getId());
		// Deleting the loose flow empties the no-package list but leaves the packaged flow in
		// place.
		assertTrue(flowService.loadFlows(null, project).isEmpty());
		assertEquals(1, flowService.loadFlows(packageId, project).size());
	}
}
