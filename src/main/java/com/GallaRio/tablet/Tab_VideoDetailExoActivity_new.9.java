package com.GallaRio.tablet;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.VideoDetailBaseActivity;
import com.GallaRio.adapter.CommentListAdapter;
import com.GallaRio.adapter.PlayVideoListAdapter;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.ChannelViewData;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.CommentListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestChannelView;
import com.GallaRio.network.RequestCommentList;
import com.GallaRio.network.RequestPlayVideoList;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

	/**
	 * Video detail screen that pages in a playlist or channel folder and a comment list in the
	 * background, and applies comment likes locally first.
	 */
	public class Tab_VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {
	
		private TextView mvideo_playlist_chname;
		private TextView mvideo_channel_row_comment_count;
		private ImageView mvideo_prev_img;
		private ImageView mvideo_next_img;
		private ListView mvideo_playlist;
		private ListView mvideo_playlist_land;
		private ListView mvideo_playlist_port;
		private ListView mvideo_videolist_land;
		private ListView mvideo_videolist_port;
		private FooterMoreView mFooterMore;
		private FooterMoreView mCommentFooterMore;
	
		private boolean mScnConfiguration_Land = false;
		private ChannelListItem mChannelItem = null;
	
		private CommentData mCommentData;
		private CommentListAdapter mCommentListAdapter;
		private int mCommentListTotalCnt = 0;
		private int mCommentListTotalPageCnt = 0;
		private int mCommentListPage = 1;
	
		private PlayVideoListAdapter mPlayListAdapter;
		private int mPlayListCurrentPage = 1;
		private int mPlayListTotalPage = 0;
	
		private String mPlaylistFolderId = null;
		private String mPlaylistChUserId = null;
		private String mPlaylistlisttype = null;
		private int mPlaylistFolderItemCnt = 0;
		private boolean mIsMorePlaylistStart = false;
		private boolean mIsMoreCommentlistStart = false;
		private SearchVideoData mPlayListVideoData;
	
		/**
		 * Index of the playing video within the loaded playlist items, not within the whole
		 * folder.
		 */
		private int mPlayVideoIndex = 0;
	
		/**
		 * Comment position mapped to its like state as it was before the first toggle at that
		 * position.
		 */
		private HashMap<Integer, Boolean> map = new  HashMap<Integer, Boolean>();
	
		/**
		 * -1 until the first like tap; it is never reset here.
		 */
		private int beforeLikePos = -1;
	
		private void getNextPlayListPage() {
			if (mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null) {
				if(mPlayListVideoData.getVideoList().size()>0 ){
					// Loads ahead once the index is within the last 10 loaded items. With 20 items
					// loaded, index 11 triggers it because 20 - 10 = 10 < 11.
					if(mPlayListVideoData.getVideoList().size() -10 < mPlayVideoIndex && mPlayListCurrentPage <= mPlayListTotalPage){
						if (!mIsMorePlaylistStart) {
							// The page is advanced before the check. Once it passes the total, the
							// <= test above stops every later attempt.
							mPlayListCurrentPage++;
							if (mPlayListCurrentPage > mPlayListTotalPage) {
								mFooterMore.setVisibility(View.GONE);
								return;
							} else {
								LogUtil.d("mChannelListPage = " + mPlayListCurrentPage);
								mFooterMore.setVisibility(View.VISIBLE);
								getPlaylistVideo();
							}
						}
						mIsMorePlaylistStart = true;
					}
				}
			}
		}
	
		private void getPlaylistVideo() {
			// Set before the task starts so getNextPlayListPage skips it while a load is running.
			// onPostExecute clears it.
			mIsMorePlaylistStart = true;
			AsyncTask<String, String, String> backTask = new AsyncTask<String, String, String>() {
	
				@Override
				protected String doInBackground(String... params) {
					if(mPlaylistlisttype.equals("playlist"))
					{
	
						try {
							// The first load replaces the data and sets the total. Later loads
							// append to it. A null first result leaves the data null, so the next
							// call fetches again.
							if (mPlayListVideoData == null) {
								mPlayListVideoData = new RequestPlayVideoList(
										Tab_VideoDetailExoActivity_new.this).PlayList(mPlaylistChUserId,mPlaylistFolderId, mPlayListCurrentPage);
								if (mPlayListVideoData != null) {
									mPlayListTotalPage = mPlayListVideoData.getTotalPage();
								}
							} else {
								if (mPlayListCurrentPage <= mPlayListTotalPage) {
									SearchVideoData _tmpPlayVideoData = new RequestPlayVideoList(
											Tab_VideoDetailExoActivity_new.this).PlayList(mPlaylistChUserId,mPlaylistFolderId, mPlayListCurrentPage);
									if (_tmpPlayVideoData != null
											&& _tmpPlayVideoData.getVideoList() != null
											&& mPlayListVideoData != null
											&& mPlayListVideoData.getVideoList() != null) {
										mPlayListVideoData.getVideoList().addAll(
												_tmpPlayVideoData.getVideoList());
									}
								}
							}
	
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
	
						try {
							String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
	
							if (mPlayListVideoData == null) {
								ChannelViewData mChannelViewData;
								// channel folders are paged from 0
								mChannelViewData = new RequestChannelView(Tab_VideoDetailExoActivity_new.this).getChannelView(mPlaylistChUserId,userId,0,mPlaylistFolderId);
								if (mChannelViewData != null) {
									// Raised by one so the 1-based <= checks against
									// mPlayListCurrentPage still reach the last folder page.
									mPlayListTotalPage = mChannelViewData.getTotalPage() + 1;
								}
								// Created even when the request fails, so later calls take the
								// append branch instead of refetching page 0.
								mPlayListVideoData = new SearchVideoData();
								ArrayList<ChannelListItem> mArrayList = new ArrayList<ChannelListItem>();
								if (mChannelViewData != null && mChannelViewData.getVideoList() != null) {
									mArrayList.addAll(mChannelViewData.getVideoList());
								}
								mPlayListVideoData.setVideoList(mArrayList);
	
							} else {
								if (mPlayListCurrentPage <= mPlayListTotalPage) {
									ChannelViewData mChannelViewData;
									mChannelViewData = new RequestChannelView(Tab_VideoDetailExoActivity_new.this).getChannelView(mPlaylistChUserId,userId,mPlayListCurrentPage-1,mPlaylistFolderId);
									if (mChannelViewData != null
											&& mChannelViewData.getVideoList() != null
											&& mPlayListVideoData != null
											&& mPlayListVideoData.getVideoList() != null) {
										mPlayListVideoData.getVideoList().addAll(
												mChannelViewData.getVideoList());
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The result is unused. Data reaches the UI through the fields that
					// onPostExecute reads.
					return null;
				}
	
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					mIsMorePlaylistStart = false;
					setPlaylistView();
				}
			};
	
			backTask.execute("");
		}
	
		private void setPlaylistView() {
			if (mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null
					&& mPlayListVideoData.getVideoList().size() > 0 ) {
				mvideo_playlist.setVisibility(View.VISIBLE);
	
				// Searched only while the index is 0. If the current video really is first, the
				// search repeats on each load. The label changes only when a match is found.
				if (mPlayVideoIndex == 0){
					for (int a = 0; a < mPlayListVideoData.getVideoList().size(); a++) {
						if (mPlayListVideoData.getVideoList().get(a).getPrgId()
								.equals(mChannelItem.getPrgId())) {
							mPlayVideoIndex = a;
							mvideo_playlist_chname.setText(mChannelItem.getNickName()
									+ "  \u00b7  " + (mPlayVideoIndex + 1)+"/"+mPlaylistFolderItemCnt);
							break;
						}
					}
				}
				// The adapter is built once and shared by both orientations. Later loads only hide
				// the footer.
				if (mPlayListAdapter == null) {
					mPlayListAdapter = new PlayVideoListAdapter(
							Tab_VideoDetailExoActivity_new.this,
							R.layout.videoview_listtype_row,
							mPlayListVideoData.getVideoList()
							);
	
					mPlayListAdapter.setDeleteMode(false);
					mPlayListAdapter.setVideoViewMode(true);
					mPlayListAdapter.setCurrentPlayIndex(mPlayVideoIndex);
					mvideo_playlist_land.setAdapter(mPlayListAdapter);
					mvideo_playlist_port.setAdapter(mPlayListAdapter);
				} else {
					mFooterMore.setVisibility(View.GONE);
				}
	
				// Re-registered on every call, and it reads the current list at click time.
				mPlayListAdapter.setListItemClickListener(new PlayVideoListAdapter.ListItemClickListener() {
					@Override
					public void onVideoClick(int pos) {
						if (mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null) {
							// Checks run in order: status first, then an empty URL, then the age
							// value. Only a video that passes all three is played.
							if (mPlayListVideoData.getVideoList().get(pos).getStatus()
									.equals("30002")) {
								showToastMsgUpdate(getString(R.string.channel_view_encoding));
							} else if (mPlayListVideoData.getVideoList().get(pos).getVodUrl()
									.equals("")) {
								showToastMsgUpdate(getString(R.string.channel_view_delete));
							} else if (!mPlayListVideoData.getVideoList().get(pos)
									.getAdultChkAge().equals("0")) {
								showToastMsgUpdate(getString(R.string.playlist_adultplay_msg));
							} else {
								PlayListVideoStateChk(pos, 1);
							}
						}
					}
	
					@Override
					public void onLikeClick(int pos, boolean isLike) {
					}
	
					@Override
					public void onMenuClick(int pos) {
					}
	
					@Override
					public void onItemDeleteClick(int pos) {
					}
	
					@Override
					public void onPlaylistAddClick(int pos) {
						PlayListAdd_folder_chk(pos,"playlist");
					}
				});
	
				if (mPlayListVideoData != null) {
					// Both buttons stay enabled. Only their images show whether a move is
					// possible.
					mvideo_next_img.setEnabled(true);
					mvideo_prev_img.setEnabled(true);
					if (mPlayVideoIndex == 0) {
						mvideo_prev_img.setImageResource(R.drawable.t_btn_play_prev_off);
					} else {
						mvideo_prev_img.setImageResource(R.drawable.t_btn_play_prev_on);
					}
					// Depends only on loaded items, so "next" turns off at the end of a loaded
					// page even when more pages exist.
					if (mPlayListVideoData.getVideoList().size() > mPlayVideoIndex + 1) {
						mvideo_next_img.setImageResource(R.drawable.t_btn_play_next_on);
					} else {
						mvideo_next_img.setImageResource(R.drawable.t_btn_play_next_off);
					}
				}
			} else {
				mvideo_playlist.setVisibility(View.GONE);
			}
		}
	
		private void getCommentDataList() {
			AsyncTask<String, String, String> backTask = new AsyncTask<String, String, String>() {
	
				@Override
				protected String doInBackground(String... params) {
					String mMyUserId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this).getUserId();
					try {
						// The first page sets the totals. Later pages are appended only while the
						// page is within the total page count.
						if (mCommentData == null) {
							mCommentData = new RequestCommentList(
									Tab_VideoDetailExoActivity_new.this).getCommentList(mMyUserId,mChannelItem.getPrgId(), mChannelItem.getUserId(),
									String.valueOf(mCommentListPage));
							if (mCommentData != null) {
								mCommentListTotalCnt = mCommentData.getTotalCnt();
								mCommentListTotalPageCnt = mCommentData.getTotalPage();
							}
						} else {
							if (mCommentListPage <= mCommentListTotalPageCnt) {
								CommentData mtempCommentData = new RequestCommentList(
										Tab_VideoDetailExoActivity_new.this).getCommentList(mMyUserId,mChannelItem.getPrgId(), mChannelItem.getUserId(),
										String.valueOf(mCommentListPage));
								if (mCommentData != null && mtempCommentData != null
										&& mtempCommentData.getCommentList() != null) {
									mCommentData.getCommentList().addAll(mtempCommentData.getCommentList());
								}
							}
						}
	
						// an empty list still gets one placeholder row
						if (mCommentData!=null&&mCommentData.getCommentList()!=null){
							if (mCommentData.getCommentList().size()==0){
								CommentListItem mCommentListItem =new CommentListItem();
								mCommentListItem.setMent("");
								mCommentListItem.setMentId("null");
								mCommentListItem.setParMentId("");
								mCommentListItem.setRegDate("");
								mCommentListItem.setRegTime("");
								mCommentListItem.setUserThumb("");
								mCommentListItem.setVoteCnt((long) 0);
								mCommentListItem.setwName("");
								mCommentListItem.setwUserId("");
								mCommentListItem.setUserLike(false);
								// The placeholder is told apart by the string mentId "null".
								mCommentData.getCommentList().add(0,mCommentListItem);
	
							}
	
						}else {
							// A null result is replaced with a list that holds only the
							// placeholder. The totals stay 0, so the check above blocks any later
							// page fetch. A JSONException skips all of this and leaves
							// mCommentData as it was.
							mCommentData =new CommentData();
							ArrayList<CommentListItem> mCommentlist = new ArrayList<CommentListItem>();
							mCommentData.setCommentList(mCommentlist);
							CommentListItem mCommentListItem =new CommentListItem();
							mCommentListItem.setMent("");
							mCommentListItem.setMentId("null");
							mCommentListItem.setParMentId("");
							mCommentListItem.setRegDate("");
							mCommentListItem.setRegTime("");
							mCommentListItem.setUserThumb("");
							mCommentListItem.setVoteCnt((long) 0);
							mCommentListItem.setwName("");
							mCommentListItem.setwUserId("");
							mCommentListItem.setUserLike(false);
							mCommentData.getCommentList().add(0,mCommentListItem);
						}
	
	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return null;
				}
	
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					mIsMoreCommentlistStart = false;
					// Recomputed for every item on every load, including the placeholder with its
					// blank date and time.
					UpdateCommentTimeInterval();
					setCommentListView();
				}
			};
	
			backTask.execute("");
		}
		private void UpdateCommentTimeInterval() {
			if (mCommentData!=null&&mCommentData.getCommentList()!=null){
	
				for (CommentListItem i : mCommentData.getCommentList()){
					String timedata = Utils.UpdateTimeInterval(this, i.getRegDate()+" "+i.getRegTime());
					i.setTimeInterval(timedata);
				}
			}
		}
	
		private void setCommentListView() {
			mCommentFooterMore.setVisibility(View.GONE);
			if (mCommentData != null ) {
				mvideo_channel_row_comment_count.setText(mCommentListTotalCnt + "");
				if (mCommentListAdapter == null) {
					mCommentListAdapter = new CommentListAdapter(
							Tab_VideoDetailExoActivity_new.this, R.layout.tab_videoview_comment_row,
							(ArrayList<CommentListItem>) mCommentData.getCommentList().clone());
					mvideo_videolist_port.setAdapter(mCommentListAdapter);
					if (mScnConfiguration_Land){
						ArrayList<CommentListItem> comment_templist =(ArrayList<CommentListItem>) mCommentData.getCommentList().clone();
						// Clearing the clone leaves mCommentData's list untouched. The landscape
						// list starts empty.
						comment_templist.clear();
						CommentListAdapter mCommentList_tempAdapter = new CommentListAdapter(
								Tab_VideoDetailExoActivity_new.this, R.layout.tab_videoview_comment_row,
								comment_templist);
						mvideo_videolist_land.setAdapter(mCommentList_tempAdapter);
						mCommentList_tempAdapter.notifyDataSetChanged();
					}
				} else {
					mCommentListAdapter.clear();
					mCommentListAdapter.addAll(mCommentData.getCommentList());
					mCommentListAdapter.notifyDataSetChanged();
				}
				mvideo_videolist_port.requestLayout();
				mCommentListAdapter.setCommentListClickListener(new CommentListAdapter.CommentListClickListener() {
	
					@Override
					public void onCommentClick(int pos) {
					}
	
					@Override
					public void onThumbClick(int pos) {
						// pos indexes mCommentData's list. After each refresh the adapter holds
						// the same items in the same order.
						String userId = mCommentData.getCommentList().get(pos).getwUserId();
						String chuserthumb = mCommentData.getCommentList().get(pos).getUserThumb();
	
						Intent i = new Intent(Tab_VideoDetailExoActivity_new.this,
								Tab_ChannelViewActivity.class);
						i.putExtra("chUserId", userId);
						i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
						i.putExtra("chuserthumb", chuserthumb);
						startActivity(i);
						overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
					}
	
					@Override
					public void onReportClick(int pos) {
						if(isLoginChk()){
							ShowCommentReportChkDialog(mCommentData.getCommentList().get(pos).getMentId(), mChannelItem.getPrgId());
						}
					}
	
					@Override
					public void onDelClick(int pos) {
						if(isLoginChk()){
							ShowCommentDelChkDialog(pos);
						}
					}
	
					@Override
					public void onLikeClick(int pos, boolean isLike) {
						if(isLoginChk()){
							CommentListAdapter.ViewHolder holder = mCommentListAdapter.getViewHolder(pos);
							Commentlike(pos, holder);
						}
	
					}
	
				});
	
			}else {
				Toast.makeText(Tab_VideoDetailExoActivity_new.this, getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();
			}
		}
	
	
		private void Commentlike(int pos,CommentListAdapter.ViewHolder viewholder) {
	
			// The like is toggled and counted locally at once. A message is then scheduled one
			// second later.
			long cnt = mCommentData.getCommentList().get(pos).getVoteCnt();;
			if (beforeLikePos==-1){
				beforeLikePos = pos;
				map.put(beforeLikePos,mCommentData.getCommentList().get(pos).isUserLike());
			}
			// Keeps the state from before the first toggle. Later taps at the same position do not
			// overwrite it.
			if (map.get(pos)==null){
				map.put(pos,mCommentData.getCommentList().get(pos).isUserLike());
			}
			if (mCommentData.getCommentList().get(pos).isUserLike()){
				viewholder.likeIcon.setBackgroundResource(R.drawable.btn_like3_none);
				mCommentData.getCommentList().get(pos).setUserLike(false);
				cnt--;
				mCommentData.getCommentList().get(pos).setVoteCnt(cnt);
			}else{
				viewholder.likeIcon.setBackgroundResource(R.drawable.btn_like3_focus);
				mCommentData.getCommentList().get(pos).setUserLike(true);
				cnt++;
				mCommentData.getCommentList().get(pos).setVoteCnt(cnt);
			}
	
			viewholder.likeCount.setText(cnt+"");
			viewholder.likeCount.setText(cnt+"");
	
			// Cancels only when pos equals the first liked position. Then all pending messages for
			// every position are dropped, so only the last toggle is delivered.
			if (beforeLikePos==pos){
				commentlikeHandler.removeMessages(pos);
				commentlikeHandler.removeCallbacksAndMessages(null);
			}
	
			Message msg = new Message();
			msg.obj = viewholder;
			// what carries the position so removeMessages(pos) can match it. obj carries the row's
			// view holder.
			msg.what = pos;
			commentlikeHandler.sendMessageDelayed(msg,1000L); // 1000 == 1sec
	
		}
	
	
		/**
		 * Created without a Looper while the activity is constructed on the main thread, so its
		 * messages run on the UI thread.
		 */
		Handler commentlikeHandler =new Handler(new commentLikeHandler());
	}
