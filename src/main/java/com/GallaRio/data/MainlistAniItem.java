package com.GallaRio.data;

/**
 * An animation poster in a main-list row: its channel, title and picture.
 */
public class MainlistAniItem {
	private String chUserId;
	private String title;
	private String thumb;

	public String getChUserId() {
		return chUserId;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

}
