/*
 * Stores uploaded files on disk under a base directory and keeps one database row per upload,
 * using HQL run through the inherited query, executeUpdate and save helpers. saveUploadFile
 * returns a path relative to that base, and records hold this path; getFile and deleteUploadFile
 * add the base back. updateRecord ties rows to a business id and clears their temp flag, while
 * deleteTempRecord removes rows still flagged temp along with their files. setApplicationContext
 * settles the base directory, so setStoreAttachmentPath must run before it.
 */
package com.brivavia.upage.orm.hibernate;

import com.brivavia.upage.orm.UploadRecord;
import com.brivavia.upage.orm.UploadService;
import com.brivavia.upage.orm.hibernate.model.UploadRecordDefinition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;

public class HibernateUploadService extends HibernateDao implements UploadService{
	/**
	 * This is the base directory prefix. When setApplicationContext resolves a relative value, the
	 * result ends with '/'. Every path built here is a plain concatenation onto it.
	 */
	private String storeAttachmentPath;
	/**
	 * Returns an open stream that the caller must close, or null when no file exists at the base
	 * plus the record's path.
	 */
	public InputStream getFile(UploadRecord record) {
		String path=storeAttachmentPath+record.getPath();
		File file=new File(path);
		if(file.exists()){
			try {
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Returns the first matching row converted to a record, or null if the id matches nothing.
	 */
	public UploadRecord loadRecord(String id) {
		String hql="from "+UploadRecordDefinition.class.getName()+" where id=:id";
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("id", id);
		List<UploadRecordDefinition> defs=query(hql, map);
		if(defs.size()>0){
			UploadRecordDefinition def=defs.get(0);
			return convertToRecord(def);
		}
		return null;
	}

	/**
	 * The ids array is bound to the IN list, so one bulk statement updates every listed row
	 * without loading them.
	 */
	public void updateRecord(String businessId, String[] ids) {
		String hql="update "+UploadRecordDefinition.class.getName()+" set businessId=:businessId,temp=:temp where id in (:ids)";
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("businessId", businessId);
		map.put("temp", false);
		map.put("ids", ids);
		executeUpdate(hql, map);
	}

	public void deleteUploadFile(String path) {
		String realPath=storeAttachmentPath+path;
		File file=new File(realPath);
		if(file.exists()){
			file.delete();
		}
	}

	/**
	 * Only the extension of the client's file name is kept, cut at the first dot. So
	 * 'report.tar.gz' with id 'abc' becomes 'abc.tar.gz', and a name with no dot gets no
	 * extension.
	 */
	public String saveUploadFile(UploadRecord record, InputStream input) {
		String fileName=FilenameUtils.getName(record.getFileName());
		Calendar c=Calendar.getInstance();
		c.setTime(new Date());
		int year=c.get(Calendar.YEAR);
		// Calendar months count from zero, hence the +1. The folder name is not zero-padded, so
		// the third month gives 'Y/3/'.
		int month=c.get(Calendar.MONTH)+1;
		int pointPos=fileName.indexOf(".");
		String fileExtensionName="";
		if(pointPos>-1){
			fileExtensionName=fileName.substring(pointPos,fileName.length());
		}
		fileName=record.getId()+fileExtensionName;
		String relativePath=year+"/"+month+"/";
		String storePath=storeAttachmentPath+relativePath;
		File dir=new File(storePath);
		if(!dir.exists()){
			dir.mkdirs();
		}
		String path=storePath+fileName;
		FileOutputStream output=null;
		try{
			output=new FileOutputStream(new File(path));
			IOUtils.copy(input, output);
		}catch (Exception e) {
			throw new RuntimeException(e);
		}finally{
			// Both streams are closed on every path, including the caller's input, so the caller
			// must not reuse that stream afterwards.
			IOUtils.closeQuietly(output);
			IOUtils.closeQuietly(input);
		}
		return relativePath+fileName;
	}

	public void saveRecord(UploadRecord record) {
		UploadRecordDefinition def=convertToDef(record);
		save(def);
	}

	public List<UploadRecord> loadRecords(String businessId) {
		String hql="from "+UploadRecordDefinition.class.getName()+" where businessId=:businessId";
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("businessId", businessId);
		List<UploadRecordDefinition> defs=query(hql, map);
		List<UploadRecord> records=new ArrayList<UploadRecord>();
		for(UploadRecordDefinition def:defs){
			records.add(convertToRecord(def));
		}
		return records;
	}

	/**
	 * The row is read first so its file can be removed before the row is gone. If no row matches,
	 * the delete statement still runs and affects nothing.
	 */
	public void deleteRecordById(String id) {
		String hql="from "+UploadRecordDefinition.class.getName()+" where id=:id";
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("id", id);
		List<UploadRecordDefinition> defs=query(hql, map);
		if(defs.size()>0){
			UploadRecordDefinition def=defs.get(0);
			deleteUploadFile(def.getPath());
		}
		hql="delete from "+UploadRecordDefinition.class.getName()+" where id=:id";
		executeUpdate(hql, map);
	}
	
	public void deleteRecordByBusinessId(String businessId) {
		String hql="delete from "+UploadRecordDefinition.class.getName()+" where businessId=:businessId";
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("businessId",businessId);
		// Files are removed before the bulk delete because their paths come from the rows that the
		// delete erases.
		for(UploadRecord record:loadRecords(businessId)){
			deleteUploadFile(record.getPath());
		}
		executeUpdate(hql, map);
	}

	@Override
	public void deleteTempRecord() {
		String hql="from "+UploadRecordDefinition.class.getName()+" where temp=:temp";
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("temp",true);
		List<UploadRecordDefinition> defs=query(hql, map);
		for(UploadRecordDefinition def:defs){
			deleteUploadFile(def.getPath());
		}
		hql="delete from "+UploadRecordDefinition.class.getName()+" where temp=:temp";
		executeUpdate(hql, map);
	}

	private UploadRecordDefinition convertToDef(UploadRecord record){
		UploadRecordDefinition def=new UploadRecordDefinition();
		def.setId(record.getId());
		def.setBusinessId(record.getBusinessId());
		def.setFileName(record.getFileName());
		def.setPath(record.getPath());
		def.setTemp(record.isTemp());
		def.setUploadDate(record.getUploadDate());
		def.setUploadUsername(record.getUploadUsername());
		return def;
	}
	
	private UploadRecord convertToRecord(UploadRecordDefinition def){
		UploadRecord rec=new UploadRecord();
		rec.setBusinessId(def.getBusinessId());
		rec.setFileName(def.getFileName());
		rec.setId(def.getId());
		rec.setPath(def.getPath());
		rec.setTemp(def.isTemp());
		rec.setUploadDate(def.getUploadDate());
		rec.setUploadUsername(def.getUploadUsername());
		return rec;
	}
	
	/**
	 * A configured path that already exists is used unchanged. Otherwise it is treated as relative
	 * to WEB-INF, so '/files' with a WEB-INF real path of '/app/WEB-INF/' becomes
	 * '/app/WEB-INF/files/', created if missing. The cast requires a web application context.
	 */
	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		super.setApplicationContext(context);
		File file=new File(storeAttachmentPath);
		if(file.exists()){
			return;
		}
		WebApplicationContext ctx = (WebApplicationContext) context;
		String realPath=ctx.getServletContext().getRealPath("/WEB-INF");
		if(realPath.endsWith("/")){
			realPath=realPath.substring(0, realPath.length()-1);
		}
		realPath=realPath+storeAttachmentPath;
		file=new File(realPath);
		if(!file.exists()){
			file.mkdirs();
		}
		if(!realPath.endsWith("/")){
			realPath=realPath+"/";
		}
		this.storeAttachmentPath=realPath;
		System.out.println("Attachment store path :"+storeAttachmentPath);
	}

	public void setStoreAttachmentPath(String storeAttachmentPath) {
		this.storeAttachmentPath = storeAttachmentPath;
	}

}
