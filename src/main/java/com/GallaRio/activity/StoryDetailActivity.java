/*
 * Shows one story and its comments in a pull-to-refresh list. The list holds the story header, one
 * header row per image and an empty-comments header when there are none, with comment rows from
 * the adapter below them. getStoryDetail fetches the story off the main thread, removes the old
 * headers and rebuilds them through setHeaderView and setCommentListView, so a reload replaces the
 * headers rather than stacking them. Pulling from the end asks for more comments, offset by the
 * current count, and appends them. Likes update the row before the request is sent. A menu offers
 * report for other users' stories and delete for your own.
 */
package com.GallaRio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.R;
import com.GallaRio.adapter.StoryDetailCommentListAdapter;
import com.GallaRio.adapter.StoryDetailCommentListAdapter.CommentListClickListener;
import com.GallaRio.adapter.StoryDetailCommentListAdapter.ViewHolder;
import com.GallaRio.data.StoryCommentListItem;
import com.GallaRio.data.StoryDetailData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.sns.RequestSnsLike;
import com.GallaRio.network.sns.RequestSnsLikeCancel;
import com.GallaRio.network.sns.RequestSnsReport;
import com.GallaRio.network.sns.RequestStoryCommentList;
import com.GallaRio.network.sns.RequestStoryCommentWrite;
import com.GallaRio.network.sns.RequestStoryDelete;
import com.GallaRio.network.sns.RequestStoryDetail;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.StoryCommentEmptyHeaderView;
import com.GallaRio.views.StoryDetailHeaderView;
import com.GallaRio.views.StoryMenuDialog;
import com.GallaRio.views.StoryMenuDialog.MenuDialogClickListener;
import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;

public class StoryDetailActivity extends BaseActivity{
	private String mStoryId;
	private EditText mCommentEditText;
	private Button mAddCommentBtn;
	private PullToRefreshListView mListView;
	private Button mBackBtn;
	private Button mMenuBtn;
	private TextView mTitleText;
	private StoryDetailCommentListAdapter mAdapter;
	private StoryDetailHeaderView mHeader;
	/**
	 * One RelativeLayout per story image, kept so the next reload can remove these headers from
	 * the list.
	 */
	private RelativeLayout[] mHeaderLayout;
	private StoryDetailData mDetailData;
	private AQuery aq;
	
	/**
	 * Image cache flags for AQuery: memory cache on, file cache off.
	 */
	private boolean memCache = true;
	private boolean fileCache = false;
	/**
	 * Set after a comment is posted so the rebuilt list jumps to the last comment instead of the
	 * top.
	 */
	private boolean isLastVisible = false;
	
	/**
	 * Text captured on the main thread when send is tapped; addComment reads it in the background.
	 */
	private String mCommentTxt = "";
	private StoryCommentEmptyHeaderView mEmptyHeader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Models whose name contains "SM-T67" are locked to landscape, and every other model to
		// portrait.
		if(Build.MODEL.contains("SM-T67")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The story id sent with every request made from this screen.
		mStoryId = getIntent().getStringExtra("storyId");
		aq = new AQuery(this);
		setContentView(R.layout.activity_story_detail);
		initLayouts();
		getStoryDetail();
		
		SendPV_Log("setting");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		launchPushMessage(intent);
	}
	
	private void getStoryDetail(){
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			// Starts as the current data, so if the request throws, onPostExecute rebuilds from
			// the previous story. On the first load it stays null and the error toast is shown.
			StoryDetailData data = mDetailData;
			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(StoryDetailActivity.this).getUserId();
				try {
					data = new RequestStoryDetail(StoryDetailActivity.this).getDetail(mStoryId, userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDetailData = data;
				ListView listview = mListView.getRefreshableView();
				// Drops the story, empty-comment and image headers from the previous build before
				// setHeaderView adds new ones.
				listview.removeHeaderView(mHeader);
				listview.removeHeaderView(mEmptyHeader);
				if(mHeaderLayout!=null){
					for(int i=0;i<mHeaderLayout.length;i++){
						listview.removeHeaderView(mHeaderLayout[i]);
					}
				}
				
				if(mDetailData!=null){
					setHeaderView();
				} else {
					showToast(getString(R.string.story_detail_error));
				}
			}
			
		};
		task.execute("");
	}
	
	private void setHeaderView(){
		mHeader = new StoryDetailHeaderView(this);
		mHeader.setNickname(mDetailData.getNickname());
		mHeader.setDate(mDetailData.getDate());
		mHeader.setContents(mDetailData.getBody());
		mHeader.setProfileImg(mDetailData.getThumb());
		ListView listView = mListView.getRefreshableView();
		listView.addHeaderView(mHeader);
		
		// Sized to the image count; a story with no images gets an empty array and no image rows.
		mHeaderLayout = new RelativeLayout[mDetailData.getImageList().size()]; 
		for(int i=0;i<mDetailData.getImageList().size();i++){
			mHeaderLayout[i] = new RelativeLayout(this);
			AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			mHeaderLayout[i].setLayoutParams(layoutParam);
			mHeaderLayout[i].setBackgroundColor(Color.WHITE);
			
			ImageView img = new ImageView(this);
			img.setAdjustViewBounds(true);
			// AQuery loads the URL into the ImageView asynchronously, using the cache flags above,
			// 0 for target width and fallback, and a fade-in animation.
			aq.id(img).image(mDetailData.getImageList().get(i).getUrl(), memCache, fileCache, 0, 0, null, R.anim.fade_in_300);
			
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			// Side margins of 16dp and a bottom margin of 20dp are converted to pixels for this
			// screen's density.
			p.leftMargin = (int) Utils.dp2pixel(getResources(), 16);
			p.rightMargin = (int) Utils.dp2pixel(getResources(), 16);
			p.bottomMargin = (int) Utils.dp2pixel(getResources(), 20);
			
			img.setLayoutParams(p);
			mHeaderLayout[i].addView(img);
			listView.addHeaderView(mHeaderLayout[i]);
		}
		
		setCommentListView();
	}
	
	private void setCommentListView(){
		// With no comments, an empty-state header is added and pulling is turned off.
		if(mDetailData.getCommentList().size()==0){
			ListView listview = mListView.getRefreshableView();
			mEmptyHeader = new StoryCommentEmptyHeaderView(this);
			mEmptyHeader.setBackgroundColor(Color.parseColor("#F1F1F1"));
			listview.addHeaderView(mEmptyHeader);
			mListView.setMode(Mode.DISABLED);
		} else {
			ListView listview = mListView.getRefreshableView();
			// With comments, any earlier empty-state header is removed and pulling from the end is
			// enabled for paging.
			listview.removeHeaderView(mEmptyHeader);
			mListView.setMode(Mode.PULL_FROM_END);
		}
		
		// The adapter wraps the same list held by mDetailData, so the refresh's addAll plus
		// notifyDataSetChanged shows new rows without a new adapter.
		mAdapter = new StoryDetailCommentListAdapter(this, R.layout.comment_row, mDetailData.getCommentList());
		mListView.setAdapter(mAdapter);
		mAdapter.setCommentListClickListener(new CommentListClickListener() {
			
			@Override
			public void onCommentClick(int pos) {
				
			}
			
			@Override
			public void onLikeClick(int pos, boolean like, ViewHolder holder) {
				// like is the row's current state: true means it is already liked, so the tap
				// cancels the like.
				if(like){
					likeCancel(pos, mDetailData.getCommentList().get(pos).getCommentId(), holder);
				}else{
					like(pos, mDetailData.getCommentList().get(pos).getCommentId(), holder);
				}
				
			}
		});
		
		if(isLastVisible){
			// the story, its images and the other headers come before the comment rows
			mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getHeaderViewsCount() + mDetailData.getCommentList().size()-1);
		}else{
			mListView.getRefreshableView().setSelection(0);
		}
		
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
					ArrayList<StoryCommentListItem> list;
					@Override
					protected String doInBackground(String... params) {
						String userId = LoginDataManager.getInstance().getLoginData(StoryDetailActivity.this).getUserId();
						
						try {
							// The offset is the number of comments already loaded, sent as a
							// string; with 10 loaded it sends "10".
							list = new RequestStoryCommentList(StoryDetailActivity.this).getCommentList(mStoryId, userId, mDetailData.getCommentList().size()+"");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// A failed request leaves list null; the refresh is still completed so the
						// spinner stops.
						if(list != null){
							mDetailData.getCommentList().addAll(list);
						}
						mListView.onRefreshComplete();
						mAdapter.notifyDataSetChanged();
					}
					
				};
				task.execute("");
			}
		});
	}
	
	private void initLayouts(){
		mCommentEditText = (EditText)findViewById(R.id.story_detail_comment_input_edittext);
		mAddCommentBtn = (Button)findViewById(R.id.story_detail_comment_input_send);
		mListView = (PullToRefreshListView)findViewById(R.id.story_detail_comment_listview);
		mBackBtn = (Button)findViewById(R.id.story_detail_title_back);
		mMenuBtn = (Button)findViewById(R.id.story_detail_menu_btn);
		mTitleText = (TextView)findViewById(R.id.story_detail_title_text);
		
		
		mListView.setMode(Mode.PULL_FROM_END);
		// ALWAYS_SCROLL keeps the list scrolled to the bottom when its data changes, for example
		// when paged comments are appended.
		mListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mAddCommentBtn.setOnClickListener(mClickListener);
		mBackBtn.setOnClickListener(mClickListener);
		mMenuBtn.setOnClickListener(mClickListener);
		mTitleText.setOnClickListener(mClickListener);
		mCommentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the send button's colour changes; it stays clickable even when the text is
				// empty.
				if(s.toString().length()>0){
					mAddCommentBtn.setTextColor(Color.parseColor("#FF5B5B"));
				}else{
					mAddCommentBtn.setTextColor(Color.parseColor("#646464"));
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	
	}
	
	private OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == mAddCommentBtn){
				mCommentTxt = mCommentEditText.getText().toString();
				addComment();
			}else if(v== mBackBtn || v == mTitleText){
				StoryDetailActivity.this.finish();
			}else if(v == mMenuBtn){
				// Taps on the menu do nothing until the story has loaded.
				if(mDetailData!=null){
					final String myId = LoginDataManager.getInstance().getLoginData(StoryDetailActivity.this).getUserId();

					StoryMenuDialog dialog = new StoryMenuDialog(StoryDetailActivity.this);
					// Owners see only delete, and everyone else sees only report.
					if(!mDetailData.getUserId().equals(myId)){
						dialog.hideDeleteBtn();
					}else{
						dialog.hideReportBtn();
					}
					dialog.setMenuDialogClickListener(new MenuDialogClickListener() {
						
						@Override
						public void onReport(final Dialog d) {
							AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
								RequestSnsReport.ReportResult result;
								@Override
								protected String doInBackground(String... params) {
									String rId = LoginDataManager.getInstance().getLoginData(StoryDetailActivity.this).getrId();
									try {
										result = new RequestSnsReport(StoryDetailActivity.this).report(mStoryId, myId, rId);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									return null;
								}

								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);
									// OK and DUPLICATE get their own toasts. Anything else,
									// including a null result after an exception, shows the error
									// toast.
									if(this.result == RequestSnsReport.ReportResult.OK){
										showToast(getString(R.string.report_ok));
									}else if(this.result == RequestSnsReport.ReportResult.DUPLICATE){
										showToast(getString(R.string.report_no_sns));
									}else{
										showToast(getString(R.string.report_error));
									}
								}
							};
							task.execute("");
							// The menu closes right away while the report request runs on.
							d.dismiss();
						}
						
						@Override
						public void onDelete(final Dialog d) {
							AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
								boolean result;
								@Override
								protected String doInBackground(String... params) {
									try {
										result = new RequestStoryDelete(StoryDetailActivity.this).delete(mStoryId);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									return null;
								}

								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);
									// result stays false if the request throws, so that counts as
									// a failed delete.
									if(this.result){
										showToast(getString(R.string.story_delete_ok));
										finish();
										// Broadcasts the "com.GallaRio.STORY_UPDATE" action once
										// the story is deleted.
										sendBroadcast(new Intent("com.GallaRio.STORY_UPDATE"));
									}else{
										showToast(getString(R.string.story_delete_no));
									}
								}
							};
							task.execute("");
							d.dismiss();
						}
					});
					dialog.show();
				}
			}
			
		}
	};
	
	/**
	 * The storyId parameter receives the comment's id from onLikeClick.
	 */
	private void like(final int pos, final String storyId, final ViewHolder holder){
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// onPreExecute runs on the main thread. It disables the button and updates the
				// icon, the count and the model at once, before the request. The request's result
				// is not checked, and the button is enabled again only in onPostExecute, so repeat
				// taps are blocked while the request runs.
				holder.likeBtn.setEnabled(false);
				holder.likeIcon.setBackgroundResource(R.drawable.btn_like3_focus);
				// The like count is stored as a string: "4" becomes 5 and is written back as "5".
				int cnt = Integer.parseInt(mDetailData.getCommentList().get(pos).getLikeCnt());
				cnt++;
				holder.likeCount.setText(cnt+"");
				mDetailData.getCommentList().get(pos).setUserLike(true);
				mDetailData.getCommentList().get(pos).setLikeCnt(cnt+"");
			}

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(StoryDetailActivity.this).getUserId();
				String rId = LoginDataManager.getInstance().getLoginData(StoryDetailActivity.this).getrId();
				try {
					new RequestSnsLike(StoryDetailActivity.this).likeComment(storyId, userId, rId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				holder.likeBtn.setEnabled(true);
			}
		};
		task.execute("");
	}
	
	private void likeCancel(final int pos, final String storyId, final ViewHolder holder){
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				holder.likeBtn.setEnabled(false);
				holder.likeIcon.setBackgroundResource(R.drawable.btn_like3_none);
				// Same handling as in like, but downward: "4" becomes "3".
				int cnt = Integer.parseInt(mDetailData.getCommentList().get(pos).getLikeCnt());
				cnt--;
				holder.likeCount.setText(cnt+"");
				mDetailData.getCommentList().get(pos).setUserLike(false);
				mDetailData.getCommentList().get(pos).setLikeCnt(cnt+"");
			}

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(StoryDetailActivity.this).getUserId();
				String rId = LoginDataManager.getInstance().getLoginData(StoryDetailActivity.this).getrId();
				try {
					new RequestSnsLikeCancel(StoryDetailActivity.this).cancelComment(storyId, userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				holder.likeBtn.setEnabled(true);
			}
			
		};
		task.execute("");
	}
	
	private void addComment(){
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			boolean result;
			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(StoryDetailActivity.this).getUserId();
				String rId = LoginDataManager.getInstance().getLoginData(StoryDetailActivity.this).getrId();
				String message = mCommentTxt;
				LogUtil.e("message = "+message);
				try {
					result = new RequestStoryCommentWrite(StoryDetailActivity.this).addComment(mStoryId, message, userId, rId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// On success, the input is cleared, the keyboard is hidden and the whole story is
				// reloaded so the new comment shows up.
				if(this.result){
					mCommentEditText.setText("");
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
					getStoryDetail();
					// Setting this after getStoryDetail() starts still takes effect, because that
					// task's onPostExecute runs later on this same main thread.
					isLastVisible = true;
				}else{
					showToast(getString(R.string.story_detail_addcomment_error));
				}
			}
			
		};
		task.execute("");
	}
	
	private void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	
}
