/*
 * Plain holder of four string fields with a getter and setter each; nothing is parsed or checked,
 * and reading a field before its setter runs gives null.
 */
package com.GallaRio.data;

/**
 * One of a channel's own video categories.
 */
public class CategoryListItem {
	private String cateId;
	private String cateName;
	/**
	 * The index is held as text, not as a number, so any ordering by it compares strings unless
	 * the caller parses it.
	 */
	private String cateIndex;
	private String cateCode;

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getCateIndex() {
		return cateIndex;
	}

	public void setCateIndex(String cateIndex) {
		this.cateIndex = cateIndex;
	}

	public String getCateCode() {
		return cateCode;
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

}
