/*
 * Keeps two SQLite tables of identical shape, favorite and history, each row holding the eleven
 * text fields of a Video.Item under a unique (u, i) pair. Values maps an item to columns in FIELDS
 * order, and Get reads them back by the same positions, so FIELDS, Values and Get must change
 * together. A duplicate favorite is refused by the unique pair. A replayed video is deleted and
 * inserted again, so it gets a new, higher _id.
 */
package com.GallaRio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The old screens' own records on the device: favorite videos and the videos played. */
public class Db {

	public static class DbPandora extends SQLiteOpenHelper {
		/**
		 * This order is both the column order written by Values and the cursor index order read by
		 * Get, from 0 for i to 10 for l.
		 */
		static final String[] FIELDS = {"i", "a", "c", "p", "u", "t", "d", "r", "h", "s", "l"};

		DbPandora(Context context) {
			super(context, "pandora_old.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String table : new String[] {"favorite", "history"}) {
				// Because of UNIQUE (u, i), a second insert of the same pair fails, and
				// SQLiteDatabase.insert then returns -1 instead of throwing.
				db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "i TEXT, a TEXT, c TEXT, p TEXT, u TEXT, t TEXT, d TEXT, r TEXT, h TEXT, s TEXT, l TEXT, "
						+ "UNIQUE (u, i))");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		ContentValues Values(Video.Item item) {
			ContentValues values = new ContentValues();
			// Must follow FIELDS exactly, since values are paired with column names by index.
			String[] v = {item.i, item.a, item.c, item.p, item.u, item.t, item.d, item.r, item.h, item.s, item.l};
			for (int k = 0; k < FIELDS.length; k++)
				values.put(FIELDS[k], v[k]);
			return values;
		}

		/** False when the video is already a favorite. */
		boolean SetFavorite(Video.Item item) {
			return getWritableDatabase().insert("favorite", null, Values(item)) != -1;
		}

		Video.List GetFavorite() {
			return Get("favorite");
		}

		void DelFavorite(Video.Item item) {
			Del("favorite", item);
		}

		/** Puts the video at the top of the history, once. */
		void SetHistory(Video.Item item) {
			SQLiteDatabase db = getWritableDatabase();
			// Deleting first avoids the unique-pair failure. The new row's AUTOINCREMENT _id is
			// above every earlier one. For example, rows 1 to 3 with the video at 2 become rows 1,
			// 3 and 4, so Get lists it first.
			Del("history", item);
			db.insert("history", null, Values(item));
		}

		Video.List GetHistory() {
			return Get("history");
		}

		void DelHistory(Video.Item item) {
			Del("history", item);
		}

		void Del(String table, Video.Item item) {
			// Matches the unique pair, so at most one row is removed.
			getWritableDatabase().delete(table, "u = ? AND i = ?", new String[] {item.u, item.i});
		}

		/** Newest first. */
		Video.List Get(String table) {
			Video.List list = new Video.List();
			Cursor cursor = getReadableDatabase().query(table, FIELDS, null, null, null, null, "_id DESC");
			while (cursor.moveToNext()) {
				Video.Item item = new Video.Item();
				item.i = cursor.getString(0);
				item.a = cursor.getString(1);
				item.c = cursor.getString(2);
				item.p = cursor.getString(3);
				item.u = cursor.getString(4);
				item.t = cursor.getString(5);
				item.d = cursor.getString(6);
				item.r = cursor.getString(7);
				item.h = cursor.getString(8);
				item.s = cursor.getString(9);
				item.l = cursor.getString(10);
				list.add(item);
			}
			cursor.close();
			return list;
		}
	}
}
