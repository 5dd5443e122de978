/*
 * Shows channels that match a search word as a paged list, with an optional native ad header and
 * per-row subscribe and open actions. The hosting SearchActivity2 drives it through the listener
 * registered in onCreate: onUpdate resets paging and calls getChannelList. That method's
 * background task fetches one page, appends it to mChannelList on the UI thread, and calls
 * setListView to build or refresh the adapter. Scrolling near the list's end bumps mCurrentPage
 * and fetches the next page; mIsMoreStart allows one page request at a time until setListView
 * clears it. CheckFacebookAD loads the ad, and setListView attaches it as a header only once its
 * state string reads "load".
 */
package com.GallaRio.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.ChannelViewActivity;
import com.GallaRio.activity.SearchActivity2;
import com.GallaRio.adapter.SearchChannelListAdapter;
import com.GallaRio.data.ChannelInfo;
import com.GallaRio.data.SearchChannelData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestSearchChannel;
import com.GallaRio.network.RequestSubscribe;
import com.GallaRio.tablet.Tab_ChannelViewActivity;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterLastView;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.ScrollTabHolderFragment;
import com.GallaRio.views.VideoEmptyHeaderView;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Serves as the list's scroll listener until setListView installs its own listener, which uses a
 * larger look-ahead.
 */
public class Search_ChannelListFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

	private static final String ARG_DATA = "data";
	private static final String ARG_CH_USERID = "chUserId";
	private static final String ARG_INFLOW_TYPE = "inflow_type";
	private static final String ARG_TOTAL_PAGE = "page";

	/**
	 * Response for the first page. Null means no page has arrived, which makes getChannelList take
	 * its first-page branch and setListView show the empty layout.
	 */
	private SearchChannelData mSearchChannelData;
	private SearchChannelListAdapter mChannelListAdapter;

	// The latest page task; a page that an older task brings is dropped.
	private AsyncTask<String, String, String> mSearchTask;
	
	private SwipeRefreshLayout mLayout;
	private ListView mListView;
	private ProgressBar mLoadingProgressBar;
	
	private FooterLastView mFooterLast;
	private FooterMoreView mFooterMore;

	/**
	 * One-based page to request next. It is incremented before each next-page fetch and reset to 1
	 * by onUpdate.
	 */
	private int mCurrentPage = 1;
	/**
	 * Set from the first page's response and 0 before it, so the scroll checks (mCurrentPage <=
	 * mTotalPage) fail and no next page is asked for until the first page has arrived.
	 */
	private int mTotalPage;
	
	private String mChUserId;
	private String mSearchWord = null;
	private String mInflow_type = "";
	
	private ArrayList<ChannelInfo> mChannelList = null;
	
	/**
	 * True while a next-page request is running, so further scroll events do not start another;
	 * setListView sets it back to false.
	 */
	private boolean mIsMoreStart = false;
	
	private Animation mFadeOut;

	/**
	 * Holds "loading", "load" or "error"; setListView attaches the ad header only on "load".
	 */
	private String mFacebookADOnLoad = "loading";
	private NativeAd mFacebookNativeAd;
	private View mFacebookAdHeader;

	private LinearLayout mEmptyLayout;

	private Handler mHandler = new Handler();
	private VideoEmptyHeaderView mEmptyHeader;

	/**
	 * The listener receives the result count, or -1 while no count is known.
	 */
	public void setOnEventListener(OnEventListener e) {
		mOnEventListener = e;
	}

	private OnEventListener mOnEventListener = null;

	/**
	 * Stores the total page count and search word; no inflow type is put here, so onCreate falls
	 * back to none.
	 */
	public static Fragment newInstance(final String searchword, int totalPage) {
		Search_ChannelListFragment f = new Search_ChannelListFragment();
		Bundle b = new Bundle();

		b.putInt(ARG_TOTAL_PAGE, totalPage);
		b.putSerializable(ARG_DATA, searchword);

		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing inflow argument, or a failing lookup, both fall back to the none type.
		try {
			mInflow_type = getArguments().getString(ARG_INFLOW_TYPE);
			if(mInflow_type == null) mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none.toString();
		} catch(Exception e) {
			mInflow_type = PandoraPlusApplication.LOG_INFLOW_TYPE.none.toString();
		}

		mSearchWord = getArguments().getString(ARG_DATA);

		((SearchActivity2)getActivity()).setOnChannelUpdateListener(mOnUpdateListener);
		
		// Only creates the list when none exists; onCreateView repeats the check because onDestroy
		// sets the field to null.
		if(mChannelList == null) {
			mChannelList = new ArrayList<ChannelInfo>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search_itemlist, null);

		mFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_100);
		
        // The "more" footer stays hidden except while a next-page request runs.
        mFooterMore = new FooterMoreView(getActivity());
        mFooterMore.setVisibility(View.GONE);
		
		mLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.video_list_swipe_layout);
		mListView = (ListView) v.findViewById(R.id.video_list_listview);
		mLoadingProgressBar = (ProgressBar)v.findViewById(R.id.video_list_progress);
		mLoadingProgressBar.setVisibility(View.GONE);
		
		mEmptyLayout = (LinearLayout) v.findViewById(R.id.search_result_empty_layout);

		mLayout.setProgressViewOffset(false, 0,
				getResources().getDimensionPixelSize(R.dimen.header_height));
		// Pull-to-refresh stays off; onScroll disables it again on every scroll event.
		mLayout.setEnabled(false);
		
		if(mChannelList == null) {
			mChannelList = new ArrayList<ChannelInfo>();
		}

		// The footer is added before any adapter is set, as older ListView versions require.
		mListView.addFooterView(mFooterMore);
		
        mFooterLast = new FooterLastView(getActivity(), 1);
        
        // Four times the default friction, so flings stop sooner.
        mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);
        
        // The spinner stays visible until setListView hides it after a page arrives.
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        
		// Each new view starts a fresh ad load.
		CheckFacebookAD();


		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set once the view exists; setListView later replaces it with its own listener.
		mListView.setOnScrollListener(this);
	}

	/**
	 * Places row 1 at scrollHeight plus one divider from the top, keeping the list in step with a
	 * shared header. When scrollHeight is 0 and the list is already past row 0, nothing moves, so
	 * it does not jump back.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {

		if (scrollHeight == 0
				&& mListView.getFirstVisiblePosition() >= 1) {
			return;
		}

		mListView.setSelectionFromTop(1, scrollHeight
				+ mListView.getDividerHeight());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		if (mListView != null && mListView.getChildCount() > 0) {
			boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
			boolean topOfFirstItemVisible = mListView.getChildAt(0)
					.getTop() == 0;
		}
		
		mLayout.setEnabled(false);
		
		if (mChannelList != null) {
			// Loads the next page when fewer than nine rows remain below the first visible row.
			// Example: with 20 rows and firstVisibleItem 12, 20 - 9 = 11 < 12, so a request
			// starts.
			if (mChannelList != null
					&& mChannelList.size() > 0
					&& mChannelList.size() - 9 < firstVisibleItem && mCurrentPage <= mTotalPage) {

				if (mIsMoreStart == false) {
					mCurrentPage++;
					// Example: at page 3 of 3 the check passes, the page becomes 4, the footer is
					// hidden and nothing is fetched; from then on 4 <= 3 fails.
					if(mCurrentPage > mTotalPage) {
						mFooterMore.setVisibility(View.GONE);
						return;
					}
					LogUtil.d("mChannelListPage = " + mCurrentPage);
					mFooterMore.setVisibility(View.VISIBLE);
					getChannelList();
				}
				
				// Also set while a request is already running; only setListView clears it.
				mIsMoreStart = true;
			}

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	/**
	 * Releases the native ad and empties the list and adapter.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		mSearchChannelData = null;
		mChannelList.clear();
		mChannelList = null;
		if(mFacebookNativeAd != null) {
			mFacebookNativeAd.destroy();
		}
		mFacebookNativeAd = null;
		if(mChannelListAdapter != null) {
			mChannelListAdapter.clear();
			mChannelListAdapter = null;
		}
	}

	/**
	 * Reads the user id on the calling thread, then fetches one page in the background.
	 */
	private void getChannelList() {

		final String userId = LoginDataManager.getInstance()
				.getLoginData(getActivity()).getUserId();
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			// The page goes into mChannelList (the shown adapter's rows) on the UI thread only.
			private final ArrayList<ChannelInfo> loaded = new ArrayList<ChannelInfo>();
			// The first page's answer, kept for onPostExecute.
			private SearchChannelData first;

			@Override
			protected String doInBackground(String... params) {

				try {
					// First-page branch. The response is held in the task's own field and is
					// published to mSearchChannelData only in onPostExecute.
					if (mSearchChannelData == null) {
						first = new RequestSearchChannel(getActivity())
								.search(mSearchWord, userId, mCurrentPage);
						
						if (first != null && first.getChannelList() != null) {
							if(mChannelList != null) {
								loaded.addAll(first
										.getChannelList());
							}
						}
						
					} else if (mCurrentPage <= mTotalPage) {
						// Later pages are fetched only within the total, and their rows are kept
						// only when the first page had a list.
						SearchChannelData data = new RequestSearchChannel(getActivity())
								.search(mSearchWord, userId, mCurrentPage);
						
						if (data != null && data.getChannelList() != null) {
							if (mSearchChannelData != null
									&& mSearchChannelData.getChannelList() != null) {
								if(mChannelList != null) {
									loaded.addAll(data.getChannelList());
								}
							}
						}
						
					}
				} catch (JSONException e1) {
					// On a JSON failure, loaded stays empty and first stays null. setListView
					// still runs and shows the existing rows, or the empty layout if no page has
					// ever loaded.
					e1.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// onUpdate may start a new search while this task runs; dropping the older result
				// keeps rows for the old word out of the new list.
				if (this != mSearchTask) return;
				if (first != null) {
					mSearchChannelData = first;
					// The page count is taken only when the first page carries a list; otherwise
					// mTotalPage stays 0 and no next page is requested.
					if (first.getChannelList() != null) mTotalPage = first.getTotalPage();
				}
				if (mChannelList != null) mChannelList.addAll(loaded);

				try {
					// getActivity() is null once the fragment is detached; the catch logs the
					// error instead of crashing.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setListView();
						 }
					});
				} catch(Exception e) {
					LogUtil.e("setlistView error");
				}
			}

		};

		// Recorded before the task starts, so its onPostExecute can compare itself against the
		// latest task.
		mSearchTask = task;
		// Runs on the thread pool rather than queueing behind serial AsyncTask work such as the
		// subscribe requests.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Resets the ad state and drops any earlier header and ad before loading a new one.
	 */
	private void CheckFacebookAD() {
		mFacebookADOnLoad = "loading";
		
		if(mFacebookAdHeader != null) {
			mListView.removeHeaderView(mFacebookAdHeader);
		}
		if(mFacebookNativeAd != null) {
			mFacebookNativeAd.destroy();
		}
		mFacebookNativeAd = null;
		mFacebookAdHeader = null;

		if(PandoraPlusApplication.getScreenType(getActivity()).equals("Tablet")) {
			mFacebookAdHeader  = LayoutInflater.from(getActivity()).inflate(R.layout.tab_channel_row_main_facebook_custom, null);
		} else {
			mFacebookAdHeader  = LayoutInflater.from(getActivity()).inflate(R.layout.channel_row_main_facebook_search, null);
		}
		
		// This layout is what gets registered for ad clicks once the ad loads.
		final LinearLayout layout = (LinearLayout) mFacebookAdHeader.findViewById(R.id.channel_row_layout_facebook_total_layout);
		mFacebookNativeAd = new NativeAd(getActivity(), "YOUR_PLACEMENT_ID");
		mFacebookNativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				LogUtil.e("error = " + adError.getErrorMessage());
				// On error the header is never attached, since setListView requires the "load"
				// state.
				mFacebookADOnLoad = "error";
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Fills the header's views here; the header joins the list only at the next
				// setListView call.
				mFacebookADOnLoad = "load";
				ImageView nativeAdIcon = (ImageView) mFacebookAdHeader.findViewById(R.id.native_ad_icon);
				TextView nativeAdTitle = (TextView) mFacebookAdHeader.findViewById(R.id.native_ad_title);
				TextView nativeAdBody = (TextView) mFacebookAdHeader.findViewById(R.id.native_ad_body);
				MediaView nativeAdMedia = (MediaView) mFacebookAdHeader.findViewById(R.id.native_ad_media);
				TextView nativeAdSocialContext = (TextView) mFacebookAdHeader.findViewById(R.id.native_ad_social_context);
				Button nativeAdCallToAction = (Button) mFacebookAdHeader.findViewById(R.id.native_ad_call_to_action);


				// Setting the data to the ad
				nativeAdSocialContext.setText(mFacebookNativeAd.getAdSocialContext());
				nativeAdCallToAction.setText(mFacebookNativeAd.getAdCallToAction());
				nativeAdTitle.setText(mFacebookNativeAd.getAdTitle());
				nativeAdBody.setText(mFacebookNativeAd.getAdBody());

				NativeAd.Image adIcon = mFacebookNativeAd.getAdIcon();
				NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
				NativeAd.Image adCoverImage = mFacebookNativeAd.getAdCoverImage();
				nativeAdMedia.setNativeAd(mFacebookNativeAd);


				// Media height is 400dp on tablets and the facebook_height dimension otherwise.
				if(PandoraPlusApplication.getScreenType(getActivity()).equals("Tablet")) {
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(getResources(), 400));
					nativeAdMedia.setLayoutParams(p);
				} else {
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.facebook_height));
					nativeAdMedia.setLayoutParams(p);
				}

				mFacebookNativeAd.registerViewForInteraction(layout);
			}

			@Override
			public void onAdClicked(Ad ad) {
				LogUtil.d("onAdClicked");
			}
		});
		// Loading is asynchronous; the result arrives through the listener above.
		mFacebookNativeAd.loadAd();
	}
	
	/**
	 * Runs on the UI thread after each page and reopens paging by clearing mIsMoreStart.
	 */
	private void setListView() {

		Log.i("dev_chk", "setlistview channel");
		
		mIsMoreStart = false;
		// Does nothing on a detached fragment.
		if(getActivity() != null) {
			if(mOnEventListener != null && mSearchChannelData != null) {
				mOnEventListener.onUpdateSearchItemCnt(mSearchChannelData.getTotalCount());
			}

			// The header count check keeps the ad from being added twice; an ad that loads after
			// this call waits for the next page.
			if(mFacebookADOnLoad.equals("load") && mListView.getHeaderViewsCount() == 0) {
				mListView.addHeaderView(mFacebookAdHeader);
			}
			mLoadingProgressBar.setVisibility(View.GONE);


			if (mSearchChannelData != null) {
				mEmptyLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				if (mChannelList != null && mChannelList.size() > 0) {
					// The first page creates the adapter over mChannelList itself; later pages
					// only notify it of the appended rows.
					if (mChannelListAdapter == null) {
						if(PandoraPlusApplication.getScreenType(getActivity()).equals("Tablet")) {
							mChannelListAdapter = new SearchChannelListAdapter(getActivity(), R.layout.tab_link_list_row,
									mChannelList);
						} else {
							mChannelListAdapter = new SearchChannelListAdapter(getActivity(), R.layout.link_list_row,
									mChannelList);
						}
						mListView.setAdapter(mChannelListAdapter);
					} else {
						mChannelListAdapter.notifyDataSetChanged();
						// The "more" footer is hidden only on later pages, after the page it
						// announced has arrived.
						mFooterMore.setVisibility(View.GONE);
					}

					if (LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()) {
						mChannelListAdapter.setIsGuest(true);

					}

					// The click listener is attached again on every call and refers to the current
					// mChannelList.
					mChannelListAdapter.setSearchChannelListClickListener(new SearchChannelListAdapter.SearchChannelListClickListener() {
						@Override
						public void onSubscribeClick(final int pos, final SearchChannelListAdapter.SearchChannelListViewHolder holder) {
							// Guests are sent to the login screen instead of subscribing.
							if (LoginDataManager.getInstance().getLoginData(getActivity()).isGuest()) {
								Intent i = new Intent(getActivity(), LoginActivity.class);
								i.putExtra("login", true);
								startActivity(i);
								getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
							} else {
								final ChannelInfo info = mChannelList.get(pos);

								AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

									boolean result;

									@Override
									protected void onPreExecute() {
										super.onPreExecute();

										Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_300);
										Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_100);

										// Both buttons are disabled until onPostExecute, so
										// repeated taps cannot start overlapping requests.
										holder.channelY.setEnabled(false);
										holder.channelN.setEnabled(false);

										// Flips the row before the server answers. A subscribed
										// row shows the N button, anchors the text left of it and
										// is marked unsubscribed; an unsubscribed row does the
										// reverse.
										if (mChannelList.get(pos).isSubscribe()) {
											holder.channelY.setVisibility(View.GONE);
											holder.channelN.setVisibility(View.VISIBLE);
											holder.channelY.startAnimation(fadeOut);
											holder.channelN.startAnimation(fadeIn);
											RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
											p.addRule(RelativeLayout.RIGHT_OF, R.id.link_list_row_thumb_layout);
											p.addRule(RelativeLayout.LEFT_OF, R.id.channel_row_subscrbe_btn_n);
											p.addRule(RelativeLayout.CENTER_VERTICAL);
											holder.channelLayout.setLayoutParams(p);
											mChannelList.get(pos).setSubscribe(false);
										} else {
											holder.channelY.setVisibility(View.VISIBLE);
											holder.channelN.setVisibility(View.GONE);
											holder.channelY.startAnimation(fadeIn);
											holder.channelN.startAnimation(fadeOut);
											RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
											p.addRule(RelativeLayout.RIGHT_OF, R.id.link_list_row_thumb_layout);
											p.addRule(RelativeLayout.LEFT_OF, R.id.channel_row_subscrbe_btn_y);
											p.addRule(RelativeLayout.CENTER_VERTICAL);
											holder.channelLayout.setLayoutParams(p);
											mChannelList.get(pos).setSubscribe(true);
										}
									}

									@Override
									protected String doInBackground(String... params) {
										String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();

										try {
											// Stores the server's answer in the task's result
											// field.
											result = new RequestSubscribe(getActivity())
													.subscribe(userId, info.getChUserId());
										} catch (JSONException e) {
											e.printStackTrace();
										}
										return null;
									}

									@Override
									protected void onPostExecute(String result) {
										super.onPostExecute(result);
										// Both buttons are enabled again once the request ends.
										holder.channelY.setEnabled(true);
										holder.channelN.setEnabled(true);

										if (this.result) {
										}
									}
								};
								task.execute("");
							}
						}

						@Override
						public void onChannelClick(int pos) {
							ChannelInfo info = mChannelList.get(pos);
							String userId = info.getChUserId();
							String chuserthumb = info.getChannelThumb();
							String chnickname = info.getNickname();
							String chname = info.getChannelName();

							Intent i;
							if(PandoraPlusApplication.getScreenType(getActivity()).equals("Tablet")) {
								i = new Intent(getActivity(), Tab_ChannelViewActivity.class);
							} else {
								i = new Intent(getActivity(), ChannelViewActivity.class);
							}

							i.putExtra("chUserId", userId);
							i.putExtra("chuserthumb", chuserthumb);
							i.putExtra("chnickname", chnickname);
							i.putExtra("chname", chname);

							// The inflow type is sc001 when a search word is set, otherwise sc002.
							if(mSearchWord != null) {
								i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.sc001);
							} else {
								i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.sc002);
							}

							startActivity(i);
						}
					});

					// Replaces the fragment's own scroll listener with a 15-row look-ahead.
					// Example: with 20 rows and firstVisibleItem 6, 20 - 15 = 5 < 6, so the next
					// page loads earlier than the 9-row check would allow.
					mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {

						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							if (mChannelList != null
									&& mChannelList.size() > 0
									&& mChannelList.size() - 15 < firstVisibleItem && mCurrentPage <= mTotalPage) {

								if (mIsMoreStart == false) {
									mCurrentPage++;
									if(mCurrentPage > mTotalPage) {
										mFooterMore.setVisibility(View.GONE);
										return;
									}
									LogUtil.d("mChannelListPage = " + mCurrentPage);
									mFooterMore.setVisibility(View.VISIBLE);
									// The adapter is notified before the fetch, so the list is
									// redrawn with the footer now visible.
									mChannelListAdapter.notifyDataSetChanged();
									getChannelList();
								}

								mIsMoreStart = true;
							}
						}
					});
				} else {
					// A response with no rows shows the empty layout.
					mEmptyLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			} else {
				mEmptyLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Callbacks from SearchActivity2; onUpdate is the only path that starts the first fetch, since
	 * the scroll checks need a non-empty list.
	 */
	private SearchActivity2.OnUpdateListener mOnUpdateListener = new SearchActivity2.OnUpdateListener() {

		@Override
		public void onUpdate(String searchword) {
			mSearchWord = searchword;
			// Notifies the old adapter before it is discarded, so the list stops showing the
			// previous word's rows.
			mChannelList.clear();
			if(mChannelListAdapter != null) {
				mChannelListAdapter.notifyDataSetChanged();
			}

			mListView.removeFooterView(mFooterLast);
			if(mFacebookAdHeader != null) {
				mListView.removeHeaderView(mFacebookAdHeader);
			}

			// A total of 0, page 1 and null data make the next getChannelList take its first-page
			// branch.
			mTotalPage = 0;
			mCurrentPage = 1;
			mSearchChannelData = null;

			// With no adapter, setListView builds a new one and sets it on the list again.
			mChannelListAdapter = null;

			if(mEmptyLayout != null) {
				mEmptyLayout.setVisibility(View.GONE);
			}
			if(mFooterLast != null) {
				mListView.removeFooterView(mFooterLast);
			}

			if(mOnEventListener != null) {
				// -1 tells the listener that no count is known yet.
				mOnEventListener.onUpdateSearchItemCnt(-1);
			}
			mLoadingProgressBar.setVisibility(View.VISIBLE);
			// The new task becomes mSearchTask, so any older page task's result is dropped.
			getChannelList();
			((SearchActivity2)getActivity()).SendPageViewLog("search");
		}

		@Override
		public void onUpdateFacebookAD() {
			CheckFacebookAD();
		}

		@Override
		public void onUpdateItemCnt() {
			// Reports the stored total, or -1 before the first page has arrived.
			if(mSearchChannelData != null) {
				if(mOnEventListener != null) {
					mOnEventListener.onUpdateSearchItemCnt(mSearchChannelData.getTotalCount());
				}
			} else {
				if(mOnEventListener != null) {
					mOnEventListener.onUpdateSearchItemCnt(-1);
				}
			}
		}
	};
	
	private void showToastMsgUpdate(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Receives the number of channels found, or -1 while a search is pending.
	 */
	public interface OnEventListener {
		public void onUpdateSearchItemCnt(int cnt);
	}
}
