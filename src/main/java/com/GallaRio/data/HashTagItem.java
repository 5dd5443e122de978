package com.GallaRio.data;

/**
 * A recommended hash tag: tag text, picture, and background colour (rgb hex) with
 * its alpha.
 */
public class HashTagItem {
	private String tag;
	private String imgPath;
	private String rgb;
	private String alpha;

	public String getTag() {
		return tag;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getRgb() {
		return rgb;
	}

	public String getAlpha() {
		return alpha;
	}

}
