package com.GallaRio.tablet;

import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import com.GallaRio.R;
import com.GallaRio.activity.VideoDetailBaseActivity;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.CommentListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestCommentDel;
import com.GallaRio.network.RequestCommentReport;
import com.GallaRio.network.RequestRelationVideo;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.Report_ItemSel_Dialog;
import com.GallaRio.views.exoplayer.DemoPlayer;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Tablet video detail screen. It handles deleting and reporting comments and showing the related
 * video grid in portrait or landscape layout.
 */
public class Tab_VideoDetailExoActivity_new extends VideoDetailBaseActivity implements DemoPlayer.Listener {

	/** 테블릿 landscape 모드 유무 */
    private boolean mScnConfiguration_Land = false;
    
    /** 채널 시놉시스 데이터 객체 */
    private ChannelListItem mChannelItem = null;
    
    /** 댓글 데이터 */
    private CommentData mCommentData;

    /** 댓글 페이지 번호 */
    private int mCommentListPage = 1;
	
	/** 관련 동영상 데이터 */
	private ChannelData mRelationVideoData;
	/** 관련 동영상 더보기 bool */
	private boolean mIsMoreRelationlistStart = false;
	/** 관련 동영상 임시 데이터 */
	private ChannelData mRelationTempVideoData;
	/** 관련 동영상 adapter */
	private Tab_BoardTypeAdapter mRelationVideoAdapter;
	
	private ListView mvideo_playlist;

	private int mPlayVideoIndex = 0;
	private GridView mvideo_channel_row_RelationVideo_grid;

	/**
	 * @div 댓글 삭제 확인 팝업 show
	 * 
	 * @param pos
	 * */
    private void ShowCommentDelChkDialog(final int pos) {
		final DefaultDialog dlg = new DefaultDialog(this);
		dlg.setMsg(getResources().getString(R.string.comment_del_msg));
		dlg.setListener(new DefaultDialog.DefaultSelCallback() {

			@Override
			public void ok() {
				delComment(pos);
			}

			@Override
			public void cancel() {
			}

		});
		dlg.show();

    }
    
    /** 
     * @div 댓글 신고 체크 팝업 show
     * 
     * @param String mentId
     * @param String prgId
     */
    private void ShowCommentReportChkDialog(final String mentId,final String prgId) {
		final Report_ItemSel_Dialog report_dialog = new Report_ItemSel_Dialog(this);
		report_dialog.setListener(new Report_ItemSel_Dialog.Reqout_chk_Callback() {

			@Override
			public void ok(int selitem) {
				// The selected report reason index is sent as its decimal string.
				ReportComment(mentId,prgId,String.valueOf(selitem));
			}

			@Override
			public void cancel() {
			}

		});
		report_dialog.show();
    }
    
    /**
     * @div 댓글을 삭제하는 함수
     * 
     * @param pos
     */
    private void delComment(int pos){
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			boolean result;

			@Override
			protected String doInBackground(String... params) {

				String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this)
						.getUserId();
				String chuserid = mChannelItem.getUserId();
				String prgId = mChannelItem.getPrgId();
				// pos is read on the background thread, so it must still be a valid index into the
				// comment list when the task runs.
				String writeuserid = mCommentData.getCommentList().get(pos).getwUserId();
				String mentId = mCommentData.getCommentList().get(pos).getMentId();
				
				try {
					result = new RequestCommentDel(Tab_VideoDetailExoActivity_new.this).delComment(
							userId, chuserid,prgId,writeuserid,mentId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String asyncR) {
				super.onPostExecute(asyncR);
				
				// result stays false when a JSONException is thrown, so a parse failure shows the
				// delete-failed message.
				if(result == true){
					showToastMsgUpdate(getString(R.string.comment_del_success_msg));
					// The cached comments and the page number are reset so the list is loaded
					// again from page 1 after a delete.
					mCommentData.getCommentList().clear();
					mCommentData = null;
					mCommentListPage = 1;
					
					getCommentDataList();
				}else{
					showToastMsgUpdate(getString(R.string.comment_del_fail_msg));
				}
				
			}

		};
		task.execute("");
    }
    
    /**
     * @div 댓글을 신고하는 함수
     * 
     * @param mentId
     * @param prgId
     * @param cause
     */
    private void ReportComment(final String mentId, final String prgId, final String cause){
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			String result;

			@Override
			protected String doInBackground(String... params) {

				String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this)
						.getUserId();
				String chuserId = mChannelItem.getUserId();

				try {
					result = new RequestCommentReport(Tab_VideoDetailExoActivity_new.this).ReportComment(
							userId, prgId, chuserId, mentId,cause);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String list) {
				super.onPostExecute(list);

				// A null result, left by a JSONException, shows the same message as code "0".
				// Codes other than 0, 901 and 902 show no message.
				if (result != null) {
					if(result.equals("0")){
						showToastMsgUpdate(getString(R.string.report_msg0));
					}else if(result.equals("901")){
						showToastMsgUpdate(getString(R.string.report_msg901));
					}else if(result.equals("902")){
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
	 *@Div 관련 동영상 데이터를 요청하는 함수, 데이터가 있으면 다시 가져올 필요 없다.
	 *
	 */
	private void getRelationVideo(){
		// This flag stays true while the related video request is running and is cleared in
		// onPostExecute.
		mIsMoreRelationlistStart = true;
		
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {

				String userId = LoginDataManager.getInstance().getLoginData(Tab_VideoDetailExoActivity_new.this)
						.getUserId();
				String chuserid = mChannelItem.getUserId();
				String prgid = mChannelItem.getPrgId();
				
				try {

					// The request is only made when no data is cached, so later calls reuse the
					// first result.
					if (mRelationVideoData == null) {
						mRelationVideoData = new RequestRelationVideo(Tab_VideoDetailExoActivity_new.this)
								.getRelationVideoList(userId,chuserid,prgid);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String list) {
				super.onPostExecute(list);
				
				mIsMoreRelationlistStart = false;

				setRelationListView();
			}

		};
		task.execute("");
	}
	
	/**
	 * @div 관련 리스트 데이터 및 이미지를 출력해준다.
	 */
	private void setRelationListView(){
		// This scrolls the playlist so the video at mPlayVideoIndex is at the top.
		if ((mvideo_playlist != null) && (mvideo_playlist.getVisibility() == View.VISIBLE)) {
			mvideo_playlist.setSelectionFromTop(mPlayVideoIndex, 0);
		}

		if (mRelationVideoData != null && mRelationVideoData.getChannelList() != null &&  mRelationVideoData.getChannelList().size() > 0 && mvideo_channel_row_RelationVideo_grid != null) {
			
			mvideo_channel_row_RelationVideo_grid.setAdapter(null);
			
			mRelationVideoAdapter = null;
			
			// 관련 동영상은 최대 12개까지만 유지
			int keepCount = 12;
			int length = mRelationVideoData.getChannelList().size();

			// Removing at index keepCount again and again trims the list to its first 12 items.
			// For example, 20 items means 8 removals at index 12, and 12 or fewer means none.
			for (int i = keepCount; i < length; i++){
				mRelationVideoData.getChannelList().remove(keepCount);
			}
			
			if (mRelationTempVideoData != null) {
				
				// The temp list is refilled from the trimmed data so the adapter works on a
				// separate list. Extra entries added to it do not change mRelationVideoData.
				mRelationTempVideoData.getChannelList().clear();
				mRelationTempVideoData.getChannelList().addAll(mRelationVideoData.getChannelList());
			} else {
				mRelationTempVideoData = new ChannelData();

				ArrayList<ChannelListItem> list = new ArrayList<ChannelListItem>();
				mRelationTempVideoData.setChannelList(list);
				
				mRelationTempVideoData.getChannelList().addAll(mRelationVideoData.getChannelList());
			}
			if (mScnConfiguration_Land == true && mRelationTempVideoData.getChannelList().size() == 1) {
				ChannelListItem facebook = new ChannelListItem();
				facebook.setListType("facebook");

				// In landscape with exactly one related video, a "facebook" list-type entry is
				// added at position 1. It goes only into the temp list the adapter shows, so
				// mRelationVideoData still holds one item.
				mRelationTempVideoData.getChannelList().add(1,facebook);
			}

			
			if (mRelationVideoData != null) {
				if (mRelationVideoAdapter == null) {
					mRelationVideoAdapter = new Tab_BoardTypeAdapter(this,
							R.layout.tab_videoview_boardtype_small_row,
							mRelationTempVideoData.getChannelList());
					
					mRelationVideoAdapter.setDeleteMode(false, false);
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					int width;
					int height;
					int itemwidht;
					if(mScnConfiguration_Land){
						// The item is about a third of the screen width. For example, 1920 minus
						// (int)(1920 * 0.67) = 1286 gives 634, before 12dp is taken off.
						itemwidht = displaymetrics.widthPixels - (int)(displaymetrics.widthPixels * 0.67f);
						width = (itemwidht - (int)Utils.dp2pixel(getResources(), 12));
						// The division by 16 truncates before the multiply by 9. For example,
						// width 388 gives 24 * 9 = 216, not 218.
						height = (width / 16) * 9;
					}else{
						itemwidht = displaymetrics.widthPixels / 3;
						width = (itemwidht - (int)Utils.dp2pixel(getResources(), 12));
						height = (width / 16) * 9;
					}
					
					mRelationVideoAdapter.setThumbSize(width, height);
					mvideo_channel_row_RelationVideo_grid.setAdapter(mRelationVideoAdapter);
					if(mScnConfiguration_Land){
						// In landscape the grid is one column, so each entry takes one full row of
						// height.
						mvideo_channel_row_RelationVideo_grid.getLayoutParams().height = (mRelationTempVideoData.getChannelList().size() /1) * height;
					}else{
						// This rounds the row count up for a three-column grid. For example, 7
						// items gives 3 rows and 12 items gives 4.
						int tempint = mRelationTempVideoData.getChannelList().size() % 3;
						int heightcnt;
						if(tempint > 0){
							heightcnt = (mRelationTempVideoData.getChannelList().size() / 3) + 1;
						}else{
							heightcnt = (mRelationTempVideoData.getChannelList().size() / 3);
						}
						mvideo_channel_row_RelationVideo_grid.getLayoutParams().height = heightcnt * height;
					}
				} else {
					mRelationVideoAdapter.setDeleteMode(false, false);
					mRelationVideoAdapter.notifyDataSetChanged();
				}
				
				mRelationVideoAdapter
						.setListItemClickListener(new Tab_BoardTypeAdapter.ListItemClickListener() {

							@Override
							public void onPlaylistAddClick(int pos) {
								PlayListAdd_folder_chk(pos,"relationlist");
							}

							@Override
							public void onItemDeleteClick(int pos) {
							}
							@Override
							public void onThumbClick(int pos) {
								if(mRelationVideoData != null && mRelationVideoData.getChannelList() != null){
									RelationNewItem_Play(pos);
								}

							}

						});

				mRelationVideoAdapter
				.setListItemChkListener(new Tab_BoardTypeAdapter.ListItemChkListener() {

					@Override
					public void onCreateItem(int height) {
						if(mScnConfiguration_Land){
							if(mRelationVideoData.getChannelList().size() > 1){
								mvideo_channel_row_RelationVideo_grid.getLayoutParams().height = (mRelationTempVideoData.getChannelList().size() /1) * height;
							}else{
								// With one real item, the landscape temp list holds the item plus
								// the "facebook" entry, and the grid is given 2.8 rows of height
								// instead of one row per entry.
								mvideo_channel_row_RelationVideo_grid.getLayoutParams().height = (int)(height * 2.8f);
							}
						}else{
							int tempint = mRelationTempVideoData.getChannelList().size() % 3;
							int heightcnt;
							if(tempint > 0){
								heightcnt = (mRelationTempVideoData.getChannelList().size() / 3) + 1;
							}else{
								heightcnt = (mRelationTempVideoData.getChannelList().size() / 3);
							}
							mvideo_channel_row_RelationVideo_grid.getLayoutParams().height = heightcnt * height;
						}
					}

				});

			} else {
				showToastMsgUpdate(getString(R.string.main_no_channelList));
			}
		}
		
	}

}
