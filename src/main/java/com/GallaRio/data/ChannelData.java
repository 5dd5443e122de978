/*
 * Holds one page of a channel listing: the ChannelListItem rows, the page counters and a
 * subscribed-channel count. Every value is set and read through plain accessors, with no checks
 * between the values.
 */
package com.GallaRio.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelData implements Serializable {
    /**
     * Java serialization matches streams against this fixed value instead of one it would compute
     * from the class layout, which changes whenever members change.
     */
    private static final long serialVersionUID = 1L;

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

    private int totalPage;
    /**
     * Nothing here keeps currentPage within totalPage, so callers own that rule.
     */
    private int currentPage;
    private int subscribeChCnt=0;

    public int getSubscribeChCnt() {
        return subscribeChCnt;
    }

    public void setSubscribeChCnt(int subscribeChCnt) {
        this.subscribeChCnt = subscribeChCnt;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes are seen by this
     * object. It is null until setChannelList is called.
     */
    public ArrayList<ChannelListItem> getChannelList() {
        return channelList;
    }

    public void setChannelList(ArrayList<ChannelListItem> channelList) {
        this.channelList = channelList;
    }

    private ArrayList<ChannelListItem> channelList;

}
