/*
 * Shows the signed-in user's subscribed channels in a narrow left list and their videos in the
 * main scrolling list. Guests see a login prompt instead, and users with no subscriptions see a
 * list of recommended channels. Loading starts in initLayout with getSubscribeChannel, whose
 * background task ends in setSubscribeChListView; that method starts getSubscribeVideo only while
 * no video data is held, and the video task ends in setSubscribeVideoListView. The two data
 * objects, their page counters and the two busy flags are shared by these tasks and by the scroll
 * listeners that page in more rows. Pull-to-refresh and DataUpdateChk reset all of it to null and
 * zero so the same chain runs again from the first page.
 */
package com.GallaRio.tablet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.adapter.Tab3Adapter_RecommendCh;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.LinkData;
import com.GallaRio.data.LinkListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestLinkList;
import com.GallaRio.network.RequestPlaylistVdieoAdd;
import com.GallaRio.network.RequestSubscribe;
import com.GallaRio.network.RequestSubscribeChVideoList;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterLastView;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.Loading;
import com.GallaRio.views.PlayFolderListDialog;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.androidquery.AQuery;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import org.json.JSONException;

public class Tab_Tab3Fragment extends Fragment {

	/**
	 * Bundle key for the video list position; onCreateView scrolls there after the first layout
	 * pass, but only when the host activity implements ObservableScrollViewCallbacks.
	 */
	public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
	public static final String ARG_DATA = "data";
	/**
	 * Subscribed-channel list. Null means nothing is loaded yet, so getSubscribeChannel stores its
	 * response here directly; once it is set, later pages are appended to its item list instead.
	 */
	private LinkData mSubscribeChData;
	/**
	 * Subscribed-channel video list, handled the same way: null triggers a fresh first load, and
	 * non-null means the next page is appended.
	 */
	private ChannelData mSubscribeVideoData;
	/**
	 * Recommended channels, taken from PandoraPlusApplication.RECOMMENDCHDATA and never requested
	 * here; they are shown only when the user has no subscriptions.
	 */
	private LinkData mRecommendChList;
	private Tab_Tab3ChAdapter mChannelAdapter;
	private Tab_Tab3VideoAdapter mVideoAdapter;
	private Tab3Adapter_RecommendCh mAdapter_Recommendch;
	private ObservableListView mVideoListView;
	private ObservableListView mRecommendchListView;
	private ListView mchannel_Listview;
	private ImageView mLogin_bgimg;
	private RelativeLayout mLogin_Layout;
	private LinearLayout mRecommendch_Layout;
	private RelativeLayout mVideolist_Layout;
	private RelativeLayout mLeft_layout;
	private TextView mVideolist_empty_txt;
	private RelativeLayout mVideolist_empty;
	private PlayFolderListDialog mPlayFolderListDialog;
	private AQuery mAq;
	private View mChannelHeader;
	private FooterMoreView mFooterMore;
	private FooterLastView mFooterLast;
	private FooterMoreView mChannelFooterMore;
	/**
	 * Busy flags for the two paging tasks. Each is set just before its task executes and cleared
	 * in onPostExecute, and the scroll listeners start no new page while it is set.
	 */
	private boolean mIsChannelMoreStart = false;
	private boolean mIsVideoMoreStart = false;
	private Loading mLoading_search;
	private SwipeRefreshLayout mLayout;
	/**
	 * Channel pages count from 0 and are sent to the server unchanged, while video pages also
	 * count from 0 but are sent as page + 1. Each total comes from the first response's
	 * getTotalPage.
	 */
	private int mChannelCurrentPage = 0;
	private int mChannelTotalPage = 0;
	private int mVideoCurrentPage = 0;
	private int mVideoTotalPage = 0;
	private boolean memCache = true;
	private boolean fileCache = false;

	/**
	 * Stores the position under ARG_INITIAL_POSITION in the fragment arguments, where onCreateView
	 * reads it back.
	 */
	public static Fragment newInstance(int position) {

		Tab_Tab3Fragment f = new Tab_Tab3Fragment();
		Bundle b = new Bundle();
		b.putInt(ARG_INITIAL_POSITION, position);
		f.setArguments(b);

		return f;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tab_fragment_tab_layout_3,
				container, false);
		final Activity parentActivity = getActivity();

		mVideoListView = (ObservableListView) view.findViewById(R.id.scroll);
		mAq = new AQuery(getActivity());

		mLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.tab3_swipe_layout);
		// The padding row becomes header position 0 of the video list, so the firstVisibleItem
		// value in the video scroll listener counts it too.
		View paddingContainer = inflater.inflate(R.layout.tab_padding,
				mVideoListView, false);
		mVideoListView.addHeaderView(paddingContainer);
		// Sets where the refresh spinner stops: 48dp plus 20 pixels, e.g. 96 + 20 = 116 pixels at
		// a density of 2.0.
		mLayout.setProgressViewOffset(false, 0, (int) Utils.dp2pixel(
				getResources(), 48) + 20);
		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Repeats initLayout's split between guest and member. For members it hides every
				// pane, zeroes both page counters and nulls both data objects and adapters, so
				// getSubscribeChannel and the view builders behave as on a first load.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {

						if ((getActivity() != null && LoginDataManager
								.getInstance().getLoginData(getActivity())
								.isGuest())) {
							mLeft_layout.setVisibility(View.GONE);
							mLogin_Layout.setVisibility(View.VISIBLE);
							mRecommendch_Layout.setVisibility(View.GONE);
							mVideolist_Layout.setVisibility(View.GONE);
							mLayout.setRefreshing(false);
							mLayout.setEnabled(false);
						} else {
							mLeft_layout.setVisibility(View.GONE);
							mLogin_Layout.setVisibility(View.GONE);
							mRecommendch_Layout.setVisibility(View.GONE);
							mVideolist_Layout.setVisibility(View.GONE);
							// This reload covers any pending change, so the flag that
							// DataUpdateChk checks is cleared here.
							PandoraPlusApplication.Tab3Update = false;
							mVideoCurrentPage = 0;
							mChannelCurrentPage = 0;

							// The "last page" footer is removed so that it is added again only
							// once the reloaded list reaches its final page.
							if (mFooterLast != null) {
								mVideoListView.removeFooterView(mFooterLast);
								mFooterLast = null;
							}

							mSubscribeChData = null;
							mSubscribeVideoData = null;

							mVideoAdapter = null;
							mChannelAdapter = null;

							getSubscribeChannel();
						}

						((Tab_PandoraMainActivity) getActivity())
								.SendPageViewLog("main3");
					}
				});
			}
		});

		// Must run after mLayout is assigned, because the guest branch in initLayout calls it. It
		// must also run before the scroll listeners are set, because it assigns mchannel_Listview.
		initLayout(view);

		// The initial position, touch interception, scroll callbacks and both paging scroll
		// listeners are all set up only inside this branch.
		if (parentActivity instanceof ObservableScrollViewCallbacks) {

			Bundle args = getArguments();
			if (args != null && args.containsKey(ARG_INITIAL_POSITION)) {
				final int initialPosition = args.getInt(ARG_INITIAL_POSITION,
						0);
				// The selection is deferred to a global layout listener, because setSelection
				// before the first layout would not keep.
				ScrollUtils.addOnGlobalLayoutListener(mVideoListView,
						new Runnable() {
							@Override
							public void run() {
								mVideoListView.setSelection(initialPosition);
							}
						});
			}
			mVideoListView
					.setTouchInterceptionViewGroup((ViewGroup) parentActivity
							.findViewById(R.id.root));
			mVideoListView
					.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
			mVideoListView.setOnScrollListener(mVidoeScrollListener);
			mchannel_Listview.setOnScrollListener(mChannelScrollListener);
			LogUtil.d("Tab3");
		}
		((Tab_PandoraMainActivity) getActivity()).SendPageViewLog("main3");
		return view;
	}

	/**
	 * Looks up the panes, chooses the guest or member state and starts the first channel load. The
	 * load is asynchronous, so its result always arrives after the footers below have been added.
	 */
	private void initLayout(final View v) {

		mLogin_Layout = (RelativeLayout) v
				.findViewById(R.id.tab3_login_layout);
		mRecommendch_Layout = (LinearLayout) v
				.findViewById(R.id.tab3_recommendch_layout);
		mVideolist_Layout = (RelativeLayout) v
				.findViewById(R.id.tab3_videolist_layout);
		mLogin_bgimg = (ImageView) v.findViewById(R.id.tab3_login_bgimg);
		mRecommendchListView = (ObservableListView) v
				.findViewById(R.id.tab3_recommendch_list);
		mLeft_layout = (RelativeLayout) v.findViewById(R.id.tab3_left_layout);
		mchannel_Listview = (ListView) v.findViewById(R.id.tab3_left_list);
		mVideolist_empty = (RelativeLayout) v
				.findViewById(R.id.tab3_videolist_empty);
		mVideolist_empty.setVisibility(View.GONE);
		mVideolist_empty_txt = (TextView) v
				.findViewById(R.id.tab3_videolist_empty_txt);

		if ((getActivity() != null && LoginDataManager.getInstance()
				.getLoginData(getActivity()).isGuest())) {
			mLeft_layout.setVisibility(View.GONE);
			mLogin_Layout.setVisibility(View.VISIBLE);
			mRecommendch_Layout.setVisibility(View.GONE);
			mVideolist_Layout.setVisibility(View.GONE);
			mLayout.setRefreshing(false);
			mLayout.setEnabled(false);
		} else {
			mLeft_layout.setVisibility(View.GONE);
			mLogin_Layout.setVisibility(View.GONE);
			mRecommendch_Layout.setVisibility(View.GONE);
			mVideolist_Layout.setVisibility(View.GONE);
			// For a member, every pane stays hidden until the channel task's result decides
			// between the recommendation pane and the channel and video panes.
			getSubscribeChannel();
		}

		mChannelFooterMore = new FooterMoreView(getActivity());
		mChannelFooterMore.setVisibility(View.GONE);
		// Footers are added here, before setSubscribeChListView or setSubscribeVideoListView set
		// any adapter, which older ListView versions require.
		mchannel_Listview.addFooterView(mChannelFooterMore);

		mFooterMore = new FooterMoreView(getActivity());
		mFooterMore.setVisibility(View.GONE);

		// Created hidden. DataUpdateChk shows it, and the list builders dismiss it once data
		// arrives.
		mLoading_search = new Loading(getActivity());
		mLoading_search.dismiss();

		mVideoListView.addFooterView(mFooterMore);
		mFooterLast = null;
		mLogin_bgimg.setOnClickListener(mOnClickListener);
	}

	/**
	 * Empties the held video list and the video adapter and drops both, so no rows outlive the
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSubscribeVideoData != null
				&& mSubscribeVideoData.getChannelList() != null) {
			mSubscribeVideoData.getChannelList().clear();
			mSubscribeVideoData = null;
		}

		if (mVideoAdapter != null) {
			mVideoAdapter.clear();
			mVideoAdapter = null;
		}

	}

	

	/**
	 * Called from outside the fragment. Guests get the login pane; for members a reload happens
	 * only when PandoraPlusApplication.Tab3Update is set, and otherwise nothing changes.
	 */
	public void DataUpdateChk() {

		if ((getActivity() != null && LoginDataManager.getInstance()
				.getLoginData(getActivity()).isGuest())) {
			mLeft_layout.setVisibility(View.GONE);
			mLogin_Layout.setVisibility(View.VISIBLE);
			mRecommendch_Layout.setVisibility(View.GONE);
			mVideolist_Layout.setVisibility(View.GONE);
			mLayout.setRefreshing(false);
			mLayout.setEnabled(false);
		} else if (PandoraPlusApplication.Tab3Update) {
			mLeft_layout.setVisibility(View.GONE);
			mLogin_Layout.setVisibility(View.GONE);
			mRecommendch_Layout.setVisibility(View.GONE);
			mVideolist_Layout.setVisibility(View.GONE);
			PandoraPlusApplication.Tab3Update = false;

			// Unlike pull-to-refresh, this path starts the spinner and the loading dialog itself,
			// and it empties the old adapters before dropping them.
			mLayout.setRefreshing(true);
			mLoading_search.show();
			if (mVideoAdapter != null) {
				mVideoAdapter.clear();

			}

			if (mChannelAdapter != null) {
				mChannelAdapter.clear();
			}

			mChannelAdapter = null;
			mVideoAdapter = null;
			mVideoCurrentPage = 0;
			mChannelCurrentPage = 0;
			if (mFooterLast != null) {
				mVideoListView.removeFooterView(mFooterLast);
				mFooterLast = null;
			}
			mSubscribeChData = null;
			mSubscribeVideoData = null;
			getSubscribeChannel();

		}
	}

	public ObservableListView getListView() {
		return mVideoListView;
	}

	/**
	 * Only the login background image is wired to this listener; any other view is ignored.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (v == mLogin_bgimg) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				i.putExtra("login", true);
				startActivity(i);
				getActivity().overridePendingTransition(
						R.anim.push_left_in, R.anim.zoom_out);
			}
		}
	};

	private AbsListView.OnScrollListener mChannelScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Pull-to-refresh is allowed only while row 0 is first and its top edge is exactly at
			// 0, so a swipe down inside a scrolled list scrolls instead of refreshing.
			boolean enable = false;
			if (mchannel_Listview != null && mchannel_Listview.getChildCount() > 0) {
				boolean firstItemVisible = mchannel_Listview.getFirstVisiblePosition() == 0;
				boolean topOfFirstItemVisible = mchannel_Listview.getChildAt(0).getTop() == 0;
				enable = firstItemVisible && topOfFirstItemVisible;
			}
			mLayout.setEnabled(enable);

			// Starts the next page once firstVisibleItem passes the loaded count minus 17. For
			// example, with 20 channels loaded, a first visible item of 4 gives 3 < 4, so the next
			// page is fetched.
			if (mSubscribeChData != null
					&& mSubscribeChData.getListItem() != null
					&& mSubscribeChData != null
					&& mSubscribeChData.getListItem().size() > 0
					&& ((mSubscribeChData.getListItem().size() - 17) < firstVisibleItem)
					&& mChannelCurrentPage < mChannelTotalPage
					&& !mIsChannelMoreStart) {
				// The counter advances before the fetch, and getSubscribeChannel reads it as the
				// page to request. With a total of 3, pages 1 and 2 are fetched, and reaching 3
				// only hides the footer.
				mChannelCurrentPage++;

				if (mChannelCurrentPage == mChannelTotalPage) {
					mChannelFooterMore.setVisibility(View.GONE);
				} else {
					LogUtil.d("mChannelListPage = " + mChannelCurrentPage);

					mChannelFooterMore.setVisibility(View.VISIBLE);

					getSubscribeChannel();
				}
			}
		}
	};

	/**
	 * Same top-of-list rule as the channel listener. Paging starts 10 rows before the end, and the
	 * busy flag is set right here so that rapid scroll callbacks cannot start the same page twice.
	 */
	private AbsListView.OnScrollListener mVidoeScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			boolean enable = false;
			if (mVideoListView != null && mVideoListView.getChildCount() > 0) {
				boolean firstItemVisible = mVideoListView.getFirstVisiblePosition() == 0;
				boolean topOfFirstItemVisible = mVideoListView.getChildAt(0)
						.getTop() == 0;
				enable = firstItemVisible && topOfFirstItemVisible;
			}
			mLayout.setEnabled(enable);

			if (mSubscribeVideoData != null
					&& mSubscribeVideoData.getChannelList() != null
					&& mSubscribeVideoData != null
					&& mSubscribeVideoData.getChannelList().size() > 0
					&& ((mSubscribeVideoData.getChannelList().size() - 10) < firstVisibleItem)
					&& mVideoCurrentPage < mVideoTotalPage && !mIsVideoMoreStart) {
				mIsVideoMoreStart = true;
				mVideoCurrentPage++;

				// With a total of 3, the counter goes 0 to 1 and server page 2 is fetched, then
				// server page 3, and at 3 the footer is hidden with no request.
				if (mVideoCurrentPage >= mVideoTotalPage) {
					mFooterMore.setVisibility(View.GONE);
				} else {
					LogUtil.d("mChannelListPage = " + mVideoCurrentPage);

					mFooterMore.setVisibility(View.VISIBLE);

					getSubscribeVideo();
				}
			}
		}
	};

	/**
	 * Any value other than "port" is treated as landscape. The widths of 104dp and 256dp and the
	 * channel-name setting match the ones chosen in setSubscribeChListView.
	 */
	public void orientationChanged(String orientation) {
		if (orientation.equals("port")) {
			if (mchannel_Listview != null) {
				mchannel_Listview.getLayoutParams().width = (int) Utils
						.dp2pixel(getResources(), 104);
			}

			if (mVideoAdapter != null) {
				// Invalidating makes the lists rebuild their rows for the new width and name
				// setting.
				mVideoAdapter.notifyDataSetInvalidated();
			}

			if (mChannelAdapter != null) {
				mChannelAdapter.setShowChName(false);
				mChannelAdapter.notifyDataSetInvalidated();
			}

		} else {

			if (mchannel_Listview != null) {
				mchannel_Listview.getLayoutParams().width = (int) Utils
						.dp2pixel(getResources(), 256);
			}

			if (mVideoAdapter != null) {
				mVideoAdapter.notifyDataSetInvalidated();
			}

			if (mChannelAdapter != null) {
				mChannelAdapter.setShowChName(true);
				mChannelAdapter.notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * The first load stores its response straight into mSubscribeChData from the background
	 * thread. Later pages are kept in moreData and appended in onPostExecute on the main thread,
	 * so the adapter's list changes only on the UI thread.
	 */
	private void getSubscribeChannel() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			LinkData moreData;
			// Set by any exception in the request; onPostExecute then rolls the page counter back
			// so that the next scroll asks for the same page again.
			boolean failed;
			@Override
			protected String doInBackground(String... params) {
				try {
					String userId = LoginDataManager.getInstance()
							.getLoginData(getActivity()).getUserId();

					if (mSubscribeChData == null) {
						if (getActivity() != null) {
							mSubscribeChData = new RequestLinkList(
									getActivity()).getLinkList(userId, userId,
									true, mChannelCurrentPage);

							if (mSubscribeChData != null) {
								mChannelTotalPage = mSubscribeChData
										.getTotalPage();
							}
						}
					} else if (mChannelCurrentPage < mChannelTotalPage) {
						LinkData channeldata = new RequestLinkList(
								getActivity())
								.getLinkList(userId, userId, true,
										mChannelCurrentPage);
						if (channeldata != null && mSubscribeChData != null) {
							moreData = channeldata;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mIsChannelMoreStart = false;
				// Both null checks matter because a refresh can null mSubscribeChData while this
				// task runs.
				if (moreData != null && mSubscribeChData != null) {
					mSubscribeChData.getListItem().addAll(moreData.getListItem());
					if (mChannelAdapter != null)
						mChannelAdapter.notifyDataSetChanged();
				}
				if (failed && mSubscribeChData != null && mChannelCurrentPage > 0)
					mChannelCurrentPage--;
				// Runs even after a failure or a null first response; setSubscribeChListView
				// returns early when there is no data.
				setSubscribeChListView();
			}
		};
		// Set before execute, so the channel scroll listener sees the task as running immediately.
		mIsChannelMoreStart = true;
		task.execute("");
	}

	/**
	 * Mirrors getSubscribeChannel for videos, with two differences: a failure shows the
	 * main_no_channelList toast, and the refresh spinner is always stopped at the end.
	 */
	private void getSubscribeVideo() {

		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			ChannelData moreData;
			boolean failed;
			@Override
			protected String doInBackground(String... params) {
				try {
					String userId = LoginDataManager.getInstance()
							.getLoginData(getActivity()).getUserId();

					// This list counts its pages from 0, the server from 1 (as the phone's
					// Tab3Fragment asks).
					if (mSubscribeVideoData == null) {
						if (getActivity() != null) {
							mSubscribeVideoData = new RequestSubscribeChVideoList(
									getActivity()).getSubscribeVideoList(
									userId, mVideoCurrentPage + 1);
							if (mSubscribeVideoData != null) {
								mVideoTotalPage = mSubscribeVideoData
										.getTotalPage();
							}
						}
					} else if (mVideoCurrentPage < mVideoTotalPage) {
						ChannelData channeldata = new RequestSubscribeChVideoList(
								getActivity()).getSubscribeVideoList(userId,
								mVideoCurrentPage + 1);
						if (channeldata != null && mSubscribeVideoData != null) {
							if (channeldata.getChannelList().size() > 0) {
								moreData = channeldata;
							} else {
								// An empty page ends paging: with the counter at 2, the total
								// becomes 2, so the listener's current < total test fails from
								// then on.
								mVideoTotalPage = mVideoCurrentPage;
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mIsVideoMoreStart = false;
				// Appended rows land in the same list the video adapter was built on, so notifying
				// the adapter is enough to show them.
				if (moreData != null && mSubscribeVideoData != null) {
					mSubscribeVideoData.getChannelList().addAll(moreData.getChannelList());
					if (mVideoAdapter != null)
						mVideoAdapter.notifyDataSetChanged();
				}
				if (failed && getActivity() != null) {
					if (mSubscribeVideoData != null && mVideoCurrentPage > 0)
						mVideoCurrentPage--;
					showToastMsgUpdate(getString(R.string.main_no_channelList));
				}
				setSubscribeVideoListView();
				mLayout.setRefreshing(false);
			}
		};
		mIsVideoMoreStart = true;
		task.execute("");
	}

	/**
	 * When the data is null, it only dismisses the loading dialog. Otherwise it shows the video
	 * pane, builds the adapter on the first call, and binds the click listener again on every
	 * call.
	 */
	private void setSubscribeVideoListView() {

		if (getActivity() != null) {

			if(mLoading_search.isShowing()){
				mLoading_search.dismiss();
			}
			
			if (mSubscribeVideoData == null
					|| mSubscribeVideoData.getChannelList() == null) {
			} else {
				mRecommendch_Layout.setVisibility(View.GONE);
				mVideolist_Layout.setVisibility(View.VISIBLE);
				mLayout.setRefreshing(false);
				// Refresh is disabled here, and the video scroll listener enables it again once
				// the list sits at its top.
				mLayout.setEnabled(false);

				if (mSubscribeVideoData != null) {
					if (mSubscribeVideoData.getChannelList().size() > 0) {
						mVideoListView.setVisibility(View.VISIBLE);
						mVideolist_empty.setVisibility(View.GONE);
						// The last-page footer is added only when the counter equals the total at
						// the moment this runs, and only once while mFooterLast is null.
						if (mVideoCurrentPage == mVideoTotalPage
								&& mFooterLast == null) {
							mFooterLast = new FooterLastView(getActivity(), 1);
							mVideoListView.addFooterView(mFooterLast);
						}

						if (mVideoAdapter == null) {

							mVideoAdapter = new Tab_Tab3VideoAdapter(
									getActivity(), R.layout.tab_listtype_row_main,
									mSubscribeVideoData.getChannelList());
							mVideoAdapter.setDeleteMode(false);
							mVideoAdapter.setShowChName(true);
							// The adapter wraps mSubscribeVideoData's own list; later pages are
							// added to that list rather than through a new adapter.
							mVideoListView.setAdapter(mVideoAdapter);
						} else {
							mVideoAdapter.setDeleteMode(false);
							mVideoAdapter.setShowChName(true);
							mFooterMore.setVisibility(View.GONE);
						}

						try {
							mLayout.setRefreshing(false);
							mIsVideoMoreStart = false;
						} catch (Exception e) {
							return;
						}
						// Positions passed to these callbacks are used as indexes into
						// mSubscribeVideoData's channel list.
						mVideoAdapter
								.setListItemClickListener(new Tab_Tab3VideoAdapter.ListItemClickListener() {
									@Override
									public void onThumbClick(int pos) {
										// 영상 클릭 이벤트

										if (mSubscribeVideoData != null
												&& mSubscribeVideoData
														.getChannelList() != null) {

											// Opens the tapped video with a start position of 0.
											showVideoViewActivity(
													mSubscribeVideoData
															.getChannelList()
															.get(pos), 0);
										}
									}

									@Override
									public void onItemDeleteClick(int pos) {

									}

									@Override
									public void onPlaylistAddClick(int pos) {
										PlayListAdd_folder_chk(pos);
									}

									// The channel screen receives the video owner's id, thumbnail,
									// nickname and channel name from the row at pos.
									@Override
									public void onChannelClick(int pos) {
										// 채널 클릭 이벤트
										String userId = mSubscribeVideoData
												.getChannelList().get(pos)
												.getUserId();
										String chuserthumb = mSubscribeVideoData
												.getChannelList().get(pos)
												.getUserThumb();
										String chnickname = mSubscribeVideoData
												.getChannelList().get(pos)
												.getNickName();
										String chname = mSubscribeVideoData
												.getChannelList().get(pos)
												.getChannelName();

										Intent i = new Intent(getActivity(),
												Tab_ChannelViewActivity.class);
										i.putExtra("chUserId", userId);
										i.putExtra("inflow_type",PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
										i.putExtra("chuserthumb",
												chuserthumb);
										i.putExtra("chnickname", chnickname);
										i.putExtra("chname", chname);
										startActivity(i);				
										getActivity().overridePendingTransition(
												R.anim.push_left_in, R.anim.zoom_out);
										
									}
								});

					} else {
						mVideoListView.setVisibility(View.GONE);
						mVideolist_empty.setVisibility(View.VISIBLE);
						mVideolist_empty_txt
								.setText(R.string.subscribe_channel_emptymsg);
					}
				}

				else {
					showToastMsgUpdate(getString(R.string.main_no_channelList));
				}
			}

		}
	}

	/**
	 * Returns at once when the fragment is detached or the first channel load produced nothing.
	 */
	private void setSubscribeChListView() {
		if (getActivity() == null || mSubscribeChData == null) {
			return;
		}

		if (mSubscribeChData.getListItem() != null) {
			// With no subscriptions, this branch shows the recommendation pane or, without
			// recommendation data, the empty message. It returns before any video load.
			if (mSubscribeChData.getListItem().size() == 0) {
				if (mLoading_search.isShowing()) {
					mLoading_search.dismiss();
				}

				mRecommendch_Layout.setVisibility(View.VISIBLE);
				mVideolist_Layout.setVisibility(View.GONE);
				mLayout.setRefreshing(false);
				mLayout.setEnabled(false);
				mRecommendChList = PandoraPlusApplication.RECOMMENDCHDATA;

				if (mRecommendChList != null) {
					if (mAdapter_Recommendch == null) {

						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(
										getActivity().LAYOUT_INFLATER_SERVICE);

						// The header is kept in a local variable, not in the mChannelHeader field
						// that the channel list uses. It is added only when the recommendation
						// adapter is created, so it is never added twice.
						View mChannelHeader = inflater.inflate(
								R.layout.tab_header_recommendch_msg,
								mRecommendchListView, false);
						mRecommendchListView.addHeaderView(mChannelHeader);

						mAdapter_Recommendch = new Tab3Adapter_RecommendCh(
								getActivity(),
								R.layout.fragment_tab3_recommend_ch_item,
								mRecommendChList.getListItem());
						mRecommendchListView.setAdapter(mAdapter_Recommendch);

					} else {
						mAdapter_Recommendch.notifyDataSetChanged();
					}

					// Both subscribe and unsubscribe buttons go to setRecommend_SubscribeChannel,
					// which toggles according to the item's current state.
					mAdapter_Recommendch
							.setListItemClickListener(new Tab3Adapter_RecommendCh.ListItemClickListener() {
								@Override
								public void onItemClick(int pos) {

									if (mRecommendChList != null) {
										if (mRecommendChList.getListItem()
												.size() > pos)
											showChannelActivity(mRecommendChList
													.getListItem().get(pos));
									}
								}

								@Override
								public void onSubscribeY(int pos) {
									setRecommend_SubscribeChannel(pos);
								}

								@Override
								public void onSubscribeN(int pos) {
									setRecommend_SubscribeChannel(pos);
								}
							});

				} else {
					mVideolist_empty.setVisibility(View.VISIBLE);
					mVideolist_empty_txt
							.setText(R.string.subscribelist_empty);
				}
				mLeft_layout.setVisibility(View.GONE);

				return;
			}

			// Only a video list not loaded yet is requested here (getSubscribeVideo blocks the
			// video scroll listener while it runs), because later channel pages must not reload
			// or block the video list.
			if (mChannelFooterMore != null) {
				mChannelFooterMore.setVisibility(View.GONE);
			}

			// Starting the video load only while its data is null also covers a refresh, which
			// nulls it.
			if (mSubscribeVideoData == null) {

				getSubscribeVideo();
			}
		}

		if (mChannelAdapter == null) {

			mLeft_layout.setVisibility(View.VISIBLE);

			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

			// The previous header is removed before a rebuilt adapter adds a new one, so repeated
			// reloads do not stack headers.
			if (mchannel_Listview.getHeaderViewsCount() > 0) {
				mchannel_Listview.removeHeaderView(mChannelHeader);
			}
			mChannelHeader = inflater.inflate(
					R.layout.tab_header_tab3_lefttitle, mchannel_Listview,
					false);
			mchannel_Listview.addHeaderView(mChannelHeader);

			mChannelAdapter = new Tab_Tab3ChAdapter(getActivity(),
					R.layout.tab_tab3_subscribe_ch_row,
					mSubscribeChData.getListItem());

			// Orientation is read from the system configuration, with the same widths and name
			// setting as orientationChanged.
			Resources r = Resources.getSystem();
			if (r.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				mchannel_Listview.getLayoutParams().width = (int) Utils
						.dp2pixel(getResources(), 104);
				mChannelAdapter.setShowChName(false);
			} else {
				mchannel_Listview.getLayoutParams().width = (int) Utils
						.dp2pixel(getResources(), 256);
				mChannelAdapter.setShowChName(true);
			}

			mchannel_Listview.setAdapter(mChannelAdapter);
		}

		// Bound again on every call, so it always reads the current mSubscribeChData.
		mChannelAdapter
				.setListItemClickListener(new Tab_Tab3ChAdapter.ListItemClickListener() {
					@Override
					public void onItemClick(int pos) {

						if (mSubscribeChData != null) {
							if (mSubscribeChData.getListItem().size() > pos)
								showChannelActivity(mSubscribeChData
										.getListItem().get(pos));
						}
					}
				});
	}

	/**
	 * Updates the buttons and the item's status first, then sends the request, and keeps both
	 * buttons disabled until the task ends. Guests and out-of-range positions change nothing.
	 */
	public void setRecommend_SubscribeChannel(final int pos) {

		if (mRecommendChList != null) {
			if (mRecommendChList.getListItem().size() > pos) {
				final LinkListItem chitem = mRecommendChList.getListItem()
						.get(pos);

				final RelativeLayout subscribe_y;
				final RelativeLayout subscribe_n;
				// The row's view holder is taken from the adapter so that its two buttons can be
				// swapped directly.
				Tab3Adapter_RecommendCh.VideoListTypeHolder holder = mAdapter_Recommendch
						.getViewHolder(pos);
				subscribe_y = holder.subscribe_y;
				subscribe_n = holder.subscribe_n;

				if (!LoginDataManager.getInstance().getLoginData(getActivity())
						.isGuest()) {
					if (chitem.isUserStatus()) {
						subscribe_n.setVisibility(View.VISIBLE);
						subscribe_y.setVisibility(View.GONE);
						chitem.setUserStatus(false);
					} else {
						subscribe_n.setVisibility(View.GONE);
						subscribe_y.setVisibility(View.VISIBLE);
						chitem.setUserStatus(true);
					}
					subscribe_y.setEnabled(false);
					subscribe_n.setEnabled(false);

					AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
						boolean result;

						@Override
						protected String doInBackground(String... params) {
							String userId = LoginDataManager.getInstance()
									.getLoginData(getActivity()).getUserId();
							String chUserId = chitem.getAudienceUserId();
							try {
								result = new RequestSubscribe(getActivity())
										.subscribe(userId, chUserId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							subscribe_y.setEnabled(true);
							subscribe_n.setEnabled(true);

						}
					};
					task.execute("");
				}
			}
		}
	}

	public void showVideoViewActivity(ChannelListItem item, int lastposition) {
		 // The checks run in order, so an age-restricted item with an empty URL shows only the
		 // adult message. Status "30002" shows the channel_view_encoding message, and only an item
		 // that passes every check opens the player.
		 if (!item.getAdultChkAge().equals("0")) {
			 showToastMsgUpdate(getString(R.string.playlist_adultplay_msg));
		 } else if (item.getVodUrl().equals("")) {
			 showToastMsgUpdate(getString(R.string.channel_view_delete));
		 } else if (item.getStatus().equals("30002")) {
			 showToastMsgUpdate(getString(R.string.channel_view_encoding));
		 } else {
			 Intent i = new Intent(getActivity(),
					 Tab_VideoDetailExoActivity_new.class);
			 i.putExtra("ItemData", item);
			 i.putExtra("current", lastposition);
			 i.putExtra("callview_type", PandoraPlusApplication.LOG_CALLVIEW_TYPE.main);
			 i.putExtra("inflow_type",
					 PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
			 startActivity(i);
		 }
	}

	/**
	 * Only the audience user id is passed, unlike the fuller channel click in the video list.
	 */
	public void showChannelActivity(LinkListItem item) {
		Intent i = new Intent(getActivity(),
				Tab_ChannelViewActivity.class);
		i.putExtra("chUserId", item.getAudienceUserId());
		i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
		startActivity(i);
		getActivity().overridePendingTransition(
				R.anim.push_left_in, R.anim.zoom_out);
	}

	/**
	 * Guests are sent to login. For members, a single dialog is reused and its listener replaced
	 * on each call, so the latest pos is the one added. The folder id is read from the tag of the
	 * tapped row.
	 */
	private void PlayListAdd_folder_chk(final int pos) { 
		if (LoginDataManager.getInstance().getLoginData(getActivity())
				.isGuest()) {
			Intent i = new Intent(getActivity(),
					LoginActivity.class);
			i.putExtra("login", true);
			startActivity(i);
			getActivity().overridePendingTransition(
					R.anim.push_left_in, R.anim.zoom_out);
		} else {
			if (mSubscribeVideoData != null
					&& mSubscribeVideoData.getChannelList() != null) {
				final String prgId = mSubscribeVideoData.getChannelList()
						.get(pos).getPrgId();
				final String chuserid = mSubscribeVideoData.getChannelList()
						.get(pos).getUserId();

				if (mPlayFolderListDialog == null) {
					mPlayFolderListDialog = new PlayFolderListDialog(
							getActivity());
				}

				mPlayFolderListDialog
						.setItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								addPlaylist(prgId, view.getTag().toString(),
										chuserid); // 재생목록 담기 API
								mPlayFolderListDialog.dismiss();
							}
						});
				mPlayFolderListDialog.show();
			} else {
				showToastMsgUpdate(getResources().getString(
						R.string.dialog_bookmark_error));
			}
		}
	}

	/**
	 * A result of 901 shows the OK message and 902 the already-added message. Anything else shows
	 * the error message, including 0 left by a JSONException.
	 */
	private void addPlaylist(final String prgId, final String folderid, final String chuserid) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			int result;

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance()
						.getLoginData(getActivity()).getUserId();
				try {
					result = new RequestPlaylistVdieoAdd(getActivity())
							.addPlaylistVideo(userId, folderid, chuserid, prgId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (this.result == 901) {
					showToastMsgUpdate(getString(R.string.dialog_bookmark_ok));
				} else if (this.result == 902) {
					showToastMsgUpdate(getString(R.string.dialog_bookmark_already_add));
				} else {
					showToastMsgUpdate(getString(R.string.dialog_bookmark_error));
				}
			}
		};
		task.execute("");
	}

	/**
	 * Posts to the Handler of the calling thread, so the scroll runs after the current message. It
	 * does nothing while the video list is hidden.
	 */
	public void smoothScrollToPositionFromTop() {
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {

				if (mVideoListView.getVisibility() == View.VISIBLE) {
					mVideoListView.smoothScrollToPositionFromTop(0, 0);
				}
			}
		});
	}
	
	/**
	 * Uses the host activity as the context, so it needs the fragment to be attached.
	 */
	private void showToastMsgUpdate(String message){
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	
}
