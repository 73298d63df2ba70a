/*
 * Reads the live database's tables and columns through JDBC metadata, and stores and loads bind
 * table definitions (master tables with their slave tables and fields) through Hibernate. Saves
 * and deletes use the inherited HibernateDao helpers, and each helper call runs in its own
 * session. After a save, the affected table and its parent are reloaded into the shared cache.
 * Deletes remove cache entries instead. getBindTable reads the cache first and falls back to
 * loadBindTable. Loading runs findBindTableDefinitions, which queries table rows and attaches
 * their fields in creation order. buildMasterBindTables then fetches each table's slaves by
 * parentId and converts everything to MasterBindTable and BindTable objects.
 */
package com.brivavia.upage.orm.hibernate;

import com.brivavia.upage.orm.BindTable;
import com.brivavia.upage.orm.BindTableField;
import com.brivavia.upage.orm.BindTableService;
import com.brivavia.upage.orm.FieldInfo;
import com.brivavia.upage.orm.FieldType;
import com.brivavia.upage.orm.MasterBindTable;
import com.brivavia.upage.orm.TableInfo;
import com.brivavia.upage.orm.hibernate.model.BindTableDefinition;
import com.brivavia.upage.orm.hibernate.model.BindTableFieldDefinition;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.util.StringUtils;

public class BindTableServiceImpl extends HibernateDao implements BindTableService{
	//加载当前数据库的所有表
	public List<TableInfo> getAllTables() {
		List<TableInfo> tables=new ArrayList<TableInfo>();
		DataSource ds=provider.provideDataSource();
		Connection conn=null;
		ResultSet rs=null;
		try{
			conn=ds.getConnection();
			DatabaseMetaData metadata = conn.getMetaData();
			String dbName=metadata.getDatabaseProductName().toLowerCase();
			// The product name is lower-cased before the check. For Oracle, the schema pattern is
			// the connecting user's name, so only that user's tables are listed; other databases
			// pass a null schema, which does not narrow by schema.
			if(dbName.contains("oracle")){
				String currentConnectUser = metadata.getUserName();
				rs=metadata.getTables(conn.getCatalog(), currentConnectUser,null, new String[]{"TABLE"});
			}else{
				rs=metadata.getTables(conn.getCatalog(), null, null, new String[]{"TABLE"});
			}
			
			while(rs.next()){
				String tableName=rs.getString("TABLE_NAME");
				String remarks=rs.getString("REMARKS");
				TableInfo table=new TableInfo();
				table.setName(tableName);
				table.setDesc(remarks);
				table.setFields(getFields(tableName,metadata));
				tables.add(table);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}finally{
			try {
				if(rs!=null){
					rs.close();
				}
				if(conn!=null){
					conn.close();
				}
			} catch (SQLException e) {
				throw new RuntimeException(e);
			} 
		}
		return tables;
	}
	/**
	 * Only the first row of the primary key result is read. A composite key therefore marks a
	 * single column, and a table without a key yields null.
	 */
	private String getPrimaryKey(DatabaseMetaData metadata,String tableName) throws Exception{
		ResultSet rs=metadata.getPrimaryKeys(null, null, tableName); 
		String colName=null;
		if(rs.next()){ 
			colName=rs.getString("COLUMN_NAME");
        } 
		rs.close();
		return colName;
	}	
	
	private List<FieldInfo> getFields(String tableName,DatabaseMetaData metadata) throws Exception{
		String primaryKey=getPrimaryKey(metadata, tableName);
		// Catalog and schema are null here, so columns are matched by table name alone.
		ResultSet rs=metadata.getColumns(null, null, tableName, null);
		List<FieldInfo> list=new ArrayList<FieldInfo>();
		while(rs.next()){
			String colName=rs.getString("COLUMN_NAME");
			String remarks=rs.getString("REMARKS");
			// Starts as String, and any JDBC type not listed below keeps it; for example,
			// Types.NUMERIC or Types.VARCHAR maps to FieldType.String.
			FieldType fieldType=FieldType.String;
			int type=rs.getInt("DATA_TYPE");
			switch (type) {
				case Types.INTEGER:case Types.SMALLINT:
					fieldType=FieldType.Integer;
					break;
				case Types.DECIMAL:case Types.FLOAT:
					fieldType=FieldType.Float;
					break;
				case Types.BIGINT:
					fieldType=FieldType.Long;
					break;
				case Types.DATE:case Types.TIME:case Types.TIMESTAMP:
					fieldType=FieldType.Date;
					break;
				case Types.BOOLEAN:
					fieldType=FieldType.Boolean;
					break;
				case Types.DOUBLE:
					fieldType=FieldType.Double;
					break;
				default:
					break;
			}
			FieldInfo field=new FieldInfo();
			field.setName(colName);
			// When the table has no primary key, primaryKey is null and equals returns false, so
			// no column is marked.
			if(colName.equals(primaryKey)){
				field.setPrimaryKey(true);
			}
			field.setLabel(remarks);
			field.setFieldType(fieldType);
			list.add(field);
		}
		rs.close();
		return list;
	}
	
	//保存主表或从表
	public void saveBindTable(BindTable table) {
		BindTableDefinition td=new BindTableDefinition();
		if(StringUtils.isEmpty(table.getId())){
			td.setId(UUID.randomUUID().toString());
			table.setId(td.getId());
			td.setCreateDate(new Date());
			td.setLinkMasterField(table.getLinkMasterField());
			td.setPrimaryKeyType(table.getPrimaryKeyType());
			td.setName(table.getName());
			td.setDesc(table.getDesc());
			td.setParentId(table.getParentId());
			td.setProjectName(table.getProjectName());
			List<BindTableField> fields=table.getFields();
			if(fields!=null){
				for(BindTableField field:fields){
					if(field.getBindTableId()==null){
						field.setBindTableId(table.getId());
					}
					// The table row is saved only after its fields, so the reload inside
					// saveBindTableField does not find the table yet and caches nothing. The cache
					// is filled at the end of this method.
					saveBindTableField(field);
				}
			}
			save(td);
		}else{
			td.setId(table.getId());
			td.setLinkMasterField(table.getLinkMasterField());
			td.setPrimaryKeyType(table.getPrimaryKeyType());
			td.setName(table.getName());
			td.setDesc(table.getDesc());
			td.setParentId(table.getParentId());
			update(td);
		}
		// The parent is reloaded as well, because a cached master carries its slave list and would
		// otherwise keep the old slave.
		if(StringUtils.hasText(table.getParentId())){
			cache.put(table.getParentId(), loadBindTable(table.getParentId()));
		}
		cache.put(table.getId(), loadBindTable(table.getId()));
	}
	//保存表字段
	public void saveBindTableField(BindTableField field) {
		BindTableFieldDefinition fd=new BindTableFieldDefinition();
		fd.setBindTableId(field.getBindTableId());
		fd.setFieldType(field.getFieldType());
		fd.setName(field.getName());
		fd.setLabel(field.getLabel());
		fd.setDefaultValue(field.getDefaultValue());
		fd.setDefaultValueScope(field.getDefaultValueScope());
		fd.setPrimaryKey(field.isPrimaryKey());
		if(StringUtils.isEmpty(field.getId())){
			fd.setId(UUID.randomUUID().toString());
			field.setId(fd.getId());
			fd.setCreateDate(new Date());
			save(fd);
		}else{
			fd.setId(field.getId());
			update(fd);
		}
		MasterBindTable bindTable=loadBindTable(field.getBindTableId());
		if(bindTable!=null){
			cache.put(field.getBindTableId(), bindTable);
			if(StringUtils.hasText(bindTable.getParentId())){
				MasterBindTable parentBindTable=loadBindTable(bindTable.getParentId());
				cache.put(bindTable.getParentId(), parentBindTable);
			}
		}
	}	
	
	/**
	 * Deletes the table row and its field rows, then recurses into every slave whose parentId is
	 * this id. Each level removes its own cache entry.
	 */
	public void deleteBindTable(String id) {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("id", id);
		String hql="delete from "+BindTableDefinition.class.getName()+" where id=:id";
		executeUpdate(hql, map);
		hql="delete from "+BindTableFieldDefinition.class.getName()+" where bindTableId=:id";
		executeUpdate(hql, map);
		//删除从表
		hql="from "+BindTableDefinition.class.getName()+" where parentId=:id";
		List<BindTableDefinition> bds=query(hql, map);
		for(BindTableDefinition bd:bds){
			deleteBindTable(bd.getId());
		}
		cache.remove(id);
	}
	public void deleteBindTableField(String id) {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("id", id);
		// The field is read before the delete so its owning table id is still known for the cache
		// removal below.
		BindTableFieldDefinition fd=get(id, BindTableFieldDefinition.class);
		String hql="delete from "+BindTableFieldDefinition.class.getName()+" where id=:id";
		executeUpdate(hql, map);
		// The owning table and, for a slave, its master are dropped from the cache, so both are
		// read again without the field.
		if(fd!=null){
			cache.remove(fd.getBindTableId());
			BindTableDefinition td=get(fd.getBindTableId(), BindTableDefinition.class);
			if(td!=null&&StringUtils.hasText(td.getParentId())){
				cache.remove(td.getParentId());
			}
		}
	}	
	
	/**
	 * A missing table is not cached, so repeated lookups of an unknown id query the database each
	 * time.
	 */
	public MasterBindTable getBindTable(String id){
		MasterBindTable bindTable=cache.get(id);
		if(bindTable==null){
			bindTable=loadBindTable(id);
			if(bindTable!=null){
				cache.put(id, bindTable);
			}
		}
		return bindTable;
	}
	
	/**
	 * Filters by id alone. A slave id also loads, as a MasterBindTable whose slave list holds the
	 * tables that name it as parent.
	 */
	private MasterBindTable loadBindTable(String id){
		List<BindTableDefinition> list=findBindTableDefinitions(null, id, null);
		List<MasterBindTable> tables=buildMasterBindTables(list);
		if(tables.size()>0){
			return tables.get(0);
		}
		return null;
	}	
	
	public List<MasterBindTable> getAllMasterBindTables(String projectName) {
		List<BindTableDefinition> list=findBindTableDefinitions(null, null, projectName);
		List<MasterBindTable> tables=buildMasterBindTables(list);
		return tables;
	}
	
	/**
	 * Issues one slave query per table, plus one field query per slave. The table's own project
	 * name narrows the slave lookup, and a null project leaves it unfiltered.
	 */
	private List<MasterBindTable> buildMasterBindTables(List<BindTableDefinition> list){
		List<MasterBindTable> tables=new ArrayList<MasterBindTable>();
		for(BindTableDefinition def:list){
			MasterBindTable table=convertToMasterBindTable(def);
			List<BindTableDefinition> slaves=findBindTableDefinitions(table.getId(), null, table.getProjectName());
			table.setSlaveBindTables(convertToBindTables(slaves));
			tables.add(table);
		}
		return tables;
	}
	
	private List<BindTable> convertToBindTables(List<BindTableDefinition> defs){
		List<BindTable> tables=new ArrayList<BindTable>();
		for(BindTableDefinition def:defs){
			BindTable table=new BindTable();
			table.setId(def.getId());
			table.setProjectName(def.getProjectName());
			table.setLinkMasterField(def.getLinkMasterField());
			table.setParentId(def.getParentId());
			table.setPrimaryKeyType(def.getPrimaryKeyType());
			table.setDesc(def.getDesc());
			table.setFields(convertToBindTableFields(def.getFields()));	
			for(BindTableField field:table.getFields()){
				if(field.getName().equals(table.getLinkMasterField())){
					field.setLinkMaster(true);
				}				
			}
			table.setName(def.getName());
			tables.add(table);
		}
		return tables;
	}
	/**
	 * parentId takes precedence over tableId, and with neither only top-level tables are selected.
	 * For example, (null, null, "p") builds "from …BindTableDefinition where parentId is null and
	 * projectName=:projectName order by createDate asc". Every branch adds a where clause, so the
	 * appended "and" is always valid.
	 */
	private List<BindTableDefinition> findBindTableDefinitions(String parentId,String tableId,String projectName){
		Map<String, Object> map=new HashMap<String, Object>();
		String hql="from "+BindTableDefinition.class.getName();
		if(parentId!=null){
			hql+=" where parentId=:parentId";
			map.put("parentId", parentId);
		}else if(tableId!=null){
			hql+=" where id=:id";
			map.put("id", tableId);
		}else{
			hql+=" where parentId is null";
		}
		
		if(projectName!=null){
			hql+=" and projectName=:projectName";
			map.put("projectName", projectName);
		}
		
		hql+=" order by createDate asc";
		List<BindTableDefinition> list=null;		
		
		// The map is empty only for the top-level query without a project, which then runs without
		// parameters.
		if(map.size()>0){
			list=query(hql, map);
		}else{
			list=query(hql);
		}
		
		// The map is reused for the field queries. Clearing it leaves only the "id" key, which
		// each loop pass overwrites.
		map.clear();
		for(BindTableDefinition def:list){
			hql="from "+BindTableFieldDefinition.class.getName()+" where bindTableId=:id order by createDate asc";
			map.put("id", def.getId());
			List<BindTableFieldDefinition> fieldDefs=query(hql, map);
			def.setFields(fieldDefs);
		}
		
		return list;
	}
	
	private List<BindTableField> convertToBindTableFields(Collection<BindTableFieldDefinition> fieldDefs){
		List<BindTableField> fields=new ArrayList<BindTableField>();
		for(BindTableFieldDefinition def:fieldDefs){
			BindTableField field=new BindTableField();
			field.setFieldType(def.getFieldType());
			field.setLabel(def.getLabel());
			field.setName(def.getName());
			field.setId(def.getId());
			field.setPrimaryKey(def.isPrimaryKey());
			field.setBindTableId(def.getBindTableId());
			field.setDefaultValue(def.getDefaultValue());
			field.setDefaultValueScope(def.getDefaultValueScope());
			fields.add(field);
		}
		return fields;
	}

	private MasterBindTable convertToMasterBindTable(BindTableDefinition def){
		MasterBindTable table=new MasterBindTable();
		table.setProjectName(def.getProjectName());
		table.setId(def.getId());
		table.setName(def.getName());
		table.setDesc(def.getDesc());
		table.setParentId(def.getParentId());
		table.setLinkMasterField(def.getLinkMasterField());
		table.setPrimaryKeyType(def.getPrimaryKeyType());
		table.setFields(convertToBindTableFields(def.getFields()));	
		for(BindTableField field:table.getFields()){
			if(field.getName().equals(table.getLinkMasterField())){
				field.setLinkMaster(true);
			}				
		}
		return table;
	}	
}
