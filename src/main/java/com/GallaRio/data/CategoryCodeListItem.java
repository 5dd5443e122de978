/*
 * Plain holder of three strings, each set and read through its own accessor; every field stays
 * null until its setter runs, and nothing checks the values.
 */
package com.GallaRio.data;

/**
 * A service category code with its title and icon.
 */
public class CategoryCodeListItem {
	private String code;
	private String title;
	private String imgPath;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

}
