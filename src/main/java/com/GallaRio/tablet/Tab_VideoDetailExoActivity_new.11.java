package com.GallaRio.tablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.VideoDetailBaseActivity;
import com.GallaRio.adapter.CommentListAdapter;
import com.GallaRio.adapter.PlayVideoListAdapter;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.PlayFolderListDialog;
import com.GallaRio.views.custom.RoundedImageView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.androidquery.AQuery;
import com.evtato.dawin.views.DawinAdPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import tv.pandora.prismadp_lib.PrismADPLayout;

/**
 * Tablet video detail screen that plays one item at a time through the player and rebuilds the
 * list header, related videos and comments each time a new item starts.
 */
public class Tab_VideoDetailExoActivity_new extends VideoDetailBaseActivity
		implements DemoPlayer.Listener {

	protected boolean mScreenReseze_full = false;
	private long mplayerPosition;
	private SearchVideoData mPlayListVideoData;
	private ChannelData mRelationVideoData;
	private CommentData mCommentData;
	private AQuery mAq;
	private int mADViewCnt = 0;
	private boolean misReplay = false;
	private boolean mSendRecentchk = false;
	private boolean mScnConfiguration_Land = false;

	private ChannelListItem mChannelItem = null;
	private Context mContext = null;

	/* 댓글 어댑터 */
	private CommentListAdapter mCommentListAdapter;
	/* 재생 관련 재걔 리스트 */
	private PlayVideoListAdapter mPlayListAdapter;
	private ListView mvideo_videolist, mvideo_videolist_port,
			mvideo_videolist_land;
	private boolean mSendAniLogChk = false;

	/* 리스트내 아이템 변수 */
	private RoundedImageView mvideo_channel_row_comment_userimg;
	private RoundedImageView mvideo_channel_row_img;
	private TextView mvideo_channel_row_channel_name, mvideo_channel_row_title;
	private TextView mvideo_channel_row_comment_write,
			mvideo_channel_row_view_count;
	private TextView mvideo_channel_row_text, mvideo_channel_row_like_count,
			mvideo_channel_row_comment_count;
	private TextView mvideo_channel_row_report;
	private LinearLayout mvideo_channel_row_share_btn;
	private ImageView mvideo_channel_row_like_icon;
	private LinearLayout mvideo_channel_row_comment_btn;
	private LinearLayout mvideo_channel_row_comment_layout;
	private LinearLayout mvideo_channel_row_playlistadd_btn;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_n;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_y;
	private RelativeLayout mvideo_channel_info_layout;
	private LinearLayout mvideo_channel_row_like_btn;
	private LinearLayout mvideo_info_layout;
	private GridView mvideo_channel_row_RelationVideo_grid;
	private View mvideo_channel_row_RelationVideo_line;
	private RelativeLayout mvideo_dataloading_land;
	private RelativeLayout mvideo_dataloading_port;

	/* 플레이 리스트 */
	private ListView mvideo_playlist;
	private RelativeLayout mvideo_playlist_info_layout;
	private ImageView mvideo_prev_img, mvideo_next_img;
	private boolean memCache = true, fileCache = false;
	private int mCommentListPage = 1;
	/**
	 * The three playlist fields below mark playlist mode; the playlist panel is shown only when
	 * the user id, folder id and folder name are all non-null.
	 */
	private String mPlaylistFolderId = null;
	private String mPlaylistChUserId = null;
	private String mPlaylistFolderName = null;
	private String mPlaylistlisttype = null;
	private PlayFolderListDialog mPlayFolderListDialog;

	/**
	 * Position of the current item in mPlayListVideoData; it drives the prev and next button
	 * images.
	 */
	private int mPlayVideoIndex = 0;
	/**
	 * Headers are kept so the next call to AddVideoInfo can remove them before adding new ones.
	 */
	private View mInfoView_port = null;
	private View mInfoView_land = null;

	private DawinAdPlayer mDawinPlayer = null;
	private RelativeLayout mADPLayoutBase = null;
	private PrismADPLayout mPrismADLayout = null;

	/**
	 * Builds the info header for mChannelItem, so mChannelItem must already be set. The portrait
	 * header is always inflated and added. The landscape header is only built in landscape, where
	 * the channel block comes from it and is hidden in the portrait header.
	 */
	private void AddVideoInfo() {

		// Removing the old headers first stops headers from piling up each time a new video
		// starts.
		if (mInfoView_port != null)
			mvideo_videolist_port.removeHeaderView(mInfoView_port);
		if (mInfoView_land != null)
			mvideo_videolist_land.removeHeaderView(mInfoView_land);

		// 세로 화면
		mInfoView_port = LayoutInflater.from(mContext).inflate(
				R.layout.tab_header_videoview_list_port, null);

		mvideo_info_layout = (LinearLayout) mInfoView_port
				.findViewById(R.id.video_info_layout);

		mvideo_channel_row_title = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_title);
		mvideo_channel_row_text = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_text);

		mvideo_channel_row_view_count = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_view_count);

		mvideo_channel_row_report = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_report);
		mvideo_channel_row_like_btn = (LinearLayout) mInfoView_port
				.findViewById(R.id.video_channel_row_like_btn);
		mvideo_channel_row_like_icon = (ImageView) mInfoView_port
				.findViewById(R.id.video_channel_row_like_icon);
		mvideo_channel_row_like_count = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_like_count);
		mvideo_channel_row_share_btn = (LinearLayout) mInfoView_port
				.findViewById(R.id.video_channel_row_share_btn);
		mvideo_channel_row_comment_btn = (LinearLayout) mInfoView_port
				.findViewById(R.id.video_channel_row_comment_btn);
		mvideo_channel_row_comment_count = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_comment_count);
		mvideo_channel_row_playlistadd_btn = (LinearLayout) mInfoView_port
				.findViewById(R.id.video_channel_row_playlistadd_btn);

		mvideo_channel_row_RelationVideo_line = mInfoView_port
				.findViewById(R.id.video_channel_row_RelationVideo_line);
		mvideo_channel_row_channel_name = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_channel_name);

		mvideo_channel_row_comment_layout = (LinearLayout) mInfoView_port
				.findViewById(R.id.video_channel_row_comment_layout);
		mvideo_channel_row_comment_userimg = (RoundedImageView) mInfoView_port
				.findViewById(R.id.video_channel_row_comment_userimg);
		mvideo_channel_row_comment_write = (TextView) mInfoView_port
				.findViewById(R.id.video_channel_row_comment_write);

		mvideo_channel_row_report.setOnClickListener(onItemClickListener);
		mvideo_channel_row_share_btn.setOnClickListener(onItemClickListener);
		mvideo_channel_row_like_btn.setOnClickListener(onItemClickListener);
		mvideo_channel_row_comment_btn.setOnClickListener(onItemClickListener);
		mvideo_channel_row_playlistadd_btn
				.setOnClickListener(onItemClickListener);
		mvideo_channel_row_comment_write.setOnClickListener(onItemClickListener);

		if (mvideo_videolist_port != null) {
			mvideo_videolist_port.addHeaderView(mInfoView_port);
		}

		if (!mScnConfiguration_Land) {

			mvideo_channel_row_RelationVideo_grid = (GridView) mInfoView_port
					.findViewById(R.id.video_channel_row_RelationVideo_grid);
			mvideo_channel_info_layout = (RelativeLayout) mInfoView_port
					.findViewById(R.id.video_channel_info_layout);
			mvideo_channel_row_img = (RoundedImageView) mInfoView_port
					.findViewById(R.id.video_channel_row_img);
			// This replaces the channel name view found above, so clicks and text go to the header
			// that shows the channel block.
			mvideo_channel_row_channel_name = (TextView) mInfoView_port
					.findViewById(R.id.video_channel_row_channel_name);
			mvideo_channel_row_subscrbe_btn_y = (RelativeLayout) mInfoView_port
					.findViewById(R.id.video_channel_row_subscrbe_btn_y);
			mvideo_channel_row_subscrbe_btn_n = (RelativeLayout) mInfoView_port
					.findViewById(R.id.video_channel_row_subscrbe_btn_n);
			mvideo_channel_info_layout.setVisibility(View.VISIBLE);

		} else {
			// 가로 화면
			mInfoView_land = LayoutInflater.from(mContext).inflate(
					R.layout.tab_header_videoview_list_land, null);
			mvideo_channel_row_RelationVideo_grid = (GridView) mInfoView_land
					.findViewById(R.id.video_channel_row_RelationVideo_grid);
			mvideo_channel_info_layout = (RelativeLayout) mInfoView_land
					.findViewById(R.id.video_channel_info_layout);
			mvideo_channel_row_img = (RoundedImageView) mInfoView_land
					.findViewById(R.id.video_channel_row_img);
			mvideo_channel_row_channel_name = (TextView) mInfoView_land
					.findViewById(R.id.video_channel_row_channel_name);
			mvideo_channel_row_subscrbe_btn_y = (RelativeLayout) mInfoView_land
					.findViewById(R.id.video_channel_row_subscrbe_btn_y);
			mvideo_channel_row_subscrbe_btn_n = (RelativeLayout) mInfoView_land
					.findViewById(R.id.video_channel_row_subscrbe_btn_n);

			mvideo_videolist_land.addHeaderView(mInfoView_land);
			// In landscape the related videos sit in the landscape header, so the portrait
			// separator line is hidden.
			mvideo_channel_row_RelationVideo_line.setVisibility(View.GONE);

			((RelativeLayout) mInfoView_port
					.findViewById(R.id.video_channel_info_layout))
					.setVisibility(View.GONE);

		}

		// These listeners are set after the branch so they attach to whichever header's views were
		// picked.
		mvideo_channel_row_img.setOnClickListener(onItemClickListener);
		mvideo_channel_row_channel_name.setOnClickListener(onItemClickListener);
		mvideo_channel_row_subscrbe_btn_y.setOnClickListener(onItemClickListener);
		mvideo_channel_row_subscrbe_btn_n.setOnClickListener(onItemClickListener);

		// The user id must be at least two characters long. For "abc" the path becomes
		// _channel_img/a/b/abc/logo_s.gif.
		String userid = mChannelItem.getUserId();
		String channeliconimg = "http://img.example/_channel_img/"
				+ userid.substring(0, 1)
				+ "/"
				+ userid.substring(1, 2)
				+ "/"
				+ userid + "/logo_s.gif";

		((AQuery) mAq.id(mvideo_channel_row_img)).image(channeliconimg,
				memCache, fileCache, 0, R.drawable.img_mych, null,
				R.anim.fade_in_300);

		// If the login data or its thumbnail can't be read, the default image is shown.
		try {
			((AQuery) mAq.id(mvideo_channel_row_comment_userimg)).image(
					LoginDataManager.getInstance().getLoginData(this)
							.getThumbImg(), memCache, fileCache, 0,
					R.drawable.img_mych, null, R.anim.fade_in_300);
		} catch (Exception e) {

			mvideo_channel_row_comment_userimg
					.setImageResource(R.drawable.img_mych);

		}

		mvideo_channel_row_title.setText(mChannelItem.getTitle());
		mvideo_channel_row_view_count.setText(Utils.getNumberValue(mChannelItem
				.getViewCount()) + " "+getResources().getString(R.string.videoview_cnt)+"  \u00b7  "
				+ mChannelItem.getPassingTime());
		try {
			mvideo_channel_row_like_count.setText("" + mChannelItem.getVoteCnt());
		} catch (Exception e) {
			mvideo_channel_row_like_count.setText("0");
		}
		// A missing comment block shows "0" instead of failing the header build.
		try {
			mvideo_channel_row_comment_count.setText(""
					+ mChannelItem.getCommentData().getTotalCnt());
		} catch (Exception e) {
			mvideo_channel_row_comment_count.setText("0");
		}

		try {
			mvideo_channel_row_channel_name.setText(mChannelItem.getChannelName());
		} catch (Exception e) {
		}

		if (mChannelItem.isSubscribe()) {
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
		} else {
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
		}

		if (mChannelItem.isUserLike()) {
			mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);
		} else {
			mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_none);
		}

		String loginuserId = LoginDataManager.getInstance().getLoginData(this)
				.getUserId();

		// The owner of the video can't report it or subscribe to it. This runs after the subscribe
		// buttons are set, so it overrides them.
		if (mChannelItem.getUserId().equals(loginuserId)) {
			mvideo_channel_row_report.setVisibility(View.GONE);
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
		} else {
			mvideo_channel_row_report.setVisibility(View.VISIBLE);
		}

		getRelationVideo();
		getCommentDataList();
	}

	/**
	 * Starts the item at pos if it can play: the adult age value is "0" and the VOD URL is neither
	 * empty nor "null". Otherwise it steps in the direction of value (1 forward, -1 back) until it
	 * finds a playable item or reaches an end. Any other value stops at the first unplayable item.
	 */
	private void PlayListVideoStateChk(int pos, int value) {

		mplayerPosition = 0;

		if (mPlayListVideoData.getVideoList().get(pos).getAdultChkAge()
				.equals("0")
				&& !mPlayListVideoData.getVideoList().get(pos).getVodUrl()
						.equals("")
				&& !mPlayListVideoData.getVideoList().get(pos).getVodUrl()
						.equals("null")) {

			if (mPlayListVideoData != null
					&& mPlayListVideoData.getVideoList() != null) {

				mPlayVideoIndex = pos;
				NewItem_PlayStart(mPlayListVideoData.getVideoList().get(pos), 0);
				mPlayListAdapter.setCurrentPlayIndex(mPlayVideoIndex);
				mPlayListAdapter.notifyDataSetChanged();

			} else {
				showToastMsgUpdate("플레이할 아이템이 없습니다");
			}
		}

		else {
			if (value == 1) {
				// For 5 items, a search forward from pos 4 stops because 5 <= 4 + 1.
				if (mPlayListVideoData.getVideoList().size() <= pos + 1) {
					return;
				} else {
					PlayListVideoStateChk(pos + 1, 1);
				}
			} else if (value == -1) {
				if (pos - 1 < 0) {
					return;
				} else {
					PlayListVideoStateChk(pos - 1, -1);
				}
			}
		}
		getNextPlayListPage();
	}

	/**
	 * Clearing the playlist fields takes the player out of playlist mode for a related video.
	 */
	private void RelationNewItem_Play(int pos) {
		mPlaylistChUserId = null;
		mPlaylistFolderId = null;
		mPlaylistFolderName = null;
		mPlaylistlisttype = null;
		if (mRelationVideoData != null && mRelationVideoData.getChannelList() != null) {
			NewItem_PlayStart(mRelationVideoData.getChannelList().get(pos), 0);
		} else {
			showToastMsgUpdate("플레이할 아이템이 없습니다");
		}
	}

	/**
	 * Resets the flags and ad count for each video and stops any running ad. It shows the loading
	 * overlays, then checks the item. Earlier comment and related data are only cleared once the
	 * item passes every check.
	 */
	private void NewItem_PlayStart(ChannelListItem item, long playposition) {
		misReplay = false;
		mSendRecentchk = false;
		mSendAniLogChk = false;
		mADViewCnt = 0;

		if (mADPLayoutBase != null && mPrismADLayout != null) {
			mPrismADLayout.forceStop();
			mPrismADLayout = null;
		}
		if (mADPLayoutBase != null && mDawinPlayer != null) {
			mDawinPlayer.destroy();
			mDawinPlayer = null;
		}

		mvideo_dataloading_land.setVisibility(View.VISIBLE);
		mvideo_dataloading_port.setVisibility(View.VISIBLE);

		if (item != null) {
			if (item.getAdultChkAge().equals("0")) {
				// An empty VOD URL means the video was deleted.
				if (item.getVodUrl().equals("")) {
					showToastMsgUpdate(getString(R.string.channel_view_delete));
					return;
				}

				// Status "30002" shows the encoding message, and playback is not started.
				if (item.getStatus().equals("30002")) {
					showToastMsgUpdate(getString(R.string.channel_view_encoding));
					return;
				}

				if (mCommentListAdapter != null) {
					mCommentListAdapter.clear();
					mCommentListAdapter = null;
				}
				if (mCommentData != null) {
					if (mCommentData.getCommentList() != null)
						mCommentData.getCommentList().clear();
					mCommentListPage = 1;
					mCommentData = null;
				}
				if (mRelationVideoData != null) {
					if (mRelationVideoData.getChannelList() != null)
						mRelationVideoData.getChannelList().clear();
					mRelationVideoData = null;
				}

				mChannelItem = item;
				// "none" means there is no resolution map, and the current VOD URL is kept. A
				// value longer than 7 characters counts as a usable URL. Lookup tries the
				// preferred resolution, then 720, 480, 336 and 240. getString throws on a missing
				// key, which ends the chain and keeps the current URL.
				if (!mChannelItem.getVodUrlList().equals("none")) {
					try {
						JSONObject jobject = new JSONObject(
								mChannelItem.getVodUrlList());
						if (jobject.getString(PandoraPlusApplication.PLAYER_RESOL)
								.length() > 7) {
							mChannelItem
									.setVodUrl(jobject
											.getString(PandoraPlusApplication.PLAYER_RESOL));
						} else if (jobject.getString("720").length() > 7) {
							mChannelItem.setVodUrl(jobject.getString("720"));
						} else if (jobject.getString("480").length() > 7) {
							mChannelItem.setVodUrl(jobject.getString("480"));
						} else if (jobject.getString("336").length() > 7) {
							mChannelItem.setVodUrl(jobject.getString("336"));
						} else if (jobject.getString("240").length() > 7) {
							mChannelItem.setVodUrl(jobject.getString("240"));
						}

					} catch (JSONException e) {
					}
				}

				mplayerPosition = playposition;

				// Starts the new video in the same full-screen or normal layout as before.
				if (mScreenReseze_full) {
					setScreenResize(true);
				} else {
					setScreenResize(false);
				}

				if (mPlaylistChUserId != null && mPlaylistFolderId != null
						&& mPlaylistFolderName != null) {
					mvideo_playlist_info_layout.setVisibility(View.VISIBLE);
					mvideo_playlist.setVisibility(View.VISIBLE);
					UpdatePlayListInfo();
					mvideo_videolist.setVisibility(View.GONE);
				} else {
					mvideo_playlist_info_layout.setVisibility(View.GONE);
					mvideo_playlist.setVisibility(View.GONE);
				}

				if (mPlayListVideoData != null) {
					mvideo_prev_img.setEnabled(true);
					mvideo_next_img.setEnabled(true);

					// The prev image is off only at index 0. The next image stays on while another
					// item follows: with size 5, index 3 is on and index 4 is off.
					if (mPlayVideoIndex == 0) {
						mvideo_prev_img
								.setImageResource(R.drawable.t_btn_play_prev_off);
					} else {
						mvideo_prev_img
								.setImageResource(R.drawable.t_btn_play_prev_on);
					}
					if (mPlayListVideoData.getVideoList().size() > mPlayVideoIndex + 1) {
						mvideo_next_img
								.setImageResource(R.drawable.t_btn_play_next_on);
					} else {
						mvideo_next_img
								.setImageResource(R.drawable.t_btn_play_next_off);
					}
				}
				// The header and info calls come after mChannelItem is replaced, because
				// AddVideoInfo reads it.
				UpdateVideoInfo();
				VideoPlayChk();
				AddVideoInfo();
				getVodInfo();

			} else {
				showToastMsgUpdate(getString(R.string.playlist_adultplay_msg));
			}
		}
	}

	/**
	 * Opens the folder dialog to add an item to a playlist. itemtype chooses the source:
	 * "playlist", "relationlist" or the current "item". An out-of-range pos does nothing, and any
	 * other type shows the bookmark error. Nothing happens when not logged in.
	 */
	private void PlayListAdd_folder_chk(int pos, String itemtype) {
		if (isLoginChk()) {

			if (itemtype.equals("playlist")) {
				if (mPlayListVideoData != null
						&& mPlayListVideoData.getVideoList() != null
						&& mPlayListVideoData.getVideoList().size() > pos) {

					if (mPlayListVideoData.getVideoList().get(pos).getVodUrl()
							.equals("")) {
						showToastMsgUpdate(getString(R.string.channel_view_delete));
						return;
					}

					// The ids are copied into finals before the dialog opens, so the click handler
					// uses this item even if the list changes later.
					final String prgId = mPlayListVideoData.getVideoList()
							.get(pos).getPrgId();
					final String chuserid = mPlayListVideoData.getVideoList()
							.get(pos).getUserId();

					// The dialog is created once and reused, and its click listener is replaced on
					// each call.
					if (mPlayFolderListDialog == null) {
						mPlayFolderListDialog = new PlayFolderListDialog(this);
					}
					mPlayFolderListDialog
							.setItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position, long id) {
									// The folder id comes from the tag of the clicked row.
									addPlaylist(prgId, view.getTag().toString(),
											chuserid);
									mPlayFolderListDialog.dismiss();
								}
							});
					mPlayFolderListDialog.show();

				}
			} else if (itemtype.equals("relationlist")) {
				if (mRelationVideoData != null
						&& mRelationVideoData.getChannelList() != null
						&& mRelationVideoData.getChannelList().size() > pos) {

					if (mRelationVideoData.getChannelList().get(pos).getVodUrl()
							.equals("")) {
						showToastMsgUpdate(getString(R.string.channel_view_delete));
						return;
					}

					final String prgId = mRelationVideoData.getChannelList()
							.get(pos).getPrgId();
					final String chuserid = mRelationVideoData.getChannelList()
							.get(pos).getUserId();

					if (mPlayFolderListDialog == null) {
						mPlayFolderListDialog = new PlayFolderListDialog(this);
					}
					mPlayFolderListDialog
							.setItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position, long id) {
									addPlaylist(prgId, view.getTag().toString(),
											chuserid);
									mPlayFolderListDialog.dismiss();
								}
							});
					mPlayFolderListDialog.show();

				}
			} else if (itemtype.equals("item")) {
				if (mChannelItem != null) {

					final String prgId = mChannelItem.getPrgId();
					final String chuserid = mChannelItem.getUserId();

					if (mPlayFolderListDialog == null) {
						mPlayFolderListDialog = new PlayFolderListDialog(this);
					}
					mPlayFolderListDialog
							.setItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position, long id) {
									addPlaylist(prgId, view.getTag().toString(),
											chuserid);
									mPlayFolderListDialog.dismiss();
								}
							});
					mPlayFolderListDialog.show();

				}
			} else {
				showToastMsgUpdate(getResources().getString(R.string.dialog_bookmark_error));
			}

		}
	}
}
