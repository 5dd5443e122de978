/*
 * Shows a confirm dialog. Only its OK button builds the KakaoTalk message and sends it, so
 * cancelling sends nothing.
 */
package com.GallaRio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;

/** Sending a video to KakaoTalk: its title with a button to its share link, once confirmed. */
public class Kakao {

	public static class KakaoAlert {
		Context context;

		KakaoAlert(Context acontext) {
			context = acontext;
		}

		void Alert(final String userid, final String prgid, final String title) {
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setMessage(R.string.share_kakao_confirm);
			ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						KakaoLink link = KakaoLink.getKakaoLink(context);
						KakaoTalkLinkMessageBuilder builder = link.createKakaoTalkLinkMessageBuilder();
						// Strips bold tags: "<b>Cat</b> video" becomes "Cat video".
						builder.addText(title.replace("<b>", "").replace("</b>", ""));
						// The share URL is url_video_share filled with userid then prgid.
						builder.addWebButton("GallaRio", String.format(Comm.url_video_share, userid, prgid));
						link.sendMessage(builder.build(), context);
					} catch (KakaoParameterException e) {
						e.printStackTrace();
					}
				}
			});
			ab.setNegativeButton(android.R.string.cancel, null);
			ab.show();
		}
	}
}
