/*
 * Wraps a Facebook SDK session for one share activity: the constructor reuses the process-wide
 * active session, or creates one and reopens it silently when a token is already cached.
 * publishFeedDialog first fetches a share key from the server on a background thread. Then, on the
 * UI thread, it builds the feed dialog with a link that embeds that key, and it closes the
 * activity once the dialog reports any outcome. isLogined and fbLogin read and open the same
 * active session that the dialog later posts through.
 */
package com.GallaRio.model;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.GallaRio.FacebookShareActivity;
import com.GallaRio.PandoraPlus;
import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.LoginData;
import com.GallaRio.network.RequestShareKey;
import com.GallaRio.utils.LogUtil;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import org.json.JSONException;

public class FacebookShare 
{
	private FacebookShareActivity mActivity;
	/**
	 * Status callback attached to the silent reopen; it only logs the state and takes no action
	 * when the session opens.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
	    public void call(Session session, SessionState state, Exception exception) {
			LogUtil.d("state = " + state);
	        if (state == SessionState.OPENED) {
	        }
	    }
	}

	private SessionStatusCallback statusCallback = new SessionStatusCallback();
	
	public FacebookShare(FacebookShareActivity activity) {
		mActivity = activity;
		
		facebookInit();
	}
	
	/**
	 * Acts only when no active session exists yet, so a session opened elsewhere in the process is
	 * left untouched. A fresh session loads any cached token; CREATED_TOKEN_LOADED means one was
	 * found, so the session is opened for read without showing login UI.
	 */
	private void facebookInit() {
		Session session = Session.getActiveSession();
		if (session == null) {
	        session = new Session(mActivity);
	        Session.setActiveSession(session);
	        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
	            session.openForRead(new Session.OpenRequest(mActivity).setCallback(statusCallback));
	        }
	    }
	}
	
	/**
	 * Passing true lets the SDK show its login UI when no usable token is cached; the caller's
	 * callback receives the state changes.
	 */
	public void fbLogin(Session.StatusCallback callback) {
		Session.openActiveSession(mActivity, true, callback);
	}
	
	/**
	 * True only when an active session exists and is opened; a cached but unopened token counts as
	 * not logged in.
	 */
	public boolean isLogined () {
		boolean isLogined = false;
		Session session = Session.getActiveSession();
		if (null != session) {
			if (session.isOpened()) {
				isLogined = true;
			}
		}
		return isLogined;
	}
	
	public void publishFeedDialog(final ChannelListItem item) {
		AsyncTask<String, String, String > asyncTask = 
				new AsyncTask<String, String, String>() {
			// Written on the background thread and read in onPostExecute, which AsyncTask runs
			// after doInBackground returns; it stays null if getKey throws JSONException, and that
			// null then goes into the link.
			String key;
			@Override
			protected String doInBackground(String... params) {
				// The user id from the shared LoginDataManager is sent together with the program
				// id and the item owner's id to obtain the key.
				LoginData loginData = LoginDataManager.getInstance().getLoginData(mActivity);
				String login_id = loginData.getUserId();
				
				try {
					RequestShareKey loginReq = new RequestShareKey(mActivity);
					key = loginReq.getKey(item.getPrgId(), login_id, item.getUserId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The result is not used; the key travels through the field instead.
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				Bundle params = new Bundle();
		        params.putString("name", item.getTitle());
		        params.putString("caption", item.getBody());
		        
		        // The shared link is built from the item's owner id, its program id and the key
		        // fetched in the background.
		        params.putString("link", PandoraPlus.getURL(item.getUserId(), item.getPrgId(), key));
		        params.putString("picture", item.getVodThumb());
		        
		        // The dialog posts through whatever session is active at this moment, so the user
		        // should be logged in (see isLogined) before this runs.
		        WebDialog feedDialog = (
		            new WebDialog.FeedDialogBuilder(mActivity,
		                Session.getActiveSession(),
		                params))
		            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

		                @Override
		                public void onComplete(Bundle values,
		                    FacebookException error) {
		                    // Every branch finishes the activity. The toasts use the application
		                    // context, so they still show after the activity has closed.
		                    if (error == null) {
		                        // When the story is posted, show the success message.
		                        final String postId = values.getString("post_id");
		                        // A dialog that completes without a post_id is treated like a
		                        // cancel.
		                        if (postId != null) {
		                        	mActivity.finish();
		                            Toast.makeText(mActivity.getApplicationContext(), 
		                            		mActivity.getString(R.string.dialog_share_ok), 
		                            		Toast.LENGTH_SHORT).show();
		                        } else {
		                            // No post id: the user cancelled
		                            Toast.makeText(mActivity.getApplicationContext(), 
		                                "Publish cancelled", 
		                                Toast.LENGTH_SHORT).show();
		                            mActivity.finish();
		                        }
		                    } else if (error instanceof FacebookOperationCanceledException) {
		                        Toast.makeText(mActivity.getApplicationContext(), 
		                            "Publish cancelled", 
		                            Toast.LENGTH_SHORT).show();
		                        mActivity.finish();
		                    } else {
		                        // Any other error
		                        Toast.makeText(mActivity.getApplicationContext(), 
		                                "Error posting story", 
		                                Toast.LENGTH_SHORT).show();
		                        mActivity.finish();
		                    }
		                }

		            })
		            .build();
		        feedDialog.show();
			}
		};
		// doInBackground ignores the argument; AsyncTask requires execute to be called on the UI
		// thread.
		asyncTask.execute("");
	}
	
}
