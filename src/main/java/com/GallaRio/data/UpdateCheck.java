package com.GallaRio.data;

import java.util.ArrayList;

/**
 * The update check reply: the latest version code, its update type ("A" forces the
 * update), the message to show and the ad kinds excepted for this version.
 */
public class UpdateCheck {
	private int version;
	private String updateType;
	private String message;
	private ArrayList<String> ad_Except;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<String> getAd_Except() {
		return ad_Except;
	}

	public void setAd_Except(ArrayList<String> ad_Except) {
		this.ad_Except = ad_Except;
	}

}
