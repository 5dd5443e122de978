/*
 * Carries one paged result of playlist videos as totals plus a list of ChannelListItem entries.
 * The list field starts null and is reached through getPlayListVideoList and setPlayListVideoList,
 * not through accessors named after the field.
 */
package com.GallaRio.data;

import java.util.ArrayList;

public class PlayListVideoData {
	private int totalPage;
	private int totalCount;
	private ArrayList<ChannelListItem> VideoList = null;
	
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int pageCount) {
		this.totalPage = pageCount;
	}
	public ArrayList<ChannelListItem> getPlayListVideoList() {
		return VideoList;
	}
	public void setPlayListVideoList(ArrayList<ChannelListItem> listvalue) {
		this.VideoList = listvalue;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
