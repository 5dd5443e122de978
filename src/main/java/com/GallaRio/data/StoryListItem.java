/*
 * Holds one story entry: ids, author, body and date as strings, like and reply counts as strings,
 * a like flag, and the reply and picture lists. No field is derived from another, so the reply
 * count need not equal the size of the reply list, and the like count does not change when the
 * flag does. The lists are stored and returned by reference and stay null until set.
 */
package com.GallaRio.data;

import java.util.ArrayList;

/**
 * A story in a story list: its text, pictures, counts and first replies.
 */
public class StoryListItem {
	private String storyId;
	private String userId;
	private String nickName;
	private String profileImg;
	private String body;
	private String date;
	/**
	 * Counts are text, so "12" stays the string "12"; sorting or adding needs parsing first.
	 */
	private String likeCnt;
	private String commentCnt;
	private boolean userLike;
	private ArrayList<StoryCommentListItem> commentList;
	private ArrayList<StoryImageListItem> imageList;

	public String getStoryId() {
		return storyId;
	}

	public void setStoryId(String storyId) {
		this.storyId = storyId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getProfileImg() {
		return profileImg;
	}

	public void setProfileImg(String profileImg) {
		this.profileImg = profileImg;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLikeCnt() {
		return likeCnt;
	}

	public void setLikeCnt(String likeCnt) {
		this.likeCnt = likeCnt;
	}

	public String getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(String commentCnt) {
		this.commentCnt = commentCnt;
	}

	public boolean isUserLike() {
		return userLike;
	}

	public void setUserLike(boolean userLike) {
		this.userLike = userLike;
	}

	/**
	 * Returns the same list object as stored, so changes made through it show in this item.
	 */
	public ArrayList<StoryCommentListItem> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<StoryCommentListItem> commentList) {
		this.commentList = commentList;
	}

	public ArrayList<StoryImageListItem> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<StoryImageListItem> imageList) {
		this.imageList = imageList;
	}

}
