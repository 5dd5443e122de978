/*
 * Names the SQLite file, the table and the columns of the recent search word store, and ID reuses
 * Android's standard _id column name.
 */
package com.GallaRio.db;

import android.provider.BaseColumns;

public class RecentWordDBColumn {
	public static final String ID = BaseColumns._ID;
	public static final String DATE = "date";
	public static final String SEARCH_WORD = "searchword";
	
	public static final String TABLE_NAME = "recentWord";
	
	public static final String DB_NAME = "recentWord1.db";
	/**
	 * Raising this value makes RecentWordDBHelper.onUpgrade drop and recreate the table, which
	 * erases every stored word.
	 */
	public static final int DB_VERSION = 1;
}
