/*
 * Bundles one channel's ChannelInfo with a page of its videos, held as ChannelListItem rows, and
 * the total page count, all set and read through plain accessors. It does not implement
 * Serializable, and neither does ChannelInfo.
 */
package com.GallaRio.data;

import java.util.ArrayList;

public class ChannelViewData {
    private ChannelInfo channelInfo;
    private int totalPage;
    private ArrayList<ChannelListItem> videoList;

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Returns the stored list itself. It is null until setVideoList is called.
     */
    public ArrayList<ChannelListItem> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<ChannelListItem> videoList) {
        this.videoList = videoList;
    }
}
