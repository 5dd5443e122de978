/*
 * Pairs a list of theme items with a total page count; the list is stored and returned by
 * reference and is null until set, and the count is 0 until set.
 */
package com.GallaRio.data;

import java.util.ArrayList;

/**
 * One page of themes.
 */
public class ThemeData {
	private ArrayList<ThemeListItem> itemList;
	private int totalPage;

	public ArrayList<ThemeListItem> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<ThemeListItem> itemList) {
		this.itemList = itemList;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

}
