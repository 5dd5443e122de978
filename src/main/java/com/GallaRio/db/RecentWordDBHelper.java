/*
 * Keeps an SQLite-backed list of recent search words, one row per distinct word with the time it
 * was last used. getInstance creates the helper once and opens a writable database into the static
 * mDb. Every query, insert, update and delete then uses mDb, so getInstance must run before any
 * other call. insert looks a word up first and refreshes its row instead of adding a duplicate.
 * getRecentWordList reads all rows back, newest first.
 */
package com.GallaRio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class RecentWordDBHelper extends SQLiteOpenHelper {
	private static RecentWordDBHelper mInstance = null;
	/**
	 * Shared writable handle, opened once by getInstance; the instance methods use it directly
	 * instead of calling getWritableDatabase each time.
	 */
	private static SQLiteDatabase mDb = null; 


   /**
    * Only the first call builds the helper and opens the database; later calls return the cached
    * instance and ignore the context they pass.
    */
   public static RecentWordDBHelper getInstance(Context context)
   {
      if (mInstance == null)
      {
         synchronized(context)
         {            
            mInstance = new RecentWordDBHelper(context);
         }
         
         mDb = mInstance.getWritableDatabase();
      }

      return mInstance;
   }

   private RecentWordDBHelper(Context context)
   {
	   super(context, RecentWordDBColumn.DB_NAME, null, RecentWordDBColumn.DB_VERSION);
   }
 
   @Override
   public void onCreate(SQLiteDatabase db)
   {
	   createTable(db);
   }
 
   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
   {
	    dropTable(db);
	    onCreate(db);
   }

   /**
    * Returns every row ordered by the date column descending, so the most recent word comes first;
    * an empty table gives an empty list, not null.
    */
   public ArrayList<RecentWordItem> getRecentWordList(){
       Cursor c = query(null, null, null, RecentWordDBColumn.DATE + " DESC");
       ArrayList<RecentWordItem> recentWordList = new ArrayList<RecentWordItem>();

       if (c != null)
       {
           while(c.moveToNext())
           {
               RecentWordItem entry = new RecentWordItem();
               long date = c.getLong(c.getColumnIndex(RecentWordDBColumn.DATE));
               String  searchWord = c.getString(c.getColumnIndex(RecentWordDBColumn.SEARCH_WORD));
               entry.setDate(date);
               entry.setSearchWord(searchWord);
               recentWordList.add(entry);
           }
       }
       if (c != null)
           c.close();
       return recentWordList;
   }
   
   /**
    * Builds recentWord with an autoincrement _id and two text columns, date and searchword, that
    * are both not null, so SQLite rejects a row that lacks either one.
    */
   private void createTable(SQLiteDatabase db)
   {
	   String cmd = "CREATE TABLE ";
	   cmd += RecentWordDBColumn.TABLE_NAME;
	   cmd += "(" + RecentWordDBColumn.ID;
	   cmd += " INTEGER PRIMARY KEY AUTOINCREMENT, ";
	   cmd += RecentWordDBColumn.DATE;
	   cmd += " TEXT not null, ";
	   cmd += RecentWordDBColumn.SEARCH_WORD;
	   cmd += " TEXT not null";
	   cmd += ");";
	   db.execSQL(cmd);
   }

   private void dropTable(SQLiteDatabase db)
   {
	   db.execSQL("drop table " + RecentWordDBColumn.TABLE_NAME);
   }

   /**
    * query and get behave the same: each runs a SELECT on the recent word table with no grouping,
    * and null columns means all columns.
    */
   public Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy)
   {
       return mDb.query(RecentWordDBColumn.TABLE_NAME, columns, selection, selectionArgs, null, null, orderBy);
   }
   public Cursor get(String[] columns, String selection, String[] selectionArgs, String orderBy)
   {
       return mDb.query(RecentWordDBColumn.TABLE_NAME, columns, selection, selectionArgs, null, null, orderBy);
   }

   public Cursor rawQuery(String sql)
   {
	   return mDb.rawQuery(sql, null);
   }
   
   /**
    * Deletes every row of the recent word table.
    */
   public long clear()
   {
       return mDb.delete(RecentWordDBColumn.TABLE_NAME, null, null);
   }

   public long delete(String whereClause, String[] whereArgs)
   {
       return mDb.delete(RecentWordDBColumn.TABLE_NAME, whereClause, whereArgs);
   }
   /**
    * Upserts by word. If a row already holds this exact search word, update refreshes its date and
    * the number of changed rows is returned. Otherwise a new row is added and its row id is
    * returned, or -1 on failure. For example, inserting "cat" while "cat" sits at _id 4 rewrites
    * row 4 and returns 1.
    */
   public long insert(RecentWordItem item)
   {
      String where = RecentWordDBColumn.SEARCH_WORD + " = ?";
      // String.valueOf turns a null word into the text "null", so the lookup never gets a null
      // bind argument.
      Cursor c = this.get(new String[] {RecentWordDBColumn.SEARCH_WORD, RecentWordDBColumn.ID}, where, new String[] {String.valueOf(item.getSearchWord())}, null);
      c.moveToFirst();
      int s_id = 0;
      String dbitemid = null;
      // Only the first match is read. Since searchword is not null, a found row always gives a
      // non-null dbitemid, and that selects the update branch below.
      if (c.getCount() > 0)
      {
          dbitemid = c.getString(c.getColumnIndex(RecentWordDBColumn.SEARCH_WORD));
          s_id = c.getInt(c.getColumnIndex(RecentWordDBColumn.ID));
          c.close();
      }
      long ret = 0;
      if (dbitemid == null)
      {
	      ContentValues cv = new ContentValues();
	      cv.put(RecentWordDBColumn.DATE, item.getDate());
	      cv.put(RecentWordDBColumn.SEARCH_WORD, item.getSearchWord());
	      ret = mDb.insert(RecentWordDBColumn.TABLE_NAME, null, cv);
      }
      else
      {
          ret = update(s_id, item);
      }      
      return ret;
   }

   /**
    * Overwrites the date and word of the row whose _id equals id; the int id is joined straight
    * into the where clause, so no bind argument is needed.
    */
   public long update(int id, RecentWordItem item)
   {
	   ContentValues cv = new ContentValues();
	   cv.put(RecentWordDBColumn.DATE, item.getDate());
	   cv.put(RecentWordDBColumn.SEARCH_WORD, item.getSearchWord());
	   return mDb.update(RecentWordDBColumn.TABLE_NAME, cv, RecentWordDBColumn.ID + "=" + id, null);
   }
   
   /**
    * Removes the rows whose search word equals the given text exactly.
    */
   public long delete(String searchWord)
   {
	   String where = RecentWordDBColumn.SEARCH_WORD + " = ?";
	   return delete(where, new String[] {String.valueOf(searchWord)});
   }

}
