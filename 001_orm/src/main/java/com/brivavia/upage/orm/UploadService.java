/*
 * Declares handling of uploaded files and their records: storing a file from a stream, reading one
 * back as a stream, and saving, updating, loading and deleting records by record id or business
 * id, including temporary records.
 */
package com.brivavia.upage.orm;

import java.io.InputStream;
import java.util.List;

public interface UploadService {
	public final static String BEAN_ID = "upage.uploadService";

	void saveRecord(UploadRecord uploadRecord);

	void updateRecord(String businessId, String[] ids);

	void deleteRecordById(String recordId);

	void deleteRecordByBusinessId(String businessId);

	void deleteTempRecord();

	InputStream getFile(UploadRecord uploadRecord);

	UploadRecord loadRecord(String recordId);

	List<UploadRecord> loadRecords(String businessId);

	String saveUploadFile(UploadRecord uploadRecord, InputStream inputStream);

	void deleteUploadFile(String fileId);
}
