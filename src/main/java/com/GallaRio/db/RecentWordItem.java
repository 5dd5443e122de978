/*
 * Plain in-memory form of one recent word row: the word and its date as a long. It also has an
 * isEmpty flag that defaults to false and is not a table column.
 */
package com.GallaRio.db;

public class RecentWordItem {
	private long mDate;
	private String mSearchword;
	private boolean isEmpty = false;
	
	
	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public String getSearchWord() { 
		return mSearchword;
	}
	public long getDate() { 
		return mDate;
	}

	public void setSearchWord(String searchword) {
		this.mSearchword = searchword;
	}
	public void setDate(long date) {
		this.mDate = date;
	}
	
}
