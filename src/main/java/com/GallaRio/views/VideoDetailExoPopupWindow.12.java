package com.GallaRio.views;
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
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.FacebookShareActivity;
import com.GallaRio.PandoraPlus;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.SearchActivity2;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.CommentListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.ClipboardManager;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.model.PriorityAsyncTask;
import com.GallaRio.network.RequestADType;
import com.GallaRio.network.RequestLike;
import com.GallaRio.network.RequestShareKey;
import com.GallaRio.network.RequestSubscribe;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 *
 * 동영상의 팝업 플레이어를 처리한다.
 */
public class VideoDetailExoPopupWindow extends PopupWindow {

	private TextView mvideo_channel_row_text; // 동영상의 설명을 표시하는 뷰
	private TextureView msurfaceView; // 동영상을 표시하는 뷰
	private Context mContext = null;
	private ChannelListItem mChannelItem = null; // 채널 리스트 항목 데이터
	private RelativeLayout mvideo_channel_row_subscrbe_btn_n; // 구독 버튼
	private RelativeLayout mvideo_channel_row_subscrbe_btn_y; // 구독 버튼
	private RelativeLayout mvideo_videoviewbase;
	private TextView mvideo_channel_row_like_count; // 좋아요 개수를 표시하는 텍스트 뷰
	private ImageView mvideo_channel_row_like_icon; // 좋아요 아이콘
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	private SearchVideoData mPlayListVideoData;
	private CommentData mCommentData;
	private String mPlaylistFolderId = null; // 재생목록 폴더 아이디
	private String mPlaylistChUserId = null; // 재생목록 채널 사용자 아이디
	private String mPlaylistFolderName = null; // 재생목록 폴더 이름

	private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>(); // 좋아요를
																				// 싫어요로
																				// 빨리
																				// 바꼇을때
																				// 캐치하기
																				// 위한
																				// Map
	private int beforeLikePos = -1; // 이전에 눌렀던 좋아요 위치 정보

	Handler likeHandler = new Handler(new LikeHandler());

	private class ClickableString extends ClickableSpan {

		@Override
		public void onClick(View v) {
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			int color = mContext.getResources().getColor(android.R.color.transparent);

			// A transparent background removes the pressed-link highlight; underline is also
			// turned off.
			ds.bgColor = color;
			ds.setColor(Color.parseColor("#35BADB"));
			ds.setUnderlineText(false);
		}
	}

	private class MoreStringSpan extends ClickableSpan {

		@Override
		public void onClick(View v) {

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			int color = mContext.getResources().getColor(android.R.color.transparent);
			ds.bgColor = color;
			ds.setColor(Color.parseColor("#6D7A8A"));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * 좋아용 핸들러
	 * 
	 *
	 */
	class LikeHandler implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {

			LogUtil.d(" user want like = " + mChannelItem.isUserLike());

			PriorityAsyncTask<String, String, String> task = new PriorityAsyncTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {

					String mId = mChannelItem.getPrgId();
					String chuserid = mChannelItem.getUploadUserId();
					String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();

					try {
						// Sends "0" as the comment id, where commentLikeHandler sends a real
						// comment id.
						new RequestLike(mContext).like(mId, userId, chuserid, "0");

					} catch (JSONException e) {
						e.printStackTrace();
					}

					return null;
				}

			};

			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg.what + "");
			LogUtil.d("좋아요 날림");
			return true;
		}

	}

	class commentLikeHandler implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {

			// msg.what is the comment index; the request is skipped when the current like state
			// equals the state last recorded for that index, so toggling back and forth before the
			// handler runs sends nothing.
			if (map.get(msg.what) == mCommentData.getCommentList().get(msg.what).isUserLike()) {
				LogUtil.d("이전과 똑같으니 무시");
			} else {

				PriorityAsyncTask<String, String, String> task = new PriorityAsyncTask<String, String, String>() {

					@Override
					protected String doInBackground(String... params) {

						try {

							// The index arrives as a string because the task takes String params;
							// it is parsed back here.
							int index = Integer.valueOf(params[0]);

							CommentListItem item = mCommentData.getCommentList().get(index);

							String mId = mChannelItem.getPrgId();
							// Uses getUserId for the channel user, while LikeHandler uses
							// getUploadUserId.
							String chuserid = mChannelItem.getUserId();
							String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
							String mentId = item.getMentId();

							try {
								new RequestLike(mContext).like(mId, userId, chuserid, mentId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							LogUtil.e("CommentLike error");
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
					}

				};

				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg.what + "");
				LogUtil.d("좋아요 날림");
			}
			// Runs in both branches so the recorded state always matches what was last handled for
			// this index.
			beforeLikePos = -1;
			map.put(msg.what, mCommentData.getCommentList().get(msg.what).isUserLike());
			return true;
		}
	}

	/**
	 * 동영상 구독 처리 메소드
	 * 
	 */
	public void SubscribeChannel() {
		if (isLoginChk()) {

			final String chUserId = mChannelItem.getUserId();

			boolean Subscribe = false;

			// The UI and the item are flipped before the request is sent; the server result does
			// not change them back.
			if (mChannelItem.isSubscribe()) {
				mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
				mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
				mChannelItem.setSubscribe(false);

				Subscribe = false;
			} else {
				mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
				mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);
				mChannelItem.setSubscribe(true);

				Subscribe = true;
			}

			// 재생 목록일때 분기
			if (mPlaylistChUserId != null && mPlaylistFolderId != null && mPlaylistFolderName != null) {
				// Copies the new subscribe flag to every playlist video from the same uploader, so
				// their rows agree with this one.
				for (int i = 0; i < mPlayListVideoData.getVideoList().size(); i++) {
					if (mPlayListVideoData.getVideoList().get(i).getUserId() != null
							&& mPlayListVideoData.getVideoList().get(i).getUserId().equals(chUserId))
						mPlayListVideoData.getVideoList().get(i).setSubscribe(Subscribe);
				}
			}

			// double click 방지
			mvideo_channel_row_subscrbe_btn_y.setEnabled(false);
			// Both buttons stay disabled until onPostExecute, which re-enables them whether or not
			// the request succeeded.
			mvideo_channel_row_subscrbe_btn_n.setEnabled(false);

			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

				boolean result;

				@Override
				protected String doInBackground(String... params) {

					String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
					String chuserid = mChannelItem.getUserId();

					try {
						result = new RequestSubscribe(mContext).subscribe(userId, chuserid);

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

	private void onMoreClick() {

		if (mChannelItem != null) {

			if (mChannelItem.getBody() != null) {

				String content = mChannelItem.getBody() + "\n\n" + mChannelItem.getHashTag();

				SpannableString str = new SpannableString(content);
				// 해시태그마다 검색 화면으로 이동하는 링크를 건다
				Matcher matcher = Pattern.compile("#([ㄱ-ㅎ가-힣A-Za-z0-9_-]+)").matcher(content);
				while (matcher.find()) {

					ClickableString clickedStr = new ClickableString() {
						@Override
						public void onClick(View v) {

							TextView tv = (TextView) v;
							Spanned s = (Spanned) tv.getText();
							// The span looks up its own range at click time, so the search
							// receives the tag text with its '#'.
							int start = s.getSpanStart(this);
							int end = s.getSpanEnd(this);

							LogUtil.d("" + s.subSequence(start, end));

							Intent i = new Intent(mContext, SearchActivity2.class);
							i.setData(Uri.parse(s.subSequence(start, end).toString()));
							i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.sc001);
							mContext.startActivity(i);
						}
					};

					str.setSpan(clickedStr, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				// Without LinkMovementMethod the spans are drawn but clicks do not reach them.
				mvideo_channel_row_text.setMovementMethod(LinkMovementMethod.getInstance());
				mvideo_channel_row_text.setText(str);
			}
		}
	}

	private void ShareItem() {
		if (mChannelItem != null) {
			final ShareNewDialog dg = new ShareNewDialog(mContext);
			dg.setShareDialogClickListener(new ShareNewDialog.ShareDialogListener() {

				@Override
				public void onFacebookShare(Dialog dialog) {
					if (mChannelItem != null) {
						Intent i = new Intent(mContext, FacebookShareActivity.class);
						i.putExtra("data", mChannelItem);
						mContext.startActivity(i);

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("type", "facebook");

						dg.dismiss();
					}
				}

				@Override
				public void onKakaoShare(Dialog dialog) {
					if (mChannelItem != null) {
						kakaoShare(mChannelItem);

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("type", "kakao");

						dg.dismiss();
					}
				}

				@Override
				public void onURLCopy(Dialog dialog) {
					if (mChannelItem != null) {
						String chuserid = mChannelItem.getUserId();
						String mId = mChannelItem.getPrgId();

						ClipboardManager clipboard = new ClipboardManager();
						clipboard.copyToClipboard(mContext, PandoraPlus.getURL(chuserid, mId));

						dg.dismiss();
					}
				}
			});

			dg.show();

		}
	}

	private void kakaoShare(final ChannelListItem item) {

		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			String key;

			@Override
			protected String doInBackground(String... arg0) {

				String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
				try {
					// If the key request throws, key stays null and is still passed to getURL when
					// the message is built.
					key = new RequestShareKey(mContext).getKey(item.getPrgId(), userId, item.getUserId());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				KakaoLink link;
				try {
					link = KakaoLink.getKakaoLink(mContext);

					KakaoTalkLinkMessageBuilder builder = link.createKakaoTalkLinkMessageBuilder();
					builder.addText(item.getTitle());
					// Thumbnail is sent at 300 x 200.
					builder.addImage(item.getVodThumb(), 300, 200);
					builder.addWebButton("영상 보러가기", PandoraPlus.getURL(item.getUserId(), item.getPrgId(), key));

					link.sendMessage(builder.build(), mContext);

				} catch (KakaoParameterException e) {
					e.printStackTrace();
				}
			}
		};
		task.execute("");

	}

	/**
	 * 좋아요 아이템 처리 을 처리하는 메소드
	 * 
	 */
	private void likeItem() {

		int cnt = mChannelItem.getVoteCnt();

		// Only turns the like on; tapping an already liked video leaves the icon and count
		// unchanged but still queues a request.
		if (!mChannelItem.isUserLike()) {
			mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);

			mChannelItem.setUserLike(true);
			cnt++;
			mChannelItem.setVoteCnt(cnt);

		}

		mvideo_channel_row_like_count.setText(cnt + "");

		// Debounces rapid taps: each tap drops any pending message, so only the last tap within
		// 500 ms reaches LikeHandler and sends one request.
		likeHandler.removeCallbacksAndMessages(null);
		Message msg = new Message();
		likeHandler.sendMessageDelayed(msg, 500);
	}

	public void onVideoSizeChanged_local(int width, int height, float pixelWidthHeightRatio) {
		mVideoWidth = width;
		mVideoHeight = height;

		int[] screenSize;

		// Expects explicit pixel sizes in the base view's layout params; MATCH_PARENT and
		// WRAP_CONTENT are negative constants and would give wrong results.
		screenSize = getVideoScreenSize(mVideoWidth, mVideoHeight, mvideo_videoviewbase.getLayoutParams().width, mvideo_videoviewbase.getLayoutParams().height);

		((TextureView) msurfaceView).getLayoutParams().width = screenSize[0];
		((TextureView) msurfaceView).getLayoutParams().height = screenSize[1];

		((TextureView) msurfaceView).requestLayout();
	}

	/**
	 * Fits the video inside the screen box while keeping its aspect ratio. Example: screen
	 * 1280x720, video 640x480 gives 1280x960 at first; 960 > 720, so it becomes 960x720.
	 */
	private int[] getVideoScreenSize(int videowidth, int videoheight, int screenwidth, int screenheight) {
		int[] returnvalue = { 0, 0 };
		// Float division, so a zero size gives Infinity or NaN rather than an exception; callers
		// should pass positive sizes.
		float ratiovideowidth = ((float) videowidth / (float) videoheight);
		float ratiovideoheight = ((float) videoheight / (float) videowidth);

		float ratioscreen = (float) screenwidth / (float) screenheight;

		if (ratioscreen > 1) {
			if (ratiovideowidth > 1) {
				returnvalue[0] = screenwidth;
				returnvalue[1] = (int) ((float) screenwidth * ratiovideoheight);

				if (returnvalue[1] > screenheight) {
					returnvalue[0] = (int) ((float) screenheight * ratiovideowidth);
					returnvalue[1] = screenheight;
				}
			} else if (ratiovideowidth < 1) {
				returnvalue[0] = (int) ((float) screenheight * ratiovideowidth);
				returnvalue[1] = screenheight;
			} else {
				returnvalue[0] = (int) ((float) screenheight * ratiovideowidth);
				returnvalue[1] = screenheight;
			}

		} else if (ratioscreen <= 1) {
			// On a portrait box, for example 720x1280 with a 1920x1080 video, the width is filled
			// and the height becomes 720 * 0.5625 = 405.
			if (ratiovideowidth > 1) {
				returnvalue[0] = screenwidth;
				returnvalue[1] = (int) ((float) screenwidth * ratiovideoheight);
			} else if (ratiovideowidth < 1) {
				returnvalue[0] = (int) ((float) screenheight * ratiovideowidth);
				returnvalue[1] = screenheight;

				if (returnvalue[0] > screenwidth) {
					returnvalue[0] = screenwidth;
					returnvalue[1] = (int) ((float) screenwidth * ratiovideoheight);
				}
			} else {
				returnvalue[0] = screenwidth;
				returnvalue[1] = (int) ((float) screenwidth * ratiovideoheight);
			}
		}

		return returnvalue;
	}

	private Toast m_ToastMessage = null;

	public void showToastMsgUpdate(String msg) {

		// An empty message only cancels the current toast and returns without showing anything.
		if (msg.compareTo("") == 0) {
			try {
				if (m_ToastMessage != null)
					m_ToastMessage.cancel();
				return;
			} catch (Exception ex) {
			}
		}

		// One Toast is reused so quick successive messages replace its text instead of stacking.
		if (m_ToastMessage != null) {
			try {
				m_ToastMessage.setText(msg);
				m_ToastMessage.show();
			} catch (Exception ex) {
			}
		} else {
			m_ToastMessage = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			m_ToastMessage.show();
		}
	}

	protected void getADType() {

		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {

				String adKind = "";
				try {
					adKind = new RequestADType().getADType();

				} catch (JSONException e) {
					e.printStackTrace();

					// A parse failure falls back to ad kind "0".
					adKind = "0";
				}

				return adKind;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Any value other than "100" or "22" is stored as "0".
				if (result.equals("100")) {
					PandoraPlusApplication.ADKIND = "100";
				} else if (result.equals("22")) {
					PandoraPlusApplication.ADKIND = "22";
				} else {
					PandoraPlusApplication.ADKIND = "0";
				}

				// Called only after ADKIND is set, so the next action sees the new ad kind.
				VideoPlayNextAction();
			}
		};

		task.execute("");

	}

	protected void VideoPlayNextAction() {
	}

	/**
	 * 앱 평가 유도를 위한 이벤트를 기록하는 메소드 (국가가 "en"이 아닐 때만)
	 * 
	 */
	protected void Appirater_ChkEvent() {
		// Events are recorded only when the country is not "en".
		if (!Utils.getCountry().equals("en")) {
			Appirater.significantEvent(mContext);
		}
	}

	/**
	 * 로그아웃 리시버
	 * 
	 *
	 */
	private class LogoutBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the logout action triggers onDestroy; other actions are ignored.
			if (intent.getAction().equals("com.GallaRio.LOGOUT")) {
				onDestroy();
			}
		}
	}
}
