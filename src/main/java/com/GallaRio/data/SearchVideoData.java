/*
 * Carries one paged video search result: the page count, the total hit count and a list of
 * ChannelListItem entries. The list has no initializer, so it is null until setVideoList is
 * called.
 */
package com.GallaRio.data;

import java.util.ArrayList;

public class SearchVideoData {
	private int totalPage;
	private int totalCount;
	private ArrayList<ChannelListItem> videoList;
	
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	public ArrayList<ChannelListItem> getVideoList() {
		return videoList;
	}
	public void setVideoList(ArrayList<ChannelListItem> videoList) {
		this.videoList = videoList;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
