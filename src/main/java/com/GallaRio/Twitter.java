/*
 * Pre-fills an editable tweet with the video's title and share link. The text in the box when OK
 * is pressed goes to Comm.tw.Update.
 */
package com.GallaRio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/** Tweeting a video: the title and its share link, editable before it is sent through Comm.tw. */
public class Twitter {

	public static class TwitterAlert {
		Context context;

		TwitterAlert(Context acontext) {
			context = acontext;
		}

		void Alert(String userid, String prgid, String title) {
			final View alert_twitter = LayoutInflater.from(context).inflate(R.layout.alert_twitter, null);
			// The field is final so the OK listener reads what the user edited, not the pre-filled
			// text.
			final EditText text = (EditText) alert_twitter.findViewById(R.id.twitter_text);
			// For the title "<b>Cat</b>" the box starts as "Cat", a space, then url_video_share
			// filled with userid and prgid.
			text.setText(title.replace("<b>", "").replace("</b>", "") + " " + String.format(Comm.url_video_share, userid, prgid));
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setView(alert_twitter);
			ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					boolean sent = Comm.tw.Update(text.getText().toString());
					// The boolean from Update picks the success or the failure toast.
					Toast.makeText(context, sent ? R.string.share_twitter_success : R.string.share_twitter_failure, Toast.LENGTH_SHORT).show();
				}
			});
			ab.setNegativeButton(android.R.string.cancel, null);
			ab.show();
		}
	}
}
