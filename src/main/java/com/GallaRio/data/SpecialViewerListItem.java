/*
 * Holds one request's fields as strings, plus a read flag; some fields have only setters here, and
 * accessor names with lower-case words are used as they stand.
 */
package com.GallaRio.data;

/**
 * A special-viewer request: who asked, their message, when, and the
 * relative time shown for it.
 */
public class SpecialViewerListItem {
	private String index;
	private String userId;
	private String nickname;
	private String thumbimg;
	private String msg;
	private String date;
	/**
	 * False until setRead is called.
	 */
	private boolean read;
	/**
	 * The shown relative time is stored as given text, separate from date, so changing one does
	 * not update the other.
	 */
	private String timeinterval;

	public void setIndex(String index) {
		this.index = index;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setnickname(String nickname) {
		this.nickname = nickname;
	}

	public String getthumbimg() {
		return thumbimg;
	}

	public void setthumbimg(String thumbimg) {
		this.thumbimg = thumbimg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String gettimeinterval() {
		return timeinterval;
	}

	public void settimeinterval(String timeinterval) {
		this.timeinterval = timeinterval;
	}

}
