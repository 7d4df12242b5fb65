package com.gardalia.erw.engine.dathandler;

import java.io.ObjectInputFilter;
import java.util.Properties;
import java.util.Vector;

/**
 * Base of the readers of a report's DAT data (a file, a URL or the in-memory records of
 * BufferedDATWriter). A subclass reads one record at a pointer, tells where the next record
 * starts, and reads the ReportInfo header and the raw data. Pages are read here from those:
 * the records of page n run from rinfo.pagePointers[n] to the next PAGE_BREAK record.
 */
public abstract class BaseDATReader {

	/**
	 * The classes the writers serialize into a DAT file (the control table, the page and TOC
	 * pointers, the resolved forward references, and each record's fill colour, value and
	 * properties); the readers refuse any other class.
	 */
	static final ObjectInputFilter DAT_CLASSES = ObjectInputFilter.Config.createFilter(
			"com.gardalia.erw.engine.dathandler.dattables.*;com.gardalia.erw.client.Control;"
			+ "com.gardalia.erw.common.*;com.gardalia.erw.engine.lib.*;java.lang.*;java.math.*;"
			+ "java.util.Vector;java.util.Hashtable;java.util.Properties;java.util.Map$Entry;java.util.Date;"
			+ "java.sql.Date;java.sql.Time;java.sql.Timestamp;java.awt.Color;java.awt.Rectangle;java.awt.Point;"
			+ "java.awt.Font;!*");

	/** Report information read from the DAT header. */
	protected ReportInfo rinfo = null;

	/** Size of the data: bytes of a file or URL, records of a buffer. */
	protected long dataSize = 0;

	/** Reads the record at the pointer; null when there is none. */
	public abstract DATMemoryRecord readRecord(long pointer) throws Exception;

	/** Pointer where the record after the last one read starts. */
	public abstract long getCurrentPointer() throws Exception;

	/** Reads the report information of the DAT header. */
	public abstract ReportInfo readReportInfo() throws Exception;

	/** Returns all the DAT data as bytes. */
	public abstract byte[] readAllData() throws Exception;

	/** Output properties stored with the report. */
	public Properties getOutputProperties() {
		return rinfo.getOutputProperties();
	}

	/** Releases what the reader holds in memory. Readers of a file or URL hold no records. */
	public void finalizeBDR() throws Exception {
		rinfo = null;
	}

	/**
	 * Reads page pageNumber (0 based). The Vector starts with a record whose value is the number
	 * of records that follow it, then the page's records up to the next page break.
	 * pointers[0] is set to the pointer where the following page starts (past the last page
	 * after it).
	 * Returns null when there is no such page.
	 */
	public Vector getPage(int pageNumber, long[] pointers) throws Exception {
		Vector pp = rinfo.pagePointers;
		if (pp == null || pageNumber < 0 || pageNumber >= rinfo.pageCount || pageNumber >= pp.size())
			return null;
		long p = ((Long) pp.elementAt(pageNumber)).longValue();
		Vector retval = new Vector();
		// the page break record that opens the page is skipped
		DATMemoryRecord rec = readRecord(p);
		if (rec != null) {
			p = getCurrentPointer();
			while ((dataSize < 0 || p < dataSize) && (rec = readRecord(p)) != null) {
				if ((rec.getType() & ~BaseDATWriter.DUPLICATE) == BaseDATWriter.PAGE_BREAK)
					break;
				retval.addElement(rec);
				p = getCurrentPointer();
			}
		}
		DATMemoryRecord count = new DATMemoryRecord();
		count.setValue(new Integer(retval.size()));
		retval.insertElementAt(count, 0);
		// after the last page this is the closing page break, where no page starts
		if (pointers != null && pointers.length > 0)
			pointers[0] = (pageNumber + 1 < pp.size())
					? ((Long) pp.elementAt(pageNumber + 1)).longValue() : dataSize;
		return retval;
	}

	/**
	 * Reads the page that starts at or after pagePointer (the pointer a previous read left in
	 * pointers[0]); see getPage. Returns null when no page follows.
	 */
	public Vector getNextPage(long pagePointer, long[] pointers) throws Exception {
		int n = pageIndex(pagePointer);
		if (n < 0)
			return null;
		return getPage(n, pointers);
	}

	/**
	 * Reads the page before the one last read, pagePointer being the pointer a previous read
	 * left in pointers[0]; see getPage. Returns null when there is no such page.
	 */
	public Vector getPrevPage(long pagePointer, long[] pointers) throws Exception {
		int n = pageIndex(pagePointer);
		// the page last read is the one before n (the last page when nothing follows)
		int last = (n < 0) ? rinfo.pageCount - 1 : n - 1;
		if (last - 1 < 0)
			return null;
		return getPage(last - 1, pointers);
	}

	/** Index of the first page starting at or after the pointer, -1 when there is none. */
	private int pageIndex(long pagePointer) {
		Vector pp = rinfo.pagePointers;
		if (pp == null || pagePointer < 0)
			return -1;
		for (int i = 0; i < pp.size() && i < rinfo.pageCount; i++) {
			if (((Long) pp.elementAt(i)).longValue() >= pagePointer)
				return i;
		}
		return -1;
	}

	/**
	 * Adds to output the records at the given pointers, each zone record followed by its field
	 * records. A zone is taken when its kind is asked for: report and group headers (and
	 * sections) with includeHdr, report and group footers with includeFtr, detail zones with
	 * includeDetail, page headers and footers with includePageInfo; a duplicate record only with
	 * includeDuplicate.
	 */
	public void getData(Vector output, long[] pointers, boolean includeHdr, boolean includeFtr,
			boolean includeDetail, boolean includePageInfo, boolean includeDuplicate) throws Exception {
		if (pointers == null)
			return;
		for (int i = 0; i < pointers.length; i++) {
			long p = pointers[i];
			if (p < 0 || (dataSize >= 0 && p >= dataSize))
				continue;
			DATMemoryRecord rec = readRecord(p);
			if (rec == null)
				continue;
			long type = rec.getType();
			boolean duplicate = (type & BaseDATWriter.DUPLICATE) != 0;
			type &= ~BaseDATWriter.DUPLICATE;
			if (duplicate && !includeDuplicate)
				continue;
			boolean take;
			if (type == BaseDATWriter.RH || type == BaseDATWriter.GH || type == BaseDATWriter.SECTION
					|| type == BaseDATWriter.SECTION_END || type == BaseDATWriter.XTAB_START
					|| type == BaseDATWriter.XTAB_END)
				take = includeHdr;
			else if (type == BaseDATWriter.RF || type == BaseDATWriter.GF)
				take = includeFtr;
			else if (type == BaseDATWriter.DETAIL)
				take = includeDetail;
			else if (type == BaseDATWriter.PH || type == BaseDATWriter.PF)
				take = includePageInfo;
			else
				take = type == BaseDATWriter.FIELD;
			if (!take)
				continue;
			output.addElement(rec);
			if (type == BaseDATWriter.FIELD)
				continue;
			// the fields written after the zone belong to it
			p = getCurrentPointer();
			while ((dataSize < 0 || p < dataSize) && (rec = readRecord(p)) != null
					&& (rec.getType() & ~BaseDATWriter.DUPLICATE) == BaseDATWriter.FIELD) {
				output.addElement(rec);
				p = getCurrentPointer();
			}
		}
	}
}
