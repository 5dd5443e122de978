package com.GallaRio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter for the old screens (twitter4j, OAuth 1.0a): ReqTokenInit asks for a request token
 * with a callback URI, AuthIntent opens the authorization page, and AccTokenInit takes the
 * verifier from the callback URI and keeps the access token in the app's preferences.
 */
public class Util_TwitterShare {
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	static final String PREF = "twitter";

	Twitter twitter = null;
	RequestToken requesttoken = null;
	String callback = "";
	String token = "";
	String secret = "";
	String screenname = "";

	Twitter NewTwitter() {
		Twitter t = new TwitterFactory().getInstance();
		t.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		return t;
	}

	/** True when an access token is kept (loaded from the preferences). */
	boolean AccTokenCheck(Context con) {
		SharedPreferences pref = con.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		token = pref.getString("token", "");
		secret = pref.getString("secret", "");
		screenname = pref.getString("screenname", "");
		return !token.equals("") && !secret.equals("");
	}

	/** Trades the request token and the callback's oauth_verifier for an access token. */
	boolean AccTokenInit(Uri uri, Context con) {
		String verifier = uri.getQueryParameter("oauth_verifier");
		if (twitter == null || requesttoken == null || verifier == null)
			return false;
		try {
			AccessToken acc = twitter.getOAuthAccessToken(requesttoken, verifier);
			token = acc.getToken();
			secret = acc.getTokenSecret();
			screenname = acc.getScreenName();
			con.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
				.putString("token", token).putString("secret", secret).putString("screenname", screenname).commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	void Clear(Context con) {
		con.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().clear().commit();
		twitter = null;
		requesttoken = null;
		token = "";
		secret = "";
		screenname = "";
	}

	void ReqTokenInit(String acallback) {
		callback = acallback;
		try {
			twitter = NewTwitter();
			requesttoken = twitter.getOAuthRequestToken(callback);
		} catch (Exception e) {
			e.printStackTrace();
			requesttoken = null;
		}
	}

	/**
	 * Opens the authorization page in the browser. Without a request token it goes straight back
	 * to the callback as a refusal (denied), so AccTokenInit there finds nothing to trade.
	 */
	Intent AuthIntent() {
		if (requesttoken == null)
			return new Intent(Intent.ACTION_VIEW, Uri.parse(callback).buildUpon().appendQueryParameter("denied", "").build());
		return new Intent(Intent.ACTION_VIEW, Uri.parse(requesttoken.getAuthorizationURL()));
	}

	String GetScreenName() {
		return screenname;
	}

	/** Tweets the text with the kept access token; false when it fails. */
	boolean Update(String text) {
		try {
			Twitter t = NewTwitter();
			t.setOAuthAccessToken(new AccessToken(token, secret));
			t.updateStatus(text);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
