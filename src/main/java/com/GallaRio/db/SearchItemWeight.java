/*
 * Represents one row of either searchcnt or itemweight. SearchItemDBHelper's list methods fill it,
 * and insertweight takes it as input. The item id and weight are used only for the weight table,
 * where insertweight adds itemweight to any weight already stored for the same word and item id.
 */
package com.GallaRio.db;

public class SearchItemWeight {

	private long mDate;
	private String mSearchword;
	private String itemid;
	private int itemweight;
	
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

	public void setSearchWord(String searchword) {
		this.mSearchword = searchword;
	}
	
	// Shares the search word field.
	public String getSearchWordCnt() {
		return mSearchword;
	}
	public void setSearchWordCnt(String searchword) {
		this.mSearchword = searchword;
	}
	
	public void setDate(long date) {
		this.mDate = date;
	}
	public long getDate() { 
		return mDate;
	}

	
	public void setItemId(String id) {
		this.itemid = id;
	}
	public String getItemId() { 
		return itemid;
	}
	
	public void setItemWeight(int weight) {
		this.itemweight = weight;
	}
	public int getItemWeight() { 
		return itemweight;
	}
}
