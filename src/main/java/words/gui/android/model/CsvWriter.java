/*
 * Builds CSV text in memory: each field is wrapped in double quotes with inner quotes doubled,
 * fields in a row are comma-separated, and each row ends with CRLF.
 */
package words.gui.android.model;

import android.content.Context;

public class CsvWriter {
	private final Context context;
	private final StringBuilder buffer = new StringBuilder();
	/**
	 * Cleared by the first field of a row and set again by endRow.
	 */
	private boolean atRowStart = true;

	public CsvWriter(Context context) {
		this.context = context;
	}

	public void endRow() {
		buffer.append("\r\n");
		atRowStart = true;
	}

	public void addResourceField(int r) {
		addField(context.getString(r));
	}

	public void addField(String value) {
		// separate from the previous field of the row
		if (!atRowStart) {
			buffer.append(',');
		}
		// escape quotes
		value = value.replaceAll("\"", "\"\"");
		buffer.append('\"').append(value).append('\"');
		atRowStart = false;
	}

	public void addInt(int i) {
		addField(String.valueOf(i));
	}

	@Override
	public String toString() {
		return buffer.toString();
	}
}
