/*
 * Carries one user's profile and login fields as simple properties, with a getter and setter for
 * each; nothing here validates them or derives one from another. The guest flag is a field of its
 * own, separate from the user id, and nothing here ties the two together, so a caller that sets
 * one must keep the other in step itself. Strings start null, the level at 0 and the guest flag at
 * false.
 */
package com.GallaRio.data;

/**
 * The signed-in user as the login and join replies give it; a guest login is
 * the user id "guestuser".
 */
public class LoginData {
	private String userId;
	private String userName;
	private String nickName;
	private String channelName;
	private String email;
	private String gender;
	private String geoIP;
	private String thumbImg;
	private String loginType;
	/**
	 * An integer level, 0 until setLevelType runs.
	 */
	private int levelType;
	private String rId;
	/**
	 * Holds an error text alongside the profile fields; it is null unless set.
	 */
	private String errorMessage;
	private boolean isGuest;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGeoIP() {
		return geoIP;
	}

	public void setGeoIP(String geoIP) {
		this.geoIP = geoIP;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public int getLevelType() {
		return levelType;
	}

	public void setLevelType(int levelType) {
		this.levelType = levelType;
	}

	public String getrId() {
		return rId;
	}

	public void setrId(String rId) {
		this.rId = rId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isGuest() {
		return isGuest;
	}

	/**
	 * Named setIsGuest while the getter is isGuest; both touch the same field.
	 */
	public void setIsGuest(boolean isGuest) {
		this.isGuest = isGuest;
	}

}
