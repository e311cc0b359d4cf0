package com.brilavia;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contact book (a device's data) as the contacts provider answers the app: rows of id, name, number;
 * queries by display_name (equal or prefix) or contact_id; a raw contact with a name and a number can be added.
 */
public class PhoneBook extends ContentProvider {
	private final List<Object[]> rows = new ArrayList<Object[]>();
	private String name;

	/** A contact the phone already holds. */
	public PhoneBook add(String name, String number) {
		rows.add(new Object[] { (long) rows.size() + 1, name, number });
		return this;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(new String[] { "_id", "contact_id", "display_name", "data1", "has_phone_number" });
		for (Object[] r : rows) {
			String s = selection == null ? "" : selection;
			boolean match = s.contains("display_name = ?") ? r[1].equals(args[0])
					: s.contains("like '") ? ((String) r[1]).startsWith(s.replaceAll(".*like '(.*)%'.*", "$1"))
					: !s.contains("contact_id = ") || s.endsWith("= " + r[0]);
			if (match) {
				c.addRow(new Object[] { r[0], r[0], r[1], r[2], 1 });
			}
		}
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues v) {
		if (uri.getPath().contains("raw_contacts")) {
			return ContentUris.withAppendedId(uri, rows.size() + 1);
		}
		if (v.containsKey("data2") && !v.containsKey("data1")) {
			name = v.getAsString("data2");
		} else if (v.containsKey("data1")) {
			rows.add(new Object[] { (long) rows.size() + 1, name, v.getAsString("data1") });
		}
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues v, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
