/*
 * Shows a list of themes as a grid of 16:9 thumbnail cells built inside a TableLayout, with three
 * columns in landscape and two otherwise. getThemeData loads the data on a background AsyncTask,
 * taking the application-wide PandoraPlusApplication.THEMEDATA when it is set and otherwise
 * requesting page mCurrentPage. Its onPostExecute then calls setGridView on the UI thread and
 * hides the refresh spinner. Pull-to-refresh clears both the local and the shared data before
 * reloading, and a scroll listener keeps the pull gesture enabled only near the top. Tapping a
 * cell opens the theme detail screen for the item whose index is stored in the cell's tag.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.ThemeData;
import com.GallaRio.data.ThemeListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestThemeList;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.androidquery.AQuery;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

public class Tab_Tab2Fragment extends Fragment {
	public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
	public static final String ARG_DATA = "data";

	private AQuery mAq;
	private FooterMoreView mFooterMore;
	private ThemeData mThemeData;
	private SwipeRefreshLayout mLayout;

	private TableLayout mlist_Layout;
	private ObservableScrollView tab2_scroll_layout;
	private LayoutInflater mLayoutInflater;

	private boolean mIsRefresh = false;
	private boolean mIsMoreStart = false;
	private int mCurrentPage = 0;
	private int mTotalPage = 0;
	private int mColumCnt = 3;
	private boolean memCache = true;
	private boolean fileCache = false;

	/**
	 * Stores the position in the arguments bundle under ARG_INITIAL_POSITION.
	 */
	public static Fragment newInstance(int position) {
		Tab_Tab2Fragment f = new Tab_Tab2Fragment();
		Bundle b = new Bundle();
		b.putInt(ARG_INITIAL_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_fragment_tab_layout_2, container, false);
		Activity parentActivity = getActivity();
		mLayoutInflater = inflater;
		mAq = new AQuery(getActivity());

		mLayout = (SwipeRefreshLayout) view.findViewById(R.id.tab2_swipe_layout);
		// The spinner's end offset is the pixel value that Utils.dp2pixel returns for 48 dp, plus
		// 20 more pixels.
		mLayout.setProgressViewOffset(false, 0, (int) Utils.dp2pixel(getResources(), 48) + 20);
		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The page, the local data and the shared cache are all reset here. If
						// THEMEDATA were left set, getThemeData would copy the old shared object
						// straight back instead of requesting the list again.
						mCurrentPage = 0;
						mThemeData = null;
						PandoraPlusApplication.THEMEDATA = null;
						getThemeData();

						((Tab_PandoraMainActivity) getActivity()).SendPageViewLog("main2");
					}
				});
			}
		});

		initLayout(view);
		// The host activity must implement ObservableScrollViewCallbacks, contain a ViewGroup with
		// id root, and be a Tab_PandoraMainActivity, or these casts throw.
		tab2_scroll_layout.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
		tab2_scroll_layout.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.root));

		((Tab_PandoraMainActivity) getActivity()).SendPageViewLog("main2");
		return view;
	}

	private void initLayout(View v) {
		mlist_Layout = (TableLayout) v.findViewById(R.id.tab2_list_layout);
		tab2_scroll_layout = (ObservableScrollView) v.findViewById(R.id.scroll);
		// This listener is removed again in onDestroyView.
		tab2_scroll_layout.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChanngelistener);

		// The spinner stays visible until onPostExecute of the load task turns it off.
		mLayout.setRefreshing(true);
		getThemeData();

		mFooterMore = new FooterMoreView(getActivity());
		mFooterMore.setVisibility(View.GONE);
	}

	public SwipeRefreshLayout getSwipeLayout() {
		return mLayout;
	}

	/**
	 * Rebuilds the grid from data already loaded, without a new request, so setGridView can
	 * recount the columns for the new orientation.
	 */
	public void orientationChanged(String orientation) {
		if (orientation.equals("port")) {
			mlist_Layout.removeAllViews();
		} else {
			mlist_Layout.removeAllViews();
		}

		if (mThemeData != null && mThemeData.getItemList() != null) {
			setGridView();
		}
	}

	@Override
	public void onDestroyView() {
		// Removing a listener from a ViewTreeObserver that is no longer alive throws, hence the
		// check.
		if (tab2_scroll_layout != null && tab2_scroll_layout.getViewTreeObserver().isAlive()) {
			tab2_scroll_layout.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChanngelistener);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// When mThemeData came from PandoraPlusApplication.THEMEDATA, that shared list is left
		// intact.
		if (mThemeData != null && mThemeData != PandoraPlusApplication.THEMEDATA && mThemeData.getItemList() != null) {
			mThemeData.getItemList().clear();
			mThemeData = null;
		}

		if (mlist_Layout != null) {
			mlist_Layout.removeAllViews();
			mlist_Layout = null;
		}
	}

	/**
	 * The background step fetches only when mThemeData is null. Any exception there is printed and
	 * swallowed, so onPostExecute still runs and draws whatever mThemeData holds; when that is
	 * null, setGridView returns after clearing the table.
	 */
	private void getThemeData() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();

					if (mThemeData == null) {
						if (getActivity() != null) {
							if (PandoraPlusApplication.THEMEDATA != null) {
								mThemeData = PandoraPlusApplication.THEMEDATA;
							} else {
								mThemeData = new RequestThemeList(getActivity()).getThemeList(userId, mCurrentPage);
							}

							if (mThemeData != null) {
								// mTotalPage keeps the page count reported with the first loaded
								// page.
								mTotalPage = mThemeData.getTotalPage();
							}
						}
					} else {
						if (mCurrentPage < mTotalPage) {
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mIsMoreStart = false;
				setGridView();
				mLayout.setRefreshing(false);

			}
		};
		task.execute("");
	}

	/**
	 * mIsRefresh guards against a nested rebuild and is cleared again on both exits below. If an
	 * exception escaped between them, it would stay true and block every later rebuild.
	 */
	private void setGridView() {
		if (getActivity() == null) {
			return;
		}

		if (!mIsRefresh) {
			mIsRefresh = true;
		} else {
			return;
		}
		mlist_Layout.removeAllViews();

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		// The column count follows the system configuration's orientation.
		Resources r = Resources.getSystem();
		if (r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mColumCnt = 3;
		} else {
			mColumCnt = 2;
		}

		if (mThemeData == null || mThemeData.getItemList() == null) {
			mIsRefresh = false;
			return;
		}

		// A padding row always comes first, above the item rows.
		TableRow paddingrow = new TableRow(getActivity());
		paddingrow.addView(mLayoutInflater.inflate(R.layout.tab_padding, null));
		mlist_Layout.addView(paddingrow);

		// The last row holds the leftover items when they do not fill it
		for (int a = 0; a < (mThemeData.getItemList().size() + mColumCnt - 1) / mColumCnt; a++) {
			// The row count is the item count divided by the columns, rounded up. For example, 7
			// items in 3 columns give (7 + 2) / 3 = 3 rows, and in the last row index 7 hits the
			// break after one cell.
			TableRow row = new TableRow(getActivity());
			for (int b = 0; b < mColumCnt; b++) {
				int index = a * mColumCnt + b;
				if (index >= mThemeData.getItemList().size()) break;
				ThemeListItem item = mThemeData.getItemList().get(index);

				View v = mLayoutInflater.inflate(R.layout.tab_gridtype_item_main, null);
				RelativeLayout totallayout = (RelativeLayout) v.findViewById(R.id.gridtype_item_total_layout);
				ImageView thumb = (ImageView) v.findViewById(R.id.gridtype_item_thumb);
				TextView title = (TextView) v.findViewById(R.id.gridtype_item_title);
				TextView subtitle = (TextView) v.findViewById(R.id.gridtype_item_subtitle);

				mAq.id(thumb).image(Utils.getLargeThumb(item.getThemevodThumb()), memCache, fileCache, 0, 0, null, R.anim.fade_in_300);
				title.setText(item.getThemename());
				subtitle.setText(item.getThemetitle());

				// Each cell takes an equal share of the screen width, with its height at 16:9. The
				// division happens first: 1000 px over 3 columns gives 333, then 333 / 16 = 20,
				// times 9 = 180.
				totallayout.getLayoutParams().width = displayMetrics.widthPixels / mColumCnt;
				totallayout.getLayoutParams().height = (totallayout.getLayoutParams().width / 16) * 9;

				// The click listener reads this index back to find the item in mThemeData.
				totallayout.setTag(Integer.valueOf(index));
				totallayout.setOnClickListener(mOnClickListener);

				row.addView(v);
			}
			mlist_Layout.addView(row);
		}

		tab2_scroll_layout.invalidate();
		mIsRefresh = false;
	}

	/**
	 * Posting to a new Handler runs the scroll after work already queued on this thread. The
	 * Handler binds to the calling thread's looper, so call this from the UI thread.
	 */
	public void smoothScrollToPositionFromTop() {
		if (tab2_scroll_layout != null) {
			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					tab2_scroll_layout.smoothScrollTo(0, 0);
				}
			});

		}
	}

	private void showToastMsgUpdate(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Past 5 pixels of scroll, the swipe layout is stopped and disabled so a pull cannot start
	 * mid-list. Back at the top, it is enabled again.
	 */
	private ViewTreeObserver.OnScrollChangedListener mOnScrollChanngelistener = new ViewTreeObserver.OnScrollChangedListener() {

		@Override
		public void onScrollChanged() {
			if (tab2_scroll_layout.getScrollY() > 5) {
				mLayout.setRefreshing(false);
				mLayout.setEnabled(false);
			} else {
				mLayout.setEnabled(true);
			}
		}
	};

	/**
	 * Converts the tag back to an index into mThemeData's list, then starts the detail activity
	 * with that item and the two log-type extras.
	 */
	private android.view.View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), Tab_ThemeDetailActivity.class);

			ThemeListItem item = mThemeData.getItemList().get(Integer.valueOf(v.getTag().toString()));
			i.putExtra("ItemData", item);
			i.putExtra("callview_type", PandoraPlusApplication.LOG_CALLVIEW_TYPE.main);
			i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
			startActivity(i);
		}
	};

}
