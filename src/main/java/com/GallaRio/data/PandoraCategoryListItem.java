package com.GallaRio.data;

/**
 * A service-wide category: its key, name, code and the icon shown for it.
 */
public class PandoraCategoryListItem {
	private String key;
	private String cateName;
	private String cateCode;
	private int resId;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getCateCode() {
		return cateCode;
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

}
