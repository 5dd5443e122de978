/*
 * Stores per-word search history in one SQLite file with three tables. searchitem keeps a word
 * with up to three selected item ids, searchcnt keeps a word with a count, and itemweight keeps
 * one weight per pair of word and item id. getInstance creates the helper once and opens a
 * writable database into the static mDb, which all reads and writes use, so it must be called
 * first. The list methods read whole tables, newest first, into SearchItem or SearchItemWeight
 * objects. insert and insertweight look for an existing row and either update it or add a new one.
 */
package com.GallaRio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SearchItemDBHelper extends SQLiteOpenHelper {
	private static SearchItemDBHelper mInstance = null;
	/**
	 * Shared writable handle, set once by getInstance and used by every query, insert, update and
	 * delete below.
	 */
	private static SQLiteDatabase mDb = null; 


   /**
    * Builds the helper and opens the database on the first call only; later calls return the same
    * instance whatever context they pass.
    */
   public static SearchItemDBHelper getInstance(Context context)
   {
      if (mInstance == null)
      {
         synchronized(context)
         {            
        	 mInstance = new SearchItemDBHelper(context);
         }
         
         mDb = mInstance.getWritableDatabase();
      }

      return mInstance;
   }

   private SearchItemDBHelper(Context context)
   {
	   super(context, SearchItemDBColumn.DB_NAME, null, SearchItemDBColumn.DB_VERSION);
   }
 
   @Override
   public void onCreate(SQLiteDatabase db)
   {
	   // All three tables are created together on a fresh database.
	   createTable(db);
	   createTable_SearchCnt(db);
	   createTable_SearchWeight(db);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
   {
	    dropTable(db);
	    onCreate(db);
   }

   public ArrayList<SearchItem> getSearchWordList(){
       // Reads all of searchitem, latest date first; select columns that were never set come back
       // as null item ids.
       Cursor c = query(SearchItemDBColumn.TABLE_NAME, null, null, null, SearchItemDBColumn.DATE + " DESC");
       ArrayList<SearchItem> searchWordList = new ArrayList<SearchItem>();

       if (c != null)
       {
           while(c.moveToNext())
           {
        	   SearchItem entry = new SearchItem();
               long date = c.getLong(c.getColumnIndex(SearchItemDBColumn.DATE));
               String  searchWord = c.getString(c.getColumnIndex(SearchItemDBColumn.SEARCH_WORD));
               
               String itemid1 = c.getString(c.getColumnIndex(SearchItemDBColumn.SEARCH_SELECT1));
               String itemid2 = c.getString(c.getColumnIndex(SearchItemDBColumn.SEARCH_SELECT2));
               String itemid3 = c.getString(c.getColumnIndex(SearchItemDBColumn.SEARCH_SELECT3));
               
               
               
               entry.setDate(date);
               entry.setSearchWord(searchWord);
               entry.setItemid1(itemid1);
               entry.setItemid2(itemid2);
               entry.setItemid3(itemid3);
               
               
               
               searchWordList.add(entry);
           }
       }
       if (c != null)
           c.close();
       return searchWordList;
   }
   
   /**
    * Reads searchcnt rows newest first. setSearchWordCnt writes the same field as setSearchWord,
    * so each entry's search word ends up holding the text of the count column.
    */
   public ArrayList<SearchItemWeight> getSearchWordCntList(){
       Cursor c = query(SearchItemDBColumn.TABLE_NAME_CNT, null, null, null, SearchItemDBColumn.DATE_CNT + " DESC");
       ArrayList<SearchItemWeight> searchWordList = new ArrayList<SearchItemWeight>();

       if (c != null)
       {
           while(c.moveToNext())
           {
        	   SearchItemWeight entry = new SearchItemWeight();
               long date = c.getLong(c.getColumnIndex(SearchItemDBColumn.DATE_CNT));
               String  searchWord = c.getString(c.getColumnIndex(SearchItemDBColumn.SEARCH_WORD_CNT));
               
               String searchWordcnt = c.getString(c.getColumnIndex(SearchItemDBColumn.SEARCH_WORD_CNT_CNT));
               
               entry.setDate(date);
               entry.setSearchWord(searchWord);
               entry.setSearchWordCnt(searchWordcnt);
               
               searchWordList.add(entry);
           }
       }
       if (c != null)
           c.close();
       return searchWordList;
   }
   
   /**
    * Reads every itemweight row newest first, giving one SearchItemWeight per pair of word and
    * item id with its summed weight.
    */
   public ArrayList<SearchItemWeight> getSearchWordWeightList(){
       Cursor c = query(SearchItemDBColumn.TABLE_NAME_WEIGHT, null, null, null, SearchItemDBColumn.DATE_WEIGHT + " DESC");
       ArrayList<SearchItemWeight> searchWordList = new ArrayList<SearchItemWeight>();

       if (c != null)
       {
           while(c.moveToNext())
           {
        	   SearchItemWeight entry = new SearchItemWeight();
               long date = c.getLong(c.getColumnIndex(SearchItemDBColumn.DATE_WEIGHT));
               String  searchWord = c.getString(c.getColumnIndex(SearchItemDBColumn.SEARCH_WORD_WEIGHT));
               
               String itemid = c.getString(c.getColumnIndex(SearchItemDBColumn.ITEM_ID_WEIGHT));
               int itemwegith = c.getInt(c.getColumnIndex(SearchItemDBColumn.ITEM_WEIGHT_WEIGHT));
               
               entry.setDate(date);
               entry.setSearchWord(searchWord);
               entry.setItemId(itemid);
               entry.setItemWeight(itemwegith);
               
               searchWordList.add(entry);
           }
       }
       if (c != null)
           c.close();
       return searchWordList;
   }
   
   /**
    * Builds searchitem: an autoincrement _id, date and searchword both not null, and three
    * nullable text columns, select1 to select3, for the selected item ids.
    */
   private void createTable(SQLiteDatabase db)
   {
	   String cmd = "CREATE TABLE ";
	   cmd += SearchItemDBColumn.TABLE_NAME;
	   cmd += "(" + SearchItemDBColumn.ID;
	   cmd += " INTEGER PRIMARY KEY AUTOINCREMENT, ";
	   cmd += SearchItemDBColumn.DATE;
	   cmd += " TEXT not null, ";
	   cmd += SearchItemDBColumn.SEARCH_SELECT1;
	   cmd += " TEXT, ";
	   cmd += SearchItemDBColumn.SEARCH_SELECT2;
	   cmd += " TEXT, ";
	   cmd += SearchItemDBColumn.SEARCH_SELECT3;
	   cmd += " TEXT, ";
	   cmd += SearchItemDBColumn.SEARCH_WORD;
	   cmd += " TEXT not null";
	   cmd += ");";
	   db.execSQL(cmd);
   }
   
   /**
    * Builds searchcnt: an autoincrement _id, date not null, searchword_cnt as INTEGER and
    * searchword not null.
    */
   private void createTable_SearchCnt(SQLiteDatabase db)
   {
	   String cmd = "CREATE TABLE ";
	   cmd += SearchItemDBColumn.TABLE_NAME_CNT;
	   cmd += "(" + SearchItemDBColumn.ID_CNT;
	   cmd += " INTEGER PRIMARY KEY AUTOINCREMENT, ";
	   cmd += SearchItemDBColumn.DATE_CNT;
	   cmd += " TEXT not null, ";
	   cmd += SearchItemDBColumn.SEARCH_WORD_CNT_CNT;
	   cmd += " INTEGER, ";
	   cmd += SearchItemDBColumn.SEARCH_WORD_CNT;
	   cmd += " TEXT not null";
	   cmd += ");";
	   db.execSQL(cmd);
   }
   
   /**
    * Builds itemweight: an autoincrement _id, itemid and date not null, itemweight as INTEGER and
    * searchword not null. The itemweight column is the value that insertweight adds to.
    */
   private void createTable_SearchWeight(SQLiteDatabase db)
   {
	   String cmd = "CREATE TABLE ";
	   cmd += SearchItemDBColumn.TABLE_NAME_WEIGHT;
	   cmd += "(" + SearchItemDBColumn.ID_WEIGHT;
	   cmd += " INTEGER PRIMARY KEY AUTOINCREMENT, ";
	   cmd += SearchItemDBColumn.ITEM_ID_WEIGHT;
	   cmd += " TEXT not null, ";	   
	   cmd += SearchItemDBColumn.DATE_WEIGHT;
	   cmd += " TEXT not null, ";
	   cmd += SearchItemDBColumn.ITEM_WEIGHT_WEIGHT;
	   cmd += " INTEGER, ";
	   cmd += SearchItemDBColumn.SEARCH_WORD_WEIGHT;
	   cmd += " TEXT not null";
	   cmd += ");";
	   db.execSQL(cmd);
   }

   
   /**
    * Each drop has its own try block, so a table that does not exist is skipped and the other
    * drops, and then the recreate in onUpgrade, still run.
    */
   private void dropTable(SQLiteDatabase db)
   {
	   try {
		   db.execSQL("drop table " + SearchItemDBColumn.TABLE_NAME);
	   } catch(Exception e) {
		   
	   }
	   
	   try {
		   db.execSQL("drop table " + SearchItemDBColumn.TABLE_NAME_CNT);
	   } catch(Exception e) {
		   
	   }
	   
	   try {
		   db.execSQL("drop table " + SearchItemDBColumn.TABLE_NAME_WEIGHT);
	   } catch(Exception e) {
		   
	   }
   }

   /**
    * query and get behave the same: each runs a SELECT on the named table with no grouping, and
    * callers pass one of the SearchItemDBColumn table names.
    */
   public Cursor query(String tablename, String[] columns, String selection, String[] selectionArgs, String orderBy)
   {
       return mDb.query(tablename, columns, selection, selectionArgs, null, null, orderBy);
   }
   public Cursor get(String tablename, String[] columns, String selection, String[] selectionArgs, String orderBy)
   {
       return mDb.query(tablename, columns, selection, selectionArgs, null, null, orderBy);
   }

   public Cursor rawQuery(String sql)
   {
	   return mDb.rawQuery(sql, null);
   }
   
   /**
    * Empties only searchitem; the rows of searchcnt and itemweight are kept.
    */
   public long clear()
   {
       return mDb.delete(SearchItemDBColumn.TABLE_NAME, null, null);
   }

   public long delete(String tablename, String whereClause, String[] whereArgs)
   {
       return mDb.delete(tablename, whereClause, whereArgs);
   }
   /**
    * Upserts by search word into searchitem. A new word gets its date, its word and select1 from
    * item id 1, and nothing else. An existing word goes through update, which picks the select
    * column by rank. Returns the new row id or -1 on an insert, or the number of rows changed on
    * an update.
    */
   public long insert(SearchItem item)
   {
      String where = SearchItemDBColumn.SEARCH_WORD + " = ?";
      // String.valueOf makes a null word look up the text "null".
      Cursor c = this.get(SearchItemDBColumn.TABLE_NAME, new String[] {SearchItemDBColumn.SEARCH_WORD, SearchItemDBColumn.ID}, where, new String[] {String.valueOf(item.getSearchWord())}, null);
      c.moveToFirst();
      int s_id = 0;
      String dbitemid = null;
      // Only the first matching row is used. Since searchword is not null, a found row always
      // leads to the update branch.
      if (c.getCount() > 0)
      {
          dbitemid = c.getString(c.getColumnIndex(SearchItemDBColumn.SEARCH_WORD));
          s_id = c.getInt(c.getColumnIndex(SearchItemDBColumn.ID));
          c.close();
      }
      long ret = 0;
      if (dbitemid == null)
      {
	      ContentValues cv = new ContentValues();
	      cv.put(SearchItemDBColumn.DATE, item.getDate());
	      cv.put(SearchItemDBColumn.SEARCH_WORD, item.getSearchWord());
	      cv.put(SearchItemDBColumn.SEARCH_SELECT1, item.getItemid1());	      
	      ret = mDb.insert(SearchItemDBColumn.TABLE_NAME, null, cv);
      }
      else
      {
          ret = update(s_id, item);
      }      
      return ret;
   }

   /**
    * Always rewrites the date and word, then stores exactly one select slot chosen by rank. Rank 1
    * sets select1 from item id 1, and rank 2 sets select2 from item id 2. Any other rank,
    * including the default 0, sets select3 from item id 3. For example, rank 2 with item id 2 set
    * to "v9" changes only select2, to "v9", and leaves the other two as stored.
    */
   public long update(int id, SearchItem item)
   {
	   ContentValues cv = new ContentValues();
	   cv.put(SearchItemDBColumn.DATE, item.getDate());
	   cv.put(SearchItemDBColumn.SEARCH_WORD, item.getSearchWord());
	   
	   if(item.getItemrank()==1)
		   cv.put(SearchItemDBColumn.SEARCH_SELECT1, item.getItemid1());
	   else if(item.getItemrank()==2)
		   cv.put(SearchItemDBColumn.SEARCH_SELECT2, item.getItemid2());
	   else
		   cv.put(SearchItemDBColumn.SEARCH_SELECT3, item.getItemid3());
	   
	   return mDb.update(SearchItemDBColumn.TABLE_NAME, cv, SearchItemDBColumn.ID + "=" + id, null);
   }
   
   /**
    * Deletes the searchitem rows whose word matches exactly; the count and weight tables are
    * untouched.
    */
   public long delete(String searchWord)
   {
	   String where = SearchItemDBColumn.SEARCH_WORD + " = ?";
	   return delete(SearchItemDBColumn.TABLE_NAME, where, new String[] {String.valueOf(searchWord)});
   }
   
   // Adds the item's weight to an existing row for the same search word and item id, or inserts a new row.
   public long insertweight(SearchItemWeight item)
   {
	   long ret = 0;
	   // An empty item id skips all the work and returns 0. The id must not be null, because
	   // equals is called on it.
	   if(!item.getItemId().equals(""))
	   {
		   
	      String where = SearchItemDBColumn.SEARCH_WORD_WEIGHT + " = ?";
	      // Selects all the weight rows for this word. The where clause filters on the word only,
	      // so the loop below finds the row whose item id matches.
	      Cursor c = this.get(SearchItemDBColumn.TABLE_NAME_WEIGHT, new String[] {SearchItemDBColumn.SEARCH_WORD_WEIGHT, SearchItemDBColumn.ID_WEIGHT, SearchItemDBColumn.ITEM_ID_WEIGHT, SearchItemDBColumn.ITEM_WEIGHT_WEIGHT}, where, new String[] {String.valueOf(item.getSearchWord())}, null);
	      // Puts the cursor on the first row when there is one, so the loop can read before it
	      // advances.
	      c.moveToFirst();
	      int s_id = 0;
	      String dbitemid = null;
	      int dbitemweight = 0;
	      if (c.getCount() > 0)
	      {
	    	  // Scans rows in cursor order and stops at the first item id match or after the last
	    	  // row. With no match, dbitemid stays null and a new row is inserted.
	    	  while(true) {
	    		  
		          String itemid = c.getString(c.getColumnIndex(SearchItemDBColumn.ITEM_ID_WEIGHT));
		          if(item.getItemId().equals(itemid)) {
		              dbitemid = c.getString(c.getColumnIndex(SearchItemDBColumn.SEARCH_WORD_WEIGHT));
		              dbitemweight = c.getInt(c.getColumnIndex(SearchItemDBColumn.ITEM_WEIGHT_WEIGHT));
		              s_id = c.getInt(c.getColumnIndex(SearchItemDBColumn.ID_WEIGHT));
		              break;
		          }
		          
		          if(!c.moveToNext())
		        	  break;
		          
	    	  }
	    	  
	          c.close();
	      }
	      
	      if (dbitemid == null)
	      {
		      ContentValues cv = new ContentValues();
		      // DATE and SEARCH_WORD hold the same strings as DATE_WEIGHT and SEARCH_WORD_WEIGHT,
		      // so these keys fill the itemweight columns.
		      cv.put(SearchItemDBColumn.DATE, item.getDate());
		      cv.put(SearchItemDBColumn.SEARCH_WORD, item.getSearchWord());
		      cv.put(SearchItemDBColumn.ITEM_ID_WEIGHT, item.getItemId());
		      cv.put(SearchItemDBColumn.ITEM_WEIGHT_WEIGHT, item.getItemWeight());
		      
		      ret = mDb.insert(SearchItemDBColumn.TABLE_NAME_WEIGHT, null, cv);
	      }
	      else
	      {
	          // The stored weight becomes the old weight plus the incoming one: a stored 3 plus an
	          // incoming 2 writes 5.
	          ret = updateweight(s_id, item, item.getItemWeight() + dbitemweight);
	      }
	   }
	   
      return ret;
   }

   /**
    * Sets the date and weight of the row with this _id and leaves its word and item id as stored;
    * SearchItemDBColumn.ID is the same _id name as ID_WEIGHT.
    */
   public long updateweight(int id, SearchItemWeight item, int weight)
   {
	   ContentValues cv = new ContentValues();
	   cv.put(SearchItemDBColumn.DATE, item.getDate());
	   cv.put(SearchItemDBColumn.ITEM_WEIGHT_WEIGHT, weight);
	   return mDb.update(SearchItemDBColumn.TABLE_NAME_WEIGHT, cv, SearchItemDBColumn.ID + "=" + id, null);
   }

   
   /**
    * Removes every weight row for the word, whatever its item id.
    */
   public long deleteweight(String searchWord)
   {
	   String where = SearchItemDBColumn.SEARCH_WORD_WEIGHT + " = ?";
	   return delete(SearchItemDBColumn.TABLE_NAME_WEIGHT, where, new String[] {String.valueOf(searchWord)});
   }
}
