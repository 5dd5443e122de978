/*
 * Carries one recommended channel entry: whether the viewer subscribes, plus the channel owner's
 * id, name, nickname, intro, a count and a thumbnail. It is Serializable, which lets a
 * ChannelListItem that holds a list of these still be written with Java object streams. Every
 * field is a plain property with no validation.
 */
package com.GallaRio.data;

import java.io.Serializable;

public class MainRecommendChannelItem implements Serializable {
	    /**
	     * A fixed stream version, so serialization does not compute one from the class layout.
	     */
	    private static final long serialVersionUID = 1L;
	    private boolean isSubscribe;
	    private String chUserId;
	    private String chName;
	    private String nickname;
	    private String chIntro;
	    /**
	     * count is a String, so any numeric use needs parsing. It has no default and stays null
	     * until setCount runs.
	     */
	    private String count;
	    private String thumb;

	    public boolean isSubscribe() {
	        return isSubscribe;
	    }

	    /**
	     * The this. prefix is needed because the parameter shadows the isSubscribe field.
	     */
	    public void setSubscribe(boolean isSubscribe) {
	        this.isSubscribe = isSubscribe;
	    }
	    public String getChUserId() {
	        return chUserId;
	    }

	    public void setChUserId(String chUserId) {
	        this.chUserId = chUserId;
	    }
	    public String getChName() {
	        return chName;
	    }

	    public void setChName(String chName) {
	        this.chName = chName;
	    }
	    
	    public String getNickname() {
	        return nickname;
	    }

	    public void setNickname(String nickname) {
	        this.nickname = nickname;
	    }
	    
	    public String getChIntro() {
	        return chIntro;
	    }

	    public void setChIntro(String chIntro) {
	        this.chIntro = chIntro;
	    }
	    
	    public String getCount() {
	        return count;
	    }

	    public void setCount(String count) {
	        this.count = count;
	    }
	    
	    public String getThumb() {
	        return thumb;
	    }

	    public void setThumb(String thumb) {
	        this.thumb = thumb;
	    }
}
