/*
 * Holds one reply's id, author, text, date and counts, plus a like flag; each value is set and
 * read as is, with no checks.
 */
package com.GallaRio.data;

/**
 * A reply to a story.
 */
public class StoryCommentListItem {
	private String commentId;
	private String userId;
	private String nickname;
	private String profileImg;
	private String body;
	private String date;
	/**
	 * Counts are stored as strings, so adding to a like count means parsing the text, changing it
	 * and writing it back with setLikeCnt.
	 */
	private String likeCnt;
	private String commnetCnt;
	private boolean userLike;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public void setCommnetCnt(String commnetCnt) {
		this.commnetCnt = commnetCnt;
	}

	/**
	 * False until setUserLike runs; the flag and the like count are separate fields, so toggling
	 * one leaves the other unchanged.
	 */
	public boolean isUserLike() {
		return userLike;
	}

	public void setUserLike(boolean userLike) {
		this.userLike = userLike;
	}

}
