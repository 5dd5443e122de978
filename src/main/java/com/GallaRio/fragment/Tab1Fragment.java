/*
 * Loads the main channel list page by page in a background task, inserts "facebook" rows into it
 * and shows it in an ObservableListView inside a swipe-to-refresh layout. onCreateView builds the
 * list and calls getHotList(null) for the first page. The task's doInBackground fills the
 * inherited mChannelData from the application-wide CHANNELDATA cache or the network, or fetches a
 * later page into pageData. onPostExecute then appends that page and either rebuilds through
 * setListView or just notifies the adapter, and only on success advances mChannelListPage. A swipe
 * refresh clears the page counter, the data, the shared cache and the adapter, then reloads from
 * page 0.
 */
package com.GallaRio.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.adapter.Tab1Adapter;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.new_RequestMain_Home;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterLastView;
import com.GallaRio.views.PlayFolderListDialog;
import com.GallaRio.views.custom.SwipeRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import org.json.JSONException;

public class Tab1Fragment extends BaseFragment{

	public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
	/**
	 * Static, so one instance is shared by every Tab1Fragment.
	 */
	protected static PlayFolderListDialog mPlayFolderListDialog ;
	private Tab1Adapter mAdapter;
	private ObservableListView mListView;
	private FooterLastView mFooterLast;
	private int mChannelListPage = 0;
	private int mChannelListTotalPage = 0;
	private Handler mVideoHandler = new Handler();
	protected  Tab1Adapter.ViewHolderPrism mPrismHolder;
	private boolean mIsMoreStart = false;
	/**
	 * The last ChannelData that received "facebook" rows. It is static, so a cached CHANNELDATA
	 * reused by a new fragment instance is recognised and not decorated twice.
	 */
	private static ChannelData mDecoratedChannelData;

	public static Fragment newInstance(int position) {
		Tab1Fragment f = new Tab1Fragment();
		Bundle b = new Bundle();
		b.putInt(ARG_INITIAL_POSITION, position);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		((PandoraMainActivity)getActivity()).SendPageViewLog("main1");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		LogUtil.d("Tab1 onCreateView");
		View view = inflater.inflate(R.layout.fragment_tab_layout_1, container, false);
		final Activity parentActivity = getActivity();
		final ObservableListView listView = (ObservableListView)view.findViewById(R.id.scroll);
		mListView = (ObservableListView) view.findViewById(R.id.scroll);
		mBaseListView = mListView;
		mLayout = (SwipeRefreshLayout)view.findViewById(R.id.tab1_swipe_layout);
		
		View headerView = inflater.inflate(R.layout.padding, mListView, false);

		mListView.addHeaderView(headerView);
		
		mFooterLast = new FooterLastView(getActivity(),1);
		mListView.addFooterView(mFooterLast);
		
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
						// Resetting the page, the data and the application cache makes the next
						// doInBackground take the first-load branch and request page 0 from the
						// network. Setting mAdapter to null makes setListView build a new adapter.
						mChannelListPage = 0;
						mActivityStartplayChk = false;
						if(mChannelData!=null)
						{
							mChannelData = null;
						}
						
						if(PandoraPlusApplication.CHANNELDATA!=null)
						{
							PandoraPlusApplication.CHANNELDATA = null;
						}
						mAdapter = null;
						getHotList(null);
						((PandoraMainActivity)getActivity()).SendPageViewLog("main1");
					}
				});
			}
		});
		mListView.setOnScrollListener(mBaseScrollListener);
		
		
		if (parentActivity instanceof ObservableScrollViewCallbacks) 
		{
			
			Bundle args = getArguments();
			if (args != null && args.containsKey(ARG_INITIAL_POSITION)) 
			{
				final int initialPosition = args.getInt(ARG_INITIAL_POSITION, 0);
				// Selection is applied after the first global layout, when the list has measured
				// its rows.
				ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() 
				{
					public void run() 
					{
						listView.setSelection(initialPosition);
					}
				});
			}

			listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
			listView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.root));
		}

		// Scrolling slows four times faster than the platform default.
		mListView.setFriction(ViewConfiguration.getScrollFriction() * 4);
		// The spinner is shown until onPostExecute of the first load turns it off.
		mLayout.setRefreshing(true);
		getHotList(null);
		return view;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(mAdapter!=null)
		{
			mAdapter = null;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		
		if(isVisibleToUser)
		{
			// On becoming visible, a playing row is restarted from 0 and its path reloaded, but
			// only if the adapter exists, autoplay is on and a player holder with a video is kept.
			if(mAdapter !=null && isVideoListAutoPlay() && mPlayerholder!=null && mPlayerholder.video !=null)
			{
				mPlayerholder.video.seekTo(0,mPlayerchanneldata.getPrgId());
				mPlayerholder.video.setVideoPath(mPlayerchanneldata, -1,PandoraPlusApplication.LOG_CALLVIEW_TYPE.main);
				mPlayerholder.videoLoadingbar.setVisibility(View.VISIBLE);
				// With earphones connected the video is unmuted at full volume on both channels.
				if(PandoraPlusApplication.IsEarPhoneConnected)
				{
					mPlayerholder.video.setMute(false);
					mPlayerholder.video.setVolume(1.0f, 1.0f);
					mPlayerholder.videoEquil.setBackgroundResource(R.drawable.btn_sound);
				}
			}
		}
		else
		{
			// When the tab is hidden, any current video is paused.
			if(mPlayerholder!=null && mPlayerholder.video!=null)
			{
				mPlayerholder.video.pause();
			}
		}
	}

	
	public ObservableListView getListView() 
	{
		return mListView;
	}
	
	public SwipeRefreshLayout getSwipeLayout() 
	{
		return mLayout;
	}
	
	private void getHotList(final ChannelListItem item)
	{
		final Activity activity = getActivity();
		AsyncTask<String, String, String> checkNotice = new AsyncTask<String, String, String>() 
		{
			// Success flag read by onPostExecute. It is separate from the String result, which is
			// always null.
			boolean result = true;
			ChannelData pageData = null;
			@Override
			protected String doInBackground(String... params) 
			{
				// The activity is captured on the calling thread, so a fragment that had no
				// activity yet fails the whole load.
				if(activity == null)
				{
					result = false;
					return null;
				}
				String userId = LoginDataManager.getInstance().getLoginData(activity).getUserId();
				try {
					// First-load branch. It runs while mChannelData is null, at creation or after
					// a refresh.
					if(mChannelData==null)
					{
						if(PandoraPlusApplication.CHANNELDATA!=null)
						{
							mChannelData = PandoraPlusApplication.CHANNELDATA;
						}
						else
						{
							mChannelData = new new_RequestMain_Home(activity).getMainHomeData(userId, mChannelListPage, 3);
						}
						
						if(mChannelData!=null)
						{
							mChannelListTotalPage = mChannelData.getTotalPage();
						}
						// The extra item is inserted before decoration, so it counts toward the
						// "facebook" positions.
						if(item!=null)
						{
							mChannelData.getChannelList().add(0,item);
						}
						if(mChannelData!=null && mChannelData!=mDecoratedChannelData)
						{
							// insert a "facebook" row at position 3 and then after every 7 items
							int adcnt = 7;
							ChannelListItem tmpItem = new ChannelListItem();
							tmpItem.setListType("facebook");
							
							if(mChannelData.getChannelList().size()>3)
							{
								mChannelData.getChannelList().add(3,tmpItem);
							}
							// Trace for 20 items: insert at 3 gives 21, then at 10 gives 22, then
							// at 17 gives 23. At i=3, 23 is not greater than 24, so the loop
							// stops. At most 19 rows are added after the first.
							for(int i=1;i<20;i++)
							{
								if(mChannelData.getChannelList().size()>adcnt*i+3)
								{
									tmpItem = new ChannelListItem();
									tmpItem.setListType("facebook");
									mChannelData.getChannelList().add(adcnt*i+3,tmpItem);
								}
								else
								{
									break;
								}
							}
							mDecoratedChannelData = mChannelData;
							
							
						}
						
						
					}
					else if(mChannelListPage<mChannelListTotalPage)
					{
						ChannelData tmpData = new new_RequestMain_Home(activity).getMainHomeData(userId, mChannelListPage, 3);
						if(tmpData!=null)
						{
							// Each further page with at least three items gets one "facebook" row
							// at its own position 3 before it is appended.
							ChannelListItem tmpItem = new ChannelListItem();
							tmpItem.setListType("facebook");
							if(tmpData.getChannelList().size()>=3)
							{
								tmpData.getChannelList().add(3,tmpItem);
							}
							pageData = tmpData;
						}
						else
						{
							// With result false, the page counter is not advanced, so the next
							// call asks for the same page. A JSONException also sets result false.
							result = false;
						}
						
					}
					
					
					} 
				catch (JSONException e) 
					{
						e.printStackTrace();
						result = false;
					}
				return null;
			}		
			
			@Override
			protected void onPostExecute(String result) 
			{
				super.onPostExecute(result);
				// The spinner is turned off whether or not the load succeeded.
				mLayout.setRefreshing(false);
				if(this.result)
				{
					if(pageData!=null && mChannelData!=null)
					{
						// Later pages are appended to the same list the adapter already holds.
						mChannelData.getChannelList().addAll(pageData.getChannelList());
					}
					if(mChannelData!=null && getActivity()!=null)
					{
						// Position 0 of the list view is the header, so getLastVisiblePosition()-1
						// is a data index. Example: 40 items and last visible position 31 gives 30
						// == 40-10, so only notifyDataSetChanged runs. Any other position goes
						// through setListView.
						if(mListView.getLastVisiblePosition()-1 != (mChannelData.getChannelList().size()-10) )
						{
							setListView();
						}
						else
						{
							if(mAdapter!=null)
							{
								getActivity().runOnUiThread(new Runnable() 
								{
								    public void run() 
									{
								    	mAdapter.notifyDataSetChanged();
								    }
								});
								
							}
						}
					}
					// The counter moves only on success, and it also moves after the first load:
					// page 0 becomes 1.
					mChannelListPage++;
					mIsMoreStart = false;
				}
				else
				{
					LogUtil.e("error");
					
				}
			}
		};
		
		// Set before the task starts. A failed load leaves it true, because only the success path
		// clears it.
		mIsMoreStart = true;
		checkNotice.execute("");
	}
	
	
	
	/**
	 * The adapter is built on mChannelData's list when the list view has none. Later pages are appended to that same
	 * list, so notifyDataSetChanged is enough. Each call schedules Startfirst 1000 ms later.
	 */
	private void setListView()
	{
		
		if(mAdapter == null || mListView.getAdapter() == null)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			// If the display metrics cannot be read, the adapter gets a width and height of 0.
			int screenWidth=0,screenheight =0;
            try {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                screenWidth= metrics.widthPixels;
                screenheight= metrics.heightPixels;
                } catch (Exception e) {
                }
            
			mAdapter = new Tab1Adapter(getActivity(),R.layout.main_list_row,mChannelData.getChannelList(),screenWidth,screenheight);
			
			mBaseAdapter = mAdapter;
			
			mListView.setAdapter(mAdapter);
		}
		else
		{
			mAdapter.notifyDataSetChanged();
		}
		mLayout.setRefreshing(false);
		// Guest mode is only switched on here, never back off.
		mAdapter.setIsTab1(false);
		if(LoginDataManager.getInstance().getLoginData(getActivity()).isGuest())
		{
			mAdapter.setIsGuestMode(true);
		}
		mAdapter.setMainListClickListener(mMainListClickListener);
		
		mVideoHandler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				Startfirst();
			}
		}, 1000);
		
		
		
		
	}
}
