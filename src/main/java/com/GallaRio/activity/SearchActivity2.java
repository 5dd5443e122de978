/*
 * Runs the search screen: a background fetch of trending keywords and then of categories fills a
 * category list, and both results are cached in lists that live on PandoraPlusApplication. The
 * keyword header is added to the category ListView before its adapter is set. One shared click
 * listener moves the screen between the recommend, recent-words and results states. A search sends
 * the typed text to a video tab and a channel tab in a ViewPager, through listeners the fragments
 * register on this activity. The fragments report their hit counts back through OnEventListener
 * callbacks, and those counts drive the result text.
 */
package com.GallaRio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.adapter.SearchCategoryListAdapter;
import com.GallaRio.adapter.SearchRecentAdapter;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.PandoraCategoryListItem;
import com.GallaRio.db.RecentWordDBHelper;
import com.GallaRio.db.RecentWordItem;
import com.GallaRio.db.SearchItemDBHelper;
import com.GallaRio.fragment.Search_ChannelListFragment;
import com.GallaRio.fragment.Search_VideoListFragment;
import com.GallaRio.network.RequestPandoraCategoryList;
import com.GallaRio.network.RequestRealKeyword;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.FooterMoreView;
import com.GallaRio.views.Loading;
import com.GallaRio.views.ScrollTabHolder;
import com.GallaRio.views.ScrollTabHolderFragment;
import com.GallaRio.views.SearchRealKeywordHeaderView;
import com.GallaRio.views.SearchRealKeywordHeaderView.OnRealKeywordClickListener;
import com.GallaRio.views.custom.HotFixRecyclerView;
import com.GallaRio.views.custom.PagerSlidingTabStrip;
import com.androidquery.callback.AjaxCallback;
import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.LandingAnimator;

import org.json.JSONException;

public class SearchActivity2 extends BaseActivity {
	private EditText mSearchEditText;
	private ViewPager mViewPager;
	private LinearLayout mSearchResultLayout, mRecentLayout;
	private ListView mListView, mCategoryListView;
	private SearchCategoryListAdapter mSearchCategoryListAdapter;
	/**
	 * Filled on a worker thread and read on the main thread only after a post. It stays null when
	 * the keyword request throws JSONException or returns null.
	 */
	private ArrayList<String> mKeywordList;
	/**
	 * Category i is shown at list position i + 1 because the keyword header, or its placeholder,
	 * sits at position 0.
	 */
	private ArrayList<PandoraCategoryListItem> mCategoryList;
	private LinearLayout mRecommendLayout;
	private TextView mSearchResultCnt;
	private SearchRealKeywordHeaderView mRealKeywordheader;
	/**
	 * Non-null when the screen opened with a search URI or a trending keyword was tapped. While it
	 * is non-null, searches are not saved as recent words. The Enter key and the IME search action
	 * reset it to null, so typed searches are saved.
	 */
	private String mSearchWord = null;
	private RecentWordDBHelper mDbHelper;
	private SearchItemDBHelper mSearchDbHelper;
	private Button mDeleteBtn, mSearchBtn, mCancelBtn, mRecentAllDelBtn;
	private SearchRecentAdapter mRecentAdapter;
	private HotFixRecyclerView mRecentListView;
	private Loading mLoading_search;
	private TextView mRecentEmpty;
	private FooterMoreView mFooterMore;
	/**
	 * Created with the activity on the main thread, so the runnables that worker threads post to
	 * it run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * These are static, so they are shared by every instance of the screen. A new fetch interrupts
	 * the thread that an earlier fetch started, even one started by another instance.
	 */
	private static Thread KeywordThread = null;
	private static Thread CategoryThread = null;
	private PagerAdapter mPagerAdapter;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablets follow the sensor, while other screen types stay locked to portrait.
		if (PandoraPlusApplication.getScreenType(this).equals("Tablet")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_search2);

		try {
			mSearchWord = getIntent().getData().toString().replace("searchact://#", "");
		} catch(Exception e) {
			mSearchWord = null;
		}
		mDbHelper = RecentWordDBHelper.getInstance(this);
		mSearchDbHelper = SearchItemDBHelper.getInstance(this);
		
		mLoading_search = new Loading(this);
		// The dialog stays up until setCategoryList dismisses it, or until initLayouts dismisses
		// it early when a search word came in.
		mLoading_search.show();
        mFooterMore = new FooterMoreView(this);
        // Hidden from the start; clearListData hides it again before each search.
        mFooterMore.setVisibility(View.GONE);
		
		initLayouts();
		
		// The category list waits for the keyword header (see setKeywordHeader), so the header is
		// the list's position 0 before a category shows.
		getKeywordList();
	    // The result list gets the footer plus two headers in order: a 1-pixel grey divider, then
	    // a white spacer 4dp high.
	    mListView.addFooterView(mFooterMore);
	    RelativeLayout temp = new RelativeLayout(this);
	    AbsListView.LayoutParams p = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1);
	    temp.setLayoutParams(p);
	    temp.setBackgroundColor(Color.parseColor("#F1F1F1"));
	    mListView.addHeaderView(temp);
	    RelativeLayout temp1 = new RelativeLayout(this);
	    p = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int)Utils.dp2pixel(getResources(), 4f));
	    temp1.setLayoutParams(p);
	    temp1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    mListView.addHeaderView(temp1);
	    
	    SendPV_Log("search");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later intents go to the base class's push handling; the search word is not read again
		// from them.
		launchPushMessage(intent);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // The screen stays awake while this activity is in front; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mRealKeywordheader != null) {
			mRealKeywordheader.removeAllViews();
		}
		
		if(mSearchCategoryListAdapter != null) {
			mSearchCategoryListAdapter.clear();
			mSearchCategoryListAdapter = null;
		}

		if(mPagerAdapter != null) {
			mPagerAdapter = null;
		}
		
		// Stops pending AQuery ajax callbacks so that none reach this finished activity.
		AjaxCallback.cancel();
		System.gc();
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
		
		String orientation;
		if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
			orientation = "land";
		} else {
			orientation = "port";
		}
		
		if (orientation.equals("port")) {
		}
		
		// A header exists only after setKeywordHeader has run with a non-null list. On a
		// configuration change it is swapped for a new instance built from the same keywords, with
		// the same tap handling.
		if (mRealKeywordheader != null) {
			mCategoryListView.removeHeaderView(mRealKeywordheader);
			mRealKeywordheader = new SearchRealKeywordHeaderView(SearchActivity2.this, mKeywordList);
			mCategoryListView.addHeaderView(mRealKeywordheader);
			mRealKeywordheader.setOnRealKeywordClickListener(new OnRealKeywordClickListener() {
				
				@Override
				public void onClick(String keyword) {
					// Setting the search word before the click means this search is not written to
					// the recent-word table.
					mSearchEditText.setText(keyword);
					mSearchWord = keyword;
					mClickListener.onClick(mSearchBtn);
					final Map<String, String> map = new HashMap<String, String>();
					map.put("type", keyword);
					
				}
			});
		}
    }

    
	/**
	 * Loads the keyword list on a new thread, from the application cache when it is non-empty and
	 * from the network otherwise, then posts setKeywordHeader to the main thread.
	 */
	private void getKeywordList() {
		if(KeywordThread != null){ 
			KeywordThread.interrupt();
			KeywordThread = null;
		}
		KeywordThread = new Thread(new Runnable() {
			public void run() {
				try {
					// The app-wide cache is copied rather than used directly. A null fetch result
					// leaves the cache empty, so the next screen fetches again. On JSONException
					// the list stays null and the header says there are no keywords.
					if(PandoraPlusApplication.SEARCH_KEYWORDLIST != null && PandoraPlusApplication.SEARCH_KEYWORDLIST.size() > 0) {
						mKeywordList = new ArrayList<String>();
						mKeywordList.addAll(PandoraPlusApplication.SEARCH_KEYWORDLIST);
					} else {
						mKeywordList = new RequestRealKeyword(SearchActivity2.this).getKeywordList();
						if(mKeywordList != null)
							PandoraPlusApplication.SEARCH_KEYWORDLIST.addAll(mKeywordList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This is posted whatever the outcome of the fetch, so the category fetch chained
				// from setKeywordHeader always starts.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						setKeywordHeader();
					}
				});
			}

		});
		KeywordThread.start();

	}

	/**
	 * Does the same cache-or-fetch work as getKeywordList on an AsyncTask. onPostExecute runs
	 * setKeywordHeader on the main thread.
	 */
	private void getKeywordListAsync() {
		Log.i("search_chk", "getKeywordListAsync");
		AsyncTask<String, String, String> getAsyncTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					if(PandoraPlusApplication.SEARCH_KEYWORDLIST != null && PandoraPlusApplication.SEARCH_KEYWORDLIST.size() > 0) {
						mKeywordList = new ArrayList<String>();
						mKeywordList.addAll(PandoraPlusApplication.SEARCH_KEYWORDLIST);
					} else {
						mKeywordList = new RequestRealKeyword(SearchActivity2.this).getKeywordList();
						if(mKeywordList != null)
							PandoraPlusApplication.SEARCH_KEYWORDLIST.addAll(mKeywordList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				setKeywordHeader();
			}
		};
		getAsyncTask.execute("");
	}

	/**
	 * Runs on the main thread once the keyword fetch has finished. It starts the category fetch,
	 * then adds either the keyword header or a text placeholder as header 0.
	 */
	private void setKeywordHeader() {
		if(SearchActivity2.this != null) {
			// The category list (which sets the adapter) is requested only here: ListView before
			// API 19 throws IllegalStateException when a header is added after setAdapter, and on
			// later versions a header added then lies above the list's top and shifts the rows
			// under a finger by one.
			getCategoryList();
			if(mKeywordList != null) {
				mRealKeywordheader = new SearchRealKeywordHeaderView(SearchActivity2.this, mKeywordList);
				try {
					// If the ListView rejects the header with IllegalStateException, the exception
					// is swallowed and no keyword header is shown.
					mCategoryListView.addHeaderView(mRealKeywordheader);
					mRealKeywordheader.setOnRealKeywordClickListener(new OnRealKeywordClickListener() {
						
						@Override
						public void onClick(String keyword) {
							mSearchEditText.setText(keyword);
							mSearchWord = keyword;
							mClickListener.onClick(mSearchBtn);
							final Map<String, String> map = new HashMap<String, String>();
							map.put("type", keyword);
						}
					});
				} catch (IllegalStateException e) {
					
				}
			} else {
				// The placeholder also occupies position 0, so the position - 1 mapping in
				// setCategoryList still holds.
				TextView mtemptext = new TextView(SearchActivity2.this);
				AbsListView.LayoutParams p = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The left padding is 12dp converted to pixels; top, right and bottom are raw
				// pixel values.
				mtemptext.setPadding((int)Utils.dp2pixel(getResources(), 12f), 50, 100, 50);
				mtemptext.setLayoutParams(p);
				mtemptext.setTextSize(15f);
				mtemptext.setTextColor(Color.parseColor("#b1b1b1"));
				mtemptext.setText(getString(R.string.search_message) + "\n" + getString(R.string.main_no_channelList));
				mCategoryListView.addHeaderView(mtemptext);
			}
		}
	}
	
	/**
	 * Follows the same cache-or-fetch pattern as getKeywordList, but for categories, then posts
	 * setCategoryList.
	 */
	private void getCategoryList() {
		if(CategoryThread != null){ 
			CategoryThread.interrupt();
			CategoryThread = null;
		}
		CategoryThread = new Thread(new Runnable() {
			public void run() {
				try {
					if(PandoraPlusApplication.SEARCH_CATEGORYLIST != null && PandoraPlusApplication.SEARCH_CATEGORYLIST.size() > 0) {
						mCategoryList = new ArrayList<PandoraCategoryListItem>();
						mCategoryList.addAll(PandoraPlusApplication.SEARCH_CATEGORYLIST);
					} else {
						mCategoryList = new RequestPandoraCategoryList(SearchActivity2.this).getCategoryList();
						if(mCategoryList	 != null)
							PandoraPlusApplication.SEARCH_CATEGORYLIST.addAll(mCategoryList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Posted after a failed request too, so the loading dialog is closed.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setCategoryList();
					}
				});
			}
		});
		CategoryThread.start();
	}
	
	/**
	 * Closes the loading dialog, swallowing any exception from doing so. With a non-null category
	 * list it sets the adapter and the tap handling; with a null list, the ListView keeps only its
	 * header.
	 */
	private void setCategoryList() {
		try {
			if (mLoading_search.isShowing()) {
				mLoading_search.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(SearchActivity2.this != null && mCategoryList != null) {
			mSearchCategoryListAdapter = new SearchCategoryListAdapter(SearchActivity2.this, R.layout.search_category_list_row, mCategoryList);
			mCategoryListView.setAdapter(mSearchCategoryListAdapter);
			mCategoryListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position 0 is the keyword header
					if(position == 0) {
						
					} else {
						final Intent i = new Intent(SearchActivity2.this, CategoryVideoActivity.class);
						// Removes the header offset: a tap at position 3 opens
						// mCategoryList.get(2).
						i.putExtra("title", mCategoryList.get(position-1).getCateName());
						i.putExtra("categoryCode", mCategoryList.get(position-1).getCateCode());
						startActivity(i);
						final Map<String, String> map = new HashMap<String, String>();
						map.put("type", mCategoryList.get(position-1).getCateName());
					}
				}
			});
		}
	}
	
	/**
	 * Binds the views, builds the two-tab pager and wires every input to mClickListener. When a
	 * search word came in, it also schedules that search.
	 */
	private void initLayouts () {
		mSearchBtn = (Button)findViewById(R.id.search_search_btn);
		mSearchEditText = (EditText) findViewById(R.id.search_edittext);
		mDeleteBtn = (Button) findViewById(R.id.search_delete_btn);
		mCancelBtn = (Button) findViewById(R.id.search_cancel_btn);
		mSearchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
		mSearchResultCnt = (TextView) findViewById(R.id.search_result_text);
		mListView = (ListView) findViewById(R.id.search_result_listview);
		mCategoryListView = (ListView) findViewById(R.id.search_category_listview);
		mRecommendLayout = (LinearLayout) findViewById(R.id.search_recommend_layout);
		mRecentLayout = (LinearLayout) findViewById(R.id.search_recent_layout);
		mRecentAllDelBtn = (Button) findViewById(R.id.search_recent_alldel);
		mRecentListView = (HotFixRecyclerView) findViewById(R.id.search_recent_listview);
		mRecentEmpty = (TextView) findViewById(R.id.search_recent_empty);
		
        
        // mCastMiniController and mCastVideoListLayout are inherited fields, set up here for this
        // layout.
        mCastMiniController = (MiniController) findViewById(R.id.CastminiController_main); 
		// A tap on the bar of what the device plays opens the cast queue over the screen.
		mCastMiniController.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowCastListFragment();
			}
		});
		
		mCastVideoListLayout = (RelativeLayout) findViewById(R.id.castvideo_fragment_layout);
        mCastVideoListLayout.setVisibility(View.GONE);
        
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.search_view_tabs);
        mViewPager = (ViewPager) findViewById(R.id.search_view_pager);
        
        // A limit of 2 keeps both tab fragments alive, so both receive every search through their
        // listeners.
        mViewPager.setOffscreenPageLimit(2);
		// Two pages: position 0 is the video results and position 1 is the channel results.
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), 2);
		mViewPager.setAdapter(mPagerAdapter);
		mPagerSlidingTabStrip.setShouldExpand(true);
		mPagerSlidingTabStrip.setTextColor(Color.parseColor("#CF0A2C"));
		mPagerSlidingTabStrip.setIndicatorColor(Color.parseColor("#dc0032"));
		mPagerSlidingTabStrip.setIndicatorHeight((int)Utils.dp2pixel(getResources(), 2f));
		mPagerSlidingTabStrip.setTabSwitch(true);
		mPagerSlidingTabStrip.setDeactivateTextColor(Color.parseColor("#969696"));
		mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
		mPagerSlidingTabStrip.setTextSize((int)Utils.sp2pixel(getResources(), 13f));
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}
			
			@Override
			public void onPageSelected(int i) {
				// Asks the newly shown tab to report its count again, because the count callbacks
				// at 751 and 775 drop reports from the tab that is not in view.
				if(i == 0) {
					if(mVideoUpdateListener != null) {
						mVideoUpdateListener.onUpdateItemCnt();
					}
				} else {
					if(mChannelUpdateListener != null) {
						mChannelUpdateListener.onUpdateItemCnt();
					}
				}

			}
			
			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		
		mRecentLayout.setOnClickListener(mClickListener);
		mSearchEditText.setOnEditorActionListener(mEditorActionListener);
		mSearchBtn.setOnClickListener(mClickListener);
		mDeleteBtn.setOnClickListener(mClickListener);
		mCancelBtn.setOnClickListener(mClickListener);
		mRecentAllDelBtn.setOnClickListener(mClickListener);
		mSearchEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key-up. The search word is cleared so the typed text is saved as a
				// recent word.
				if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
					mSearchWord = null;
					mClickListener.onClick(mSearchBtn);
					return true;
				}
				return false;
			}
		});
		// For a search word from the intent, the text is filled in, the dialog and keyboard are
		// closed, and the search runs 500 ms later on the main thread. The word stays non-null, so
		// that search is not saved.
		if(mSearchWord != null) {
			mSearchEditText.setText(mSearchWord);
			mLoading_search.dismiss();
			final InputMethodManager mgr = (InputMethodManager) getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);	
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(mClickListener != null)
						mClickListener.onClick(mSearchBtn);
				}
			}, 500);
		}
		mSearchEditText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the box enters the recent-words state; only the cancel button stays
				// visible.
				mSearchBtn.setVisibility(View.GONE);
				mDeleteBtn.setVisibility(View.GONE);
				mCancelBtn.setVisibility(View.VISIBLE);
				// The fragments get onUpdateFacebookAD only when the recent panel was hidden, not
				// on repeat taps while it is open.
				if(mRecentLayout.getVisibility() == View.GONE) {
					if(mVideoUpdateListener != null) {
						mVideoUpdateListener.onUpdateFacebookAD();
					}
					if(mChannelUpdateListener != null) {
						mChannelUpdateListener.onUpdateFacebookAD();
					}
					
				}
				mRecentLayout.setVisibility(View.VISIBLE);
				setRecentListView();
			}
		});
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text swaps in the delete button and reloads the recent list. Text that
				// becomes empty, including setText(""), changes nothing here.
				if (s.length() > 0) {
					mSearchBtn.setVisibility(View.GONE);
					mDeleteBtn.setVisibility(View.VISIBLE);
					setRecentListView();
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Rebuilds the recent-word RecyclerView from the database on each call, with a new layout
	 * manager, animator and adapter, or shows the empty state when there are no rows.
	 */
	private void setRecentListView() {
		mSearchDbHelper.getSearchWordList();
		mSearchDbHelper.getSearchWordWeightList();
		
		ArrayList<RecentWordItem> recentList = mDbHelper.getRecentWordList();
		if(recentList.size() > 0) {
			mRecentListView.setVisibility(View.VISIBLE);
			mRecentEmpty.setVisibility(View.GONE);
			mRecentAllDelBtn.setVisibility(View.VISIBLE);
			
			LinearLayoutManager manager = new LinearLayoutManager(this);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
			mRecentListView.setLayoutManager(manager);
			mRecentListView.setItemAnimator(new LandingAnimator());
			mRecentAdapter = new SearchRecentAdapter(SearchActivity2.this, recentList);
			mRecentListView.setAdapter(mRecentAdapter);
			mRecentAdapter.setOnRecentListClickListener(new SearchRecentAdapter.OnRecentListClickListener() {

				@Override
				public void onWordClick(String text) {
					// The tap leaves mSearchWord as it is, so the word is saved again only when
					// mSearchWord is null.
					mSearchEditText.setText(text);
					mClickListener.onClick(mSearchBtn);
					final Map<String, String> map = new HashMap<String, String>();
					map.put("type", text);
				}

				@Override
				public void onDelClick(int pos, String text) {
					// Deletes the row, animates its removal, then reloads the list 300 ms later.
					// Calling notifyDataSetChanged at once would replace the removal animation.
					mDbHelper.delete(text);
					mRecentAdapter.notifyItemRemoved(pos);
					new Handler(new RemoveHandler()).sendEmptyMessageDelayed(0, 300);
				}
			});
		} else {
			mRecentListView.setVisibility(View.GONE);
			mRecentEmpty.setVisibility(View.VISIBLE);
			mRecentAllDelBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs after a recent-word deletion. It reloads the adapter data, or shows the empty state
	 * once the table is empty. Returning false lets the Handler's own handleMessage run too.
	 */
	private class RemoveHandler implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			ArrayList<RecentWordItem> recentList = mDbHelper.getRecentWordList();
			if(recentList.size() > 0) {
				mRecentAdapter.setListData(mDbHelper.getRecentWordList());
				mRecentAdapter.notifyDataSetChanged();
			} else {
				mRecentListView.setVisibility(View.GONE);
				mRecentEmpty.setVisibility(View.VISIBLE);
				mRecentAllDelBtn.setVisibility(View.GONE);
			}
			return false;
		}
	}
	
	private void clearListData(){
		mFooterMore.setVisibility(View.GONE);
	}
	
	/**
	 * Hands the search text to each registered tab listener. A listener that is not yet set simply
	 * misses this search.
	 */
	private void searchVideo(String searchText) {
		if(mVideoUpdateListener != null) {
			mVideoUpdateListener.onUpdate(searchText);
		}
		if(mChannelUpdateListener != null) {
			mChannelUpdateListener.onUpdate(searchText);
		}
	}
	
	/**
	 * Implemented by the tab fragments and registered through setOnVideoUpdateListener and
	 * setOnChannelUpdateListener.
	 */
	public interface OnUpdateListener {
		void onUpdate(String searchWord);
		void onUpdateFacebookAD();
		void onUpdateItemCnt();
	}
	
	private OnUpdateListener mVideoUpdateListener = null;
	private OnUpdateListener mChannelUpdateListener = null;
	
	/**
	 * Drives the screen's states. The search button shows results, delete returns to the recommend
	 * state, cancel closes the recent panel, and delete-all clears the recent-word table.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mSearchBtn) {
				// Empty text only shows a hint toast; no state changes.
				if (mSearchEditText.getText().toString().length() > 0) {
					mRecommendLayout.setVisibility(View.GONE);
					mDeleteBtn.setVisibility(View.VISIBLE);
					mSearchBtn.setVisibility(View.GONE);
					mCancelBtn.setVisibility(View.GONE);
					mSearchResultLayout.setVisibility(View.VISIBLE);
					mRecentLayout.setVisibility(View.GONE);
					clearListData();
					if(mSearchResultCnt != null)
						mSearchResultCnt.setText("Searching..");
					
					searchVideo(mSearchEditText.getText().toString());
					final InputMethodManager mgr = (InputMethodManager) getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);

					// Saves the word with the current time only for searches the user typed.
					if(mSearchWord == null) {
						final RecentWordItem item = new RecentWordItem();
						item.setDate(System.currentTimeMillis());	
						item.setSearchWord(mSearchEditText.getText().toString());
						mDbHelper.insert(item);
					}
				} else {
					showToast(getString(R.string.search_hint));
				}

			} else if (v == mDeleteBtn) {
				mRecommendLayout.setVisibility(View.VISIBLE);
				mDeleteBtn.setVisibility(View.GONE);
				mSearchBtn.setVisibility(View.VISIBLE);
				mCancelBtn.setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the result area's space in the layout.
				mSearchResultLayout.setVisibility(View.INVISIBLE);
				mRecentLayout.setVisibility(View.GONE);
				clearListData();

				if (mVideoUpdateListener != null) {
					mVideoUpdateListener.onUpdateFacebookAD();
				}
				if (mChannelUpdateListener != null) {
					mChannelUpdateListener.onUpdateFacebookAD();
				}
				
				final InputMethodManager mgr = (InputMethodManager) getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
				// Done last. The text watcher ignores empty text, so clearing does not bring back
				// the delete button.
				mSearchEditText.setText("");
			} else if(v == mCancelBtn) {
				mRecentLayout.setVisibility(View.GONE);
				final InputMethodManager mgr = (InputMethodManager) getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
				// Cancel puts back the buttons of whichever state lies under the recent panel:
				// results or recommend.
				if(mSearchResultLayout.getVisibility() == View.VISIBLE) {
					mDeleteBtn.setVisibility(View.VISIBLE);
					mSearchBtn.setVisibility(View.GONE);
					mCancelBtn.setVisibility(View.GONE);
				} else {
					mDeleteBtn.setVisibility(View.GONE);
					mSearchBtn.setVisibility(View.VISIBLE);
					mCancelBtn.setVisibility(View.GONE);
					if (mVideoUpdateListener != null) {
						mVideoUpdateListener.onUpdateFacebookAD();
					}
					if (mChannelUpdateListener != null) {
						mChannelUpdateListener.onUpdateFacebookAD();
					}
				}
			} else if (v == mRecentAllDelBtn) {
				mDbHelper.clear();
				mRecentListView.setVisibility(View.GONE);
				mRecentEmpty.setVisibility(View.VISIBLE);
				mRecentAllDelBtn.setVisibility(View.GONE);
			}
		}
	};

	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean Handled = false;

			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				mSearchWord = null;
				mClickListener.onClick(mSearchBtn);
				Handled = true;
				break;
			}
			return Handled;
		}
	};

	@Override
	public void onBackPressed() {
		if(mRecentLayout.getVisibility() == View.VISIBLE) {
			mClickListener.onClick(mCancelBtn);
		} else if(mRecommendLayout.getVisibility() == View.GONE) {
			mClickListener.onClick(mDeleteBtn);
		} else {
			super.onBackPressed();
		}
	}
	
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * Public so that other classes holding this activity can log page views through the base
	 * class.
	 */
	public void SendPageViewLog(String pageName) {
		SendPV_Log(pageName);
	}


    @Override
    public void showVideoViewActivity_CastChk(Context con, ChannelListItem currchannelitem,
                                                 int currpos,
                                                 PandoraPlusApplication.LOG_CALLVIEW_TYPE calltype,
                                                 PandoraPlusApplication.LOG_INFLOW_TYPE inflowtype) {
                                                  super.showVideoViewActivity_CastChk(con, currchannelitem,
                                                 currpos,
                                                 calltype,
                                                 inflowtype);
    }
	
   public void setOnVideoUpdateListener(OnUpdateListener videoListener) {
	   mVideoUpdateListener = videoListener;
   }
   
   public void setOnChannelUpdateListener(OnUpdateListener channelListener) {
	   mChannelUpdateListener = channelListener;
   }
   
   /**
    * Updates the result text from the video tab, only while that tab is showing or before the
    * pager exists. A negative count shows "Searching..".
    */
   private Search_VideoListFragment.OnEventListener mSearchVideoEventListener = new Search_VideoListFragment.OnEventListener() {
		
		@Override
		public void onUpdateSearchItemCnt(int itemCnt) {
			if(mViewPager == null || mViewPager.getCurrentItem() == 0) {
				if(itemCnt > -1) {
						String resultString = String.format(getResources().getString(R.string.search_result), itemCnt);
						// 한국/일본일 때는 TextView에 검은색 굵은 글씨로 표시
						if(Utils.getCountry().equals("kr") || Utils.getCountry().equals("jp")) {
							final SpannableString span = new SpannableString(resultString); 
							// The styled range runs from index 5 up to the last character but not
							// including it. For a 20-character string that is indices 5 to 18. The
							// range needs the formatted text to have at least six characters.
							span.setSpan(new ForegroundColorSpan(Color.BLACK), 5, resultString.length() -1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							span.setSpan(new StyleSpan(Typeface.BOLD), 5, resultString.length() -1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mSearchResultCnt.setText(span);
						} else {
							mSearchResultCnt.setText(resultString);
						}
				} else {
					mSearchResultCnt.setText("Searching..");
				}
			}
				
		}
	};

	/**
	 * The channel-tab counterpart of the video listener; it reacts only while tab 1 is showing.
	 */
	private Search_ChannelListFragment.OnEventListener mSearchChannelEventListener = new Search_ChannelListFragment.OnEventListener() {

		@Override
		public void onUpdateSearchItemCnt(int itemCnt) {
			if(mViewPager == null || mViewPager.getCurrentItem() == 1) {
				if(itemCnt > -1) {
						String resultString = String.format(getResources().getString(R.string.search_result), itemCnt);
						// 한국/일본일 때는 TextView에 검은색 굵은 글씨로 표시
						if(Utils.getCountry().equals("kr") || Utils.getCountry().equals("jp")) {
							final SpannableString span = new SpannableString(resultString); 
							span.setSpan(new ForegroundColorSpan(Color.BLACK), 5, resultString.length() -1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							span.setSpan(new StyleSpan(Typeface.BOLD), 5, resultString.length() -1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mSearchResultCnt.setText(span);
						} else {
							mSearchResultCnt.setText(resultString);
						}
				} else {
					mSearchResultCnt.setText("Searching..");
				}
			}
		}
	};
	
	/**
	 * Holds the fixed two pages and records each created fragment by position in
	 * mScrollTabHolders.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {
		
		/**
		 * Two titles, one per position, so getCount must not exceed 2.
		 */
		private final String[] TITLES = { getString(R.string.search_video), getString(R.string.search_channel) };
		private int mLimitCnt = 2;

		private ScrollTabHolder mListener;
		
		private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

		public PagerAdapter(FragmentManager fm, int limitCnt) {
			super(fm);
			mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
			mLimitCnt = limitCnt;
		}
		
		/**
		 * Applies only to fragments that getItem creates after this call.
		 */
		public void setTabHolderScrollingContent(ScrollTabHolder listener) {
			mListener = listener;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return mLimitCnt;
		}
		
		@Override
		public Fragment getItem(int position) {
			ScrollTabHolderFragment fragment;
			if(position == 0) {
				fragment = (ScrollTabHolderFragment) Search_VideoListFragment.newInstance("", 0);
				((Search_VideoListFragment) fragment).setOnEventListener(mSearchVideoEventListener);
			} else {
				fragment = (ScrollTabHolderFragment) Search_ChannelListFragment.newInstance("", 0);
				((Search_ChannelListFragment) fragment).setOnEventListener(mSearchChannelEventListener);
			}
			mScrollTabHolders.put(position, fragment);
			if (mListener != null) {
				fragment.setScrollTabHolder(mListener);
			}

			return fragment;
		}
	}
}
