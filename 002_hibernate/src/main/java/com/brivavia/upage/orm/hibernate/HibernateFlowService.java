/*
 * Stores and loads flow definitions per project and optional package through HibernateDao, copying
 * between Flow and FlowDefinition on each call. Loading orders flows by creation date. Saving
 * inserts when the flow has no id and updates otherwise, and deleting removes by id with a bulk
 * statement.
 */
package com.brivavia.upage.orm.hibernate;

import com.brivavia.upage.orm.Flow;
import com.brivavia.upage.orm.FlowService;
import com.brivavia.upage.orm.hibernate.model.FlowDefinition;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.util.StringUtils;

public class HibernateFlowService extends HibernateDao implements FlowService{
	/**
	 * A null packageId selects flows that have no package. projectName is always bound, so a null
	 * project compares against null and matches no rows.
	 */
	public List<Flow> loadFlows(String packageId,String projectName){
		String hql="from "+FlowDefinition.class.getName();
		Map<String, Object> map=new HashMap<String, Object>();
		if(packageId!=null){
			hql+=" where packageId=:packageId and projectName=:projectName order by createDate asc";
			map.put("packageId", packageId);
		}else{
			hql+=" where packageId is null and projectName=:projectName order by createDate asc";
		}
		map.put("projectName", projectName);
		
		List<FlowDefinition> list=query(hql, map);

		List<Flow> flows=new ArrayList<Flow>();
		for(FlowDefinition fd:list){
			flows.add(convertFlowDefinition(fd));
		}
		return flows;
	}
	public void saveFlow(Flow flow) {
		FlowDefinition fd=convertFlow(flow);
		// The new id and creation date are written back to the caller's Flow, so a later save of
		// the same object takes the update path and keeps its date.
		if(StringUtils.isEmpty(flow.getId())){
			fd.setId(UUID.randomUUID().toString());
			fd.setCreateDate(new Date());
			flow.setId(fd.getId());
			flow.setCreateDate(fd.getCreateDate());
			save(fd);
		}else{
			update(fd);
		}
	}
	/**
	 * An unknown id deletes nothing and raises no error.
	 */
	public void deleteFlow(String id) {
		String hql="delete from "+FlowDefinition.class.getName()+" where id=:id";
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("id", id);
		executeUpdate(hql, map);
	}
	private FlowDefinition convertFlow(Flow flow){
		FlowDefinition fd=new FlowDefinition();
		fd.setCreateDate(flow.getCreateDate());
		fd.setFlowName(flow.getFlowName());
		fd.setId(flow.getId());
		fd.setName(flow.getName());
		fd.setPackageId(flow.getPackageId());
		fd.setProjectName(flow.getProjectName());
		return fd;
	}
	private Flow convertFlowDefinition(FlowDefinition fd){
		Flow flow=new Flow();
		flow.setId(fd.getId());
		flow.setCreateDate(fd.getCreateDate());
		flow.setFlowName(fd.getFlowName());
		flow.setName(fd.getName());
		flow.setPackageId(fd.getPackageId());
		flow.setProjectName(fd.getProjectName());
		return flow;
	}
}
