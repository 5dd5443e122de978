package com.GallaRio.data;

import com.GallaRio.activity.StoryWriteActivity.Size;

/**
 * A picture added to a story: the copy to upload, its source and its size.
 */
public class ImageListItem {
	private String path;
	private String originalPath;
	private Size size;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public Size getSize() {
		return size;
	}

	public void setSize(Size size) {
		this.size = size;
	}

}
