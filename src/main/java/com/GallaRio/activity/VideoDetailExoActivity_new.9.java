package com.GallaRio.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.GallaRio.R;
import com.GallaRio.adapter.CommentListAdapter;
import com.GallaRio.adapter.PlayVideoListAdapter;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.CommentListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestCommentDel;
import com.GallaRio.network.RequestCommentReport;
import com.GallaRio.network.RequestRelationVideo;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.Report_ItemSel_Dialog;
import com.GallaRio.views.custom.RoundedImageView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.androidquery.AQuery;
import java.util.HashMap;

import org.json.JSONException;

public class VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {
	private ChannelListItem mChannelItem = null;
	private long mplayerPosition;
	private Context mContext = null;
	private AQuery mAq;
	private boolean memCache = true;
	private boolean fileCache = false;
	private LinearLayout mvideo_info_layout;



	private TextView mvideo_channel_row_title;
	private TextView mvideo_channel_row_text;
	private TextView mvideo_channel_row_view_count;
	private TextView mvideo_channel_row_report;
	private LinearLayout mvideo_channel_row_like_btn;
	private ImageView mvideo_channel_row_like_icon;
	private TextView mvideo_channel_row_like_count;
	private LinearLayout mvideo_channel_row_share_btn;
	private LinearLayout mvideo_channel_row_comment_btn;
	private TextView mvideo_channel_row_comment_count;
	private LinearLayout mvideo_channel_row_playlistadd_btn;
	private RoundedImageView mvideo_channel_row_img;
	private TextView mvideo_channel_row_channel_name;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_y;
	private RelativeLayout mvideo_channel_row_subscrbe_btn_n;
	private LinearLayout mvideo_channel_row_RelationVideo_layout;
	private LinearLayout mvideo_channel_row_comment_layout;
	private RoundedImageView mvideo_channel_row_comment_userimg;
	private TextView mvideo_channel_row_comment_write;

	private ListView mvideo_videolist;
	private ListView mvideo_playlist;


	private CommentData mCommentData;
	private int mCommentListPage = 1;

	private ChannelData mRelationVideoData;
	private boolean mIsMoreRelationlistStart = false;

	private SearchVideoData mPlayListVideoData;
	private PlayVideoListAdapter mPlayListAdapter;
	private int mPlayVideoIndex = 0;

	private View mInfoView = null;
	private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	private int beforeLikePos = -1;

	Handler commentlikeHandler = new Handler(new commentLikeHandler());

	/**
	 * Toggles the like state of the comment at pos locally, updates its row, then queues a message
	 * to commentlikeHandler one second later. The message carries pos as what and the row holder
	 * as obj.
	 */
	private void Commentlike(int pos, CommentListAdapter.ViewHolder holder) {
		long cnt = ((CommentListItem) mCommentData.getCommentList().get(pos)).getVoteCnt();
		// beforeLikePos is set only while it is still -1, so it keeps the first position ever
		// tapped.
		if (beforeLikePos == -1) {
			beforeLikePos = pos;
			map.put(beforeLikePos, ((CommentListItem) mCommentData.getCommentList().get(pos)).isUserLike());

		}
		// map keeps the like state seen at the first tap on each position. Later taps do not
		// overwrite it.
		if (map.get(pos) == null) {
			map.put(pos, ((CommentListItem) mCommentData.getCommentList().get(pos)).isUserLike());
		}

		if (((CommentListItem) mCommentData.getCommentList().get(pos)).isUserLike()) {
			holder.likeIcon.setBackgroundResource(R.drawable.btn_like3_none);
			((CommentListItem) mCommentData.getCommentList().get(pos)).setUserLike(false);
			// For example, a liked comment with 5 votes becomes unliked with 4. Tapping it again
			// restores it to liked with 5.
			cnt--;
			((CommentListItem) mCommentData.getCommentList().get(pos)).setVoteCnt(cnt);
		} else {
			holder.likeIcon.setBackgroundResource(R.drawable.btn_like3_focus);
			((CommentListItem) mCommentData.getCommentList().get(pos)).setUserLike(true);
			cnt++;
			((CommentListItem) mCommentData.getCommentList().get(pos)).setVoteCnt(cnt);
		}

		holder.likeCount.setText("" + cnt);

		holder.likeCount.setText("" + cnt);

		// Repeated taps on the first-tapped comment within the second drop the pending message, so
		// only the last tap is handled. removeCallbacksAndMessages(null) clears every pending
		// message on this handler, including ones queued for other positions.
		if (beforeLikePos == pos) {
			commentlikeHandler.removeMessages(pos);
			commentlikeHandler.removeCallbacksAndMessages(null);
		}

		Message msg = new Message();
		msg.obj = holder;
		msg.what = pos;
		commentlikeHandler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * Asks the user to confirm before deleting. Only ok deletes the comment at pos; cancel does
	 * nothing.
	 */
	private void ShowCommentDelChkDialog(final int pos) {
		DefaultDialog dialog = new DefaultDialog(this);
		dialog.setMsg(getResources().getString(R.string.comment_del_msg));
		dialog.setListener(new DefaultDialog.DefaultSelCallback() {

			@Override
			public void ok() {
				delComment(pos);
			}

			@Override
			public void cancel() {

			}
		});
		dialog.show();
	}

	/**
	 * The chosen item index is sent to the server as the report cause, as a string.
	 */
	private void ShowCommentReportChkDialog(final String mentId, final String prgId) {
		Report_ItemSel_Dialog report_dialog = new Report_ItemSel_Dialog(VideoDetailExoActivity_new.this);
		report_dialog.setListener(new Report_ItemSel_Dialog.Reqout_chk_Callback() {

			@Override
			public void ok(int selitem) {
				ReportComment(mentId, prgId, String.valueOf(selitem));

			}

			@Override
			public void cancel() {
			}
		});
		report_dialog.show();
	}

	/**
	 * Deletes the comment at pos, reading the comment's writer and ment ids from mCommentData when
	 * the background task runs. result stays false when the request throws JSONException, so the
	 * failure toast is shown.
	 */
	private void delComment(final int pos) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			boolean result;

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
				String chuserid = mChannelItem.getUserId();
				String prgId = mChannelItem.getPrgId();
				String writeuserid = ((CommentListItem) mCommentData.getCommentList().get(pos)).getwUserId();
				String mentId = ((CommentListItem) mCommentData.getCommentList().get(pos)).getMentId();


				try {
					result = new RequestCommentDel(VideoDetailExoActivity_new.this).delComment(userId, chuserid, prgId, writeuserid, mentId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (result) {
					showToastMsgUpdate(getString(R.string.comment_del_success_msg));
					// On success the cached comments are dropped and the page is reset to 1 before
					// reloading. The refreshed list then starts from the first page.
					mCommentData.getCommentList().clear();
					mCommentData = null;
					mCommentListPage = 1;
					getCommentDataList();
				} else {
					showToastMsgUpdate(getString(R.string.comment_del_fail_msg));
				}
			}
		};
		task.execute("");
	}

	/**
	 * Sends a comment report and maps the server code to a toast. "0", "901" and "902" each have
	 * their own message. A null result, from an exception, reuses the "0" message. Any other code
	 * shows nothing.
	 */
	private void ReportComment(final String mentId, final String prgId, final String cause) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			String result;

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
				String chuserId = mChannelItem.getUserId();

				try {
					result = new RequestCommentReport(VideoDetailExoActivity_new.this).ReportComment(userId, prgId, chuserId, mentId, cause);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (result != null) {
					if (result.equals("0")) {
						showToastMsgUpdate(getString(R.string.report_msg0));
					} else if (result.equals("901")) {
						showToastMsgUpdate(getString(R.string.report_msg901));
					} else if (result.equals("902")) {
						showToastMsgUpdate(getString(R.string.report_msg902));
					}
				} else {
					showToastMsgUpdate(getString(R.string.report_msg0));
				}
			}
		};
		task.execute("");
	}

	/**
	 * mIsMoreRelationlistStart is true from before the task starts until its onPostExecute runs.
	 */
	private void getRelationVideo() {
		mIsMoreRelationlistStart = true;
		AsyncTask<String, String, String> mTask = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String loginuserid = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
				String chuserid = mChannelItem.getUserId();
				String prgid = mChannelItem.getPrgId();
				try {
					// The request runs only while mRelationVideoData is null, so later calls
					// redraw the cached list. After a JSONException it stays null and
					// setRelationListView draws nothing.
					if (mRelationVideoData == null) {
						mRelationVideoData = new RequestRelationVideo(VideoDetailExoActivity_new.this).getRelationVideoList(loginuserid, chuserid, prgid);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mIsMoreRelationlistStart = false;
				setRelationListView();

			}
		};
		mTask.execute("");
	}

	/**
	 * Rebuilds the related-video rows from scratch, capped at 14 rows. Each row and each
	 * playlist-add button is tagged with its index i, which the click handlers parse back into an
	 * index into getChannelList().
	 */
	private void setRelationListView() {
		// A hidden playlist is still scrolled to the current play index.
		if (mvideo_playlist != null && mvideo_playlist.getVisibility() == View.GONE) {
			mvideo_playlist.setSelectionFromTop(mPlayVideoIndex, 0);
		}
		if ((mRelationVideoData != null && mRelationVideoData.getChannelList() != null && mRelationVideoData.getChannelList().size() > 0) && mvideo_channel_row_RelationVideo_layout != null) {
			mvideo_channel_row_RelationVideo_layout.removeAllViews();
			int maxindex = mRelationVideoData.getChannelList().size();
			if (maxindex > 14) {
				maxindex = 14;
			}

			for (int i = 0; i < maxindex; i++) {
				View itemview = LayoutInflater.from(mContext).inflate(R.layout.listtype_row_video, null);
				LinearLayout layout = (LinearLayout) itemview.findViewById(R.id.listtype_video_row_total_layout);
				layout.setTag(i);
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RelationNewItem_Play(Integer.valueOf(v.getTag().toString()));
					}
				});

				ImageView videoThumb = (ImageView) itemview.findViewById(R.id.listtype_video_row_thumb);
				TextView videotime = (TextView) itemview.findViewById(R.id.listtype_video_row_time);
				TextView title = (TextView) itemview.findViewById(R.id.listtype_video_row_title);
				TextView viewCountanddate = (TextView) itemview.findViewById(R.id.listtype_video_row_viewcountanddate);
				RelativeLayout status_videoEncoding = (RelativeLayout) itemview.findViewById(R.id.listtype_video_row_status_encoding_layout);
				RelativeLayout layout1 = (RelativeLayout) itemview.findViewById(R.id.listtype_video_row_status_delete_layout);
				RelativeLayout item_deleteLayout = (RelativeLayout) itemview.findViewById(R.id.listtype_video_row_status_delete_layout);
				item_deleteLayout.setVisibility(View.GONE);

				LinearLayout playlistaddbtn = (LinearLayout) itemview.findViewById(R.id.listtype_video_row_playlistadd_layout);
				playlistaddbtn.setTag(i);
				playlistaddbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PlayListAdd_folder_chk(Integer.valueOf(v.getTag().toString()), "relationlist");
					}
				});

				ChannelListItem item = (ChannelListItem) mRelationVideoData.getChannelList().get(i);
				if (item.getStatus().equals("30002")) {
					status_videoEncoding.setVisibility(View.VISIBLE);
				} else {
					status_videoEncoding.setVisibility(View.GONE);
				}

				if (item.getVodUrl() == null) {
					item_deleteLayout.setVisibility(View.VISIBLE);
				} else {
					item_deleteLayout.setVisibility(View.GONE);
				}


				// Only colours longer than 6 characters are parsed. For example, "#112233" (7
				// characters) is parsed, while a bare "112233" is skipped. Color.parseColor throws
				// IllegalArgumentException on text it cannot parse.
				if (item.getBgColor() != null && item.getBgColor().length() > 6) {
					videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
				}
				if (item.getRuntime() != null) {
					String runtime = item.getRuntime();
					// Drops a zero hour. For example, "00:03:25" is shown as "03:25" and
					// "01:03:25" is shown unchanged. substring(0, 2) runs before the length test,
					// so runtime needs at least two characters.
					if (runtime.substring(0, 2).equals("00") && runtime.length() > 5) {
						videotime.setText(item.getRuntime().substring(3, runtime.length()));
					} else {
						videotime.setText(item.getRuntime());
					}


				}
				title.setText(item.getTitle());
				viewCountanddate.setText(Utils.getNumberValue(item.getViewCount()) + " " + mContext.getResources().getString(R.string.videoview_cnt) + "  ·  " + item.getPassingTime());
				if (item.getBgColor() != null && item.getBgColor().length() > 6) {
					videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
				}
				// Thumbnail loads with width 150, using the memory cache but not the file cache.
				mAq.id(videoThumb).image(item.getVodThumb(), memCache, fileCache, 150, 0, null, R.anim.fade_in_300);

				mvideo_channel_row_RelationVideo_layout.addView(itemview);
			}
		}
	}

	/**
	 * Removes the previous header before inflating a new one, so the list carries a single info
	 * header. All view fields are rebound here, and the related-video and comment loads start only
	 * at the end, after they are set. mChannelItem must be non-null.
	 */
	private void AddVideoInfo() {
		if (mInfoView != null) {
			mvideo_videolist.removeHeaderView(mInfoView);
		}
		mInfoView = LayoutInflater.from(mContext).inflate(R.layout.header_videoview_list, null);
		mvideo_info_layout = (LinearLayout) mInfoView.findViewById(R.id.video_info_layout);


		mvideo_channel_row_title = (TextView) mInfoView.findViewById(R.id.video_channel_row_title);
		mvideo_channel_row_text = (TextView) mInfoView.findViewById(R.id.video_channel_row_text);
		mvideo_channel_row_view_count = (TextView) mInfoView.findViewById(R.id.video_channel_row_view_count);
		mvideo_channel_row_report = (TextView) mInfoView.findViewById(R.id.video_channel_row_report);
		mvideo_channel_row_like_btn = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_like_btn);
		mvideo_channel_row_like_icon = (ImageView) mInfoView.findViewById(R.id.video_channel_row_like_icon);
		mvideo_channel_row_like_count = (TextView) mInfoView.findViewById(R.id.video_channel_row_like_count);
		mvideo_channel_row_share_btn = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_share_btn);
		mvideo_channel_row_comment_btn = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_comment_btn);
		mvideo_channel_row_comment_count = (TextView) mInfoView.findViewById(R.id.video_channel_row_comment_count);
		mvideo_channel_row_playlistadd_btn = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_playlistadd_btn);

		mvideo_channel_row_img = (RoundedImageView) mInfoView.findViewById(R.id.video_channel_row_img);
		mvideo_channel_row_channel_name = (TextView) mInfoView.findViewById(R.id.video_channel_row_channel_name);
		mvideo_channel_row_subscrbe_btn_y = (RelativeLayout) mInfoView.findViewById(R.id.video_channel_row_subscrbe_btn_y);
		mvideo_channel_row_subscrbe_btn_n = (RelativeLayout) mInfoView.findViewById(R.id.video_channel_row_subscrbe_btn_n);
		mvideo_channel_row_RelationVideo_layout = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_RelationVideo_layout_port);

		mvideo_channel_row_comment_layout = (LinearLayout) mInfoView.findViewById(R.id.video_channel_row_comment_layout);

		mvideo_channel_row_comment_userimg = (RoundedImageView) mInfoView.findViewById(R.id.video_channel_row_comment_userimg);
		mvideo_channel_row_comment_write = (TextView) mInfoView.findViewById(R.id.video_channel_row_comment_write);


		String userid = mChannelItem.getUserId();
		// The path uses the first and second characters of the user id, so the id needs at least
		// two characters. For example, id "ab12" gives ".../a/b/ab12/logo_s.gif".
		String channeliconimg = "http://imguser.media.example/media/_channel_img/" + userid.substring(0, 1) + "/" + userid.substring(1, 2) + "/" + userid + "/logo_s.gif";
		mAq.id(mvideo_channel_row_img).image(channeliconimg, memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
		// Any failure reading the login thumbnail falls back to the default channel image.
		try {
			mAq.id(mvideo_channel_row_comment_userimg).image(LoginDataManager.getInstance().getLoginData(this).getThumbImg(), memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
		} catch (Exception e) {
			mvideo_channel_row_comment_userimg.setImageResource(R.drawable.img_mych);
		}


		mvideo_channel_row_report.setOnClickListener(onItemClickListener);
		mvideo_channel_row_share_btn.setOnClickListener(onItemClickListener);
		mvideo_channel_row_like_btn.setOnClickListener(onItemClickListener);
		mvideo_channel_row_comment_btn.setOnClickListener(onItemClickListener);
		mvideo_channel_row_playlistadd_btn.setOnClickListener(onItemClickListener);
		mvideo_channel_row_img.setOnClickListener(onItemClickListener);
		mvideo_channel_row_channel_name.setOnClickListener(onItemClickListener);
		mvideo_channel_row_subscrbe_btn_y.setOnClickListener(onItemClickListener);
		mvideo_channel_row_subscrbe_btn_n.setOnClickListener(onItemClickListener);
		mvideo_channel_row_comment_write.setOnClickListener(onItemClickListener);


		mvideo_channel_row_title.setText(mChannelItem.getTitle());
		mvideo_channel_row_channel_name.setText("");
		mvideo_channel_row_channel_name.setSelected(true);
		mvideo_channel_row_view_count.setText(Utils.getNumberValue(mChannelItem.getViewCount()) + " " + getResources().getString(R.string.videoview_cnt) + "  ·  " + mChannelItem.getPassingTime());

		// Any exception here, such as missing data, shows "0".
		try {
			mvideo_channel_row_like_count.setText("" + mChannelItem.getVoteCnt());
		} catch (Exception e) {
			mvideo_channel_row_like_count.setText("0");
		}
		// A null comment data object ends up in the catch and shows "0".
		try {
			mvideo_channel_row_comment_count.setText("" + mChannelItem.getCommentData().getTotalCnt());
		} catch (Exception e) {
			mvideo_channel_row_comment_count.setText("0");
		}

		if (mChannelItem.isSubscribe()) {
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.VISIBLE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.GONE);
		} else {
			mvideo_channel_row_subscrbe_btn_y.setVisibility(View.GONE);
			mvideo_channel_row_subscrbe_btn_n.setVisibility(View.VISIBLE);
		}

		if (mvideo_videolist != null) {
			mvideo_videolist.addHeaderView(mInfoView);
		}
		if (mChannelItem.isUserLike()) {
			mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_focus);
		} else {
			mvideo_channel_row_like_icon.setImageResource(R.drawable.btn_like_none);
		}

		// This runs after the subscribe visibility above. For the viewer's own video it hides both
		// subscribe buttons and the report button, overriding that earlier choice.
		String loginuserId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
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
	 * Starts the playlist item at pos when it is playable. A playable item has adult age "0" and a
	 * vod url that is neither "" nor "null". Otherwise it recurses one step in the direction of
	 * value until it finds a playable item or reaches either end. The recursion depth can reach
	 * the list size. The play position is reset to 0 first.
	 */
	private void PlayListVideoStateChk(int pos, int value) {
// 		value  =  1:다음번호   -1:이전번호
		mplayerPosition = 0;
		if (((ChannelListItem) mPlayListVideoData.getVideoList().get(pos)).getAdultChkAge().equals("0") && !((ChannelListItem) mPlayListVideoData.getVideoList().get(pos)).getVodUrl().equals("") && !((ChannelListItem) mPlayListVideoData.getVideoList().get(pos)).getVodUrl().equals("null")) {
			if (mPlayListVideoData == null || mPlayListVideoData.getVideoList() == null) {
				showToastMsgUpdate("플레이할 아이템이 없습니다");
			} else {
				mPlayVideoIndex = pos;
				NewItem_PlayStart((ChannelListItem) mPlayListVideoData.getVideoList().get(mPlayVideoIndex), 0);
				mPlayListAdapter.setCurrentPlayIndex(mPlayVideoIndex);
				mPlayListAdapter.notifyDataSetChanged();
			}

		} else {
			if (value == 1) {
				// At an end of the list it returns before getNextPlayListPage.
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
		// Runs in every frame that does not return early, including frames that recursed past a
		// skipped item.
		getNextPlayListPage();
	}

}
