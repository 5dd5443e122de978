package com.GallaRio.views;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.SearchActivity2;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.ChannelViewData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestChannelView;
import com.GallaRio.network.RequestPlayVideoList;
import com.GallaRio.network.RequestVideoInfo_new;
import com.GallaRio.network.RequestVideoResolutionList;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.exoplayer.DemoPlayer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popup window for a video's details: resolution choice, channel row and playlist paging. Network
 * calls run on AsyncTask, and views are updated only in onPostExecute.
 */
public class VideoDetailExoPopupWindow extends PopupWindow {
	private TextView mvideo_resol_txt_land;
	private TextView mvideo_resol_txt_port;

	private ImageView mvideo_resol_selimg_1080;
	private TextView mvideo_resol_seltxt_1080;

	private ImageView mvideo_resol_selimg_720;
	private TextView mvideo_resol_seltxt_720;

	private ImageView mvideo_resol_selimg_480;
	private TextView mvideo_resol_seltxt_480;

	private ImageView mvideo_resol_selimg_360;
	private TextView mvideo_resol_seltxt_360;

	private ImageView mvideo_resol_selimg_240;
	private TextView mvideo_resol_seltxt_240;

	private ChannelListItem mChannelItem = null;

	private DemoPlayer mPlayer;
	private long mplayerPosition;

	/**
	 * Keyed by vertical resolution (1080, 720, 480, 360, 240). Each value is the path handed to
	 * PlayMovie.
	 */
	private HashMap<Integer, String> mResolList = new HashMap<Integer, String>();

	private TextView mvideo_channel_row_comment_count;
	private TextView mvideo_channel_row_report;

	private TextView mvideo_channel_row_channel_name;
	private TextView mvideo_channel_row_text;

	private ImageView mvideo_channel_row_like_icon;
	private TextView mvideo_channel_row_like_count;

	private RelativeLayout mvideo_channel_row_subscrbe_btn_y;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_n;

	private FooterMoreView mFooterMore;

	private RelativeLayout mvideo_dataloading;

	private TextView  mvideo_playlist_name;
    private TextView  mvideo_playlist_chname;
	private SearchVideoData mPlayListVideoData;

	private Context mContext = null;

	/**
	 * mPlayListCurrentPage is 1-based. For the non-"playlist" source, mPlayListTotalPage holds the
	 * server total plus one.
	 */
	private int mPlayListCurrentPage = 1;
	private int mPlayListTotalPage = 0;

	private String mPlaylistFolderId = null;
	private String mPlaylistChUserId = null;
	private String mPlaylistFolderName = null;
	private String mPlaylistlisttype = null;
	private int mPlaylistFolderItemCnt = 0;

	/**
	 * Set while a playlist page request is in flight so getNextPlayListPage does not start a
	 * second one. Cleared only in onPostExecute.
	 */
	private boolean mIsMorePlaylistStart = false;

	private int mPlayVideoIndex =0;

	/**
	 * Base span for the "more" link: grey, no underline, no background. The click handler is
	 * supplied per instance.
	 */
	private class MoreStringSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);
			ds.setColor(Color.parseColor("#6D7A8A"));
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View widget) {}
	}

	/**
	 * Base span for hashtags: blue, no underline. The click handler is supplied per instance.
	 */
	private class ClickableString extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);
			ds.setColor(Color.parseColor("#35BADB"));
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View widget) {
		}
	}

	/**
	 * If the request throws JSONException, item stays null, the view is not updated and the
	 * loading indicator stays visible.
	 */
	private void getVodInfo() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			ChannelListItem item;

			@Override
			protected String doInBackground(String... params) {
				try {
					String userId = LoginDataManager.getInstance()
							.getLoginData(mContext).getUserId();
					RequestVideoInfo_new req = new RequestVideoInfo_new(
							mContext);

					item = req.getData(mChannelItem.getPrgId(),
							mChannelItem.getUserId(), userId);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (item != null) {
					VideoDataUpdate(item);
				}
			}
		};
		task.execute("");

	}

	/**
	 * Copies fresh server data into mChannelItem, then redraws the channel row from mChannelItem.
	 */
	private void VideoDataUpdate(ChannelListItem item) {
		mvideo_dataloading.setVisibility(View.GONE);

		if (mChannelItem != null) {

			String hashtag = "";
			if (item.getHashTag() != null) {
				ArrayList<String> stringlist = Utils.getToken(item.getHashTag(), ",");
				if (stringlist.size() > 0) {
					for (String str : stringlist) {
						// Each tag becomes "  #tag ", so "a,b" gives "  #a   #b ".
						hashtag += "  #" + str + " ";
					}
				}
			}
			String body = item.getBody().replaceAll("\r", "\n");
			mChannelItem.setBody(body);
			mChannelItem.setHashtag(hashtag);
			mChannelItem.setUserLike(item.isUserLike());
			mChannelItem.setVoteCnt(item.getVoteCnt());
			mChannelItem.setSubscribe(item.isSubscribe());
			mChannelItem.setChannelName(item.getChannelName());

			mChannelItem.setNickName(item.getNickName());

			mChannelItem.setMentCnt(item.getMentCnt());
		}

		if (item.isSubscribe()) {
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
		} else {
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
		}
		String loginuserId = LoginDataManager.getInstance().getLoginData(
				mContext).getUserId();
		
		// This runs after the subscribe buttons are set, so for the viewer's own video it hides
		// both buttons whatever isSubscribe returned.
		if (mChannelItem.getUserId().equals(loginuserId)) {
			mvideo_channel_row_report.setVisibility(View.GONE);
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
		} else {
			mvideo_channel_row_report.setVisibility(View.VISIBLE);
		}

		if (mContext != null) {

			if (mChannelItem.isUserLike()) {
				mvideo_channel_row_like_icon
						.setImageResource(R.drawable.btn_like_focus);
			} else {
				mvideo_channel_row_like_icon
						.setImageResource(R.drawable.btn_like_none);
			}

			mvideo_channel_row_like_count.setText(""
					+ mChannelItem.getVoteCnt());
			mvideo_channel_row_comment_count.setText(""
					+ mChannelItem.getMentCnt());
			mvideo_channel_row_channel_name.setText(mChannelItem
					.getChannelName());

			if (mChannelItem.getBody() != null) {
				String body = mChannelItem.getBody();
				// A hashtag string of length 0 or 1 is not appended.
				if (mChannelItem.getHashTag().length() > 1) {
					body = mChannelItem.getBody() + "\n\n"
							+ mChannelItem.getHashTag();
				}

				// The length test uses the body without hashtags, but the cut applies to body plus
				// hashtags. With a 100-char body, the first 80 chars are kept and the "more" text
				// is added, which drops the hashtags.
				if (mChannelItem.getBody().length() > 80) {
					body = body.substring(0, 80)
							+ mContext.getString(R.string.main_more);
				}

				SpannableString ss = new SpannableString(body);
				// A tag is '#' followed by Hangul, Latin letters, digits, '_' or '-'. Other
				// characters end the match.
				String pattern = "#([ㄱ-ㅎ가-힣A-Za-z0-9_-]+)";

				Pattern pat1 = Pattern.compile(pattern);
				Matcher matcher = pat1.matcher(body);

				while (matcher.find()) {
					ClickableSpan clickableSpan = new ClickableString() {
						@Override
						public void onClick(View widget) {
							TextView tv = (TextView) widget;
							Spanned s = (Spanned) tv.getText();
							int start = s.getSpanStart(this);
							int end = s.getSpanEnd(this);

							LogUtil.d(s.subSequence(start, end) + "");

							// The clicked span text, including '#', is passed to the search screen
							// as the intent data.
							Intent i = new Intent(mContext,
									SearchActivity2.class);
							i.setData(Uri.parse(s.subSequence(start, end)
									.toString()));
							i.putExtra(
									"inflow_type",
									PandoraPlusApplication.LOG_INFLOW_TYPE.sc001);
							mContext.startActivity(i);
						}
					};
					ss.setSpan(clickableSpan, matcher.start(), matcher.end(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);

				}

				// The "more" string is compiled as a regular expression, so its text is matched as
				// a pattern, not literally.
				Pattern pat2 = Pattern
						.compile(mContext.getString(R.string.main_more));
				Matcher matcher2 = pat2.matcher(body);

				while (matcher2.find()) {
					ClickableSpan clickableSpan = new MoreStringSpan() {
						@Override
						public void onClick(View widget) {
							onMoreClick();
						}
					};
					ss.setSpan(clickableSpan, matcher2.start(), matcher2.end(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);

				}

				// Without LinkMovementMethod, the clickable spans never receive taps.
				mvideo_channel_row_text.setMovementMethod(LinkMovementMethod
						.getInstance());
				mvideo_channel_row_text.setText(ss);
			} else {
				mvideo_channel_row_text.setText("");
			}
		}

	}

	private void getVideoResol() {

		// "none" means the item has no URL list yet, so it must be fetched. Any other value is
		// passed straight to SetResolution.
		if (!mChannelItem.getVodUrlList().equals("none")) {
			SetResolution(null, mChannelItem.getVodUrlList());
		} else {
			AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {
					ChannelListItem _item = mChannelItem;
					;
					String prgID = _item.getPrgId();
					String ch_userId = _item.getUserId();
					String userId = LoginDataManager.getInstance().getLoginData(
							mContext).getUserId();
					String urllist = null;
					try {
						urllist = new RequestVideoResolutionList(mContext)
								.getListData(ch_userId, prgID, userId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return urllist;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (result != null) {
						JSONObject resultdata;
						try {
							// Expects the response shape {"data":{"vodUrl":{...}}}. A missing key
							// or an unparseable response falls back to SetResolutionNone.
							resultdata = new JSONObject(result);
							JSONObject jobject = resultdata
									.getJSONObject("data").getJSONObject(
											"vodUrl");
							SetResolution(null, jobject.toString());

						} catch (JSONException e) {
							SetResolutionNone();
						}

					} else {
						SetResolutionNone();
					}
				}
			};
			task.execute("");
		}
	}

	/**
	 * Clears the highlight on all five rows, then highlights only the requested one. Any other
	 * resol leaves path null and the labels unchanged.
	 */
	private void SetVideoResolPath(int resol) {

		mvideo_resol_selimg_1080.setVisibility(View.INVISIBLE);
		mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#66696e"));

		mvideo_resol_selimg_720.setVisibility(View.INVISIBLE);
		mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#66696e"));

		mvideo_resol_selimg_480.setVisibility(View.INVISIBLE);
		mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#66696e"));

		mvideo_resol_selimg_360.setVisibility(View.INVISIBLE);
		mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#66696e"));

		mvideo_resol_selimg_240.setVisibility(View.INVISIBLE);
		mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#66696e"));

		String path = null;

		if (resol == 1080) {
			path = mResolList.get(1080);;
			mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));
			mvideo_resol_txt_land.setText("1080P");
			mvideo_resol_txt_port.setText("1080P");
		} else if (resol == 720) {
			path = mResolList.get(720);
			mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));
            mvideo_resol_txt_land.setText("720P");
			mvideo_resol_txt_port.setText("720P");

		} else if (resol == 480) {
			path = mResolList.get(480);
			mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));
			mvideo_resol_txt_land.setText("480P");
            mvideo_resol_txt_port.setText("480P");

		} else if (resol == 360) {
			path = mResolList.get(360);
			mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));
			mvideo_resol_txt_land.setText("360P");
            mvideo_resol_txt_port.setText("360P");

		} else if (resol == 240) {
			path = mResolList.get(240);
			mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));
			mvideo_resol_txt_land.setText("240P");
            mvideo_resol_txt_port.setText("240P");


        }

		// Saves the current position so playback resumes there after the switch. If reading it
		// fails, playback restarts from 0.
		try {
			if (mPlayer != null){
				mplayerPosition = mPlayer.getCurrentPosition();
			}
		} catch (Exception e) {
			mplayerPosition = 0;
		}
		// The update timer is cleared before the new source starts playing.
		UpdateTimerClear();
		PlayMovie(path);

	}

	private void UpdatePlayListInfo() {
		mvideo_playlist_name.setText(mPlaylistFolderName);
        // mPlayVideoIndex is 0-based. Index 0 of 12 items shows "1/12".
        mvideo_playlist_chname.setText(mChannelItem.getNickName() + "  ·  " + (mPlayVideoIndex+1) + "/" + mPlaylistFolderItemCnt);
	}

	private void getPlaylistVideo() {
		mIsMorePlaylistStart = true;
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {

				// The "playlist" source uses 1-based pages. The other source uses
				// RequestChannelView with 0-based pages, hence the 0 first and
				// mPlayListCurrentPage - 1 after.
				if (mPlaylistlisttype.equals("playlist")) {
					try {

						// The first call creates the list. Later calls append the current page to
						// it, while pages remain up to the total.
						if (mPlayListVideoData == null) {

							mPlayListVideoData = new RequestPlayVideoList(
									mContext).PlayList(mPlaylistChUserId,
									mPlaylistFolderId, mPlayListCurrentPage);

							if (mPlayListVideoData != null)
								mPlayListTotalPage = mPlayListVideoData
										.getTotalPage();

						} else if (mPlayListCurrentPage <= mPlayListTotalPage) {
							SearchVideoData _searchVideoData = new RequestPlayVideoList(
									mContext).PlayList(mPlaylistChUserId,
									mPlaylistFolderId, mPlayListCurrentPage);

							if (_searchVideoData != null
									&& _searchVideoData.getVideoList() != null
									&& mPlayListVideoData != null
									&& mPlayListVideoData.getVideoList() != null) {
								mPlayListVideoData.getVideoList().addAll(
										_searchVideoData.getVideoList());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					try {
						String userId = LoginDataManager.getInstance()
								.getLoginData(mContext).getUserId();

						if (mPlayListVideoData == null) {

							ChannelViewData _searchVideoData = new RequestChannelView(
									mContext).getChannelView(mPlaylistChUserId,
									userId, 0, mPlaylistFolderId);

							// The +1 lets the 1-based mPlayListCurrentPage reach the last 0-based
							// server page.
							if (_searchVideoData != null)
								mPlayListTotalPage = _searchVideoData
										.getTotalPage() + 1;

							mPlayListVideoData = new SearchVideoData();
							ArrayList<ChannelListItem> listpllistitem = new ArrayList<ChannelListItem>();

							listpllistitem.addAll(_searchVideoData
									.getVideoList());

							mPlayListVideoData.setVideoList(listpllistitem);

						} else if (mPlayListCurrentPage <= mPlayListTotalPage) {
                            ChannelViewData _searchVideoData = new RequestChannelView(
									mContext).getChannelView(mPlaylistChUserId,
									userId, mPlayListCurrentPage - 1,
									mPlaylistFolderId);

							if (_searchVideoData != null
									&& _searchVideoData.getVideoList() != null
									&& mPlayListVideoData != null
									&& mPlayListVideoData.getVideoList() != null) {
								mPlayListVideoData.getVideoList().addAll(
										_searchVideoData.getVideoList());
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mIsMorePlaylistStart = false;

				setPlaylistView();

			}

		};
		task.execute("");
	}

	// Loads the next playlist page once the playing index is within the last 10 loaded videos.
	private void getNextPlayListPage() {
		if (mPlayListVideoData != null
				&& mPlayListVideoData.getVideoList() != null
				&& mPlayListVideoData.getVideoList().size() > 0
				&& (mPlayListVideoData.getVideoList().size() - 10) < mPlayVideoIndex
				&& mPlayListCurrentPage <= mPlayListTotalPage ) {

			if (!mIsMorePlaylistStart) {
				// The page is advanced before the request. Once it passes the total, the footer is
				// hidden and no request is made.
				mPlayListCurrentPage += 1;

				if (mPlayListCurrentPage > mPlayListTotalPage) {
					mFooterMore.setVisibility(View.GONE);
					return;
				}

				LogUtil.d("mChannelListPage = " + mPlayListCurrentPage);

				mFooterMore.setVisibility(View.VISIBLE);
				getPlaylistVideo();

			}
			mIsMorePlaylistStart = true;
		}
	}

}
