package com.GallaRio.data;

/**
 * A picture of a story with the colour shown while it loads.
 */
public class StoryImageListItem {
	private String url;
	private String backgroundColor;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

}
