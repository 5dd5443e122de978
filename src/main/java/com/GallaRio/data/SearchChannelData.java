/*
 * Holds one result page's channel list with two counts, total pages and total results; both counts
 * are plain ints that default to 0, and neither is checked against the list size.
 */
package com.GallaRio.data;

import java.util.ArrayList;

/**
 * One page of channel search results.
 */
public class SearchChannelData {
	private ArrayList<ChannelInfo> channelList;
	private int totalPage;
	private int totalCount;

	public ArrayList<ChannelInfo> getChannelList() {
		return channelList;
	}

	public void setChannelList(ArrayList<ChannelInfo> channelList) {
		this.channelList = channelList;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
