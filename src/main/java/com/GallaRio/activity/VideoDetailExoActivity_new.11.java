package com.GallaRio.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.FacebookShareActivity;
import com.GallaRio.PandoraPlus;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.CommentListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.ClipboardManager;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.model.PriorityAsyncTask;
import com.GallaRio.network.RequestLike;
import com.GallaRio.network.RequestRecentAdd;
import com.GallaRio.network.RequestShareKey;
import com.GallaRio.network.RequestSubscribe;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.ShareNewDialog;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.exoplayer.VideoSurfaceView;
import com.google.android.gms.analytics.HitBuilders;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {
	private SearchVideoData mPlayListVideoData;
	private PandoraPlusApplication.LOG_INFLOW_TYPE mInflow_type;
	private PandoraPlusApplication.LOG_CALLVIEW_TYPE mCallView_type;
	private int mADViewCnt = 0;

	private boolean mSendRecentchk = false;

	private VideoSurfaceView msurfaceView;
	private RelativeLayout mvideo_videoviewbase;

	private TextView mvideo_channel_row_text;


	private RelativeLayout mvideo_channel_row_subscrbe_btn_y;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_n;

	private TextView mvideo_channel_row_like_count;
	private ImageView mvideo_channel_row_like_icon;

	private ChannelListItem mChannelItem = null;
	private CommentData mCommentData;
	private Context mContext = null;

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private String mPlaylistFolderId = null;
	private String mPlaylistChUserId = null;
	private String mPlaylistFolderName = null;
	private long mplayerPosition;

	/**
	 * Maps a comment index to the like state last handled for it in commentLikeHandler.
	 */
	private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	private int beforeLikePos = -1;
	Handler likeHandler = new Handler(new LikeHandler());

	private void RecentAdd()
	{
		// The flag is set before the task starts, so each activity instance sends at most one
		// recent-view entry.
		if(!mSendRecentchk)
		{
		mSendRecentchk = true;
		AsyncTask task = new AsyncTask<String, String, String>()
		{
			@Override
			protected String doInBackground(String... params) {

				String prgId = mChannelItem.getPrgId();
				String UserId = mChannelItem.getUserId();
				String LoginId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
				String rId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getrId();
				String vide_quality =  Utils.getVideoQuality(mChannelItem.getVodUrl());
				// Every '#' is stripped from rId before it is sent.
				rId = rId.replace("#","");

				String recent = "1";
				String hit = "1";
				// mplayerPosition is read when the background task runs, not when RecentAdd is
				// called.
				if(mplayerPosition > 3000)
				{
					// 3초 넘게 재생된 경우 hit 값을 0으로 보낸다
					hit = "0";
				}
				try {
					new RequestRecentAdd(VideoDetailExoActivity_new.this).add(LoginId, UserId, prgId, rId, vide_quality,mInflow_type, mCallView_type, recent, hit, mADViewCnt);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder()
						.setCategory("Android_Plus")
						.setAction("Recent")
						.setLabel(String.format("%s_%s", mInflow_type, mCallView_type))
						.build());

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

			}
		};
		task.execute("");
		}


	}




	@Override
	public void onError(Exception e) {

	}

	private void ChannelClick() {
		if (mChannelItem != null) {
			final String userId = mChannelItem.getUserId().toString();
			final String chuserthumb = mChannelItem.getUserThumb();
			final String chnickname = mChannelItem.getNickName();
			final String chname = mChannelItem.getChannelName();


			Intent i = new Intent(this, ChannelViewActivity.class);
			i.putExtra("chUserId", userId);
			i.putExtra("chuserthumb", chuserthumb);
			i.putExtra("chnickname", chnickname);
			i.putExtra("chname", chname);

			// Codes other than mn001 and mn002 map to mn003. Any exception while reading the code
			// falls back to mn001.
			try{
				if(mChannelItem.getPrgSourceCode().equals("mn001"))
					i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
				else if(mChannelItem.getPrgSourceCode().equals("mn002"))
					i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn002);
				else
					i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
			}catch (Exception e){
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
			}

			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);



		}
	}

	public void SubscribeChannel() {
		if(isLoginChk()) {
			final String chUserId = mChannelItem.getUserId();
				// The buttons and the item are switched at once, before the server replies. The
				// reply does not change them back.
				boolean Subscribe;
			if (mChannelItem.isSubscribe()) {
				mvideo_channel_row_subscrbe_btn_n
						.setVisibility(View.VISIBLE);
				mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
				mChannelItem.setSubscribe(false);
				Subscribe = false;

			} else {
				mvideo_channel_row_subscrbe_btn_n
						.setVisibility(View.GONE);
				mvideo_channel_row_subscrbe_btn_y
						.setVisibility(View.VISIBLE);
				mChannelItem.setSubscribe(true);
				Subscribe = true;
			}

			// 재생목록 정보가 있으면 목록 안의 같은 채널 항목에도 구독값을 적용해주자
			if(mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null){
				for(int i=0; i<mPlayListVideoData.getVideoList().size(); i++){
					if(mPlayListVideoData.getVideoList().get(i).getUserId() != null && mPlayListVideoData.getVideoList().get(i).getUserId().equals(chUserId)){
						mPlayListVideoData.getVideoList().get(i).setSubscribe(Subscribe);
					}
				}
			}


			// Both buttons stay disabled until the request finishes, so a second tap cannot
			// overlap it.
			mvideo_channel_row_subscrbe_btn_y.setEnabled(false);
			mvideo_channel_row_subscrbe_btn_n.setEnabled(false);

			AsyncTask task = new AsyncTask<String, String, String>() {
				boolean result;

				@Override
				protected String doInBackground(String... params) {

					String userId = LoginDataManager.getInstance()
							.getLoginData(VideoDetailExoActivity_new.this).getUserId();
					String chUserId = mChannelItem.getUserId();
					try {
						result = new RequestSubscribe(
								VideoDetailExoActivity_new.this)
								.subscribe(userId, chUserId);
					} catch (JSONException e) {

						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					mvideo_channel_row_subscrbe_btn_y.setEnabled(true);
					mvideo_channel_row_subscrbe_btn_n.setEnabled(true);
				}
			};
			task.execute("");
		}
	}

	/**
	 * Styles a hashtag link with no background and no underline. onClick is overridden for each
	 * match in onMoreClick.
	 */
	private class ClickableString extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {

			ds.bgColor = mContext.getResources().getColor(
					android.R.color.transparent);
			ds.setColor(Color.parseColor("#35BADB"));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

		}

	}
	/**
	 * Same styling as ClickableString, in a grey tone.
	 */
	private class MoreStringSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {

			ds.bgColor = mContext.getResources().getColor(
					android.R.color.transparent);
			ds.setColor(Color.parseColor("#6D7A8A"));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

		}

	}

	private void onMoreClick(){
		if (mChannelItem != null)
		{
			if(mChannelItem.getBody() == null )
				return;

			// The hashtags are appended after a blank line, so tags in both the body and the tag
			// field become links.
			final String body = mChannelItem.getBody()+"\n\n"+mChannelItem.getHashTag();
			SpannableString ss = new SpannableString(body);

			// Matches '#' followed by Hangul jamo consonants, Hangul syllables, ASCII letters,
			// digits, '_' or '-'.
			Matcher matcher = Pattern.compile("#([\u3131-\u314e\uac00-\ud7a3A-Za-z0-9_-]+)").matcher(body);
			while (matcher.find()) {
				ClickableSpan clickableSpan = new ClickableString() {
					@Override
					public void onClick(View widget) {
						// 눌린 해시태그로 검색 화면을 연다
						TextView tv = (TextView) widget;
						Spanned s = (Spanned) tv.getText();
						int start = s.getSpanStart(this);
						int end = s.getSpanEnd(this);
						LogUtil.d("" +s.subSequence(start,end));

						Intent i = new Intent(mContext, SearchActivity2.class);
						// The matched text includes the leading '#'.
						i.setData(Uri.parse(s.subSequence(start,end).toString()));
						i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.sc001);
						mContext.startActivity(i);

					}
				};
				ss.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}

			// Without LinkMovementMethod, taps on a ClickableSpan do not reach its onClick.
			mvideo_channel_row_text.setMovementMethod(LinkMovementMethod.getInstance());
			mvideo_channel_row_text.setText(ss);
		}

	}

	private void ShareItem() {
		if(mChannelItem != null){
		ShareNewDialog dialog = new ShareNewDialog(this);
		dialog.setShareDialogClickListener(new ShareNewDialog.ShareDialogListener() {

			@Override
			public void onFacebookShare(Dialog d) {

				if (mChannelItem != null) {
					Intent i = new Intent(VideoDetailExoActivity_new.this,
							FacebookShareActivity.class);
					i.putExtra("data", mChannelItem);
					startActivity(i);

					new HashMap<String, String>().put("type", "facebook");

					dialog.dismiss();
				}
			}

			@Override
			public void onKakaoShare(Dialog d) {
				if (mChannelItem != null) {
					kakaoShare(mChannelItem);
					new HashMap<String, String>().put("type", "kakao");

					dialog.dismiss();
				}
			}

			@Override
			public void onURLCopy(Dialog d) {

				if (mChannelItem != null) {
					String chUserId = mChannelItem.getUserId();
					String prgId = mChannelItem.getPrgId();

					ClipboardManager cm = new ClipboardManager();
					cm.copyToClipboard(VideoDetailExoActivity_new.this,
							PandoraPlus.getURL(chUserId, prgId));
					dialog.dismiss();
				}

			}
		});


		dialog.show();
	}}

	private void kakaoShare(final ChannelListItem item) {
		// The share key is fetched in the background. The KakaoTalk message is then built in
		// onPostExecute on the UI thread.
		AsyncTask task = new AsyncTask<String, String, String>() {

			// If getKey throws, key stays null and is passed to getURL as it is.
			String key;

			@Override
			protected String doInBackground(String... params) {

				String userId = LoginDataManager.getInstance()
						.getLoginData(VideoDetailExoActivity_new.this).getUserId();
				try {
					key = new RequestShareKey(VideoDetailExoActivity_new.this)
							.getKey(item.getPrgId(), userId, item.getUserId());
				} catch (JSONException e) {

					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);

				try {
					KakaoLink link = KakaoLink
							.getKakaoLink(VideoDetailExoActivity_new.this);
					KakaoTalkLinkMessageBuilder builder = link
							.createKakaoTalkLinkMessageBuilder();

					builder.addText(item.getTitle());
					builder.addImage(item.getVodThumb(), 300, 200);
					builder.addWebButton(
							"영상 보러가기",
							PandoraPlus.getURL(item.getUserId(),
									item.getPrgId(), key));

					link.sendMessage(builder.build(), VideoDetailExoActivity_new.this);
				} catch (KakaoParameterException e) {
					e.printStackTrace();
				}

			}

		};
		task.execute("");
	}

	private class LogoutBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes this screen when the logout broadcast arrives.
			if (intent.getAction().equals("com.GallaRio.LOGOUT")) {
				finish();
			}
		}
	}

	private void likeItem() {
		int cnt = mChannelItem.getVoteCnt();
		// The count only goes up when the video is not already liked. Repeat taps still restart
		// the delayed request.
		if (!mChannelItem.isUserLike()) {
			mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);
			mChannelItem.setUserLike(true);
			cnt++;
			mChannelItem.setVoteCnt(cnt);
		}

		mvideo_channel_row_like_count.setText(""+cnt);

		// Any pending like message is dropped before a new one is queued. Taps less than 500 ms
		// apart therefore end in a single request.
		likeHandler.removeCallbacksAndMessages(null);
		Message msg = new Message();
		likeHandler.sendMessageDelayed(msg, 500L);
	}

	class LikeHandler implements Handler.Callback{

		@Override
		public boolean handleMessage(Message msg) {

			// msg.what is never set by likeItem, so it stays at its default of 0.
			LogUtil.d(" user want like = "+mChannelItem.isUserLike());

			PriorityAsyncTask<String, String, String> task = new PriorityAsyncTask<String, String, String>()
			{

				@Override
				protected String doInBackground(String... params) {

					String prgId = mChannelItem.getPrgId();
					String chuserid = mChannelItem.getUploadUserId();
					String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();

					try {
						// "0" is passed in the slot where comment likes pass the comment's id.
						new RequestLike(VideoDetailExoActivity_new.this).like(prgId, userId, chuserid, "0");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return null;
				}

			};
			// The thread pool executor lets this run alongside other AsyncTasks instead of waiting
			// in the default serial queue.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ""+msg.what);

			LogUtil.d("좋아요 날림");
			return true;
		}
	}
	@Override
	public void onVideoSizeChanged(int width, int height,
								   float pixelWidthHeightRatio) {
		mVideoWidth = width;
		mVideoHeight = height;
		// The fit is worked out against the layout params of the base view, not its measured size.
		int[] size = getVideoScreenSize(width, height, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);
		this.msurfaceView.getLayoutParams().width = size[0];
		this.msurfaceView.getLayoutParams().height = size[1];
		this.msurfaceView.requestLayout();
	}

	/**
	 * Computes a size that fits the video inside the given box while keeping its aspect ratio. For
	 * example, a 1920x1080 video in a 1080x608 landscape box gives 1080 x (1080*0.5625 = 607.5,
	 * truncated to 607), which fits. A 720x1280 video in a 1080x1920 portrait box gives
	 * (1920*0.5625 = 1080) x 1920. Square videos fill the height on a landscape box and the width
	 * on a portrait one.
	 */
	private int[] getVideoScreenSize(int videowidth, int videoheight, int screenwidth, int screenheight) {
		int[] returnvalue = {0, 0};
		float ratiovideowidth = (float) videowidth / (float) videoheight;
		float ratiovideoheight = (float) videoheight / (float) videowidth;
		float ratioscreen = (float) screenwidth / (float) screenheight;
		if (ratioscreen > 1) { // 화면이 가로인경우
			if (ratiovideowidth > 1) { // 동영상이 가로인경우
				returnvalue[0] = screenwidth;
				returnvalue[1] = (int) (screenwidth * ratiovideoheight);
				// A wide video can still be too tall for a landscape box that is narrower than the
				// video's ratio, so it is refitted to the box height.
				if (returnvalue[1] > screenheight) {
					returnvalue[0] = (int) (screenheight * ratiovideowidth);
					returnvalue[1] = screenheight;

				}
			}
			else if (ratiovideowidth < 1) { // 동영상이 세로인경우
				returnvalue[0] = (int) (screenheight * ratiovideowidth);
				returnvalue[1] = screenheight;
			}
			else { // 동영상이 정방향 인경우
				returnvalue[0] = (int) (screenheight * ratiovideowidth);
				returnvalue[1] = screenheight;
			}
		}
		else if (ratioscreen <= 1) { // 화면이 세로인경우
			if (ratiovideowidth > 1) { // 동영상이 가로인경우
				returnvalue[0] = screenwidth;
				returnvalue[1] = (int) (screenwidth * ratiovideoheight);
			}
			else if (ratiovideowidth < 1) { // 동영상이 세로인경우
				returnvalue[0] = (int) (screenheight * ratiovideowidth);
				returnvalue[1] = screenheight;

				// A tall video can be too wide for a portrait box that is wider than the video's
				// ratio, so it is refitted to the box width.
				if (returnvalue[0] > screenwidth) {
					returnvalue[0] = screenwidth;
					returnvalue[1] = (int) (screenwidth * ratiovideoheight);
				}
			}
			else { // 동영상이 정방향인경우
				returnvalue[0] = screenwidth;
				returnvalue[1] = (int) (screenwidth * ratiovideoheight);
			}
		}

		return returnvalue;
	}




	/**
	 * msg.what is the comment's index in the comment list. The map keeps the like state last
	 * handled for each index. If the state is the same as that one, no request is sent, so
	 * toggling a like on and off again before this runs sends nothing.
	 */
	class commentLikeHandler implements Handler.Callback{

		@Override
		public boolean handleMessage(Message msg) {
			if(map.get(msg.what) == mCommentData.getCommentList().get(msg.what).isUserLike()){
				LogUtil.d("이전과 똑같으니 무시");
			}else {
				PriorityAsyncTask<String, String, String> task = new PriorityAsyncTask<String, String, String>() {

					@Override
					protected String doInBackground(String... params) {
						try {
							// The index comes back as a string parameter. Any failure in this
							// block is only logged.
							int index = Integer.valueOf(params[0]);
							CommentListItem item = mCommentData.getCommentList().get(index);

							String prgId = mChannelItem.getPrgId();
							String chuserid = mChannelItem.getUserId();
							String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
							String mentId = item.getMentId();

							try {
								new RequestLike(VideoDetailExoActivity_new.this).like(prgId, userId, chuserid, mentId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}catch (Exception e){
							LogUtil.e("CommentLike error");
						}

						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
					}

				};
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(msg.what));

				LogUtil.d("좋아요 날림");

			}
			// The current state is stored after every message, whether or not a request was sent.
			beforeLikePos = -1;
			map.put(msg.what, mCommentData.getCommentList().get(msg.what).isUserLike());
			return true;
		}
	}
}
