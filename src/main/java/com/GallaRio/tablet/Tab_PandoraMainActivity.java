/*
 * Main tablet screen: a ViewPager of three or four tab fragments under a sliding tab strip, a
 * header toolbar that slides away on scroll, action-bar buttons, and a cast button. onCreate reads
 * push extras from the launching intent, builds the views (sending users without login data to
 * LoginActivity), wires cast callbacks, starts push-id registration on a background thread,
 * records the network type, registers logout and upload receivers, and installs the pager adapter
 * last. Cast connection, earphone and network state are shared through static fields of the
 * application class. When the toolbar is shown or hidden, every page other than the current one is
 * scrolled to match.
 */
package com.GallaRio.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.BaseActivity;
import com.GallaRio.activity.SearchActivity2;
import com.GallaRio.activity.VideoUploadActivity;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.LoginData;
import com.GallaRio.gcm.GCMPushDialog;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestGcmIDAdd;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.Appirater;
import com.GallaRio.views.DefaultDialog;
import com.GallaRio.views.UploadSelectDialog;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements ObservableScrollViewCallbacks so scrollable views in the tab fragments can report
 * scroll and touch events to this activity.
 */
public class Tab_PandoraMainActivity extends BaseActivity implements ObservableScrollViewCallbacks{
    /**
     * Created in setPageAdapter; getItemAt on it is the only way this class reaches the tab
     * fragments.
     */
    private NavigationAdapter mPagerAdapter;
	/**
	 * Header that slides vertically: translationY 0 means the toolbar is fully shown, minus the
	 * toolbar height means fully hidden.
	 */
	private View mHeaderView;
	/**
	 * Its height is the distance the header slides and the scroll offset used to hide a page's top
	 * padding.
	 */
	private View mToolbarView;
	private ViewPager mPager;
	private Tab_SlidingTabLayout mSlideTabLayout;
	private Button mSearchBtn;
	private Button mUploadBtn;
	private RoundedImageView mInfoImg;
	private ImageView mLogoImg;
	private MediaRouteButton mCastBtn;
	private FrameLayout mPager_layout;
	private RelativeLayout mSplash_Layout;
	private ProgressBar mUploadProgress;
	private LogoutBroadcastReceiver mLogoutReceiver;
	private UploadProgressBroadcastReceiver mUploadReceiver;
	private String mOldOrientation = "port";
	private int mOldOrientationInt = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	private int mBaseTranslationY;

    /**
     * gcm is set in onCreate before registerInBackground runs; regid is written and read on that
     * task's background thread.
     */
    private GoogleCloudMessaging gcm;
    private String regid;
    
	/**
	 * Request code for the video detail screen, matched in onActivityResult.
	 */
	public static final int REQUEST_SHOWVIDEOVIEW = 999;
	private ChannelListItem mPlayChannelData;
	/**
	 * Sender id passed to gcm.register in the background registration task.
	 */
	private String Sender_id = "697426313431";
	
	// GCM push data
	private String mPushmsgPrgid = null;				// program id
	/**
	 * Set from the launching intent's extras; setPageAdapter shows the push dialog only when this
	 * is non-null and not the web or channel link type.
	 */
	private String mPushmsgType = null;				// link type
	private String mPushmsgchUserid = null;			// channel user id

	/**
	 * Cast manager singleton, fetched again in onResume.
	 */
	private VideoCastManager mCastManager;
	private List<MediaTrack> tracks = new ArrayList<MediaTrack>();
    /**
     * Double-back-to-exit flag: set by the first back press and cleared 3 seconds later by
     * BackPressHandler.
     */
    private boolean mIsBackPressed = false;
    
    @Override    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Unspecified orientation lets the system choose, so the screen can rotate and
		// onConfigurationChanged re-lays out the tabs.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        
        setContentView(R.layout.tab_activity_pandora_main_new);
    	// The launching intent goes to launchPushMessage here, and onNewIntent does the same for
    	// later intents.
    	launchPushMessage(getIntent());
    	
    	// Without extras all three push fields stay null, so setPageAdapter shows no push dialog.
    	if(getIntent().getExtras() != null){
            mPushmsgPrgid = getIntent().getExtras().getString(PandoraPlusApplication.PUSH_LINKVALUE_PRGID);
            mPushmsgType = getIntent().getExtras().getString(PandoraPlusApplication.PUSH_LINKVALUE_LINKTYPE);
            mPushmsgchUserid = getIntent().getExtras().getString(PandoraPlusApplication.PUSH_LINKVALUE_CHUSERID);
    	}
       
        // Must run before the cast setup below, which uses mCastBtn. If login data is missing it
        // starts LoginActivity and calls finish(), but the rest of onCreate still runs.
        initLayouts();
        
        // Cast device discovery
        mCastManager = VideoCastManager.getInstance();
        // Stored in a static field so onResume can add it to the cast manager and onStop can
        // remove the same instance.
        PandoraPlusApplication.CastConsumer  = new VideoCastConsumerImpl() {

			@Override
			public void onFailed(int resourceId, int statusCode) {
				if (resourceId > 0) {
					getString(resourceId);
				}
			}
			
			@Override
			public void onApplicationConnected(
					ApplicationMetadata appMetadata, String sessionId,
					boolean wasLaunched) {
				// Sets the shared flag first. If reading the user's login data throws, the catch
				// clears it, so a connection without readable login data counts as not connected.
				try{
					PandoraPlusApplication.IsCastConnected = true;
					mCastBtn.setVisibility(View.VISIBLE);
					
					String userId = LoginDataManager.getInstance().getLoginData(Tab_PandoraMainActivity.this).getUserId();
					Map<String, String> castData = new HashMap<String, String>();
					castData.put("user", userId);
				}catch(Exception e){
					PandoraPlusApplication.IsCastConnected = false;
				}
				
				// Rebuilds the options menu so it reflects the new cast state.
				invalidateOptionsMenu();
				
			}
			
			@Override
			public void onConnectivityRecovered() {
			}

			// Clears the shared flag and rebuilds the menu, mirroring onApplicationConnected.
			@Override
			public void onDisconnected() {
				PandoraPlusApplication.IsCastConnected = false;
				invalidateOptionsMenu();
			}

			@Override
			public void onConnectionSuspended(int cause) {
			}
			
			@Override
			public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
				
				// A detected route whose name contains this fixed text hides the cast button; any
				// other route shows it.
				if(info.getName().contains("\uc8fc\ubcc0 \uae30\uae30")){
					mCastBtn.setVisibility(View.GONE);
				}else{
					mCastBtn.setVisibility(View.VISIBLE);
				}
				
				// Checked after the route-name test so it overrides it: on models whose name
				// contains "SM-T67" the button stays hidden.
				if(Build.MODEL.contains("SM-T67") == true){
					mCastBtn.setVisibility(View.GONE);
				}
			}
        };
        
		// Attaches the button to the cast manager. It stays hidden only when there is no
		// connection and no route is available; otherwise it is visible.
		mCastManager.addMediaRouterButton(mCastBtn);
		if((mCastManager.isConnected() == false) && ( mCastManager.isAnyRouteAvailable() == false)){
			mCastBtn.setVisibility(View.GONE);
		}else{
			mCastBtn.setVisibility(View.VISIBLE);
		}
		

        // Must be set before registerInBackground, whose background task calls gcm.register.
        gcm = GoogleCloudMessaging.getInstance(this);
		registerInBackground();
        
        // Headset plug events
        PandoraPlusApplication.EarPhoneIntentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);      
        // Stored statically; onDestroy unregisters it inside a try block, because
        // unregisterReceiver throws for a receiver that is not registered.
        PandoraPlusApplication.EarPhoneBroadcastReceiver = new BroadcastReceiver(){
            @Override 
            public void onReceive(Context context, Intent intent) {
            	// The "state" extra is above 0 when a headset is plugged in; if the extra is
            	// missing it defaults to 0, which counts as unplugged.
            	int headSetState= intent.getIntExtra("state", 0);
                boolean isHeadSet = (headSetState > 0) ? true : false;
                if (isHeadSet){
                	setEarPhone(true);
                }else{
                    setEarPhone(false);
                }
            }
         };
        
        // isNetWifi is called up to three times. null gives none, "WIFI" gives wifi, "3G" gives
        // mobile, and any other string gives none.
        if(Utils.isNetWifi(Tab_PandoraMainActivity.this) != null) {
        	if(Utils.isNetWifi(Tab_PandoraMainActivity.this).equals("WIFI")) {
        		PandoraPlusApplication.NetworkType = PandoraPlusApplication.NETWORK_TYPE.wifi;
        	} else if(Utils.isNetWifi(Tab_PandoraMainActivity.this).equals("3G")){
        		PandoraPlusApplication.NetworkType = PandoraPlusApplication.NETWORK_TYPE.mobile;
        	} else {
        		PandoraPlusApplication.NetworkType = PandoraPlusApplication.NETWORK_TYPE.none;
        	}
        } else {
        	PandoraPlusApplication.NetworkType = PandoraPlusApplication.NETWORK_TYPE.none;
        }
        
        mLogoutReceiver = new LogoutBroadcastReceiver();
        // Filtered on the LOGOUT action only; the receiver is unregistered in onDestroy.
        registerReceiver(mLogoutReceiver, new IntentFilter("com.GallaRio.LOGOUT"));
        
        mUploadReceiver = new UploadProgressBroadcastReceiver();
        // One receiver handles all three upload actions: progress, success and failure.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.GallaRio.UPLOAD_PROGRESS");
        filter.addAction("com.GallaRio.UPLOAD_OK");
        filter.addAction("com.GallaRio.UPLOAD_FAIL");
        registerReceiver(mUploadReceiver, filter);
        
        // Runs last because it needs mPager from initLayouts and the push fields read above.
        setPageAdapter();
    }
    
    @Override
    public void onBackPressed() {
        // The first press shows a toast and sets the flag. Only a second press within 3 seconds
        // reaches super.onBackPressed and leaves the screen.
        if (mIsBackPressed) {
        	super.onBackPressed();
        } else {
            mIsBackPressed = true;
            // After 3000 ms BackPressHandler clears the flag, so a later single press only shows
            // the toast again.
            new Handler(new BackPressHandler()).sendEmptyMessageDelayed(0, 3000);

            Toast.makeText(this, R.string.app_finish, Toast.LENGTH_SHORT).show();
        }
    }
    
    private class BackPressHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
        	mIsBackPressed = false;
            // Returning false lets the Handler run its own handleMessage as well; the base
            // Handler's version does nothing.
            return false;
        }
    }
    
	/**
	 * Opens the detail video screen for item, starting at lastposition. The inflow type comes from
	 * the item's source code: "mn001" maps to mn001, "mn002" to mn002, and anything else to mn003.
	 * If reading the code throws, for example on a null code, mn001 is used.
	 */
	private void showVideoViewActivity(ChannelListItem item, int lastposition) {

		Intent i = new Intent(this, Tab_VideoDetailExoActivity_new.class);	
		i.putExtra("ItemData", item);
		i.putExtra("current", lastposition);
		
		try{
			if(item.getPrgSourceCode().equals("mn001")){
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
			}else if(item.getPrgSourceCode().equals("mn002")){
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn002);
			}else{
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
			}
		}catch(Exception e){
			i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
		}
		
		// Started for a result so onActivityResult can match REQUEST_SHOWVIDEOVIEW.
		startActivityForResult(i, REQUEST_SHOWVIDEOVIEW);

	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);			
	    
	    switch(requestCode){
		    case REQUEST_SHOWVIDEOVIEW:
		    {
		    	// data is null when the video screen finishes without a result intent, so the
		    	// extras are read only when it is present.
		    	if(data != null){
			    	int lastPosition = data.getExtras().getInt("video_currenttime");
			    	ChannelListItem playedItem = (ChannelListItem)data.getExtras().getSerializable("video_item");
		    	}
		    	break;
		    }
	    }
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Undoes the keep-screen-on flag that onResume sets.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        if(mLogoutReceiver != null){
        	unregisterReceiver(mLogoutReceiver);
        }
        
        if(mUploadReceiver != null){
        	unregisterReceiver(mUploadReceiver);
        }
        
        // The earphone receiver is a static field set in onCreate; the try block keeps a failed
        // unregister from stopping the rest of the cleanup.
        try {
	        if(PandoraPlusApplication.EarPhoneBroadcastReceiver != null) {
	        	unregisterReceiver(PandoraPlusApplication.EarPhoneBroadcastReceiver);
	        }
        } catch(Exception e) {
        	LogUtil.e("onDestroy error");
        }
        
        // Cancels pending AQuery requests, such as the profile thumbnail load.
        AjaxCallback.cancel();
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity.
        finishAffinity();
        System.gc();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Clears the flag onResume adds, so the screen can sleep while this activity is not in the
        // foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
    protected void onStop() {
        // Pairs with incrementUiCounter and addVideoCastConsumer in onResume, so the cast
        // manager's count of visible UI stays balanced.
        mCastManager.decrementUiCounter();
        mCastManager.removeVideoCastConsumer(PandoraPlusApplication.CastConsumer);
        super.onStop();
    }
    
    @Override
    protected void onResume() {
    	// Fetched again and null-checked before registering the shared consumer and raising the UI
    	// counter.
    	mCastManager = VideoCastManager.getInstance();
    	
        if (null != mCastManager) {
            mCastManager.addVideoCastConsumer(PandoraPlusApplication.CastConsumer);
            mCastManager.incrementUiCounter();
        }
        super.onResume();

        // Skipped when Utils.getCountry() returns "en".
        if(Utils.getCountry().equals("en") == false){
            Appirater.appLaunched(this);
        }
        
        // Refresh data on the current tab
        if(getCurrentFragment() != null){
            if(getCurrentFragment() instanceof Tab_Tab3Fragment){
                ((Tab_Tab3Fragment)getCurrentFragment()).DataUpdateChk();
            }else if(getCurrentFragment() instanceof Tab_Tab4Fragment){
                ((Tab_Tab4Fragment)getCurrentFragment()).DataUpdateChk();
            }
        }
        
        // Keeps the screen on while this activity is in the foreground; onPause and onDestroy
        // clear it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        if(mInfoImg != null){
        	// Guests see the login button image. Signed-in users get their thumbnail, loaded with
        	// memory caching on, file caching off, img_mych as the fallback and a fade-in.
        	if(LoginDataManager.getInstance().getLoginData(this).isGuest()){
        		mInfoImg.setImageResource(R.drawable.btn_login);
        	}else{
        		// The appended timestamp makes the URL different on every resume, so the memory
        		// cache, which is keyed by URL, cannot return an older image.
        		String userThumb = LoginDataManager.getInstance().getLoginData(this).getThumbImg() + "?" + System.currentTimeMillis();
        		AQuery aq = new AQuery(this);
    	        aq.id(mInfoImg).image(userThumb, true, false, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
        	}
        }
        
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Only launchPushMessage sees the new intent; the push fields and the push dialog in
    	// setPageAdapter use only the launching intent.
    	launchPushMessage(intent);
    }
    
	/**
	 * Public wrapper that exposes the inherited SendPV_Log.
	 */
	public void SendPageViewLog(String menucode){
		SendPV_Log(menucode);
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
		String orientation;
		getResources().getDisplayMetrics();
		
		// Portrait maps to "port"; any other orientation value, including undefined, maps to
		// "land".
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = "port";
		} else {
			orientation = "land";
		}
		
		// The tab strip resizes its tab widths for the new width before the fragments are told.
		mSlideTabLayout.ResizeTapWidth();
		
		// Notifies every page the adapter has cached. getItemAt gives null for pages not yet
		// created, and instanceof is false for null, so those pages are skipped.
		for( int i=0 ; i<mPagerAdapter.getCount() ; i++ ) {
			Fragment f = mPagerAdapter.getItemAt(i);
			
			if (f instanceof Tab_Tab1Fragment) {
				((Tab_Tab1Fragment) f).orientationChanged(orientation);
			} else if (f instanceof Tab_Tab2Fragment) {
				((Tab_Tab2Fragment) f).orientationChanged(orientation);
			} else if (f instanceof Tab_Tab3Fragment) {
				((Tab_Tab3Fragment) f).orientationChanged(orientation);
			} else if (f instanceof Tab_Tab4Fragment) {
				((Tab_Tab4Fragment) f).orientationChanged(orientation);
			}
		}
    }
    
    /**
     * Stores headset state in the shared application flag that the earphone receiver updates.
     */
    private void setEarPhone(boolean connected) {
    	 if(connected){
    		 PandoraPlusApplication.IsEarPhoneConnected = true;
         }else{
        	 PandoraPlusApplication.IsEarPhoneConnected = false;
         }
    }
    
    /**
     * Runs only for users whose login data exists and who are not guests. gcm.register blocks, so
     * it runs inside an AsyncTask. An IOException is swallowed and no id is sent.
     */
    private void registerInBackground() {
        if (this != null){
        	LoginData logindata = LoginDataManager.getInstance().getLoginData(this);
        	if(logindata != null){
        		if(LoginDataManager.getInstance().getLoginData(this).isGuest() == false){
        			new AsyncTask<Void, Void, String>(){
            	        @Override
						protected void onPostExecute(String msg) {}
        				
        	            @Override
                        protected String doInBackground(Void... params) {
	                    	try {
	                            regid = gcm.register(Sender_id);
	                            // Called on the same background thread right after regid is
	                            // assigned, so it reads the fresh value.
	                            sendRegistrationIdToBackend();
                            	
                        	} catch (IOException ex) {}
	                    	return "";
        	            }
        	        }.execute(null, null, null);
        		}
        	}
        }
    }
    
    /**
     * Sends the id only when the user id is non-empty and regid is longer than 10 characters. For
     * example, an 8-character id is not sent; a 150-character id goes on to SendGcmId.
     */
    private void sendRegistrationIdToBackend() {
    	String userId = LoginDataManager.getInstance().getLoginData(this).getUserId();
    	if(userId != null && regid != null) {
    		if(userId.length() > 0 && regid.length() > 10)
    			SendGcmId(regid);
    	}
    }
    
    /**
     * Posts the push id with the user id, device id and a language code on another AsyncTask. The
     * locale language "ko" maps to 40001, "ja" to 40003, and anything else, such as "en", to
     * 40002. A JSONException is printed and the task returns null.
     */
    private void SendGcmId(String gcmid) {
    	AsyncTask<String, String, String> sendPanelListTask = new AsyncTask<String, String, String>(){
			LoginData result;

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(Tab_PandoraMainActivity.this).getUserId();
				String deviceid = Utils.getUniqueDeviceId_Log(Tab_PandoraMainActivity.this);
				String LangCode = Locale.getDefault().getLanguage();
				String language = null;
				
				if(LangCode.equals("ko")){
					language = "40001";
				}else if(LangCode.equals("ja")){
					language = "40003";
				}else{
					language = "40002";
				}
				try {
					result = new RequestGcmIDAdd(Tab_PandoraMainActivity.this).addGcmId(userId, gcmid, deviceid, language);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		// The "" argument is ignored; gcmid is captured from the enclosing method's parameter.
		sendPanelListTask.execute("");
    }
    
    /**
     * Returns the manager set in onCreate and refreshed in onResume.
     */
    public VideoCastManager getVideoCastManager() {
        return mCastManager;
    }
    
    private void initLayouts() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

	    // Hide the toolbar title
	    getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		mHeaderView = findViewById(R.id.header);
        // Gives the header its elevation so it casts a shadow over the pager content.
        ViewCompat.setElevation(mHeaderView, getResources().getDimension(R.dimen.toolbar_elevation));
        mToolbarView = findViewById(R.id.toolbar);
        
		mPager = (ViewPager) findViewById(R.id.pager);
		mSlideTabLayout = (Tab_SlidingTabLayout) findViewById(R.id.sliding_tabs);

		mUploadProgress = (ProgressBar) findViewById(R.id.main_actionbar_upload_progress);
		mPager_layout = (FrameLayout)findViewById(R.id.pager_layout);
		mInfoImg = (RoundedImageView) findViewById(R.id.main_actionbar_info);
		mLogoImg = (ImageView)findViewById(R.id.main_actionbar_logo);
		mSearchBtn = (Button) findViewById(R.id.main_actionbar_search);
		mUploadBtn = (Button) findViewById(R.id.main_actionbar_upload);
		mCastBtn = (MediaRouteButton) findViewById(R.id.main_actionbar_cast);
		
		// Needs the manager, the login data and a non-null thumbnail URL, even for guests.
		// Otherwise it goes to LoginActivity and finishes, and the click listeners and offscreen
		// limit below are never set.
		if(LoginDataManager.getInstance()!= null && LoginDataManager.getInstance().getLoginData(this) != null && LoginDataManager.getInstance().getLoginData(this).getThumbImg() != null){
			mInfoImg.setScaleType(ImageView.ScaleType.FIT_XY);
			
			if(LoginDataManager.getInstance().getLoginData(this).isGuest()){
				mInfoImg.setImageResource(R.drawable.btn_login);
			}else{
				String userThumb = LoginDataManager.getInstance().getLoginData(this).getThumbImg() + "?" + System.currentTimeMillis();
				AQuery aq = new AQuery(this);
		        aq.id(mInfoImg).image(userThumb, true, false, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
			}
			
		    // With at most four pages, a limit of 3 keeps every page attached, so getItemAt can
		    // reach all fragments and their views.
		    mPager.setOffscreenPageLimit(3);
		    
		    // All four buttons share mClickListener, which tells them apart by view identity.
		    mSearchBtn.setOnClickListener(mClickListener);
		    mUploadBtn.setOnClickListener(mClickListener);
		    mInfoImg.setOnClickListener(mClickListener);
		    mLogoImg.setOnClickListener(mClickListener);
		}else{		
			Intent i = new Intent(this, LoginActivity.class);			
			startActivity(i);
			
			finish();
		}
		
    }
    
    private void setPageAdapter() {
		mPagerAdapter = new NavigationAdapter(this, getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		
		// Tabs are inflated from tab_indicator with the text view android.R.id.text1 and are
		// spread evenly across the strip.
		mSlideTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
		mSlideTabLayout.setSelectedIndicatorColors(Color.parseColor("#DC0032"));
		mSlideTabLayout.setDistributeEvenly(true);
		mSlideTabLayout.setViewPager(mPager);
		mSlideTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected( int position ) {

				LogUtil.d("onPageSelected = " + position);
				
				// On a page change the third and fourth tab types refresh through DataUpdateChk;
				// the first two do nothing.
				Fragment f=getCurrentFragment();
				if (f instanceof Tab_Tab1Fragment || f instanceof Tab_Tab2Fragment) {
					// nothing to refresh on these tabs
				} else if (f instanceof Tab_Tab3Fragment) {
					((Tab_Tab3Fragment) f).DataUpdateChk();
				} else if (f instanceof Tab_Tab4Fragment) {
					((Tab_Tab4Fragment) f).DataUpdateChk();
				}
			}
			
			@Override
			public void onPageScrolled( int arg0, float arg1, int arg2 ) {
				
			}
			
			@Override
			public void onPageScrollStateChanged( int arg0 ) {
				
			}
		});
		
		// Syncs the other pages with the header's current state. At startup translationY is 0, so
		// this counts as shown.
		propagateToolbarState(toolbarIsShown());
		
		// For example, a null type or the web or channel link type shows nothing; any other
		// non-null type opens the push dialog.
		if(mPushmsgType !=null && mPushmsgType.equals(PandoraPlusApplication.PUSH_LINKTYPE_WEB)==false && mPushmsgType.equals(PandoraPlusApplication.PUSH_LINKTYPE_CHANNEL)==false){
			ShowPushMsgDialog();
		}
		
    }
    
    private void ShowPushMsgDialog(){
    	
		// The launching intent's extras are non-null here, because mPushmsgType could only be set
		// from them. A missing "ItemData" gives null and no dialog.
		final ChannelListItem mVideoItem = (ChannelListItem)getIntent().getExtras().getSerializable("ItemData");
		if(mVideoItem != null){
			try {
				final GCMPushDialog dialog = new GCMPushDialog(this);
				dialog.setMsg(mVideoItem.getTitle());
				
				AQuery aq = new AQuery(this);
				// A fallback of 0 means no placeholder image if the thumbnail fails to load.
				aq.id(dialog.getThumbimg()).image(mVideoItem.getVodThumb(), true, false, 0, 0, null, R.anim.fade_in_300);
						
				dialog.setListener(new GCMPushDialog.PushSelCallback() {
							
					@Override
					public void play() {
						// Play opens the detail screen from the start (position 0); cancel does
						// nothing beyond closing the dialog.
						showVideoViewActivity(mVideoItem, 0);
					}
							
					@Override
					public void cancel() {
						
					}
				});
						
				dialog.show();				

			} catch (Exception e) {}
			
		}
    }

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // While the page is scrolled no further than the toolbar's height, the toolbar is forced
        // visible; deeper scrolls do not hide it here.
        if (scrollY <= mToolbarView.getHeight()) {
            showToolbar();
        }
	}

	@Override
	public void onDownMotionEvent() {
		
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// Resets the base offset and, when the current page has a view, logs the scroll state.
		mBaseTranslationY = 0;
		Fragment f = getCurrentFragment();
		if (f == null) {
			return;
		}
		
		View view = f.getView();
		
		if (view != null && scrollState != null) {
			LogUtil.d("scrollSate = " + scrollState.toString());
		}
	}
	
	/**
	 * Picks the header state from the scroll direction. DOWN always shows it. UP hides it only
	 * once the page has scrolled at least the toolbar height: with a height of 56, scrollY 40
	 * shows and scrollY 80 hides. With no direction, a header that is settled keeps its state and
	 * passes it on; one caught mid-slide is shown.
	 */
	private void adjustToolbar(ScrollState scrollState, View view) {
		int toolbarHeight = mToolbarView.getHeight();
		Scrollable scrollView = (Scrollable)view.findViewById(R.id.scroll);
		
		// Pages without a Scrollable of id scroll cannot be tracked, so nothing is changed.
		if (scrollView == null) {
			return;
		}
		
		int scrollY = scrollView.getCurrentScrollY();
		
		if (scrollState == ScrollState.DOWN) {
			showToolbar();
		} else if (scrollState == ScrollState.UP) {
			if (toolbarHeight <= scrollY) {
				hideToolbar();
			} else {
				showToolbar();
			}
		} else {
			// Even if onScrollChanged occurs without scrollY changing, toolbar should be adjusted
			if (toolbarIsShown() || toolbarIsHidden()) {
				// Toolbar is completely moved, so just keep its state
				// and propagate it to other pages
				propagateToolbarState(toolbarIsShown());
			} else {
				// Toolbar is moving but doesn't know which to move:
				// you can change this to hideToolbar()
				showToolbar();
			}
		}
	}
	
	private Fragment getCurrentFragment() {
		// Can return null when the adapter has not created the selected page.
		return mPagerAdapter.getItemAt(mPager.getCurrentItem());
	}
	
	private void propagateToolbarState(boolean isShown) {
		int height = mToolbarView.getHeight();
		// Records the scroll offset for pages: 0 when the toolbar is shown, its height when
		// hidden.
		mPagerAdapter.setScrollY(isShown ? 0 : height);

	    for (int i = 0; i < mPagerAdapter.getCount(); i++) {
	    	// The current page scrolled itself; only the other pages with a created view are
	    	// adjusted.
	    	if (i == mPager.getCurrentItem()) {
	    		// Skip current item
	    		continue;
	    	}
	        Fragment f = mPagerAdapter.getItemAt(i);
	        if (f != null && f.getView() != null) {
	            propagateToolbarState(isShown, f.getView(), height);
	        }
	    }
	}
	
	/**
	 * When shown, a page that is scrolled is reset to the top. When hidden, a page is scrolled
	 * down to at least toolbarHeight so the top padding stays out of view. With a height of 56,
	 * scrollY 20 becomes 56 and scrollY 100 is left alone.
	 */
	private void propagateToolbarState(boolean isShown, View view, int toolbarHeight) {
		Scrollable scrollView = (Scrollable)view.findViewById(R.id.scroll);
		
		if (scrollView == null) {
			return;
		}
		
		if (isShown) {
			// Scroll up
			if (0 < scrollView.getCurrentScrollY()) {
				scrollView.scrollVerticallyTo(0);
			}
		} else {
			// Scroll down (to hide padding)
			if (scrollView.getCurrentScrollY() < toolbarHeight) {
				scrollView.scrollVerticallyTo(toolbarHeight);
			}
		}
	}

	private boolean toolbarIsShown() {
		// Exact float comparison, so during an animation neither this nor toolbarIsHidden is true.
		return ViewHelper.getTranslationY(mHeaderView) == 0;
	}
	
	private boolean toolbarIsHidden() {
		return ViewHelper.getTranslationY(mHeaderView) == -mToolbarView.getHeight();
	}
	
	/**
	 * The running animation is cancelled before a new 200 ms slide to 0 starts, so two animations
	 * never compete. The other pages are synced even when the header was already shown.
	 */
	private void showToolbar() {
		float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
		if (headerTranslationY != 0) {
			ViewPropertyAnimator.animate(mHeaderView).cancel();
			ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(200L).start();
		}
		propagateToolbarState(true);
	}

	/**
	 * Mirrors showToolbar, sliding the header up by the toolbar's height and syncing the other
	 * pages to the hidden state.
	 */
	private void hideToolbar() {
		float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
		int toolbarHeight = mToolbarView.getHeight();
		if (headerTranslationY != -toolbarHeight) {
			ViewPropertyAnimator.animate(mHeaderView).cancel();
			ViewPropertyAnimator.animate(mHeaderView).translationY(-toolbarHeight).setDuration(200L).start();
		}
		propagateToolbarState(false);
	}

	/*=============================================
	 * Button clicked
	 =============================================*/
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick( View v ) {
			
			if (v == mSearchBtn) {
				Intent i = new Intent(Tab_PandoraMainActivity.this, SearchActivity2.class);
				i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.sc002);
				startActivity(i);
			} else if (v == mUploadBtn) {
				// Guests go to LoginActivity with the "login" extra. Signed-in users choose
				// between recording with the camera and picking from the album.
				if(LoginDataManager.getInstance().getLoginData(Tab_PandoraMainActivity.this).isGuest()){
					Intent i = new Intent(Tab_PandoraMainActivity.this, LoginActivity.class);
					i.putExtra("login", true);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
				}else{
					final UploadSelectDialog dialog = new UploadSelectDialog(Tab_PandoraMainActivity.this);
					dialog.setUploadBtnClickListener(new UploadSelectDialog.UploadBtnClickListener() {
							
						@Override
						public void onCameraClick() {

							// On models whose name contains "SM-T67", the camera choice shows an
							// error message instead of opening the recorder. The dialog is
							// dismissed either way.
							if(Build.MODEL.contains("SM-T67") == true){
								showToastMsgUpdate(getString(R.string.device_error_msg));
							}else{
								Intent i = new Intent(Tab_PandoraMainActivity.this, Tab_RecordActivity.class);	
								startActivity(i);
							}
							dialog.dismiss();
						}
							
						@Override
						public void onAlbumClick() {
							Intent i = new Intent(Tab_PandoraMainActivity.this, VideoUploadActivity.class);
							startActivity(i);
							dialog.dismiss();
						}
					});
					dialog.show();
				}

			} else if (v == mInfoImg) {
				// Guests are sent to log in; signed-in users open their own channel, tagged with
				// inflow type ch001.
				if(LoginDataManager.getInstance().getLoginData(Tab_PandoraMainActivity.this).isGuest()){
					Intent i = new Intent(Tab_PandoraMainActivity.this, LoginActivity.class);
					i.putExtra("login", true);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
				}else{
					Intent i = new Intent(Tab_PandoraMainActivity.this, Tab_ChannelViewActivity.class);
					i.putExtra("chUserId", LoginDataManager.getInstance().getLoginData(Tab_PandoraMainActivity.this).getUserId().toString());
					i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.ch001);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
				}
			}else if (v == mLogoImg) {
				// Tapping the logo scrolls the current tab back to its top.
				Fragment f = getCurrentFragment();
				if(f instanceof Tab_Tab1Fragment){
					((Tab_Tab1Fragment)f).smoothScrollToPositionFromTop();
				}else if(f instanceof Tab_Tab2Fragment){
					((Tab_Tab2Fragment)f).smoothScrollToPositionFromTop();
				}else if(f instanceof Tab_Tab3Fragment){
					((Tab_Tab3Fragment)f).smoothScrollToPositionFromTop();
				}else if(f instanceof Tab_Tab4Fragment){
					((Tab_Tab4Fragment)f).smoothScrollToPositionFromTop();
				}
			}
		}
	};
	
	/*=============================================
	 * Page adapter
	 =============================================*/
    public class NavigationAdapter extends CacheFragmentStatePagerAdapter implements com.GallaRio.views.custom.SlidingTabLayout.TabIconProvider {
        /**
         * The array lengths set the page count, so each array must stay in step with the positions
         * createItem handles. The "jp" set has no second-tab icon, matching the missing Tab2 page.
         */
        public int[] ICONS = { R.drawable.tab1, R.drawable.tab2, R.drawable.tab3, R.drawable.tab4, };
        public int[] ICONS_JP = { R.drawable.tab1, R.drawable.tab3, R.drawable.tab4, };
        
        private Context mContext;
        private int mScrollY;
        
        public NavigationAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.mContext = context;
        }
        
        public void setScrollY(int scrollY) {
			this.mScrollY = scrollY;
		}
        
		@Override
		protected Fragment createItem(int position) {
			Fragment f = null;
			if(Utils.getCountry().equals("jp")){
				if(position == 0){
					f = Tab_Tab1Fragment.newInstance(0);		
				}else if(position == 1){
					f = Tab_Tab3Fragment.newInstance(1);	
				}else if(position == 2){
					f = Tab_Tab4Fragment.newInstance(2);	
				}
			}else{
				if(position == 0){
					f = Tab_Tab1Fragment.newInstance(0);			
				}else if(position == 1){
					f = Tab_Tab2Fragment.newInstance(1);	
				}else if(position == 2){
					f = Tab_Tab3Fragment.newInstance(2);	
				}else if(position == 3){
					f = Tab_Tab4Fragment.newInstance(3);	
				}
			}
			return f;
		}
		
		/**
		 * Both overloads do nothing, so the superclass never removes a page or its fragment when
		 * it leaves the offscreen window, and getItemAt keeps finding it.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {}

        @Override
        public int getCount() {
        	// Evaluated on every call: 3 pages for "jp", 4 otherwise.
        	return  Utils.getCountry().equals("jp") ? ICONS_JP.length : ICONS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tabs carry no text title; the icon comes from getDrawableId.
            return null;
        }

        public int getDrawableId(int position) {
        	// Positions must be below getCount(); a larger index throws
        	// ArrayIndexOutOfBoundsException.
        	return Utils.getCountry().equals("jp") ? ICONS_JP[position] : ICONS[position];
        }
    }	
    
	private class LogoutBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// LOGOUT opens the login screen and then closes this one; LOGIN only closes this one.
			if (action.equals("com.GallaRio.LOGOUT")) {
				Intent i = new Intent(Tab_PandoraMainActivity.this, LoginActivity.class);
				startActivity(i);
				
				finish();
			} else if (action.equals("com.GallaRio.LOGIN")) {
				finish();
			}
			
		}
		
	}

	/**
	 * PROGRESS shows the bar at the "progress" extra, which defaults to 0. OK shows a success
	 * dialog, and either choice resets the bar to 0 and hides it. FAIL shows a dialog that does
	 * the same when it is closed.
	 */
	private class UploadProgressBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if (action.equals("com.GallaRio.UPLOAD_PROGRESS")) {
				mUploadProgress.setVisibility(View.VISIBLE);
				// Sets the bar to the reported value and makes it visible on every progress
				// broadcast.
				mUploadProgress.setProgress(intent.getIntExtra("progress", 0));
			} else if (action.equals("com.GallaRio.UPLOAD_OK")) {
				// If building or showing the dialog throws, the error is only printed, and the bar
				// stays visible at its last value.
				try {
					final DefaultDialog dialog = new DefaultDialog(Tab_PandoraMainActivity.this);
					dialog.setMsg(getString(R.string.upload_success));
					dialog.setListener(new DefaultDialog.DefaultSelCallback() {
							
						@Override
						public void ok() {
							// OK opens the user's own channel, tagged with inflow type mn003,
							// before dismissing the dialog and resetting the bar.
							String userId = LoginDataManager.getInstance().getLoginData(Tab_PandoraMainActivity.this).getUserId();
							Intent i = new Intent(Tab_PandoraMainActivity.this, Tab_ChannelViewActivity.class);
							i.putExtra("chUserId", userId);
							i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn003);
							startActivity(i);
							overridePendingTransition(R.anim.push_left_in, R.anim.zoom_out);
							dialog.dismiss();
							
							mUploadProgress.setProgress(0);
							mUploadProgress.setVisibility(View.INVISIBLE);
						}
							
						@Override
						public void cancel() {
							dialog.dismiss();
							
							mUploadProgress.setProgress(0);
							mUploadProgress.setVisibility(View.INVISIBLE);
						}
					});
					dialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals("com.GallaRio.UPLOAD_FAIL")) {
				try {
					final DefaultDialog dialog = new DefaultDialog(Tab_PandoraMainActivity.this);
					dialog.setMsg(getString(R.string.upload_fail));
					dialog.setListener(new DefaultDialog.DefaultSelCallback() {
							
						@Override
						public void ok() {
							dialog.dismiss();
							
							mUploadProgress.setProgress(0);
							mUploadProgress.setVisibility(View.INVISIBLE);
						}
							
						@Override
						public void cancel() {
							dialog.dismiss();
							
							mUploadProgress.setProgress(0);
							mUploadProgress.setVisibility(View.INVISIBLE);
						}
					});
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
    
}
