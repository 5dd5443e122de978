/*
 * Carries one paged result for playlist folders: the page and item totals, plus two folder lists
 * kept apart as allFolderList and myFolderList. Both lists start as null and stay null until their
 * setters run, so readers must check them before use.
 */
package com.GallaRio.data;

import java.util.ArrayList;

public class PlayListFolderData {
	private int totalPage;
	private int totalCount;
	private ArrayList<PlayFolderListItem> allFolderList = null;
	private ArrayList<PlayFolderListItem> myFolderList = null;
	
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int pageCount) {
		this.totalPage = pageCount;
	}
	public ArrayList<PlayFolderListItem> getAllFolderList() {
		return allFolderList;
	}
	public void setAllFolderList(ArrayList<PlayFolderListItem> listvalue) {
		this.allFolderList = listvalue;
	}
	public ArrayList<PlayFolderListItem> getMyFolderList() {
		return myFolderList;
	}
	public void setMyFolderList(ArrayList<PlayFolderListItem> listvalue) {
		this.myFolderList = listvalue;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
