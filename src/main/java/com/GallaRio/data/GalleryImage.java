/*
 * Holds one gallery picture's path and descriptive strings, plus a number and a select flag that a
 * caller can change while the picture sits in a list; a new item starts unselected with number 0.
 */
package com.GallaRio.data;

/**
 * A picture of the device gallery and its pick state.
 */
public class GalleryImage {
	private String path;
	private String uriString;
	private String title;
	private String mimeType;
	private String time;
	/**
	 * Set and read only through its accessors; it is zero until set.
	 */
	private int number;
	private boolean select;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUriString(String uriString) {
		this.uriString = uriString;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
