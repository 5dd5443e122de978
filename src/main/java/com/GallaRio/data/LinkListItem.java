/*
 * Holds one entry that pairs a userId with an audience member's details: id, nickname,
 * description, thumbnail, channel name and a String audiencePub, plus a boolean status. All fields
 * are plain properties with no validation and no defaults beyond Java's null and false. The class
 * does not implement Serializable.
 */
package com.GallaRio.data;

public class LinkListItem {

    private String userId;
    private String audienceUserId;
    private String audienceNickname;
    private String audiencedescription;
    private String thumb;

    /**
     * audiencePub is a String, while userStatus next to it is a boolean, and nothing ties the two
     * together.
     */
    private String audiencePub;
    private boolean userStatus;
    private String audienceChannelName;

    public String getAudienceChannelName() {
        return audienceChannelName;
    }

    public void setAudienceChannelName(String audienceChannelName) {
        this.audienceChannelName = audienceChannelName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAudienceUserId() {
        return audienceUserId;
    }

    public void setAudienceUserId(String audienceUserId) {
        this.audienceUserId = audienceUserId;
    }
    /**
     * These accessors keep the lowercase spelling getaudiencedescription and
     * setaudiencedescription, unlike the other audience accessors.
     */
    public String getaudiencedescription() {
        return audiencedescription;
    }

    public void setaudiencedescription(String audiencedescription) {
        this.audiencedescription = audiencedescription;
    }
    public String getAudienceNickname() {
        return audienceNickname;
    }

    public void setAudienceNickname(String audienceNickname) {
        this.audienceNickname = audienceNickname;
    }

    public String getAudiencePub() {
        return audiencePub;
    }

    public void setAudiencePub(String audiencePub) {
        this.audiencePub = audiencePub;
    }

    public boolean isUserStatus() {
        return userStatus;
    }

    /**
     * The parameter is named status, so it writes userStatus without shadowing it.
     */
    public void setUserStatus(boolean status) {
        this.userStatus = status;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
