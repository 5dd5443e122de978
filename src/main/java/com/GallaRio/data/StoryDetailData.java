/*
 * Holds the story's author, body and date as strings, and its replies and pictures as two lists.
 * The list getters return the stored list objects themselves, so a caller that adds a reply
 * through getCommentList changes this object too; both lists are null until their setters run, so
 * callers must check before iterating.
 */
package com.GallaRio.data;

import java.util.ArrayList;

/**
 * A story opened on its own: the writer, text, pictures and replies.
 */
public class StoryDetailData {
	private String userId;
	private String nickname;
	/**
	 * A picture reference for the writer, kept as a string.
	 */
	private String thumb;
	private String body;
	private String date;
	private ArrayList<StoryCommentListItem> commentList;
	private ArrayList<StoryImageListItem> imageList;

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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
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
