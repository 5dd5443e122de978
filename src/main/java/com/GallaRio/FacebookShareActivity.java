package com.GallaRio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.GallaRio.data.ChannelListItem;
import com.GallaRio.model.FacebookShare;
import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Shares the video in the extra "data" (a ChannelListItem) on Facebook through FacebookShare: signs
 * in first when no session is open, then shows the feed dialog, whose outcome finishes this screen.
 */
public class FacebookShareActivity extends Activity {
	private FacebookShare mFacebookShare;
	private ChannelListItem mItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mItem = (ChannelListItem) getIntent().getSerializableExtra("data");
		mFacebookShare = new FacebookShare(this);
		if (mFacebookShare.isLogined()) {
			mFacebookShare.publishFeedDialog(mItem);
		} else {
			mFacebookShare.fbLogin(new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if (session.isOpened()) {
						mFacebookShare.publishFeedDialog(mItem);
					} else if (state.isClosed()) {
						finish();
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}
}
