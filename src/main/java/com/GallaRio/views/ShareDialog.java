/*
 * Offers two ways to share one ChannelListItem. The Facebook image starts FacebookShareActivity
 * with the item as the "data" extra. Any other tapped view, in practice the Kakao image, first
 * fetches a share key from the server in the background, then sends a KakaoTalk link message built
 * from the item. Neither path dismisses the dialog.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.GallaRio.FacebookShareActivity;
import com.GallaRio.PandoraPlus;
import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestShareKey;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;

import org.json.JSONException;

public class ShareDialog extends Dialog {
	
	private Context mContext;
	private ImageView mFacebook;
	private ImageView mKakao;
	private ChannelListItem mItem;
	
	public ShareDialog(Context context, ChannelListItem item) {
		super(context);
		mContext = context;
		mItem = item;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_share);
		initLayouts();
	}
	
	private void initLayouts() {
		mFacebook = (ImageView)findViewById(R.id.dialog_share_facebook);
		mKakao = (ImageView)findViewById(R.id.dialog_share_kakao);
		
		mFacebook.setOnClickListener(mClickListener);
		mKakao.setOnClickListener(mClickListener);
		
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the two images have this listener, so the else branch is the Kakao case.
			if (v == mFacebook) {
				Intent i = new Intent(mContext, FacebookShareActivity.class);
				i.putExtra("data", mItem);
				mContext.startActivity(i);
			} else {
				AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
					String key;
					@Override
					protected String doInBackground(String... params) {
						String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
						
						try {
							// Uses the logged-in user, the item's program id and the channel
							// owner's id. On a JSONException the key stays null, and onPostExecute
							// still builds the message.
							key = new RequestShareKey(mContext).getKey(mItem.getPrgId(), userId, mItem.getUserId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						
						try {
							// Runs on the UI thread after the key request. The message carries the
							// title, the video thumbnail at 300 by 200, and a web button whose URL
							// PandoraPlus.getURL builds from the owner id, program id and key. A
							// KakaoParameterException is only logged.
							KakaoLink link = KakaoLink.getKakaoLink(mContext);
							KakaoTalkLinkMessageBuilder builder = link.createKakaoTalkLinkMessageBuilder();
							builder.addText(mItem.getTitle());
							builder.addImage(mItem.getVodThumb(), 300, 200);
							builder.addWebButton("영상 보러가기", PandoraPlus.getURL(mItem.getUserId(), mItem.getPrgId(), key));
							link.sendMessage(builder.build(), mContext);
						} catch (KakaoParameterException e) {
							e.printStackTrace();
						}
						
					}
				};
				task.execute("");
			}
		}
	};
}
