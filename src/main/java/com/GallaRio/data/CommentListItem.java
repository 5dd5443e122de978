/*
 * Describes a single comment: its ids, text, writer, timestamps, vote count and whether the
 * current user liked it. Each is held as a plain property with no validation. Because the class is
 * Serializable, it can be written as part of a CommentData, and through that as part of a
 * ChannelListItem.
 */
package com.GallaRio.data;

import java.io.Serializable;

public class CommentListItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to false and changes only through setUserLike.
     */
    private boolean isUserLike;

    public String getMentId() {
        return mentId;
    }

    public void setMentId(String mentId) {
        this.mentId = mentId;
    }

    private String mentId;
    private String userThumb;

    public String getUserThumb() {
        return userThumb;
    }

    public void setUserThumb(String userThumb) {
        this.userThumb = userThumb;
    }


    public String getParMentId() {
        return parMentId;
    }

    public void setParMentId(String parMentId) {
        this.parMentId = parMentId;
    }

    /**
     * Stored next to mentId with no check that it matches any other item. It is null until set.
     */
    private String parMentId;

    public String getMent() {
        return ment;
    }

    public void setMent(String ment) {
        this.ment = ment;
    }

    private String ment;

    /**
     * The accessor names follow the fields wUserId and wName exactly, keeping the lowercase w
     * after get and set.
     */
    public String getwUserId() {
        return wUserId;
    }

    public void setwUserId(String wUserId) {
        this.wUserId = wUserId;
    }

    private String wUserId;

    public String getwName() {
        return wName;
    }

    public void setwName(String wName) {
        this.wName = wName;
    }

    private String wName;

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    /**
     * regDate, regTime and timeInterval are three independent Strings, and none is derived from
     * the others here.
     */
    private String regDate;

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    private String regTime;

    public String getTimeInterval() {
        return timeInterval;
    }

    /**
     * The parameter is capitalised as TimeInterval, so it does not shadow the field.
     */
    public void setTimeInterval(String TimeInterval) {
        this.timeInterval = TimeInterval;
    }

    private String timeInterval;

    public long getVoteCnt() {
        return voteCnt;
    }

    public void setVoteCnt(long voteCnt) {
        this.voteCnt = voteCnt;
    }

    /**
     * voteCnt is a long here, while ChannelListItem keeps its voteCnt as an int and LikeData keeps
     * its count as a String.
     */
    private long voteCnt;

    public boolean isUserLike() {
        return isUserLike;
    }

    public void setUserLike(boolean isUserLike) {
        this.isUserLike = isUserLike;
    }
}
