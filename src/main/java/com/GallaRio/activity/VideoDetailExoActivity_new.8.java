package com.GallaRio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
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
import com.GallaRio.network.RequestVideoResolutionList;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen that plays a video through DemoPlayer and shows the resolution picker, the play
 * list and the comment list.
 */
public class VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {
	/**
	 * Static, so the player is shared by every instance of this activity rather than owned by one.
	 */
	private static DemoPlayer mPlayer;

	/**
	 * Playback position in the player's units, saved before a resolution switch so the new stream
	 * can resume there.
	 */
	private long mplayerPosition = 0;
	
	private ChannelListItem mChannelItem = null;
	
	/**
	 * Stream paths keyed by vertical resolution (1080, 720, 480, 360, 240); SetVideoResolPath
	 * reads only these five keys.
	 */
	private HashMap<Integer, String> mResolList = new HashMap<Integer, String>();

	private ImageView mvideo_next_img = null;
	private ImageView mvideo_prev_img = null;

	private TextView mvideo_resol_seltxt_1080 = null;
	private TextView mvideo_resol_seltxt_720 = null;
	private TextView mvideo_resol_seltxt_480 = null;
	private TextView mvideo_resol_seltxt_360 = null;
	private TextView mvideo_resol_seltxt_240 = null;

	private ImageView mvideo_resol_selimg_1080 = null;
	private ImageView mvideo_resol_selimg_720 = null;
	private ImageView mvideo_resol_selimg_480 = null;
	private ImageView mvideo_resol_selimg_360 = null;
	private ImageView mvideo_resol_selimg_240 = null;

	private TextView mvideo_resol_txt_port = null;
	private TextView mvideo_resol_txt_land = null;

	private FooterMoreView mFooterMore = null;


	// comment
	private CommentListAdapter mCommentListAdapter = null;

	private int mCommentListTotalCnt = 0;
	private int mCommentListTotalPageCnt = 0;
	private int mCommentListPage = 1;

	private CommentData mCommentData = null;

	// playlist
	private ListView mvideo_playlist = null;
	private PlayVideoListAdapter mPlayListAdapter = null;
	private int mPlayListCurrentPage = 1;
	private int mPlayListTotalPage = 0;

	private SearchVideoData mPlayListVideoData = null;

	private String mPlaylistFolderId = null;
	private String mPlaylistChUserId = null;
	private String mPlaylistFolderName = null;
	private String mPlaylistlisttype = null;

	private int mPlaylistFolderItemCnt = 0;

	private boolean mIsMorePlaylistStart = false;
	private boolean mIsMoreCommentlistStart = false;


	private int mPlayVideoIndex = 0;

	private TextView mvideo_playlist_name = null;
	private TextView mvideo_playlist_chname = null;

	private TextView mvideo_channel_row_comment_count = null;
	private ListView mvideo_videolist = null;


	/**
	 * A vod URL list of "none" means the item carries no resolution data, so it is fetched from
	 * the server; otherwise the item's own list is used.
	 */
	private void getVideoResol(){

		if(!mChannelItem.getVodUrlList().equals("none")){
			SetResolution(null, mChannelItem.getVodUrlList());
		}
		else{ // fetch the resolution list from the server
			AsyncTask<String, String, String> mTask = new AsyncTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {

					ChannelListItem item = mChannelItem;
					String prgId = item.getPrgId();
					String ch_userId = item.getUserId();
					String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
					
					String TempData=null;
					try {
						TempData = new RequestVideoResolutionList(
								VideoDetailExoActivity_new.this).getListData(ch_userId, prgId, userId);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					return TempData;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					// A null result or a response without data.vodUrl both end in
					// SetResolutionNone.
					if (result != null) {					
						JSONObject jobject;
						try {
							jobject = (new JSONObject(result))
									.getJSONObject("data")
									.getJSONObject("vodUrl");

							SetResolution(null, jobject.toString());
						} catch (JSONException e) {
							SetResolutionNone();
						}
						

					} else {

						SetResolutionNone();

					}
				}

			};
			mTask.execute("");
		}
	}


	/**
	 * Clears all five options to the unselected colour first, so only the chosen one is
	 * highlighted; any other value leaves every option unselected and path null.
	 */
	private void SetVideoResolPath(int resol){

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

		if(resol == 1080){
			path = mResolList.get(1080);
			mvideo_resol_selimg_1080.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_1080.setTextColor(Color.parseColor("#ffffff"));

			mvideo_resol_txt_land.setText("1080P");
			mvideo_resol_txt_port.setText("1080P");
		}
		else if(resol == 720){
			path = mResolList.get(720);
			mvideo_resol_selimg_720.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_720.setTextColor(Color.parseColor("#ffffff"));

			mvideo_resol_txt_land.setText("720P");
			mvideo_resol_txt_port.setText("720P");
		}
		else if(resol == 480){
			path = mResolList.get(480);
			mvideo_resol_selimg_480.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_480.setTextColor(Color.parseColor("#ffffff"));	

			mvideo_resol_txt_land.setText("480P");
			mvideo_resol_txt_port.setText("480P");
		}
		else if(resol == 360){
			path = mResolList.get(360);
			mvideo_resol_selimg_360.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_360.setTextColor(Color.parseColor("#ffffff"));

			mvideo_resol_txt_land.setText("360P");
			mvideo_resol_txt_port.setText("360P");
		}
		else if(resol == 240){
			path = mResolList.get(240);
			mvideo_resol_selimg_240.setVisibility(View.VISIBLE);
			mvideo_resol_seltxt_240.setTextColor(Color.parseColor("#ffffff"));			

			mvideo_resol_txt_land.setText("240P");
			mvideo_resol_txt_port.setText("240P");
		}

		// for resume playPosition
		try{
			if(mPlayer!= null){
				mplayerPosition = mPlayer.getCurrentPosition();
			} 
		}catch (Exception e) {
			mplayerPosition = 0;
		}
		UpdateTimerClear();

		PlayMovie(path);

	}

	private void UpdatePlayListInfo(){
		mvideo_playlist_name.setText(mPlaylistFolderName);
		// Index is zero-based but shown one-based: index 0 of 25 items shows "1/25".
		mvideo_playlist_chname.setText(mChannelItem.getNickName()+"  ·  "+(mPlayVideoIndex+1)+"/"+mPlaylistFolderItemCnt);

	}

	/**
	 * The flag is raised here and cleared only in onPostExecute, which keeps getNextPlayListPage
	 * from starting a second load while one runs. The first call builds the list; later calls
	 * append the page in mPlayListCurrentPage.
	 */
	private void getPlaylistVideo(){
		// getPlayListData
		mIsMorePlaylistStart = true;
		AsyncTask<String, String, String> memTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {


				// Only type "playlist" uses the playlist request; every other type loads the
				// channel's folder view.
				if(mPlaylistlisttype.equals("playlist")){

					try {

						if(mPlayListVideoData == null){
							mPlayListVideoData = new RequestPlayVideoList(
									VideoDetailExoActivity_new.this)
							.PlayList(mPlaylistChUserId,
									mPlaylistFolderId,
									mPlayListCurrentPage);
							if (mPlayListVideoData != null) {

								mPlayListTotalPage = mPlayListVideoData
										.getTotalPage();
							}
						}
						else{ // 추가페이지
							if (mPlayListCurrentPage <= mPlayListTotalPage) {
								SearchVideoData TempVodData = new RequestPlayVideoList(
										VideoDetailExoActivity_new.this)
								.PlayList(mPlaylistChUserId,
										mPlaylistFolderId,
										mPlayListCurrentPage);
								if (TempVodData != null
										&& TempVodData.getVideoList() != null) {

									if (mPlayListVideoData != null
											&& mPlayListVideoData
											.getVideoList() != null) {
										mPlayListVideoData
										.getVideoList()
										.addAll(TempVodData
												.getVideoList());
									} 
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else{
					try {
						String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();
						
						if(mPlayListVideoData == null){
							ChannelViewData TmpViewData = new RequestChannelView(
									VideoDetailExoActivity_new.this)
							.getChannelView(mPlaylistChUserId,
									userId, 0,mPlaylistFolderId);
							if (TmpViewData != null) {

								// The channel view is requested with page minus one, so the total
								// is raised by one to keep the same upper bound on
								// mPlayListCurrentPage: a total of 3 lets pages 1 to 4 request 0
								// to 3.
								mPlayListTotalPage = TmpViewData.getTotalPage()+1;
							}
							
							mPlayListVideoData = new SearchVideoData();
							ArrayList<ChannelListItem> templist = new ArrayList<ChannelListItem>();
							templist.addAll(TmpViewData.getVideoList());
							
							mPlayListVideoData.setVideoList(templist);
							
						}else{ //추가페이지

							if (mPlayListCurrentPage <= mPlayListTotalPage) {
								ChannelViewData TmpViewData = new RequestChannelView(
										VideoDetailExoActivity_new.this)
								.getChannelView(mPlaylistChUserId,
										userId,
										mPlayListCurrentPage-1,
										mPlaylistFolderId);
								if (TmpViewData != null
										&& TmpViewData.getVideoList() != null) {
									if (mPlayListVideoData != null
											&& mPlayListVideoData.getVideoList() != null) {
										mPlayListVideoData.getVideoList().addAll(TmpViewData.getVideoList());
									}
								}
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
				// Runs on the UI thread, so the fields filled in doInBackground are read here only
				// after the load finishes.
				setPlaylistView();

			}

		};
		memTask.execute("");
	}
	
	/**
	 * Loads the next page once the current video is within the last 10 loaded items: with 30
	 * loaded, index 21 triggers it because 30 - 10 = 20 < 21.
	 */
	private void getNextPlayListPage() {
		if (mPlayListVideoData != null
				&& mPlayListVideoData.getVideoList() != null
				&& mPlayListVideoData.getVideoList().size() > 0
				&& (mPlayListVideoData.getVideoList().size() - 10) < mPlayVideoIndex
				&& mPlayListCurrentPage <= mPlayListTotalPage) {

			if (!mIsMorePlaylistStart) {

				++mPlayListCurrentPage;
				// The counter is incremented before the check, so once it passes the total it
				// stays there and the guard above fails on later calls.
				if(mPlayListCurrentPage > mPlayListTotalPage){
					mFooterMore.setVisibility(View.GONE);
					return;
				}
				LogUtil.d("mChannelListPage = " + mPlayListCurrentPage);
				mFooterMore.setVisibility(View.VISIBLE);
				
				getPlaylistVideo();
			}
			// Set even when a load is already running; the task clears it when it finishes.
			mIsMorePlaylistStart = true;
		}
	}

	private void setPlaylistView(){

		if(mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null
				&& mPlayListVideoData.getVideoList().size() > 0){
			mvideo_playlist.setVisibility(View.VISIBLE);

			// Index 0 is treated as "not yet located", so the current video is looked up by prgId;
			// if it is really the first item the search finds 0 again.
			if(mPlayVideoIndex ==0){
				for(int i = 0 ; i < mPlayListVideoData.getVideoList().size(); i++){
					if(mPlayListVideoData.getVideoList().get(i).getPrgId().equals(mChannelItem.getPrgId())){
						mPlayVideoIndex = i;
						mvideo_playlist_chname.setText(mChannelItem.getNickName()+"  ·  "+(mPlayVideoIndex+1)+"/"+mPlaylistFolderItemCnt);
						break;
					}
				}
			}

			// The adapter is built only once, over the same list object that later pages are
			// appended to; on later calls only the footer is hidden.
			if(mPlayListAdapter == null){
				mPlayListAdapter = new PlayVideoListAdapter(VideoDetailExoActivity_new.this,
						R.layout.videoview_listtype_row, 
						mPlayListVideoData.getVideoList());

				mPlayListAdapter.setDeleteMode(false);
				mPlayListAdapter.setVideoViewMode(true);
				mPlayListAdapter.setCurrentPlayIndex(mPlayVideoIndex);

				mvideo_playlist.setAdapter(mPlayListAdapter);
			} else {
				mFooterMore.setVisibility(View.GONE);
			}

			// The listener is set again on every refresh so that it reads the current
			// mPlayListVideoData.
			mPlayListAdapter.setListItemClickListener(new PlayVideoListAdapter.ListItemClickListener() {

				@Override
				public void onVideoClick(int pos) {

					if(mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null){

						// Status "30002" shows the encoding message; an empty vod URL shows the
						// deleted message; any adult age other than "0" is refused; only the
						// remaining items are played.
						if(mPlayListVideoData.getVideoList().get(pos).getStatus().equals("30002")){
							showToastMsgUpdate(getString(R.string.channel_view_encoding));
						}
						else{

							if(mPlayListVideoData.getVideoList().get(pos).getVodUrl().equals("")){
								//deleted contents
								showToastMsgUpdate(getString(R.string.channel_view_delete));

							}
							else if(!mPlayListVideoData.getVideoList().get(pos).getAdultChkAge().equals("0")){
								showToastMsgUpdate(getString(R.string.playlist_adultplay_msg));

							}
							else{

								PlayListVideoStateChk(pos, 1);

							}
						}

					}
				}

				@Override
				public void onPlaylistAddClick(int pos) {
					PlayListAdd_folder_chk(pos, "playlist");

				}

				@Override
				public void onItemDeleteClick(int pos) {

				}

				@Override
				public void onMenuClick(int pos) {

				}

				@Override
				public void onLikeClick(int pos, boolean mode) {

				}

			});




			mvideo_next_img.setEnabled(true);
			mvideo_next_img.setVisibility(View.VISIBLE);
			mvideo_prev_img.setEnabled(true);
			mvideo_prev_img.setVisibility(View.VISIBLE);

			// Previous is drawn off only at index 0; next is drawn on only while an item follows
			// the current one.
			if(mPlayVideoIndex == 0){
				mvideo_prev_img.setImageResource(R.drawable.btn_play_prev_off);
			}
			else{
				mvideo_prev_img.setImageResource(R.drawable.btn_play_prev_on);
			}

			if(mPlayListVideoData.getVideoList().size() > (mPlayVideoIndex+1)){
				mvideo_next_img.setImageResource(R.drawable.btn_play_next_on);
			}
			else{
				mvideo_next_img.setImageResource(R.drawable.btn_play_next_off);
			}


		}
		else{
			mvideo_playlist.setVisibility(View.GONE);
		}

	}

	/**
	 * Same pattern as the play list: the first call stores the totals, later calls append page
	 * mCommentListPage while it stays within the total page count.
	 */
	private void getCommentDataList(){

		// getCommentDataList
		mIsMoreCommentlistStart = true;
		AsyncTask<String, String, String> memTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {

				String userId = LoginDataManager.getInstance().getLoginData(VideoDetailExoActivity_new.this).getUserId();

				try {

					if(mCommentData == null){

						mCommentData = new RequestCommentList(VideoDetailExoActivity_new.this).getCommentList(userId, 
								mChannelItem.getPrgId(), mChannelItem.getUserId(), String.valueOf(mCommentListPage));

						if(mCommentData != null){
							mCommentListTotalCnt = mCommentData.getTotalCnt();
							mCommentListTotalPageCnt = mCommentData.getTotalPage();
						}
						
					}
					else{

						// 다음 페이지 
						if (mCommentListPage <= mCommentListTotalPageCnt) {
							CommentData TmpViewData = new RequestCommentList(VideoDetailExoActivity_new.this).getCommentList(userId, 
									mChannelItem.getPrgId(), mChannelItem.getUserId(), String.valueOf(mCommentListPage));
							
							
							if(mCommentData != null){
								mCommentData.getCommentList().addAll(TmpViewData.getCommentList());
							}

						}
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
				UpdateCommentTimeInterval();
				setCommentListView();

			}

		};
		memTask.execute("");

	}
	
	/**
	 * Relative times are recomputed for every loaded comment, earlier pages included, each time a
	 * page arrives.
	 */
	private void UpdateCommentTimeInterval(){
		
		
		if(mCommentData != null && mCommentData.getCommentList()!= null){
			
			for(CommentListItem i : mCommentData.getCommentList()){
				
				String timedata = Utils.UpdateTimeInterval(VideoDetailExoActivity_new.this, i.getRegDate()+ " " + i.getRegTime());
				
				i.setTimeInterval(timedata);
			}
		}
	}

	private void setCommentListView(){

		if(mCommentData !=null){
			
			// Shows the server's total count, not the number of comments loaded so far.
			mvideo_channel_row_comment_count.setText(mCommentListTotalCnt+"");
				
			if(mCommentListAdapter == null){

				mCommentListAdapter = new CommentListAdapter(VideoDetailExoActivity_new.this, 
						R.layout.videoview_comment_row, (ArrayList<CommentListItem>)mCommentData.getCommentList().clone());

				mvideo_videolist.setAdapter(mCommentListAdapter);
			}else{

				mCommentListAdapter.clear();
				mCommentListAdapter.addAll(mCommentData.getCommentList());
				mCommentListAdapter.notifyDataSetChanged();

			}

			mCommentListAdapter.setCommentListClickListener(new CommentListAdapter.CommentListClickListener() {

				@Override
				public void onLikeClick(int pos, boolean state) {


					if(isLoginChk()){
						CommentListAdapter.ViewHolder holder = mCommentListAdapter.getViewHolder(pos);
						Commentlike(pos,holder);
					}
					
				}

				@Override
				public void onCommentClick(int pos) {

				}

				@Override
				public void onThumbClick(int pos) {

					// pos indexes mCommentData's list, which matches the adapter's order because
					// the adapter is always refilled from it.
					String userId = mCommentData.getCommentList().get(pos).getwUserId();
					String chuserthumb = mCommentData.getCommentList().get(pos).getUserThumb();

					Intent i = new Intent(VideoDetailExoActivity_new.this, ChannelViewActivity.class);
					i.putExtra("chUserId", userId);
					i.putExtra("inflow_type",PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
					i.putExtra("chuserthumb", chuserthumb);
					
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
					
				}

				@Override
				public void onReportClick(int pos) {
					if(isLoginChk()){
						ShowCommentReportChkDialog(
								mCommentData.getCommentList().get(pos).getMentId(), mChannelItem.getPrgId());
					}
				}

				@Override
				public void onDelClick(int pos) {
					if(isLoginChk()){
						ShowCommentDelChkDialog(pos);
					}

				}




			});

			

		}
		else{
			// No comment data at all, because the first request failed or returned nothing.
			Toast.makeText(VideoDetailExoActivity_new.this, getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();
		}
	}
}
