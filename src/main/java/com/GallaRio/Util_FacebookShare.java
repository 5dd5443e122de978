/*
 * Wraps the Facebook Android SDK client to log a user in, keep the session across runs in
 * SharedPreferences, and share a post through the feed dialog. The outer class's public methods
 * lazily create the shared mFb client and restore its saved token and expiry before using it. Post
 * opens the feed dialog at once when the session is valid. Otherwise it authorizes first and hands
 * a PostListener to the login listener, so the dialog opens only after login completes. The
 * listener classes turn SDK callbacks into the two-method FaceListener, reporting errors as
 * cancellation.
 */
package com.GallaRio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import org.json.JSONObject;

public class Util_FacebookShare
{
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String[] PERMISSIONS =
		new String[] {"publish_stream", "read_stream", "offline_access"};	

    /**
     * Value holder whose six fields are copied one-for-one into Bundle keys of the same names
     * wherever the feed dialog is opened; a null field is put into the Bundle as null.
     */
    public static class Post
    {
    	String mmessage = null;
    	String mlink = null;
    	String mpicture = null;
    	String mname = null;
    	String mcaption = null;
    	String mdescription = null;
    	Post(String message, String link, String picture, String name, 
    		 String caption, String description)
    	{
    		mmessage = message;
    		mlink = link;
    		mpicture = picture;
    		mname = name;
    		mcaption = caption;
    		mdescription = description;
    	}
    };
    
	/**
	 * Shared with the inner listeners: LoginDialogListener saves it and PostListener opens the
	 * dialog on it. Clear sets it back to null, and the next call recreates and restores it.
	 */
	public Facebook mFb = null;
	
    public void Post(Context con, FaceListener listener, Post post)
    {
		if (mFb == null) {
			mFb = new Facebook(APP_ID);
		    SessionStore.restore(mFb, con);
		}

		if (!mFb.isSessionValid()) {
			// Wrapping the caller's listener means login success goes to PostListener, which then
			// opens the dialog; the caller hears only the dialog's outcome.
			PostListener postlistener = new PostListener(con, listener, post);	
			// The cast requires con to be an Activity; any other Context throws ClassCastException
			// here.
			mFb.authorize((Activity) con, PERMISSIONS, 
					new LoginDialogListener(con, postlistener));
		} else {
			Bundle parameters = new Bundle();
		    parameters.putString("message", post.mmessage);
		    parameters.putString("link", post.mlink);
		    parameters.putString("picture", post.mpicture);
		    parameters.putString("name", post.mname);
		    parameters.putString("caption", post.mcaption);
		    parameters.putString("description", post.mdescription);
			mFb.dialog(con, "feed", parameters,
						new PostDialogListener(listener));
		}
    } 

    public boolean CheckLogin(Context con)
    {
		if (mFb == null) {
			mFb = new Facebook(APP_ID);
		    SessionStore.restore(mFb, con);
		}
    	return mFb.isSessionValid();
    }
    
    public String GetId(Context con)
    {
    	String ret = "";
    	if (CheckLogin(con)) {
			try {
				// Runs a blocking network request on the calling thread. Any failure, network or
				// JSON, is printed and leaves ret as the empty string.
				String jsonUser = mFb.request("me");
				JSONObject obj = new JSONObject(jsonUser);
				// The value returned is the profile's "name" field.
				ret = obj.getString("name");
			} catch (Exception e) {
			    e.printStackTrace();
			} 
    	}
    	return ret;
    }
    
    public void Login(Context con, FaceListener listener)
    {
		if (mFb == null) {
			mFb = new Facebook(APP_ID);
		    SessionStore.restore(mFb, con);
		}
		// When the session is already valid, nothing happens and the listener is never called.
		if (!mFb.isSessionValid()) {
			mFb.authorize((Activity) con, PERMISSIONS, 
					new LoginDialogListener(con, listener));
		}
    }

    public void Clear(Context con)
    {
		if (mFb == null) {
			mFb = new Facebook(APP_ID);
		    SessionStore.restore(mFb, con);
		}
		try {
			// mFb is nulled and the stored session cleared only if logout returns normally; if it
			// throws, both stay as they were.
			mFb.logout(con);
			mFb = null;
			SessionStore.clear(con);			
		} catch (Exception e) {
		    e.printStackTrace();
		}    	
    }
    
	interface FaceListener
	{
		public void onComplete();
		public void onCancel();
	}
	
	public class LoginDialogListener implements Facebook.DialogListener
	{
		Context con = null;
		FaceListener listener = null;
		
		LoginDialogListener(Context acon, FaceListener alistener)
		{
			con = acon;
			listener = alistener;
		}
		
		public void onComplete(Bundle values)
		{
			// The token and expiry are persisted before notifying, so a later restore on a fresh
			// client sees this login.
			SessionStore.save(mFb, con);
			if (listener != null)
				listener.onComplete();
		}

		public void onCancel()
		{
			if (listener != null)
				listener.onCancel();
		}

		/**
		 * FaceListener has no error callback, so dialog errors are reported as a cancel.
		 */
		public void onError(DialogError e) 
		{
			if (listener != null)
				listener.onCancel();
		}

		public void onFacebookError(FacebookError e) 
		{
			if (listener != null)
				listener.onCancel();
		}
	}
	
	public class PostDialogListener implements Facebook.DialogListener
	{
		FaceListener listener = null;
		
		PostDialogListener(FaceListener alistener)
		{
			listener = alistener;
		}

		@Override
		public void onComplete(Bundle values) 
		{
			if (listener != null)
				listener.onComplete();			
		}

		@Override
		public void onCancel() 
		{
			if (listener != null)
				listener.onCancel();			
			
		}

		@Override
		public void onError(DialogError e) 
		{
			if (listener != null)
				listener.onCancel();						
		}

		@Override
		public void onFacebookError(FacebookError e) 
		{
			if (listener != null)
				listener.onCancel();									
		}	
	}
	
	// Opens the feed dialog once the login that preceded the post has completed
	public class PostListener implements FaceListener
	{
		Context con = null;
		Post post = null;
		FaceListener listener = null;
		
		PostListener(Context acon, FaceListener alistener, Post apost)
		{
			con = acon;
			listener = alistener;
			post = apost;
		}

		@Override
		public void onComplete() 
		{
		    // Relies on mFb still holding the client that just logged in; if Clear ran in between,
		    // mFb is null here.
		    Bundle parameters = new Bundle();
		    parameters.putString("message", post.mmessage);
			parameters.putString("link", post.mlink);
		    parameters.putString("picture", post.mpicture);
		    parameters.putString("name", post.mname);
		    parameters.putString("caption", post.mcaption);
		    parameters.putString("description", post.mdescription);
			mFb.dialog(con, "feed", parameters,
					new PostDialogListener(listener));
		}

		/**
		 * A cancelled or failed login that preceded a post ends here, and the caller's listener
		 * receives no callback.
		 */
		@Override
		public void onCancel() 
		{
		}
	}
	
	public static class SessionStore
	{
	    private static final String TOKEN = "access_token";
	    private static final String EXPIRES = "expires_in";
	    private static final String KEY = "facebook-session";

	    public static boolean save(Facebook session, Context context) 
	    {
	        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
	        editor.putString(TOKEN, session.getAccessToken());
	        editor.putLong(EXPIRES, session.getAccessExpires());
	        // Returns whether commit wrote the values, which the login listener does not check.
	        return editor.commit();
	    }

	    public static boolean restore(Facebook session, Context context) 
	    {
	        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	        // When nothing is stored, the token is null and the expiry 0, so isSessionValid then
	        // reports false.
	        session.setAccessToken(savedSession.getString(TOKEN, null));
	        session.setAccessExpires(savedSession.getLong(EXPIRES, 0L));
	        return session.isSessionValid();
	    }

	    public static void clear(Context context) 
	    {
			SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
	        // Removes every key in the "facebook-session" preferences file, not only the token and
	        // expiry.
	        editor.clear();
	        editor.commit();
	    }
	}
}
