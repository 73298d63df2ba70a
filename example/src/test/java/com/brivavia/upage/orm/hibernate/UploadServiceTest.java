/*
 * Runs UploadService against the example database: a helper writes a small file and saves its
 * record, then each test reads the file back, attaches records to a business id, or deletes them
 * and asserts that both the record and the file are gone. Each upload gets a random id and
 * business id, so runs do not collide with data left in the database.
 */
package com.brivavia.upage.orm.hibernate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivavia.upage.orm.UploadRecord;
import com.brivavia.upage.orm.UploadService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class UploadServiceTest extends ServiceTestSupport {
	/**
	 * This initializer runs when JUnit builds the instance, after the static setup has started the
	 * context.
	 */
	private final UploadService uploadService = bean(UploadService.BEAN_ID);

	@Test
	public void storeReadAndAttachThenDeleteTemporary() throws Exception {
		UploadRecord attached = upload("report.tar.gz", null);
		// The saved path must end in the record id plus the whole two-part extension, here
		// ".tar.gz".
		assertTrue(attached.getPath().endsWith(attached.getId() + ".tar.gz"));
		InputStream file = uploadService.getFile(attached);
		// The stored file should hold exactly the UTF-8 bytes of its own name, as written by
		// upload.
		assertArrayEquals(attached.getFileName().getBytes("utf-8"), IOUtils.toByteArray(file));
		file.close();
		assertEquals(attached.getFileName(), uploadService.loadRecord(attached.getId()).getFileName());
		UploadRecord temporary = upload("notes.txt", null);

		String businessId = unique("business");
		// Attaching moves the record to the business id and clears its temporary flag, which the
		// next two assertions check.
		uploadService.updateRecord(businessId, new String[] { attached.getId() });
		assertEquals(1, uploadService.loadRecords(businessId).size());
		assertFalse(uploadService.loadRecords(businessId).get(0).isTemp());
		// Only the still-temporary notes.txt record should go; the attached record and its file
		// must survive.
		uploadService.deleteTempRecord();
		assertEquals(attached.getId(), uploadService.loadRecords(businessId).get(0).getId());
		uploadService.getFile(attached).close();
		assertNull(uploadService.loadRecord(temporary.getId()));
		// For a deleted record, getFile returns null rather than throwing.
		assertNull(uploadService.getFile(temporary));
	}

	@Test
	public void deleteByIdAndByBusinessId() throws Exception {
		UploadRecord byId = upload("a.txt", unique("business"));
		uploadService.deleteRecordById(byId.getId());
		assertNull(uploadService.loadRecord(byId.getId()));
		assertNull(uploadService.getFile(byId));

		UploadRecord byBusiness = upload("b.txt", unique("business"));
		uploadService.deleteRecordByBusinessId(byBusiness.getBusinessId());
		assertTrue(uploadService.loadRecords(byBusiness.getBusinessId()).isEmpty());
	}

	/**
	 * Stores a file holding its own name, and its record: temporary unless a business id is given.
	 */
	private UploadRecord upload(String fileName, String businessId) throws Exception {
		UploadRecord record = new UploadRecord();
		record.setId(unique("upload"));
		record.setFileName(fileName);
		record.setBusinessId(businessId);
		// A record with no business id is temporary, so deleteTempRecord may remove it.
		record.setTemp(businessId == null);
		record.setUploadDate(new Date());
		// The file is saved first because the returned path must be set on the record before the
		// record is saved.
		record.setPath(uploadService.saveUploadFile(record, new ByteArrayInputStream(fileName.getBytes("utf-8"))));
		uploadService.saveRecord(record);
		return record;
	}
}
