/*
 * Abstract base for list fragments that show channel and program rows from a Tab1Adapter, play the
 * most visible inline video automatically, and send row clicks to channel, playlist, detail and
 * login screens. Scroll events feed ScrollPlayChk, which measures how much of each video area is
 * on screen, releases the other players and binds the winning row through setVideoPath. It records
 * that row in mPlayerholder, mPlayerIndex and mPlayerchanneldata, which full-screen switching,
 * resume and sound toggling then read. Subscription and playlist actions update the shared
 * mChannelData and the visible holders first, then send the request on an AsyncTask.
 * mBaseListView, mBaseAdapter and mChannelData must be set before scroll callbacks run, and the
 * host activity must be a PandoraMainActivity, since several paths cast to it.
 */
package com.GallaRio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.ChannelViewActivity;
import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.activity.PlayVideoListActivity;
import com.GallaRio.activity.VideoDetailExoActivity_new;
import com.GallaRio.adapter.Tab1Adapter;
import com.GallaRio.adapter.Tab1Adapter.ViewHolder;
import com.GallaRio.adapter.Tab1Adapter.ViewHolderAdCh;
import com.GallaRio.adapter.Tab1Adapter.ViewHolderFacebook;
import com.GallaRio.adapter.Tab1Adapter.ViewHolderPrism;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.MainRecommendChannelItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.LogTask;
import com.GallaRio.network.RequestPlaylistVdieoAdd;
import com.GallaRio.network.RequestSubscribe;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Preference;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.PlayFolderListDialog;
import com.GallaRio.views.custom.ExoListVideoView;
import com.GallaRio.views.custom.SwipeRefreshLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Instance fields hold the playback state of one list, while the playlist dialog and its owner are
 * static and so shared by every instance in the process.
 */
public abstract class BaseFragment extends Fragment {

	public BaseFragment()
	{
		super();
	}

	/**
	 * Reads the theme's actionBarSize attribute in pixels. A fresh TypedValue has data 0, so
	 * obtainStyledAttributes resolves against the activity's own theme. The result is 0 when the
	 * fragment is detached, and -1 when the theme defines no such attribute.
	 */
	protected int getActionBarSize() {
		Activity a = getActivity();
		int result = 0;
		if (a != null) {
			TypedValue tv = new TypedValue();
			int[] textSizeAttr = new int[] { R.attr.actionBarSize };
			int indexOfAttrTextSize = 0;
			TypedArray ta = a.obtainStyledAttributes(tv.data, textSizeAttr);
			result = ta.getDimensionPixelSize(indexOfAttrTextSize, -1);
			ta.recycle();
		}

		return result;
	}

	/**
	 * Measures the activity's content view rather than the display, so it returns 0 before the
	 * first layout pass and 0 when detached. ScrollPlayChk uses this value as the bottom edge when
	 * it clips video areas.
	 */
	protected int getScreenHeight() {
		Activity a = getActivity();
		if (a == null) {
			return 0;
		}
		return a.findViewById(android.R.id.content).getHeight();
	}

	protected void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shared scroll listener that drives auto-play and the pull-to-refresh gate.
	 * smoothScrollToPositionFromTop swaps it out for a while and puts it back once scrolling
	 * settles.
	 */
	protected AbsListView.OnScrollListener mBaseScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// When scrolling stops, the visible rows are measured again so that the most visible
			// video starts. This only happens when auto-play is allowed on the current network and
			// no cast session is connected.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (isVideoListAutoPlay()) {
					callScrollPlayChk();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Pull-to-refresh stays enabled only while the list is at its very top, meaning row 0
			// is first and its top edge sits at 0 px. An empty list keeps it disabled.
			boolean enable = false;
			if(mBaseListView != null && mBaseListView.getChildCount() > 0){
				boolean firstItemVisible = mBaseListView.getFirstVisiblePosition() == 0;
				boolean topOfFirstItemVisible = mBaseListView.getChildAt(0).getTop() == 0;
				enable = firstItemVisible && topOfFirstItemVisible;
			}
			if(mLayout != null)
				mLayout.setEnabled(enable);

			// Playback is also re-chosen during a fling once it slows down, which getScrollSpeed
			// reports as a move of 1 to 8 px since its previous call.
			if(isVideoListAutoPlay()) {
				if(getScrollSpeed()){
					callScrollPlayChk();
				}
			}
		}
	};

	protected Animation mFadeOut;
	/**
	 * Receives the adapter's row callbacks. Each pos is an index into
	 * mChannelData.getChannelList(), so the adapter and that list must stay in step.
	 */
	protected Tab1Adapter.MainListClickListener mMainListClickListener = new Tab1Adapter.MainListClickListener() {

		@Override
		public void onChannelClick(int pos) {
			/* 채널 이미지, 채널 이름 클릭시 */
			if(mChannelData != null && mBaseAdapter != null && getActivity() != null)
			{
				String userId = mChannelData.getChannelList().get(pos).getUserId();
				String listtype = mChannelData.getChannelList().get(pos).getListType();
				String chuserthumb = mChannelData.getChannelList().get(pos).getPackageIcon();
				String chnickname = mChannelData.getChannelList().get(pos).getPackagenickName();
				String chname = mChannelData.getChannelList().get(pos).getPackageTitle();

				// PlayList 일 경우
				if(listtype.equals("playlist"))
				{
					// A playlist row opens the playlist screen with the folder fields of that row,
					// marked as someone else's channel. Any other list type opens the channel
					// page.
					String chuserid = mChannelData.getChannelList().get(pos).getPackageUserid();
					String folderid = mChannelData.getChannelList().get(pos).getPackagePlaylistfolerid();
					String foldername = mChannelData.getChannelList().get(pos).getPackagePlaylistfolername();
					String folderitemcnt = mChannelData.getChannelList().get(pos).getPackagePlaylistfolderItemcnt();
					String pub_nickname = mChannelData.getChannelList().get(pos).getPackagePlaylistfolerNickname();
					String pub_lastupdate =mChannelData.getChannelList().get(pos).getPackagePlaylistfolerLastupdate();
					String pub_categ_id = "1";
					Intent intent = new Intent(getActivity(),PlayVideoListActivity.class);
					intent.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.cf002);
					intent.putExtra("folderId", folderid);
					intent.putExtra("folderName", foldername);
					intent.putExtra("folderItemCnt", folderitemcnt);
					intent.putExtra("pub_nickname", pub_nickname);
					intent.putExtra("pub_lastupdate", pub_lastupdate);
					intent.putExtra("pub_categ_id", pub_categ_id);
					intent.putExtra("chuserId", chuserid);
					intent.putExtra("isOwnChannel", false);
					startActivity(intent);
				}
				else
				{
					Intent i = new Intent(getActivity(), ChannelViewActivity.class);
					i.putExtra("chUserId", userId);

					i.putExtra("chuserthumb", chuserthumb);
					i.putExtra("chnickname", chnickname);
					i.putExtra("chname", chname);

					// The inflow type comes from the row's source code. Any exception, for example
					// a null source code, falls back to mn001, so the channel screen still opens.
					try
					{
						if (mChannelData.getChannelList().get(pos).getPrgSourceCode().equals("mn001")) {
							i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
						} else if (mChannelData.getChannelList().get(pos).getPrgSourceCode().equals("mn002")) {
							i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn002);
						} else {
							i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
						}
					}catch(Exception e)
					{
						i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
					}

					startActivity(i);
					// The transition is set right after startActivity so that the new screen
					// slides in and this one zooms out.
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
				}
			}
		}

		@Override
		public void onVideoClick(int pos) {
			/* 전체 레이아웃 클릭 및 Video 클릭시*/
			if(mChannelData != null && mChannelData.getChannelList() != null)
			{
				// The position is read before pause() so that the detail screen can resume at the
				// same frame. With no inline player it starts at 0.
				int startposition = 0;
				if(mPlayerholder != null && mPlayerholder.video != null) {
					startposition = mPlayerholder.video.getCurrentPosition();
					mPlayerholder.video.pause();
				}

				showVideoView(mChannelData.getChannelList().get(pos),startposition);

				// Only on API levels above 22 is the current frame of the inline player saved as
				// vodcapture.jpg, and this happens after the detail screen has been requested.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					if(mPlayerholder != null && mPlayerholder.video != null)
						saveBitmaptoJpeg(mPlayerholder.video.getBitmap(), "vodcapture");
				}
			}
		}

		@Override
		public void onSoundOnOff(int pos) {
			/* 소리 조절 클릭시 */
			if (isVideoListAutoPlay()) {
				if(mBaseAdapter != null)
				{
					// The holder at pos is assumed to be a video ViewHolder. The mute flag and the
					// player volume are flipped together, and nothing changes when the media
					// player is null.
					Tab1Adapter.ViewHolder holder = (Tab1Adapter.ViewHolder)mBaseAdapter.getViewHolder(pos);
					if(holder.video.isMute()){
						if(holder.video.getMediaPlayer() != null)
						{
							holder.video.setMute(false);
							holder.video.getMediaPlayer().setVolume(1, 1);
							holder.videoEquil.setBackgroundResource(R.drawable.btn_sound);
						}
						else
						{
							LogUtil.e("getMediaPlayer is null");
						}
					}
					else
					{
						if(holder.video.getMediaPlayer() != null)
						{
							holder.video.setMute(true);
							holder.video.getMediaPlayer().setVolume(0, 0);
							holder.videoEquil.setBackgroundResource(R.drawable.btn_mute);
						}
						else
						{
							LogUtil.e("getMediaPlayer is null");
						}
					}
				}
				else
				{
					LogUtil.e("mAdpater is null");
				}
			}
			else
			{
				// When auto-play is off there is no live inline sound to toggle, so the tap is
				// handled like a tap on the video.
				onVideoClick(pos);
			}

		}

		@Override
		public void onAniPosterClick(String chUserId) {
			if(getActivity() != null) {
				Intent i = new Intent(getActivity(), ChannelViewActivity.class);
				i.putExtra("chUserId", chUserId);
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn004);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
			}
		}

		@Override
		public void onSubscribeClick(final int pos, final String chUserId, final boolean subscribe, RelativeLayout y, RelativeLayout n) {
			if(getActivity() != null) {
				// Guests are sent to login instead. No local state changes, and no subscribe
				// request is sent.
				if (LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()) {
					Intent i = new Intent(getActivity(), LoginActivity.class);
					i.putExtra("login", true);
					startActivity(i);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
				} else {
					// The tapped row's buttons are switched at once, before the server answers.
					// subscribe is the new state, so false shows n and true shows y.
					if(subscribe == false){
						n.setVisibility(View.VISIBLE);
						y.setVisibility(View.GONE);
					}
					else
					{
						n.setVisibility(View.GONE);
						y.setVisibility(View.VISIBLE);
						
					}

					// Here pos is used as an index into every row's recommend-channel list, and
					// rows whose list is shorter than pos are skipped.
					for(int i=0;i<mChannelData.getChannelList().size();i++)
					{
						if(mChannelData.getChannelList().get(i).getRecomChannelList() != null)
						{
							if(pos < mChannelData.getChannelList().get(i).getRecomChannelList().size())
								mChannelData.getChannelList().get(i).getRecomChannelList().get(pos).setSubscribe(subscribe);
						}
					}

					// Every row owned by the same channel user has its flag flipped, and other
					// rows on screen get their buttons animated. The subscribe call below passes a
					// null holder, so it skips its own local flipping and these flags are not
					// toggled twice.
					for (int i = 0; i < mChannelData.getChannelList().size(); i++) {
						if (mChannelData.getChannelList().get(i).getUserId() != null
								&& mChannelData.getChannelList().get(i).getUserId().equals(chUserId)) {
							boolean result = mChannelData.getChannelList().get(i).isSubscribe();
							mChannelData.getChannelList().get(i).setSubscribe(!result);

							if (pos != i) {
								Tab1Adapter.ViewHolder changeHolder = (Tab1Adapter.ViewHolder) mBaseAdapter.getViewHolder(i);
								if (changeHolder != null) {
									changeSubscribeBtn(result,changeHolder);
								}
							}
						}
					}
					// 서버데이터 변경
					subscribe(pos, chUserId, null);
				}
			}

		}

		@Override
		public void onRecommendChannelClick(String chUserId) {
			if(getActivity() != null) {
				Intent i = new Intent(getActivity(), ChannelViewActivity.class);
				i.putExtra("chUserId", chUserId);
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn005);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
			}
		}

		@Override
		public void onPlayListAddClick(final int pos, int subpos) {
			if(getActivity() != null) {
				// Guests go to login. Members get the folder dialog only once channel data is
				// loaded.
				if (LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()) {
					Intent i = new Intent(getActivity(), LoginActivity.class);
					i.putExtra("login", true);
					startActivity(i);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
				} else if (mChannelData != null && mChannelData.getChannelList() != null) {
					selectBookmarkPlayList(pos, subpos);
				}
			}
		}

		@Override
		public void onFullViewClick(int pos) {

			if(mChannelData != null && mBaseAdapter != null && getActivity() != null)
			{
				// An auto-play setting of 1 means play on Wi-Fi only. With no network a "not
				// connected" toast shows, and on a non-Wi-Fi network the Wi-Fi-only toast shows
				// once per process. Any other setting goes straight to full screen.
				if(Preference.getAutoPlay(getActivity()) == 1)
				{
					if(Utils.isNetWifi(getActivity()) != null)
					{
						if(Utils.isNetWifi(getActivity()).equals("WIFI")) {
							PandoraMainActivity pmain = (PandoraMainActivity)getActivity();

							// Full screen is skipped while a cast session is connected.
							if(!pmain.getVideoCastManager().isConnected())
								showFullScreenVideo(pos,false);
						}
						else
						{
							// The static flag limits this toast to one showing until something
							// resets it.
							if(PandoraPlusApplication.ShowNetworkChkMessage == false) {
								showToast(getString(R.string.setting_wifionlyplay_txt1));
								PandoraPlusApplication.ShowNetworkChkMessage = true;
							}
						}
					}
					else
					{
						showToast(getString(R.string.Network_not_connect));
					}
				}
				else {
					showFullScreenVideo(pos, false);
				}
				// The program id is logged on every path, including the ones that only showed a
				// toast.
				String prgId = mChannelData.getChannelList().get(pos).getPrgId();
				LogUtil.d("prgId = "+prgId);
			}
		}

		@Override
		public void onShowVideoViewClick(int pos, int subpos) {
			/*프로그램 상세페이지 이동 */

			if(mChannelData != null && mChannelData.getChannelList() != null)
			{
				// A subpos of -1 opens the row's own program, and any other value opens that entry
				// of the row's child list. The detail screen always starts at position 0.
				if(subpos == -1) {
					showVideoView(mChannelData.getChannelList().get(pos), 0);
				}
				else {
					ChannelListItem item = mChannelData.getChannelList().get(pos);
					if(item != null && item.getChildList() != null) {
						showVideoView(item.getChildList().get(subpos), 0);
					}
				}
			}
		}
	};

	/**
	 * Shared list data. Click handlers, subscription updates and playback all index
	 * getChannelList() by adapter position.
	 */
	protected ChannelData mChannelData;

	/**
	 * Selects the call-view log type passed to setVideoPath. "main", "channel", "setting" and
	 * "search" map to their own types.
	 */
	private String mPageType="main";

	/**
	 * Set once Startfirst has run, so the first-row auto-play check happens only once per
	 * instance.
	 */
	protected boolean mActivityStartplayChk = false;

	/**
	 * Holds the absolute top offset in pixels of the first visible child at the previous
	 * getScrollSpeed call, not a time.
	 */
	private long mOldScrollTime = 0;

	/**
	 * Cache for getScreenHeight2. Any value below 100 counts as not yet measured.
	 */
	private int mScreenHeight = 0;

	/**
	 * Static, so one dialog is reused by every fragment of the same activity.
	 * selectBookmarkPlayList creates it again when the activity changes.
	 */
	protected static PlayFolderListDialog mPlayFolderListDialog;

	/**
	 * A weak reference, so that holding the owner does not keep a finished activity alive. A
	 * cleared reference reads as null and forces a new dialog.
	 */
	private static WeakReference<Activity> mPlayFolderListDialogOwner;

	protected ListView mBaseListView = null;

	protected Tab1Adapter mBaseAdapter = null;

	protected ViewHolderPrism mPrismHolder = null;

	/**
	 * The row holder currently bound as the inline player. It is set together with mPlayerIndex,
	 * mPlayerchanneldata and mPlayerpath in ScrollPlayChk and showFullScreenVideo.
	 */
	protected ViewHolder mPlayerholder = null;

	protected ChannelListItem mPlayerchanneldata = null;

	protected String mPlayerpath = null;

	protected int mPlayerIndex = 0;

	protected SwipeRefreshLayout mLayout;

	/**
	 * The last program id for which a stream log was sent, so playing the same program again sends
	 * no second log. It starts empty, so the first program is always logged.
	 */
	protected String mLogChkPrgid = "";

	protected void clearPrismPreference(){
		if(mBaseAdapter != null){

		}
	}


	/**
	 * With a holder, both buttons are disabled until the request finishes, and the local flags are
	 * flipped here. With a null holder only the server request is sent. The result of the request
	 * does not change any local state.
	 */
	protected void subscribe(final int pos,final String chUserId, final ViewHolder holder) {

		if (holder != null) {
			holder.channelY.setEnabled(false);
			holder.channelN.setEnabled(false);

			// The old state is read from the tapped row before the loop changes it, and every
			// matching row then takes the opposite. For example, if row 2 was subscribed, all rows
			// of that user become unsubscribed.
			boolean result = mChannelData.getChannelList().get(pos).isSubscribe();

			for (int i = 0; i < mChannelData.getChannelList().size(); i++) {
				if (mChannelData.getChannelList().get(i).getUserId() != null
						&& mChannelData.getChannelList().get(i).getUserId().equals(chUserId)) {
					mChannelData.getChannelList().get(i).setSubscribe(!result);

					if (pos != i) {
						LogUtil.d(i + "번째 리스트 변경해야함");
						Tab1Adapter.BaseViewHolder base = mBaseAdapter.getViewHolder(i);
						if(base instanceof Tab1Adapter.ViewHolder)
						{
							ViewHolder changeHolder = (Tab1Adapter.ViewHolder) base;
							if (changeHolder != null) {
								changeSubscribeBtn(result,changeHolder);
							}
						}
					}
					else
					{
						changeSubscribeBtn(result,holder);
					}
				}
			}

			// Only the first row that has a recommend list is searched. Within it, every entry
			// with this channel user id is flipped and its horizontal adapter refreshed.
			for (int i = 0; i < mChannelData.getChannelList().size(); i++) {
				if (mChannelData.getChannelList().get(i).getRecomChannelList() != null) {
					ArrayList<MainRecommendChannelItem> recommendChannelItems = mChannelData.getChannelList().get(i).getRecomChannelList();

					for (int j = 0; j < recommendChannelItems.size(); j++) {
						MainRecommendChannelItem item = recommendChannelItems.get(j);

						if (item.getChUserId().equals(chUserId)) {
							LogUtil.d(j + "번째거를 바꿔줘야 함 현재는 = " + item.isSubscribe() + ", 바꿔야 하는건 = " + !item.isSubscribe());
							item.setSubscribe(!item.isSubscribe());
							try
							{
								// The cast sits inside try because the row at i may not be a
								// ViewHolderAdCh. A failed cast only logs, so the flag change
								// still stands.
								ViewHolderAdCh changeHolder = (ViewHolderAdCh) mBaseAdapter.getViewHolder(i);
								if (changeHolder != null && changeHolder.adapter != null) {
									changeHolder.adapter.notifyDataSetChanged();
								}
							}catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					break;
				}
			}
		}

		// The request runs off the main thread. onPostExecute runs on the main thread, which is
		// why the buttons are re-enabled there.
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			boolean result = false;
			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();


				try {
					RequestSubscribe req = new RequestSubscribe(getActivity());
					result = req.subscribe(userId,chUserId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String as) {

				super.onPostExecute(as);

				// Buttons are re-enabled whether or not the request succeeded or threw a
				// JSONException.
				if(holder != null){
					holder.channelY.setEnabled(true);
					holder.channelN.setEnabled(true);
				}
			}
		};
		task.execute("");
	}

	/**
	 * result is the state before the toggle. false means the channel was not subscribed, so the y
	 * button fades in and the name is anchored left of it. true fades n in and anchors the name
	 * left of n.
	 */
	protected void changeSubscribeBtn(boolean result, ViewHolder holder)
	{
		Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_300);
		Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_100);
		if(result == false) {
			holder.channelY.setVisibility(View.VISIBLE);
			holder.channelN.setVisibility(View.INVISIBLE);

			holder.channelY.startAnimation(fadeIn);
			holder.channelN.startAnimation(fadeOut);

			// New LayoutParams replace the old ones so that the name's right edge follows
			// whichever button is now visible.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.RIGHT_OF,R.id.channel_row_img);
			p.addRule(RelativeLayout.LEFT_OF,R.id.channel_row_subscrbe_btn_y);
			p.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.channelName.setLayoutParams(p);
		}
		else
		{
			holder.channelY.setVisibility(View.INVISIBLE);
			holder.channelN.setVisibility(View.VISIBLE);

			holder.channelY.startAnimation(fadeOut);
			holder.channelN.startAnimation(fadeIn);

			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.RIGHT_OF,R.id.channel_row_img);
			p.addRule(RelativeLayout.LEFT_OF,R.id.channel_row_subscrbe_btn_n);
			p.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.channelName.setLayoutParams(p);
		}
	}


	/**
	 * Asks for a playlist folder and adds a program to it. subpos 0 adds the row's own program,
	 * and any other value adds that child. The child list is read only when subpos is not 0.
	 */
	protected void selectBookmarkPlayList(final int pos, final int subpos) {
		final String prgId = mChannelData.getChannelList().get(pos).getPrgId();
		final String chuserid = mChannelData.getChannelList().get(pos).getUserId();

		final String subprgId = subpos == 0 ? null : mChannelData.getChannelList().get(pos).getChildList().get(subpos).getPrgId();
		final String subchuserid = subpos == 0 ? null : mChannelData.getChannelList().get(pos).getChildList().get(subpos).getUserId();

		// The dialog is static. It is created again whenever the activity changes and is reused
		// by every BaseFragment of that activity. Its click listener is replaced on each call.
		Activity currentActivity = getActivity();
		Activity dialogOwner = mPlayFolderListDialogOwner != null ? mPlayFolderListDialogOwner.get() : null;
		if (mPlayFolderListDialog == null || dialogOwner != currentActivity) {
			mPlayFolderListDialog = new PlayFolderListDialog(currentActivity);
			mPlayFolderListDialogOwner = new WeakReference<Activity>(currentActivity);
		}

		if(subpos == 0)
		{
			mPlayFolderListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int adapterPosition, long l) {
					// The folder id comes from the tag of the clicked dialog row through toString,
					// so every row needs a non-null tag.
					addPlayList(pos, prgId, view.getTag().toString(),chuserid);
					mPlayFolderListDialog.dismiss();
				}
			});
		}
		else
		{
			mPlayFolderListDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int adapterPosition, long l) {
					addPlayList(pos, subprgId, view.getTag().toString(),subchuserid);
					mPlayFolderListDialog.dismiss();
				}
			});
		}

		mPlayFolderListDialog.show();
	}

	/**
	 * Sends the add request in the background and reports through a toast placed near the row's
	 * add button. A JSONException leaves result at 0, which is shown as the error toast.
	 */
	private void addPlayList(final int pos, final String prgId, final String folderid,final String chuserid) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			int result = 0;
			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();

				try {
					RequestPlaylistVdieoAdd req = new RequestPlaylistVdieoAdd(getActivity());
					result = req.addPlaylistVideo(userId, folderid, chuserid, prgId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String as) {

				super.onPostExecute(as);
				// 901 means added and 902 means the program is already in the folder. Every other
				// code, including 0, shows the generic error.
				if (result == 901) {
					showToast(getString(R.string.dialog_bookmark_ok),pos);
				} else if (result == 902) {
					showToast(getString(R.string.dialog_bookmark_already_add),pos);
				} else {
					showToast(getString(R.string.dialog_bookmark_error),pos);
				}
			}
		};
		task.execute("");
	}

	/**
	 * Places the toast near the row's playlist-add button. Nothing shows when the adapter is null,
	 * and the holder at pos must be a video ViewHolder.
	 */
	private void showToast(String message,int pos) {

		if(mBaseAdapter != null) {
			ViewHolder holder = (ViewHolder) mBaseAdapter.getViewHolder(pos);

			int yOffset = 0;
			Rect gvr = new Rect();
			View parent = (View) holder.playListAdd.getParent();
			int parentHeight = parent.getHeight();

			if (holder.playListAdd.getGlobalVisibleRect(gvr)) {
				View root = holder.playListAdd.getRootView();
				int halfHeight = root.getBottom() / 2;

				// The vertical center of the button's visible rectangle is compared with the
				// middle of the root view. For example, with root bottom 2000 the half is 1000; a
				// center at 400 with parent height 150 gives -(1000-400)-150 = -750.
				int parentCenterY = ((gvr.bottom - gvr.top) / 2) + gvr.top;

				if (parentCenterY <= halfHeight) {
					yOffset = -(halfHeight - parentCenterY) - parentHeight;
				} else {
					yOffset = parentCenterY - halfHeight - parentHeight;
				}
			}

			// Negative offsets are moved down by 100 px and others up by 50 px. Continuing the
			// example, -750 becomes -650; a center at 1300 gives 1300-1000-150 = 150, which
			// becomes 100.
			if (yOffset < 0) {
				yOffset = yOffset + 100;
			} else {
				yOffset = yOffset - 50;
			}

			Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, yOffset);
			toast.show();
		}
	}

	/**
	 * Off when detached or while a cast session is connected. Otherwise setting 0 plays on any
	 * network, setting 1 only when the application's network type is Wi-Fi, and any other value
	 * never plays.
	 */
	protected boolean isVideoListAutoPlay() {
		boolean returnvalue;
		if (getActivity() == null) {
			returnvalue = false;
		} else if (((PandoraMainActivity) getActivity()).getVideoCastManager() != null
				&& ((PandoraMainActivity) getActivity()).getVideoCastManager().isConnected()) {
			returnvalue = false;
		} else {
			if (Preference.getAutoPlay(getActivity()) == 0) {
				returnvalue = true;
			} else if (Preference.getAutoPlay(getActivity()) == 1) {
				if (PandoraPlusApplication.NetworkType == PandoraPlusApplication.NETWORK_TYPE.wifi) {
					returnvalue = true;
				} else {
					returnvalue = false;
				}
			} else {
				returnvalue = false;
			}
		}
		return returnvalue;
	}

	/**
	 * Starts playback of the first row once, by replaying the scroll-idle event, but only if row 0
	 * is a video holder and the fragment is marked visible. The flag is set even when nothing
	 * played, so later calls do nothing.
	 */
	protected void Startfirst() {
		if (mActivityStartplayChk == false) {
			if (mBaseAdapter != null && isVideoListAutoPlay()) {
				Tab1Adapter.BaseViewHolder base = mBaseAdapter.getViewHolder(0);

				if(base instanceof Tab1Adapter.ViewHolder)
				{
					ViewHolder holder = (Tab1Adapter.ViewHolder)base;
					if (holder != null && holder.video != null) {
						if (mIsFragmentShow)
							mBaseScrollListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
					}
				}


			}

			mActivityStartplayChk = true;
		}
	}

	/**
	 * Maps an adapter position to an on-screen child. With position 7 and first visible 5 it
	 * returns child 2. Rows that are scrolled off screen give null.
	 */
	public View getChildAtPosition(final AdapterView view, final int position) {
		final int index = position - view.getFirstVisiblePosition();
		if ((index >= 0) && (index < view.getChildCount())) {
			return view.getChildAt(index);
		} else {
			return null;
		}
	}

	/**
	 * Scrolls so that the row's top lines up with the list's top, then snaps to it exactly with
	 * setSelection once scrolling stops.
	 */
	public void smoothScrollToPositionFromTop(final AbsListView view, final int position) {
		final View child = getChildAtPosition(view, position);

		// Scrolling is skipped only when the row is on screen with a positive top and the list
		// cannot scroll further down, because the row cannot rise any higher. A row already at top
		// 0 is also left alone.
		if(child == null || (child.getTop() != 0 && (child.getTop() <= 0 || view.canScrollVertically(1)))) {
			view.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// The base listener is restored first, so auto-play resumes and this
						// one-shot listener never fires again. setSelection is posted so that it
						// runs after the current scroll callback returns.
						view.setOnScrollListener(mBaseScrollListener);

						final Handler handler = new Handler();
						handler.post(new Runnable() {
							@Override
							public void run() {
								view.setSelection(position);
							}
						});
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});

			// The scroll itself is posted so that it runs after the listener swap above has taken
			// effect.
			final Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					view.smoothScrollToPositionFromTop(position, 0);
				}
			});
		}
	}


	public void setBaseListView(ListView listview) {
		mBaseListView = listview;
	}

	public void setSwipeLayout(SwipeRefreshLayout layout){
		mLayout = layout;
	}

	public void setFragment(BaseFragment fragment) {
		mFragment = fragment;
	}

	private BaseFragment mFragment;

	private Handler mbaseHandler = new Handler();

	/**
	 * Gates Startfirst only. The host updates it through setFragmentIsShow.
	 */
	private boolean mIsFragmentShow = true;

	public void setFragmentIsShow(boolean isshow) {
		mIsFragmentShow = isshow;
	}

	/**
	 * The -1 offsets make the scan start one row above the first visible row (clamped at 0) and
	 * end one row before the last visible row.
	 */
	public void callScrollPlayChk(){
		ScrollPlayChk(-1, -1);
	}

	/**
	 * Back during full screen leaves it through the same toggle. Otherwise nothing happens here.
	 */
	public void callonBackPressed() {
		if (mFullScreenChk) {
			change_VideoScreenSize(mPlayerholder,mPlayerIndex);
		}
	}

	/**
	 * Called when returning from the detail screen. If the same program is still bound, playback
	 * resumes at lastposition, otherwise at 0. The current program id must parse as an integer,
	 * and the stored item must be set whenever mPlayerholder is.
	 */
	public void callonResume(int prgid, int lastposition){
		if(isVideoListAutoPlay()) {
			if (mPlayerholder != null && mPlayerholder.video != null) {

				if (prgid == Integer.valueOf(mPlayerchanneldata.getPrgId()))
					mPlayerholder.video.seekTo(lastposition,mPlayerchanneldata.getPrgId());
				else {
					mPlayerholder.video.seekTo(0,mPlayerchanneldata.getPrgId());
				}

				mPlayerholder.video.setVideoPath(mPlayerchanneldata, mPlayerIndex, PandoraPlusApplication.LOG_CALLVIEW_TYPE.main);
				mPlayerholder.videoLoadingbar.setVisibility(View.VISIBLE);

				// With earphones connected, sound is turned on right away. Otherwise the current
				// mute state is kept.
				if(PandoraPlusApplication.IsEarPhoneConnected){
					mPlayerholder.video.setMute(false);
					mPlayerholder.video.setVolume(1,1);
					mPlayerholder.videoEquil.setBackgroundResource(R.drawable.btn_sound);
				}
			}
		}
	}

	/**
	 * Chooses which visible row should play. The first pass scores each video or ad area by the
	 * fraction of its height on screen. The second pass releases the losing video rows and binds
	 * or resumes the winner.
	 */
	protected void ScrollPlayChk(int firstchk, int lastchk) {
		int[] arrayOfInt = new int[2];
		float maxvalue = -100;
		int maxindex = -1;

		//fragment 에서 리스트의 firstVisible 을 알아야 한다.
		int firstVisibleRow = mBaseListView.getFirstVisiblePosition();
		int lastVisibleRow = mBaseListView.getLastVisiblePosition();

		// firstchk and lastchk shift the scanned range. Only the start is clamped at 0.
		firstVisibleRow += firstchk;
		lastVisibleRow += lastchk;

		if (firstVisibleRow < 0) {
			firstVisibleRow = 0;
		}

		if (mBaseAdapter != null) {
			// The range is inclusive at both ends, and rows whose holder is not one of the three
			// handled types are skipped.
			for (int a = firstVisibleRow; a <= lastVisibleRow; a++) {
				Tab1Adapter.BaseViewHolder base = mBaseAdapter.getViewHolder(a);

				if(base instanceof Tab1Adapter.ViewHolder)
				{
					ViewHolder holder = (Tab1Adapter.ViewHolder)base;
					if (holder != null && holder.video != null) {
						holder.video.getLocationOnScreen(arrayOfInt);

						float pheight = 0;
						int holder_video_hieht = holder.video.getHeight();

						// A video area cut off at the top scores (height+top)/height; for example
						// 400 px tall at y -100 gives 0.75. One cut off at the bottom scores its
						// visible part; for example top 1600, height 400 and screen 1800 give
						// 200/400 = 0.5. A fully visible one scores 1.0.
						if (arrayOfInt[1] < 0) {
							pheight = (float) (holder_video_hieht + arrayOfInt[1]) / (float) holder_video_hieht;
						} else if (arrayOfInt[1] + holder_video_hieht > getScreenHeight()) {
							pheight = (float) (holder_video_hieht - ((arrayOfInt[1] + holder_video_hieht) - getScreenHeight())) / (float) holder_video_hieht;
						}
						else
						{
							pheight = (float) holder.video.getHeight() / (float) holder_video_hieht;
						}

						// Ties go to the later row because of <=, so with two fully visible videos
						// the lower one wins.
						if (maxvalue <= pheight) {
							maxvalue = pheight;
							maxindex = a;
						}
					}
				}
				else if(base instanceof Tab1Adapter.ViewHolderPrism)
				{
					ViewHolderPrism holder = (Tab1Adapter.ViewHolderPrism) base;
					if (holder != null && holder.prismADPVideoView != null) {
						// Each scanned prism holder becomes mPrismHolder, so the last one in range
						// is kept.
						mPrismHolder = holder;

						holder.prismADPVideoView.getLocationOnScreen(arrayOfInt);

						float pheight = 0;
						int holder_video_hieht = holder.prismADPVideoView.getHeight();

						if (arrayOfInt[1] < 0) {
							pheight = (float) (holder_video_hieht + arrayOfInt[1]) / (float) holder_video_hieht;
						} else if (arrayOfInt[1] + holder_video_hieht > getScreenHeight()) {
							pheight = (float) (holder_video_hieht - ((arrayOfInt[1] + holder_video_hieht) - getScreenHeight())) / (float) holder_video_hieht;
						}
						else
						{
							pheight = (float) holder.prismADPVideoView.getHeight() / (float) holder_video_hieht;
						}

						if (maxvalue <= pheight) {
							maxvalue = pheight;
							maxindex = a;
						}
					}
				}
				else if(base instanceof Tab1Adapter.ViewHolderFacebook)
				{
					ViewHolderFacebook holder = (Tab1Adapter.ViewHolderFacebook) base;
					if (holder != null && holder.nativeAdMedia != null) {

						holder.nativeAdMedia.getLocationOnScreen(arrayOfInt);
						float pheight = 0;
						int holder_video_hieht = holder.nativeAdMedia.getHeight();

						if (arrayOfInt[1] < 0) {
							pheight = (float) (holder_video_hieht + arrayOfInt[1]) / (float) holder_video_hieht;
						} else if (arrayOfInt[1] + holder_video_hieht > getScreenHeight()) {
							pheight = (float) (holder_video_hieht - ((arrayOfInt[1] + holder_video_hieht) - getScreenHeight())) / (float) holder_video_hieht;
						}
						else
						{
							pheight = (float) holder.nativeAdMedia.getHeight() / (float) holder_video_hieht;
						}

						if (maxvalue <= pheight) {
							maxvalue = pheight;
							// A native-ad area that scores at least as high clears the winner to
							// -1, so no video row plays while the ad is the most visible item.
							maxindex = -1;
						}
					}
				}
			}

			// Rows are processed in list order. A return from the winner's branch ends the pass,
			// so rows below the winner are left as they are on that call.
			for (int b = firstVisibleRow; b <= lastVisibleRow; b++) {
				Tab1Adapter.BaseViewHolder base = mBaseAdapter.getViewHolder(b);

				if(base instanceof Tab1Adapter.ViewHolder)
				{
					ViewHolder holder = (Tab1Adapter.ViewHolder) base;
					if (holder != null && holder.video != null) {
						// Every video row except the winner is muted, released and covered by its
						// thumbnail. The volume is set only when a media player exists.
						if (b != maxindex) {
							// Losers are muted and released with release(true), their prepared
							// listener is cleared so that a late prepare does nothing, and the
							// thumbnail covers them.
							holder.video.setMute(true);
							if (holder.video.getMediaPlayer() != null)
								holder.video.getMediaPlayer().setVolume(0, 0);
							holder.videoEquil.setBackgroundResource(R.drawable.btn_mute);
							holder.video.release(true);
							holder.video.setExoMediaOnPreparedListener(null);
							holder.videoThumb.setVisibility(View.VISIBLE);
							holder.videoLoadingbar.setVisibility(View.GONE);
						} else {
							// The winner is only played when its list item exists and has a video
							// URL. Otherwise it is neither released nor started.
							if (mChannelData != null
									&& mChannelData.getChannelList() != null
									&& mChannelData.getChannelList().size() > b
									&& mChannelData.getChannelList().get(b) != null
									&& mChannelData.getChannelList().get(b).getVodUrl() != null) {
								// If this player is already bound to row b: paused or prepared
								// means resume in place; idle means reload below; any other state
								// (such as playing) means leave it as it is.
								if (holder.video.getPlayerIndex() == b) {
									if (holder.video.getTargetState() == ExoListVideoView.STATE_PAUSED || holder.video.getTargetState() == ExoListVideoView.STATE_PREPARED) {
										holder.videoThumb.setVisibility(View.GONE);

										PausePlayer(firstVisibleRow, lastVisibleRow, b);

										mPlayerholder = holder;
										mPlayerIndex = b;
										mPlayerchanneldata = mChannelData.getChannelList().get(b);
										mPlayerpath = mPlayerchanneldata.getVodUrl();

										((PandoraMainActivity) getActivity()).setPlayerholder(mPlayerholder, mPlayerchanneldata);
										holder.video.PlayerPauseStart();

										holder.videoLoadingbar.setVisibility(View.GONE);

										if(PandoraPlusApplication.IsEarPhoneConnected){
											holder.video.setVolume(1,1);
											holder.videoEquil.setBackgroundResource(R.drawable.btn_sound);
										}
										// Resuming in place returns without reloading, so playback
										// continues from where it paused and no stream log is
										// sent.
										return;
									} else if (holder.video.getTargetState() == ExoListVideoView.STATE_IDLE) {

									} else {
										if (holder.video.getTargetState() == ExoListVideoView.STATE_PLAYING)
											holder.videoLoadingbar.setVisibility(View.GONE);

										return;
									}
								}

								// A fresh start always seeks to 0 before binding the path.
								ChannelListItem clitem = mChannelData.getChannelList().get(b);
								holder.video.seekTo(0,clitem.getPrgId());

								// The stream log is sent only when the program differs from the
								// last one logged, so replaying the same row sends no second log.
								if (mLogChkPrgid.equals(clitem.getPrgId()) == false) {

									mLogChkPrgid = clitem.getPrgId();

									String StreamLog = "stream?device=%s&OSver=%s&Appver=%s&Country=%s&mode=%s&quality=%s&Prg_id=%s&" +
											"userid=%s&network=%s&UILang=%s&playType=%s&type=%s&referer=%s";
									// The thirteen placeholders are filled in order. The app
									// version has its dots removed before it is sent.
									String ParamValue = String.format(StreamLog, "android_a", Build.VERSION.RELEASE, Utils.getLogAppVersion(getActivity()).replace(".", ""), Utils.getCountry(), "ld",
											Utils.getVideoQuality(clitem.getVodUrl()), clitem.getPrgId(),
											clitem.getUserId(), Utils.isNetWifi(getActivity()), Utils.getLogLanguageCode(), "Video", "main", clitem.getPrgSourceCode());

									new LogTask(ParamValue, getActivity()).execute();
								}

								holder.videoThumb.setVisibility(View.VISIBLE);
								// The thumbnail stays visible, on a black background, while the
								// player loads. It is faded out once the player is prepared.
								holder.videoThumb.setBackgroundColor(Color.parseColor("#000000"));
								holder.video.setParentScreenHeight(getScreenHeight());
								holder.video.clearSurface();

								if (mPageType.equals("main")) {
									holder.video.setVideoPath(clitem, b, PandoraPlusApplication.LOG_CALLVIEW_TYPE.main);
								} else if (mPageType.equals("channel")) {
									holder.video.setVideoPath(clitem, b, PandoraPlusApplication.LOG_CALLVIEW_TYPE.channel);
								} else if (mPageType.equals("setting")) {
									holder.video.setVideoPath(clitem, b, PandoraPlusApplication.LOG_CALLVIEW_TYPE.cof);
								} else if (mPageType.equals("search")) {
									holder.video.setVideoPath(clitem, b, PandoraPlusApplication.LOG_CALLVIEW_TYPE.search);
								} else {
									holder.video.setVideoPath(clitem, b, PandoraPlusApplication.LOG_CALLVIEW_TYPE.none);
								}

								holder.videoLoadingbar.setVisibility(View.VISIBLE);

								mPlayerholder = holder;
								mPlayerIndex = b;
								mPlayerchanneldata = clitem;
								mPlayerpath = clitem.getVodUrl();

								if (getActivity() != null) {
									((PandoraMainActivity) getActivity()).setPlayerholder(mPlayerholder, mPlayerchanneldata);
								}

								if (PandoraPlusApplication.IsEarPhoneConnected) {
									holder.video.setMute(false);
								} else {
									holder.video.setMute(true);
									holder.videoEquil.setBackgroundResource(R.drawable.btn_mute);
								}

								// Sets sound to match the mute flag once prepared, then fades the
								// thumbnail out and releases every other player. A prepare for a
								// row that is no longer current pauses that row instead.
								holder.video.setExoMediaOnPreparedListener(new ExoListVideoView.ExoMediaOnPreparedListener() {
									@Override
									public void OnPrepared(int pos) {
										// mPlayerIndex may have moved on while this player was
										// preparing. Comparing it with the prepared pos discards
										// stale results.
										if (mPlayerIndex == pos) {
											if (mPlayerholder.video.isMute()) {
												mPlayerholder.video.setVolume(0, 0);
												mPlayerholder.videoEquil.setBackgroundResource(R.drawable.btn_mute);
											} else {
												mPlayerholder.video.setVolume(1, 1);
												mPlayerholder.videoEquil.setBackgroundResource(R.drawable.btn_sound);
											}

											mPlayerholder.videoLoadingbar.setVisibility(View.GONE);
											if (mPlayerholder.videoThumb.getVisibility() == View.VISIBLE) {
												mPlayerholder.videoThumb.clearAnimation();
												mFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_300);
												mPlayerholder.videoThumb.startAnimation(mFadeOut);

												mFadeOut.setAnimationListener(new Animation.AnimationListener() {
													@Override
													public void onAnimationStart(Animation arg0) {
													}

													@Override
													public void onAnimationRepeat(Animation arg0) {
													}

													@Override
													public void onAnimationEnd(Animation arg0) {
														mPlayerholder.videoThumb.setVisibility(View.GONE);
														// Other players are released only after the fade
														// ends, so the new video is already showing.
														PauseAllPlayer(mPlayerIndex);
													}
												});
											}
										} else {
											// A stale prepare is paused and covered with its
											// thumbnail, so two rows never play at once.
											Tab1Adapter.BaseViewHolder base = mBaseAdapter.getViewHolder(pos);

											if(base instanceof ViewHolder)
											{
												ViewHolder holder = (Tab1Adapter.ViewHolder)base;
												if (holder != null && holder.video != null) {
													holder.video.pause();
													holder.videoThumb.setVisibility(View.VISIBLE);
												}
											}
										}
									}
								});

								holder.video.setExoMediaOnErrorListener(new ExoListVideoView.ExoMediaOnErrorListener() {
									@Override
									public void OnError(int pos) {

									}
								});

								// Without earphones, sound is muted in the list and kept on in
								// full screen. A completion in full screen leaves full screen
								// first, then the player is released with the thumbnail shown;
								// outside full screen it is only released.
								holder.video.setExoMediaOnCompletionListener(new ExoListVideoView.ExoMediaOnCompletionListener() {
									@Override
									public void OnCompletion(int pos) {

										if (PandoraPlusApplication.IsEarPhoneConnected == false) {
											if (holder.video.getFullScreen() == false) {
												holder.video.setMute(true);

												if (holder.video.getMediaPlayer() != null)
													holder.video.getMediaPlayer().setVolume(0, 0);
												holder.videoEquil.setBackgroundResource(R.drawable.btn_mute);
											} else {
												holder.video.setMute(false);
												if (holder.video.getMediaPlayer() != null)
													holder.video.getMediaPlayer().setVolume(1, 1);
											}
										}

										// mPlayerholder is read in both branches, so it must
										// already be set when a completion arrives.
										if (mPlayerholder != null && mPlayerholder.video.getFullScreen() == true) {
											change_VideoScreenSize(mPlayerholder,mPlayerIndex);
											mPlayerholder.video.release(true);
											mPlayerholder.videoThumb.setVisibility(View.VISIBLE);
											mPlayerholder.videoLayout.bringChildToFront(holder.videoThumb);
											mPlayerholder.videoLoadingbar.setVisibility(View.GONE);
										} else {
											mPlayerholder.video.release(true);
											mPlayerholder.videoThumb.setVisibility(View.VISIBLE);
										}
									}
								});
							}
						}
					}
				}
				else if(base instanceof Tab1Adapter.ViewHolderPrism)
				{
				}
			}
		}
	}

	/**
	 * Releases every video holder whose bound player index differs from playindex, across all
	 * holders the adapter tracks. The player at playindex is left untouched.
	 */
	protected void PauseAllPlayer(int playindex) {
		if (mBaseAdapter != null) {
			for (int i = 0; i < mBaseAdapter.getViewHolderSize(); i++) {
				Tab1Adapter.BaseViewHolder base = mBaseAdapter.getViewHolder(i);

				if(base instanceof Tab1Adapter.ViewHolder)
				{
					ViewHolder holder = (Tab1Adapter.ViewHolder)base;
					if (holder != null && holder.video != null) {
						if (holder.video.getPlayerIndex() != playindex) {
							if (Math.abs(i - playindex) <= 2) {
								holder.video.release(true);
							}
							else
							{
								holder.video.release(true);
							}
						}
					}
				}
				else if(base instanceof Tab1Adapter.ViewHolderPrism)
				{
				}
			}
		}
	}

	/**
	 * Looks one row beyond the given range on each side (clamped to 0 and the adapter count).
	 * Neighbors within one row of playindex are paused only if they are playing; rows further away
	 * are released.
	 */
	private void PausePlayer(int first, int last, int playindex) {
		int firstVisibleRow = first - 1;
		int lastVisibleRow = last + 1;

		if (mBaseAdapter != null) {
			if (firstVisibleRow < 0) {
				firstVisibleRow = 0;
			}
			if (lastVisibleRow > mBaseAdapter.getCount()) {
				lastVisibleRow = mBaseAdapter.getCount();
			}

			// The upper bound is exclusive, so for first 3 and last 5 the rows scanned are 2 to 5.
			for (int i = firstVisibleRow; i < lastVisibleRow; i++) {
				Tab1Adapter.BaseViewHolder base = mBaseAdapter.getViewHolder(i);

				if(base instanceof Tab1Adapter.ViewHolder)
				{
					ViewHolder holder = (Tab1Adapter.ViewHolder)base;
					if (holder != null && holder.video != null) {
						if (holder.video.getPlayerIndex() != playindex) {
							// Distance is measured by row index i, while the skip test compares
							// the holder's bound player index.
							if (Math.abs(i - playindex) <= 1) {
								if (holder.video.isPlaying() == true) {
									holder.video.pause();
									holder.videoThumb.setVisibility(View.VISIBLE);
									holder.videoLoadingbar.setVisibility(View.GONE);
								}
							} else {
								holder.video.release(true);
								holder.videoThumb.setVisibility(View.VISIBLE);
								holder.videoLoadingbar.setVisibility(View.GONE);
							}
						}
					}
				}
				else if(base instanceof Tab1Adapter.ViewHolderPrism)
				{
				}
			}
		}
	}

	/**
	 * Unlike getScreenHeight, this returns the full display height from the window manager and
	 * caches it. It needs an attached activity when the cache is empty.
	 */
	protected int getScreenHeight2() {
		if (mScreenHeight < 100) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			FragmentActivity activity = getActivity();
			((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
			mScreenHeight = displayMetrics.heightPixels;
		}
		return mScreenHeight;
	}


	/**
	 * Reports a slow scroll. The first child's absolute top is compared with the value stored on
	 * the previous call, and that value is updated each time. An empty list returns false and
	 * leaves the stored value alone.
	 */
	public boolean getScrollSpeed() {
		// Get the first view
		View localView = mBaseListView.getChildAt(0);

		boolean returnvalue = false;

		if (localView != null) {
			// Pixel distance the first child moved since the previous call
			long remainHeight = Math.abs(Math.abs(mBaseListView.getChildAt(0).getTop()) - mOldScrollTime);

			// A move of 1 to 8 px counts as slow. For example, 120 then 126 gives 6 and returns
			// true, while no movement or 30 px returns false.
			if (remainHeight <= 8 && remainHeight != 0) {
				returnvalue = true;
			}
			else {
				returnvalue = false;
			}

			mOldScrollTime = Math.abs(mBaseListView.getChildAt(0).getTop());
		}
		return returnvalue;
	}

	/**
	 * True while full screen is entered, and cleared only after the delayed layout when leaving.
	 * callonBackPressed reads it.
	 */
	protected boolean mFullScreenChk = false;
	/**
	 * The holder at pos must be a video ViewHolder, and mBaseAdapter must be set.
	 */
	protected void showFullScreenVideo(final int pos, boolean isCastPlayer) {
		final ViewHolder t_holder = (ViewHolder)mBaseAdapter.getViewHolder(pos);

		// For casting, the inline player is paused and the detail activity starts with its
		// position and item. The path is bound again so the row can restart later. Result code
		// 9991 identifies the return.
		if(isCastPlayer)
		{
			ChannelListItem clitem = mChannelData.getChannelList().get(pos);

			Intent i = new Intent(getActivity(),VideoDetailExoActivity_new.class);
			t_holder.video.pause();
			i.putExtra("current", t_holder.video.getCurrentPosition());
			i.putExtra("ItemData", clitem);

			if (mPageType.equals("main")) {
				t_holder.video.setVideoPath(clitem, pos, PandoraPlusApplication.LOG_CALLVIEW_TYPE.main);
			} else if (mPageType.equals("channel")) {
				t_holder.video.setVideoPath(clitem, pos, PandoraPlusApplication.LOG_CALLVIEW_TYPE.channel);
			} else if (mPageType.equals("setting")) {
				t_holder.video.setVideoPath(clitem, pos, PandoraPlusApplication.LOG_CALLVIEW_TYPE.cof);
			} else {
				t_holder.video.setVideoPath(clitem, pos, PandoraPlusApplication.LOG_CALLVIEW_TYPE.main);
			}

			startActivityForResult(i, 9991);
		}
		else
		{
			if (isVideoListAutoPlay()) {
				// With auto-play, only the row that is already playing can enter full screen,
				// because the others have been released.
				if (mPlayerholder == t_holder) {
					change_VideoScreenSize(mPlayerholder,pos);
				}
			} else {
				final ChannelListItem clitem = mChannelData.getChannelList().get(pos);
				t_holder.video.seekTo(0,clitem.getPrgId());

				if (mLogChkPrgid.equals(clitem.getPrgId()) == false) {

					mLogChkPrgid = clitem.getPrgId();

					String StreamLog = "stream?device=%s&OSver=%s&Appver=%s&Country=%s&mode=%s&quality=%s&Prg_id=%s&" +
							"userid=%s&network=%s&UILang=%s&playType=%s&type=%s&referer=%s";
					String ParamValue = String.format(StreamLog, "android_a", Build.VERSION.RELEASE, Utils.getLogAppVersion(getActivity()).replace(".", ""), Utils.getCountry(), "ld",
							Utils.getVideoQuality(clitem.getVodUrl()), clitem.getPrgId(),
							clitem.getUserId(), Utils.isNetWifi(getActivity()), Utils.getLogLanguageCode(), "Video", "main", clitem.getPrgSourceCode());

					new LogTask(ParamValue, getActivity()).execute();
				}

				t_holder.videoThumb.setVisibility(View.VISIBLE);
				t_holder.video.setParentScreenHeight(getScreenHeight());

				if (mPageType.equals("main")) {
					t_holder.video.setVideoPath(clitem, pos, PandoraPlusApplication.LOG_CALLVIEW_TYPE.main);
				} else if (mPageType.equals("channel")) {
					t_holder.video.setVideoPath(clitem, pos, PandoraPlusApplication.LOG_CALLVIEW_TYPE.channel);
				} else if (mPageType.equals("setting")) {
					t_holder.video.setVideoPath(clitem, pos, PandoraPlusApplication.LOG_CALLVIEW_TYPE.cof);
				} else {
					t_holder.video.setVideoPath(clitem, pos, PandoraPlusApplication.LOG_CALLVIEW_TYPE.main);
				}
				// Without auto-play, the tapped row is started by hand: it is logged once, bound,
				// all other players are released, and it becomes the current player before full
				// screen is entered.
				PauseAllPlayer(pos);

				mPlayerholder = t_holder;
				mPlayerIndex = pos;
				mPlayerchanneldata = clitem;
				mPlayerpath = clitem.getVodUrl();

				((PandoraMainActivity) getActivity()).setPlayerholder(mPlayerholder, mPlayerchanneldata);

				if(PandoraPlusApplication.IsEarPhoneConnected){
					t_holder.video.setMute(false);
				}
				else
				{
					t_holder.video.setMute(true);
					t_holder.videoEquil.setBackgroundResource(R.drawable.btn_mute);
				}

				t_holder.video.setExoMediaOnPreparedListener(new ExoListVideoView.ExoMediaOnPreparedListener() {
					@Override
					public void OnPrepared(int pos) {
						// Once prepared, the manually started row always plays with sound, unlike
						// auto-play, which keeps the mute flag.
						if (mPlayerIndex == pos)
						{
							LogUtil.d("재생 요청 끝");

							t_holder.video.setMute(false);
							if(t_holder.video.getMediaPlayer() != null)
								t_holder.video.getMediaPlayer().setVolume(1,1);

							if(t_holder.videoThumb.getVisibility() == View.VISIBLE)
							{
								t_holder.videoThumb.clearAnimation();
								mFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_300);
								t_holder.videoThumb.startAnimation(mFadeOut);

								mFadeOut.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation arg0) {
									}

									@Override
									public void onAnimationRepeat(Animation arg0) {
									}

									@Override
									public void onAnimationEnd(Animation arg0) {
										t_holder.videoThumb.setVisibility(View.GONE);
										PauseAllPlayer(t_holder.video.getPlayerIndex());
									}
								});
							}
						}
						else
						{
							Tab1Adapter.BaseViewHolder base = mBaseAdapter.getViewHolder(pos);

							if(base instanceof ViewHolder)
							{
								ViewHolder holder = (ViewHolder)base;
								if (holder != null && holder.video != null) {
									holder.video.pause();
									holder.videoThumb.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				});

				t_holder.video.setExoMediaOnErrorListener(new ExoListVideoView.ExoMediaOnErrorListener() {
					@Override
					public void OnError(int pos) {

					}
				});

				t_holder.video.setExoMediaOnCompletionListener(new ExoListVideoView.ExoMediaOnCompletionListener() {
					@Override
					public void OnCompletion(int pos) {

						if (PandoraPlusApplication.IsEarPhoneConnected == false) {
							if (t_holder.video.getFullScreen() == false) {
								t_holder.video.setMute(true);

								if (t_holder.video.getMediaPlayer() != null)
									t_holder.video.getMediaPlayer().setVolume(0, 0);
								t_holder.videoEquil.setBackgroundResource(R.drawable.btn_mute);
							} else {
								t_holder.video.setMute(false);
								if (t_holder.video.getMediaPlayer() != null)
									t_holder.video.getMediaPlayer().setVolume(1, 1);
							}
						}

						// On completion the video starts again from its own state, so a manually
						// started row keeps looping.
						t_holder.video.start();
					}
				});

				// mPlayerholder was just set to t_holder, so this enters full screen for the
				// tapped row.
				change_VideoScreenSize(mPlayerholder,pos);
			}
		}
	}

	/**
	 * Toggles on the holder's full-screen flag. Entering stretches the row and hides the system
	 * bars; leaving restores them. Both finish their layout 100 ms later on the handler, because
	 * they depend on scroll position and display size.
	 */
	protected void change_VideoScreenSize(final ViewHolder holder,final int pos) {

		if (holder.video.getFullScreen() == false) {
			LinearLayout.LayoutParams llp_mainroot = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
			llp_mainroot.leftMargin = 0;
			llp_mainroot.rightMargin = 0;
			holder.layout.setLayoutParams(llp_mainroot);

			((PandoraMainActivity) getActivity()).VideoLayoutFull();

			mFullScreenChk = true;

			holder.video.setFullScreen(true);

			Layout_full();

			if (((PandoraMainActivity) getActivity()).getVideoControlLayout() != null)
				holder.video.setPlayControl(((PandoraMainActivity) getActivity()).getVideoControlLayout(),getActivity());

			// With no list children, only the flag, the activity layout and the control changes
			// above apply, and the system bars are not hidden.
			int childcount = mBaseListView.getChildCount();

			if (childcount != 0) {

				// The row's current top is saved so that leaving full screen can scroll back to
				// it. Row 0 is stored as 0.
				if(pos == 0)
					holder.topPosition = 0;
				else
				{
					for (int b = 0; b < mBaseListView.getChildCount(); b++) {
						try {
							ViewHolder videoholder = (ViewHolder) mBaseListView.getChildAt(b).getTag();
							if (videoholder.video == holder.video)
								holder.topPosition = mBaseListView.getChildAt(b).getTop();
						} catch (Exception e) {
						}
					}
				}

				// The decor flag and the window flag are both set, so the status bar stays hidden
				// across the layout changes that follow.
				final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
				View decorView = getActivity().getWindow().getDecorView();
				decorView.setSystemUiVisibility(uiOptions);
				WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getActivity().getWindow().setAttributes(attrs);

				holder.videoLayout.bringChildToFront(holder.video);

				holder.video.setMute(false);
				holder.video.setVolume(1,1);

				holder.videoEquilLayout.setVisibility(View.GONE);
				holder.videoFullScreenayout.setVisibility(View.GONE);

				// The delay lets the activity's full layout settle before the list scrolls and the
				// video is resized. getActivity() must still be attached when this runs.
				mbaseHandler.postDelayed(new Runnable() {
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.videoLayout.getLayoutParams();
								RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(1, 1);
								DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

								// The row is brought to the top, shifted up by 54 dp when the
								// channel info bar is shown so the bar sits above the screen.
								// Header views are added because setSelectionFromTop counts them.
								if (pos == 0) {
									if(Utils.getDensity(getActivity()) == 1) {
										if(holder.channelInfoLayout.getVisibility() == View.VISIBLE)
											mBaseListView.setSelectionFromTop(pos + mBaseListView.getHeaderViewsCount(), -(int) Utils.dp2pixel(getResources(), 54));
										else
											mBaseListView.setSelectionFromTop(pos + mBaseListView.getHeaderViewsCount(), -(int) Utils.dp2pixel(getResources(), 0));
									}
									else
									{
										if(holder.channelInfoLayout.getVisibility() == View.VISIBLE)
											mBaseListView.setSelectionFromTop(pos + mBaseListView.getHeaderViewsCount(), -(int) Utils.dp2pixel(getResources(), 54));
										else
											mBaseListView.setSelectionFromTop(pos + mBaseListView.getHeaderViewsCount(), -(int) Utils.dp2pixel(getResources(), 0));
									}
								}
								else
								{
									if(Utils.getDensity(getActivity()) == 1) {
										if(holder.channelInfoLayout.getVisibility() == View.VISIBLE)
											mBaseListView.setSelectionFromTop(pos + mBaseListView.getHeaderViewsCount(), -(int) Utils.dp2pixel(getResources(), 54));
										else
											mBaseListView.setSelectionFromTop(pos + mBaseListView.getHeaderViewsCount(), -(int) Utils.dp2pixel(getResources(), 0));
									}
									else
									{
										if(holder.channelInfoLayout.getVisibility() == View.VISIBLE)
											mBaseListView.setSelectionFromTop(pos + mBaseListView.getHeaderViewsCount(), -(int) Utils.dp2pixel(getResources(), 54));
										else
											mBaseListView.setSelectionFromTop(pos + mBaseListView.getHeaderViewsCount(), -(int) Utils.dp2pixel(getResources(), 0));
									}
								}

								if (holder.video.getTargetState() == ExoListVideoView.STATE_PLAYING)
									holder.videoThumb.setVisibility(View.GONE);
								else {
									holder.videoLayout.bringChildToFront(holder.videoThumb);
								}

								// Type 1 fills the whole display in both directions, with rotation
								// reset on both the video and the thumbnail.
								if (mChannelData.getChannelList().get(pos).getVideoType() == 1) {
									if (displayMetrics != null) {
										llp.width = displayMetrics.widthPixels;
										llp.height = displayMetrics.heightPixels;
										holder.videoLayout.setLayoutParams(llp);

										holder.video.setRotation(0);
										holder.video.RotationChange();
										holder.videoThumb.setRotation(0);

										rlp.rightMargin = 0;
										rlp.topMargin = 0;

										rlp.width = displayMetrics.widthPixels;
										rlp.height = displayMetrics.heightPixels;
										rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

										holder.video.setLayoutParams(rlp);
										holder.videoThumb.setLayoutParams(rlp);
										holder.video.requestLayout();
									}
								} else if (mChannelData.getChannelList().get(pos).getVideoType() == 0) {
									if (displayMetrics != null) {
										llp.width = displayMetrics.widthPixels;
										llp.height = displayMetrics.heightPixels;
										holder.videoLayout.setLayoutParams(llp);

										// Type 0 is fitted 16:9 across the width; for example a
										// width of 1080 px gives 1080*9/16 = 607 px high, centered
										// vertically.
										int tempheight = displayMetrics.widthPixels * 9 / 16;

										rlp.width = displayMetrics.widthPixels;
										rlp.height = tempheight;
										rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

										holder.video.setLayoutParams(rlp);
										holder.video.requestLayout();
										holder.videoThumb.setLayoutParams(rlp);
									}
								} else {
									if (displayMetrics != null) {
										llp.width = displayMetrics.widthPixels;
										llp.height = displayMetrics.heightPixels;
										holder.videoLayout.setLayoutParams(llp);

										holder.video.setRotation(0);
										holder.video.RotationChange();
										holder.videoThumb.setRotation(0);

										rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
										rlp.rightMargin = 0;
										rlp.topMargin = 0;

										rlp.width = displayMetrics.widthPixels;
										// Any other type is sized as a square as wide as the
										// screen.
										rlp.height = displayMetrics.widthPixels;
										rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

										holder.video.setLayoutParams(rlp);
										holder.video.requestLayout();
										holder.videoThumb.setLayoutParams(rlp);
									}
								}
							}
						});
					}
				}, 100);
			}
		} else {
			((PandoraMainActivity) getActivity()).VideoLayoutSmall();

			// The flags are set to true again here and cleared only in the delayed step below, so
			// the layout code that runs meanwhile still sees full screen.
			mFullScreenChk = true;

			holder.video.setFullScreen(true);

			Layout_smoll();

			// SYSTEM_UI_FLAG_LAYOUT_STABLE replaces the full-screen flag, and clearing
			// FLAG_FULLSCREEN brings the status bar back.
			final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			View decorView = getActivity().getWindow().getDecorView();
			decorView.setSystemUiVisibility(uiOptions);
			WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(attrs);

			holder.video.cancelPlayControl();

			holder.videoEquilLayout.setVisibility(View.VISIBLE);
			holder.videoFullScreenayout.setVisibility(View.VISIBLE);

			holder.videoLayout.bringChildToFront(holder.videoEquilLayout);
			holder.videoLayout.bringChildToFront(holder.videoFullScreenayout);

			if(isVideoListAutoPlay() == false)
				holder.video.pause();

			// After 100 ms the flags are cleared, the list returns to the saved top offset, and
			// the row takes back its list-mode height.
			mbaseHandler.postDelayed(new Runnable() {
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {

							mFullScreenChk = false;
							holder.video.setFullScreen(false);

							if (pos == 0)
								mBaseListView.setSelectionFromTop(0, 0);
							else {
								mBaseListView.setSelectionFromTop(pos + mBaseListView.getHeaderViewsCount(), holder.topPosition);
							}

							holder.video.setRotation(0);
							holder.video.RotationChange();

							// Devices whose model name contains this string get a fixed 640 dp
							// height for every video type.
							if (Build.MODEL.contains("SM-T67")) {

								holder.videoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
								LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getResources(), 640));
								holder.videoLayout.setLayoutParams(p);

								RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getResources(), 640));
								holder.video.setLayoutParams(p2);
								holder.videoThumb.setLayoutParams(p2);
							} else {
								// Type 1 heights are 680 dp on tablets at density 2, 880 dp on
								// other tablets, and 500 dp on phones. Type 0 uses 300, 440 and
								// 192 dp in the same cases.
								if (mChannelData.getChannelList().get(pos).getVideoType() == 1) {
									holder.videoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
									if (Utils.isTablet(getActivity())) {
										if (Utils.getDensity(getActivity()) == 2) {
											LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getResources(), 680));
											holder.videoLayout.setLayoutParams(p);

											RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getResources(), 680));
											holder.video.setLayoutParams(p2);
											holder.videoThumb.setLayoutParams(p2);
										} else {
											LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getActivity().getApplicationContext().getResources(), 880));
											holder.videoLayout.setLayoutParams(p);

											RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getResources(), 880));
											holder.video.setLayoutParams(p2);
											holder.videoThumb.setLayoutParams(p2);
										}
									} else {

										LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getActivity().getApplicationContext().getResources(), 500));
										holder.videoLayout.setLayoutParams(p);

										RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getResources(), 500));
										holder.video.setLayoutParams(p2);
										holder.videoThumb.setLayoutParams(p2);
									}
								} else if (mChannelData.getChannelList().get(pos).getVideoType() == 0) {
									holder.videoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
									if (Utils.isTablet(getActivity())) {
										if (Utils.getDensity(getActivity()) == 2) {
											LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getActivity().getApplicationContext().getResources(), 300));
											holder.videoLayout.setLayoutParams(p);

											RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getResources(), 300));
											p2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
											holder.video.setLayoutParams(p2);
											holder.videoThumb.setLayoutParams(p2);
										} else {
											LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getActivity().getApplicationContext().getResources(), 440));
											holder.videoLayout.setLayoutParams(p);

											RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getResources(), 440));
											p2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
											holder.video.setLayoutParams(p2);
											holder.videoThumb.setLayoutParams(p2);
										}
									} else {
										LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getActivity().getApplicationContext().getResources(), 192));
										holder.videoLayout.setLayoutParams(p);
										RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getResources(), 192));
										holder.video.setLayoutParams(p2);
										holder.videoThumb.setLayoutParams(p2);
									}
								} else {
									DisplayMetrics displayMetrics = new DisplayMetrics();
									FragmentActivity activity = getActivity();
									((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

									int screenWidth = displayMetrics.widthPixels;

									holder.videoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
									// Other types are sized as the screen width minus 16 dp; for
									// example 1080 px at 3x density gives 1080-48 = 1032 px.
									LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth - (int) Utils.dp2pixel(getActivity().getApplicationContext().getResources(), 16));
									holder.videoLayout.setLayoutParams(p);

									RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth - (int) Utils.dp2pixel(getResources(), 16));
									holder.video.setLayoutParams(p2);
									holder.videoThumb.setLayoutParams(p2);
								}
							}

							// The thumbnail shows without auto-play, but it is hidden again if the
							// player is still playing.
							if (isVideoListAutoPlay() == false)
								holder.videoThumb.setVisibility(View.VISIBLE);

							if(holder.video.isPlaying())
								holder.videoThumb.setVisibility(View.GONE);

							// Sound in the list follows auto-play: it is on when auto-play is
							// allowed and muted otherwise. The non-earphone branch first checks
							// the full-screen flag, which the step above has just cleared.
							if (PandoraPlusApplication.IsEarPhoneConnected == false) {
								if (holder.video.getFullScreen() == false) {
									if (isVideoListAutoPlay()) {
										holder.video.setMute(false);
										if (holder.video.getMediaPlayer() != null)
											holder.video.getMediaPlayer().setVolume(1, 1);
									} else {
										holder.video.setMute(true);

										if (holder.video.getMediaPlayer() != null)
											holder.video.getMediaPlayer().setVolume(0, 0);
										holder.videoEquil.setBackgroundResource(R.drawable.btn_mute);
									}
								} else {
									holder.video.setMute(false);
									if (holder.video.getMediaPlayer() != null)
										holder.video.getMediaPlayer().setVolume(1, 1);
								}
							} else {
								if (isVideoListAutoPlay()) {
									holder.video.setMute(false);
									if (holder.video.getMediaPlayer() != null)
										holder.video.getMediaPlayer().setVolume(1, 1);
								} else {
									holder.video.setMute(true);

									if (holder.video.getMediaPlayer() != null)
										holder.video.getMediaPlayer().setVolume(0, 0);
									holder.videoEquil.setBackgroundResource(R.drawable.btn_mute);
								}
							}
						}
					});
					holder.videoLayout.requestLayout();
				}
			}, 100);
		}
	}

	/**
	 * Called after entering full screen. The body is empty here, so any extra layout change comes
	 * from an override.
	 */
	protected void Layout_full() {
	}

	protected void Layout_smoll() {
	}

	/**
	 * Delegates to the host activity, and a null item is ignored. The activity must be a
	 * PandoraMainActivity.
	 */
	protected void showVideoView(ChannelListItem item, int lastpostion) {
		if (item != null) {
			((PandoraMainActivity) getActivity()).showVideoViewActivity(item,lastpostion);
		}
	}

	/**
	 * Writes name.jpg into the app's files directory, creating it if needed and replacing any
	 * earlier file; for example "vodcapture" gives vodcapture.jpg. Failures are only logged.
	 */
	public void saveBitmaptoJpeg(Bitmap bitmap, String name) {
		String storage = getActivity().getFilesDir().toString();
		String foler_name = "/";
		String file_name = name + ".jpg";
		String string_path = storage + foler_name;

		try {
			File file_path = new File(string_path);
			if (!file_path.isDirectory()) {
				file_path.mkdirs();
			}

			FileOutputStream out = new FileOutputStream(string_path + file_name);

			// JPEG quality 50 keeps the capture small. The stream is closed only when compress
			// returns without throwing.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);

			out.close();
		} catch (FileNotFoundException exception) {
			Log.e("FileNotFoundException", exception.getMessage());
		} catch (IOException exception) {
			Log.e("IOException", exception.getMessage());
		}
	}
}
