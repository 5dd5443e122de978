/*
 * Holds two lists of channel items, one for packages and one for videos, plus the total and
 * current page numbers. Both page numbers default to 0, and nothing keeps the current page within
 * the total.
 */
package com.GallaRio.data;

import java.util.ArrayList;

/**
 * One page of a theme: its packages and its videos.
 */
public class ThemeDetailData {
	private ArrayList<ChannelListItem> themePackageList;
	private ArrayList<ChannelListItem> themeVideoList;
	private int totalPage;
	private int currentPage;

	/**
	 * The getter is spelled getThemePakcageList; it returns the list set by setThemePackageList.
	 */
	public ArrayList<ChannelListItem> getThemePakcageList() {
		return themePackageList;
	}

	public void setThemePackageList(ArrayList<ChannelListItem> themePackageList) {
		this.themePackageList = themePackageList;
	}

	public ArrayList<ChannelListItem> getThemeVideoList() {
		return themeVideoList;
	}

	public void setThemeVideoList(ArrayList<ChannelListItem> themeVideoList) {
		this.themeVideoList = themeVideoList;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

}
