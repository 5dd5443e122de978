/*
 * Keeps media rows in memory, one list per URI path, for tests that register it under the media
 * store authority. insert copies the values, gives each row an _ID and puts it at the front, so
 * query returns rows newest first. query filters only on the _data column, and only when a
 * selection is given. delete removes the row whose id ends the URI, and update changes nothing.
 */
package com.GallaRio.upload;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The device's media store for the gallery tests: rows inserted per table, listed newest first. */
public class TestMediaProvider extends ContentProvider {
	/**
	 * Keyed by URI path alone, so two URIs with the same path share one table.
	 */
	private final Map<String, List<ContentValues>> tables = new HashMap<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<ContentValues> rows = tables.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
		ContentValues row = new ContentValues(values);
		// Ids count up from 1 by table size; for example, the third insert into a table gets _ID
		// 3.
		row.put(BaseColumns._ID, rows.size() + 1L);
		rows.add(0, row);
		// After the add, the table size equals the id just given, so the returned URI ends in that
		// id.
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<ContentValues> rows = tables.containsKey(uri.getPath()) ? tables.get(uri.getPath()) : new ArrayList<ContentValues>();
		// With no projection, the columns are _ID, then every key any row holds in first-seen
		// order; a row lacking a column gets null there.
		if (projection == null) {
			java.util.Set<String> keys = new java.util.LinkedHashSet<>();
			keys.add(BaseColumns._ID);
			for (ContentValues row : rows) keys.addAll(row.keySet());
			projection = keys.toArray(new String[0]);
		}
		MatrixCursor c = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			// the one selection the app makes: "_data=?"
			if (selection != null && !String.valueOf(row.get("_data")).equals(args[0])) continue;
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
			c.addRow(values);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// The table is the URI path without its last segment, which holds the id added by insert;
		// an unknown table deletes nothing and returns 0.
		List<ContentValues> rows = tables.get(uri.getPath().substring(0, uri.getPath().lastIndexOf('/')));
		long id = ContentUris.parseId(uri);
		return rows != null && rows.removeIf(r -> r.getAsLong(BaseColumns._ID) == id) ? 1 : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
