/*
 * Stand-in for com.kakao.usermgmt.UserProfile (Kakao SDK 1.x): the signed-in Kakao user as
 * requestMe answers it.
 */
package com.kakao.usermgmt;

public class UserProfile {

    private final long mId;
    private final String mNickname;
    private final String mProfileImagePath;
    private final String mThumbnailImagePath;

    UserProfile(long id, String nickname, String profileImagePath, String thumbnailImagePath) {
        mId = id;
        mNickname = nickname;
        mProfileImagePath = profileImagePath;
        mThumbnailImagePath = thumbnailImagePath;
    }

    public long getId() {
        return mId;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getProfileImagePath() {
        return mProfileImagePath;
    }

    public String getThumbnailImagePath() {
        return mThumbnailImagePath;
    }

    @Override
    public String toString() {
        return "UserProfile{id=" + mId + ", nickname=" + mNickname + ", profileImagePath="
                + mProfileImagePath + ", thumbnailImagePath=" + mThumbnailImagePath + "}";
    }
}
