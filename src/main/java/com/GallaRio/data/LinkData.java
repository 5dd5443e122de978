/*
 * Pairs a list of link items with a total page count; the getter hands back the same list object
 * it was given, not a copy.
 */
package com.GallaRio.data;

import java.util.ArrayList;

/**
 * One page of linked (subscribed or recommended) channels.
 */
public class LinkData {
	private ArrayList<LinkListItem> listItem;
	private int totalPage;

	public ArrayList<LinkListItem> getListItem() {
		return listItem;
	}

	public void setListItem(ArrayList<LinkListItem> listItem) {
		this.listItem = listItem;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

}
