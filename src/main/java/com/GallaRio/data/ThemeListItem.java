/*
 * Holds the five string attributes of one theme entry (name, id, title, thumbnail and background
 * color) with no validation or defaults, so unset fields are null. Because it implements
 * Serializable, whole instances can go through Java serialization.
 */
package com.GallaRio.data;

import java.io.Serializable;

public class ThemeListItem implements Serializable {
	
	private String theme_name;
	private String theme_id;
	private String theme_title;
	private String theme_vodThumb;
	private String theme_bgcolor;
	
	public String getThemename() {
		return theme_name;
	}
	public void setThemename(String name) {
		this.theme_name = name;
	}
	
	public String getThemeId() {
		return theme_id;
	}
	public void setThemeId(String Id) {
		this.theme_id = Id;
	}
	
	/**
	 * Getter and setter names follow different patterns, such as getThemetitle and setTheme_title,
	 * so look for both forms when renaming.
	 */
	public String getThemetitle() {
		return theme_title;
	}
	public void setTheme_title(String theme_title) {
		this.theme_title = theme_title;
	}
	
	
		public String getThemevodThumb() {
			return theme_vodThumb;
		}
		public void setTheme_vodThumb(String theme_vodThumb) {
			this.theme_vodThumb = theme_vodThumb;
		}
		
		
	public String getThemebgcolor() {
			return theme_bgcolor;
		}
		public void setTheme_bgcolor(String bgcolor) {
			this.theme_bgcolor = bgcolor;
		}
}
