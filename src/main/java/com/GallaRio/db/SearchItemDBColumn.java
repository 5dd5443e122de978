/*
 * Names the SQLite file, the three tables and their columns used by SearchItemDBHelper. The _CNT
 * and _WEIGHT groups repeat the base strings _id, date and searchword, so the helper can use ID,
 * DATE or SEARCH_WORD on any of the tables.
 */
package com.GallaRio.db;

import android.provider.BaseColumns;

public class SearchItemDBColumn {
	public static final String ID = BaseColumns._ID;
	public static final String DATE = "date";
	public static final String SEARCH_WORD = "searchword";
	
	
	public static final String TABLE_NAME = "searchitem";
	
	
	public static final String SEARCH_SELECT1 = "select1";
	public static final String SEARCH_SELECT2 = "select2";
	public static final String SEARCH_SELECT3 = "select3";
	
	
	public static final String ID_CNT = BaseColumns._ID;
	public static final String DATE_CNT = "date";
	/**
	 * Count column of searchcnt; SEARCH_WORD_CNT below is that table's word column.
	 */
	public static final String SEARCH_WORD_CNT_CNT = "searchword_cnt";
	public static final String SEARCH_WORD_CNT = "searchword";
	public static final String TABLE_NAME_CNT = "searchcnt";
	
	public static final String ID_WEIGHT = BaseColumns._ID;
	public static final String DATE_WEIGHT = "date";
	public static final String SEARCH_WORD_WEIGHT = "searchword";
	public static final String ITEM_ID_WEIGHT = "itemid";
	public static final String ITEM_WEIGHT_WEIGHT = "itemweight";
	public static final String TABLE_NAME_WEIGHT = "itemweight";
	
	
	public static final String DB_NAME = "searchitem.db";
	/**
	 * Changing this value makes onUpgrade drop and recreate all three tables.
	 */
	public static final int DB_VERSION = 5;
}
