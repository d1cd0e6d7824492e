package com.trs.client;

import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in (stubs only) for the full-text client's result set over the records that a search
 * found. A field is read by its name, upper-cased.
 */
public class TRSResultSet {
	private final List<JSONObject> records;
	private JSONObject current;

	TRSResultSet(List<JSONObject> records) {
		this.records = records;
	}

	public long getRecordCount() {
		return records.size();
	}

	/**
	 * Moves to the record at the index (from is 0: from the first record).
	 */
	public boolean moveTo(int from, long index) {
		current = index >= 0 && index < records.size() ? records.get((int) index) : null;
		return current != null;
	}

	public int getInt(String field) {
		return current.getInt(field.toUpperCase());
	}

	public String getString(String field) {
		return current.optString(field.toUpperCase(), null);
	}

	public void close() {
		current = null;
	}
}
