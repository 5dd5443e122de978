/*
 * Home screen showing a promotional banner and three video lists. onResume runs MakeData and
 * CreateBody until each of the three lists has loaded at least one item. MakeData reads banner
 * settings from a JSON response, builds the three video sets and a progress dialog. CreateBody
 * draws the banner when it is switched on, attaches each set to its ListView and shows the dialog.
 * Each set's NextDataLoaded sets its flag and calls Loaded, which closes the dialog once all three
 * have reported.
 */
package com.GallaRio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.InputStream;

import org.json.JSONObject;

/** メインプログラム */
public class ActivityHome extends ActivityDefault {
	InputStream is = null;
	String data = "";
	JSONObject obj = null;
	/**
	 * The banner fields start as "" so that CreateBody's equals check works even if the JSON read
	 * fails.
	 */
	String topAdAppear = "";
	String topAdBgImageURL = "";
	String topAdImageURL = "";
	String topAdTargetURL = "";
	Video.VideoSet today = null;
	Video.VideoSet most = null;
	Video.VideoSet ranking = null;
	ProgressDialog nowloading = null;
	/**
	 * Reset by every MakeData and set when a set finishes loading, even if it loaded nothing;
	 * Loaded uses them to close the dialog.
	 */
	boolean loadedtoday = false;
	boolean loadedmost = false;
	boolean loadedranking = false;
	/**
	 * Set only when a set loads a non-empty list, and never reset, so once all three are true
	 * onResume stops rebuilding the screen.
	 */
	boolean loadedtodaycomplete = false;
	boolean loadedmostcomplete = false;
	boolean loadedrankingcomplete = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);
        ad.set( findViewById(R.id.adView) );
        CreateSearch();	// 検索アイコンのセット
    }
    
    @Override
    public void onStart() {
    	super.onStart();
        Log.LogPageView(this,"","-1","0","","1","");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// If any list is still empty, all three are rebuilt. For example, if today came back empty
    	// and the other two loaded, the next resume fetches all three again.
    	if( !loadedtodaycomplete || !loadedmostcomplete || !loadedrankingcomplete ){
    		MakeData();
    		CreateBody();
    	}
    }
    
    /** データを作る */
    void MakeData() {
    	// バナーファンキャストの情報を取得する
    	try{
    		is = Comm.http.HttpCallGet( Comm.url_fancast );
    		// Any exception, including a missing key, is printed and the rest is skipped. Fields
    		// assigned before the failure keep their new values, and the rest keep their earlier
    		// ones.
    		data = Comm.http.InputStream2String( is );
    		obj = new JSONObject(data);
    		topAdAppear = obj.getString("topAdAppear");
    		topAdBgImageURL = obj.getString("topAdBgImageURL");
    		topAdImageURL = obj.getString("topAdImageURL");
    		topAdTargetURL = obj.getString("topAdTargetURL");
    	}catch(Exception e){e.printStackTrace();}
    	
    	// Cleared before the new sets are made, so Loaded waits for this round's three results and
    	// not an earlier round's.
    	loadedtoday = false;
    	loadedmost = false;
    	loadedranking = false;
    	// today hot のデータをセットする
        today = new TodayVideoSet();
        
        // most hot のデータをセットする
        most = new MostVideoSet();
        
        // ranking hot のデータをセットする
        ranking = new RankingVideoSet();
        
        // Now Loading....
        if( nowloading != null ) nowloading.cancel();
        // Any earlier dialog is cancelled first so it is not left on screen when it is replaced.
        nowloading = new ProgressDialog(this);
        nowloading.setMessage(getResources().getString(R.string.loading));
    }
    
    // 読み込み完了かどうか判定
    void Loaded(){
    	// Closes the dialog once all three sets have reported, whether or not their lists are
    	// empty.
    	if( loadedtoday && loadedmost && loadedranking ){
    		nowloading.cancel();
    	}
    }
    
    /** 各種表示を作る */
    void CreateBody() {
    	// Only the exact, case-sensitive value "on" shows the banner; "" after a failed read
    	// leaves it hidden.
    	if( topAdAppear.equals("on") ){
    		// バナーファンキャストの背景画像
    		Bitmap bannerfancast_bg_img = Util_Http.GetRemoteImage(topAdBgImageURL);
    		Drawable bannerfancast_bg_img_dr = new BitmapDrawable(bannerfancast_bg_img);
    		View bannerfancast_bg = findViewById(R.id.bannerfancast_bg);
    		bannerfancast_bg.setBackgroundDrawable(bannerfancast_bg_img_dr);
    		// バナーファンキャスト
    		Bitmap bannerfancast_img = Util_Http.GetRemoteImage(topAdImageURL);
    		ImageView bannerfancast = (ImageView)findViewById(R.id.bannerfancast);
    		bannerfancast.setImageBitmap(bannerfancast_img);
    		bannerfancast.setOnClickListener(new OnClickListenerBannerfancast());
    	}
    	
        // today hot 表示を作る
        ListView todayhotlistview = (ListView)findViewById(R.id.todayhot);
        // The home lists get no footer; the separate more views below open the full lists.
        today.SetListView(todayhotlistview, null);
    	
        // most hot 表示を作る
        ListView mosthotlistview = (ListView)findViewById(R.id.mosthot);
        most.SetListView(mosthotlistview, null);
        
        // ranking hot 表示を作る
        ListView rankinghotlistview = (ListView)findViewById(R.id.rankinghot);
        ranking.SetListView(rankinghotlistview, null);
        
        View footermosthot = findViewById(R.id.mosthotmore);
        footermosthot.setOnClickListener(new OnClickListenerMostHotMore());
    	
        View footerrankinghot = findViewById(R.id.rankinghotmore);
        footerrankinghot.setOnClickListener(new OnClickListenerRankingHotMore());
        
        // Shown last, after all three lists are attached; Loaded cancels it.
        nowloading.show();
    }
    /** バナーファンキャストをクリックしたときの動き */
    class OnClickListenerBannerfancast implements View.OnClickListener {
    	/** コンストラクタ */
    	public OnClickListenerBannerfancast(){
    		
    	}
    	/** クリックしたときのメッセージ */
    	@Override
    	public void onClick(View v) {
    		// Opens the banner's target address with ACTION_VIEW in an app that can browse it.
    		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(topAdTargetURL));
    		intent.addCategory(Intent.CATEGORY_BROWSABLE);
    		startActivity(intent);
    	}
    }
    /** Most Hot Videos の more を押したときの動き */
    class OnClickListenerMostHotMore implements View.OnClickListener {
    	/** コンストラクタ */
    	public OnClickListenerMostHotMore(){
    		
    	}
    	/** クリックしたときのメッセージ */
    	@Override
    	public void onClick(View v) {
    		startActivity( new Intent(getApplicationContext(), ActivityMosthot.class) );
    	}
    }
    /** Most Ranking Videos の more を押したときの動き */
    class OnClickListenerRankingHotMore implements View.OnClickListener {
    	/** コンストラクタ */
    	public OnClickListenerRankingHotMore(){
    		
    	}
    	/** クリックしたときのメッセージ */
    	@Override
    	public void onClick(View v) {
    		startActivity( new Intent(getApplicationContext(), ActivityRankinghot.class) );
    	}
    }
    class TodayVideoSet extends Video.VideoSet {
    	boolean first = true;
    	TodayVideoSet(){ super(ActivityHome.this,3,null,true); }
    	/**
    	 * Only one page is fetched, because NextData clears first and CheckEnd then reports the
    	 * end.
    	 */
    	boolean CheckEnd(){ return !first; }
    	Video.List NextData(){
    		Video.List nextdata = new Video.List();
    		first = false;
    		// The country code is put into the URL template, so the list depends on the device's
    		// country.
    		String url = String.format(Comm.url_todayhot, Comm.GetCountryCode(ActivityHome.this));
    		nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(url)));
    		return nextdata;
    	}
    	void NextDataLoaded(){
    		loadedtoday = true;
    		// list is inherited from Video.VideoSet; an empty result counts as loaded but not
    		// complete, so onResume tries again.
    		if( list.size() != 0 )loadedtodaycomplete = true;
    		Loaded();
    	}
    }
    class MostVideoSet extends Video.VideoSet {
    	boolean first = true;
    	MostVideoSet(){ super(ActivityHome.this,10,null,true); }
    	boolean CheckEnd(){ return !first; }
    	Video.List NextData(){
    		first = false;
    		Video.List nextdata = new Video.List();
    		// Always asks for page 1; the full list on ActivityMosthot pages further.
    		String url = String.format(Comm.url_mosthot, Comm.GetCountryCode(ActivityHome.this),1);
    		nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(url)));
    		return nextdata;
    	}
    	void NextDataLoaded(){
    		loadedmost = true;
    		if( list.size() != 0 )loadedmostcomplete = true;
    		Loaded();
    	}
    }
    class RankingVideoSet extends Video.VideoSet {
    	boolean first = true;
    	RankingVideoSet(){ super(ActivityHome.this,10,null,true); }
    	boolean CheckEnd(){ return !first; }
    	Video.List NextData(){
    		first = false;
    		Video.List nextdata = new Video.List();
    		String url = String.format(Comm.url_rankinghot, Comm.GetCountryCode(ActivityHome.this),1);
    		nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(url)));
    		return nextdata;
    	}
    	void NextDataLoaded(){
    		loadedranking = true;
    		if( list.size() != 0 )loadedrankingcomplete = true;
    		Loaded();
    	}
    }
}
