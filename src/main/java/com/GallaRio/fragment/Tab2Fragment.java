/*
 * Loads the theme list in a background task, from the application-wide THEMEDATA cache or from the
 * network, and shows it in an ObservableListView through a Tab2Adapter. onCreateView calls
 * initLayout, which starts getThemeData. Its onPostExecute calls setListView, which creates the
 * adapter with 16:9 item sizes on first use and updates it after that. A swipe refresh clears the
 * data and the shared cache and reloads. The scroll listener enables refresh only while the list
 * sits at its very top.
 */
package com.GallaRio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.activity.ThemeDetailActivity;
import com.GallaRio.adapter.Tab2Adapter;
import com.GallaRio.data.ThemeData;
import com.GallaRio.data.ThemeListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestThemeList;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

public class Tab2Fragment extends Fragment
{

	public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
	public static final String ARG_DATA = "data";
	
	private SwipeRefreshLayout mLayout;
	private ObservableListView mListView;
	private Tab2Adapter mAdapter = null;
	private boolean mIsMoreStart = false;
	private int mCurrentPage = 0;
	private int mTotalPage = 0;
	private ThemeData mThemeData;
	private FooterMoreView mFooterMore;

	public static Fragment newInstance(int position) {
		Tab2Fragment f = new Tab2Fragment();
		Bundle b = new Bundle();
		b.putInt(ARG_INITIAL_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		((PandoraMainActivity)getActivity()).SendPageViewLog("main2");

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view	 = inflater.inflate(R.layout.fragment_tab_layout_2, container, false);
		final Activity parentActivity = getActivity();
		mLayout = (SwipeRefreshLayout)view.findViewById(R.id.tab2_swipe_layout);
		// The refresh spinner stops 48 dp plus 20 px from the top.
		mLayout.setProgressViewOffset(false, 0, (int)Utils.dp2pixel(getResources(), 48)+20);
		mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			public void onRefresh() 
			{
				getActivity().runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						// Clearing both mThemeData and THEMEDATA forces getThemeData to request
						// page mCurrentPage from the network again.
						mCurrentPage = 0;
						if(mThemeData!=null)
						{
							mThemeData = null;
						}
						
						if(PandoraPlusApplication.THEMEDATA!=null)
						{
							PandoraPlusApplication.THEMEDATA = null;
						}
						getThemeData();
						((PandoraMainActivity)getActivity()).SendPageViewLog("main2");
					}
				});
			}
		});
		// initLayout starts the load, but onPostExecute runs on the main thread only after this
		// method returns. So the header added below is in place before setListView sets the
		// adapter.
		initLayout(view);
		View headerView = inflater.inflate(R.layout.padding, mListView, false);
		mListView.addHeaderView(headerView);
		// The parent activity is cast without a check, so it has to implement
		// ObservableScrollViewCallbacks and contain a view with id root.
		mListView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
		mListView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.root));
		LogUtil.d("Tab2");
		return view;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// When mThemeData came from PandoraPlusApplication.THEMEDATA, that shared list is left
		// intact.
		if(mThemeData!=null && mThemeData!=PandoraPlusApplication.THEMEDATA && mThemeData.getItemList() !=null)
		{
			mThemeData.getItemList().clear();
			mThemeData = null;
		}
		if(mAdapter!=null)
		{
			// The adapter was built on the same list, so it is cleared only when that list is not
			// the shared one.
			if(mThemeData!=PandoraPlusApplication.THEMEDATA)
				mAdapter.clear();
			mAdapter = null;
		}
	}
	
	private void initLayout(View v) 
	{
		mListView = (ObservableListView) v.findViewById(R.id.scroll);
		mListView.setOnScrollListener(mScrollListener);
		mLayout.setRefreshing(true);
		getThemeData();
		mFooterMore = new FooterMoreView(getActivity());
		mFooterMore.setVisibility(View.GONE);
	}
	
	public SwipeRefreshLayout getSwipeLayout() 
	{
		return mLayout;
	}
	
	private void getThemeData()
	{

		AsyncTask<String, String, String> checkNotice = new AsyncTask<String, String, String>() 
		{

			@Override
			protected String doInBackground(String... params) 
			{

				try 
				{
					// Data is loaded only while mThemeData is null. Otherwise doInBackground does
					// nothing and onPostExecute redraws the current list.
					if(mThemeData ==null)
					{
						if(getActivity()!=null)
						{
							// Set true at the start of a load, and cleared in onPostExecute
							// whatever the outcome.
							mIsMoreStart = true;
							if(PandoraPlusApplication.THEMEDATA !=null)
							{
								mThemeData = PandoraPlusApplication.THEMEDATA;
							}
							else
							{
								String userId = LoginDataManager.getInstance().getLoginData(getActivity()).getUserId();
								mThemeData = new RequestThemeList(getActivity()).getThemeList(userId,mCurrentPage);
							}
							
							if(mThemeData!=null)
							{
								mTotalPage = mThemeData.getTotalPage();
							}
						}
					}
					else
					{
						if(mCurrentPage<mTotalPage)
						{
						}
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				return null;
			}		
			
			@Override
			protected void onPostExecute(String result) 
			{
				super.onPostExecute(result);
				mIsMoreStart = false;
				setListView();
				mLayout.setRefreshing(false);
			}
		};
		checkNotice.execute("");
	}
	
	private void setListView() 
	{
		// Nothing is shown until the list has at least one item.
		if(getActivity()!=null && mThemeData!=null && mThemeData.getItemList() !=null && mThemeData.getItemList().size() >0)
		{
			mListView.setVisibility(View.VISIBLE);
			if(mAdapter==null) 
			{
				mAdapter = new Tab2Adapter(getActivity(),R.layout.gridtype_item_main,mThemeData.getItemList());
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Example: a width of 1080 px and 24 px of padding give listwidth 1056. 1056/16
				// truncates to 66, and 66*9 gives a height of 594 px.
				int padding = (int) Utils.dp2pixel(getResources(), 8);
				int listwidth = dm.widthPixels - padding;
				int listheight = (listwidth / 16) * 9;
				
				mAdapter.setItemSize(listwidth, listheight);
				mListView.setAdapter(mAdapter);
				
				mAdapter.setListItemClickListener(new Tab2Adapter.ListItemClickListener()
				{
					@Override
					public void onItemClick(int pos) 
					{
						try 
						{
							Intent itemDetail = new Intent(getActivity(),ThemeDetailActivity.class);
							// pos indexes mThemeData's item list. If the lookup or the launch
							// throws, the no-channel-list toast is shown instead.
							ThemeListItem item = mThemeData.getItemList().get(pos);
							itemDetail.putExtra("ItemData", item);
							itemDetail.putExtra("callview_type",PandoraPlusApplication.LOG_CALLVIEW_TYPE.main); 
							itemDetail.putExtra("inflow_type",PandoraPlusApplication.LOG_INFLOW_TYPE.mn003); 
							startActivity(itemDetail);
						} catch (Exception e) 
						{
							showToastMsgUpdate(getResources().getString(R.string.main_no_channelList));
						}
						
						
					}
				});
			} 
			else 
			{
				// The adapter is handed the current list, which a refresh may have replaced. It is
				// reattached if the list view has none.
				mAdapter.setThemeList(mThemeData.getItemList());
				if(mListView.getAdapter()==null)
				{
					mListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void smoothScrollToPositionFromTop() { 
		if(mListView!=null) 
		{
			// Posting to a Handler on the calling thread's looper defers the scroll until after
			// pending layout work. Position 0 is the padding header.
			new Handler().post(new Runnable() 
			{ 
				@Override 
				public void run() 
				{
					mListView.smoothScrollToPositionFromTop(0, 0);
					return;
				}
			});
		}
	}
	
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			boolean enable = false;
			// An empty list leaves enable false, so refresh is disabled until rows exist.
			if(mListView != null && mListView.getChildCount() > 0)
			{
				// check if the first item of the list is visible
				boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
			    // check if the top of the first item is visible
			    boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;
			    // enabling or disabling the refresh layout
			    enable = firstItemVisible && topOfFirstItemVisible;
			}
			mLayout.setEnabled(enable);

		}
	};
	
	private void showToastMsgUpdate(final String msg) 
	{
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
