/*
 * Carries the profile of a single channel: owner id, names, thumbnail, intro, subscriber count and
 * flags about the viewer's relation to it. Each field is a plain property with a getter and setter
 * and no validation, so unset Strings stay null, subscribeCnt stays 0 and the booleans stay false.
 * The class does not implement Serializable, so writing it with a Java ObjectOutputStream throws
 * NotSerializableException.
 */
package com.GallaRio.data;

public class ChannelInfo {
    private String chUserId;
    private String channelName;

    private String special;
    private String channelCodeType;
    private String channelThumb;
    private String status;
    private int subscribeCnt;
    private boolean channelOwnStatus;
    private boolean subscribe;

    /**
     * special_new is a boolean kept apart from the String special. The two are set independently,
     * and nothing keeps them in agreement.
     */
    private boolean special_new;

    /**
     * chtop_mark is a String, although setChtop_mark names its parameter flag.
     */
    private String chtop_mark;
    private String channelIntro;

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getChUserId() {
        return chUserId;
    }

    public void setChUserId(String chUserId) {
        this.chUserId = chUserId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Declared below its accessors but initialised like the other fields, so it is null until
     * setNickname runs.
     */
    private String nickname;

    public String getChannelCodeType() {
        return channelCodeType;
    }

    public void setChannelCodeType(String channelCodeType) {
        this.channelCodeType = channelCodeType;
    }

    public String getChannelThumb() {
        return channelThumb;
    }

    public void setChannelThumb(String channelThumb) {
        this.channelThumb = channelThumb;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSubscribeCnt() {
        return subscribeCnt;
    }

    /**
     * Stored as given, with no lower bound, so a negative count is kept unchanged.
     */
    public void setSubscribeCnt(int subscribeCnt) {
        this.subscribeCnt = subscribeCnt;
    }

    public boolean isChannelOwnStatus() {
        return channelOwnStatus;
    }

    public void setChannelOwnStatus(boolean channelOwnStatus) {
        this.channelOwnStatus = channelOwnStatus;
    }

    /**
     * subscribe and channelOwnStatus are independent flags, and no setter clears the other, so
     * both can be true at once.
     */
    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }
    public boolean isSpecial_new() {
        return special_new;
    }
    public void setSpecial_new(boolean special_new) {
        this.special_new = special_new;
    }
    public String getChtop_mark(){
        return chtop_mark;
    }
    public void setChtop_mark(String flag){
        this.chtop_mark = flag;
    }
    public String getChannelIntro() { return channelIntro;}
    public void setChannelIntro(String channelintro) {this.channelIntro = channelintro;}
}
