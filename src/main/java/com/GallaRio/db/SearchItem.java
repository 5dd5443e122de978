/*
 * Holds one searchitem row in memory: the search word, a date and up to three selected item ids.
 * item_rank is not a stored column; SearchItemDBHelper.update reads it to choose which one of the
 * three ids to write. A rank of 1 or 2 picks the first or second id, and any other value picks the
 * third.
 */
package com.GallaRio.db;

public class SearchItem {
	private long mDate;
	private String mSearchword;
	private String item_id1;
	private String item_id2;
	private String item_id3;
	private int item_rank;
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
	
	
	public String getItemid1() {
		return item_id1;
	}

	public void setItemid1(String id) {
		this.item_id1 = id;
	}
	
	public String getItemid2() {
		return item_id2;
	}

	public void setItemid2(String id) {
		this.item_id2 = id;
	}
	
	public String getItemid3() {
		return item_id3;
	}

	public void setItemid3(String id) {
		this.item_id3 = id;
	}
	
	public int getItemrank() {
		return item_rank;
	}

	public void setItemrank(int rank) {
		this.item_rank = rank;
	}
	
}
