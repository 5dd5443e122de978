/*
 * Full Most Hot video list. onCreate builds the more footer and a paged video set, then wires the
 * logo, search and list. The set asks for pages 1 to 3 of the same URL used on the home screen,
 * and logs a page view for each page after the first.
 */
package com.GallaRio;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Most Hot動画一覧 */
public class ActivityMosthot extends ActivityDefault {
	Video.VideoSet most = null;
	View footerview = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mosthot);
        ad.set( findViewById(R.id.adView) );
        MakeData();
        CreateLogo();
        CreateSearch();
        CreateBody();
    }
    @Override
    public void onStart() {
    	super.onStart();
        Log.LogPageView(this,"","-1","0","","1","");
    }
    void MakeData() {
    	// 動画一覧を用意
    	footerview = getLayoutInflater().inflate(R.layout.more, null, false);
        most = new MostVideoSet();
    }
    
    /** Most Hot一覧表示 */
    void CreateBody() {
    	// Titlebar
    	TextView titlebar = (TextView) findViewById(R.id.titlebar);
    	titlebar.setText(R.string.mosthot);
    	// videos
        ListView videoslist = (ListView)findViewById(R.id.videos);
        most.SetListView(videoslist, footerview);
    }
    class MostVideoSet extends Video.VideoSet {
    	int page = 1;
    	MostVideoSet(){ super(ActivityMosthot.this,0,null,true); }
    	/**
    	 * page starts at 1 and goes up after each request, so after pages 1, 2 and 3 it is 4 and
    	 * the list ends.
    	 */
    	boolean CheckEnd(){ return page > 3; }
    	Video.List NextData(){
    		Video.List nextdata = new Video.List();
    		String url = String.format(Comm.url_mosthot, Comm.GetCountryCode(ActivityMosthot.this),page++);
    		nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(url)));
    		return nextdata;
    	}
    	void NextDataLoaded(){
    		// page has already moved past the page just fetched, so after page 2 it is 3 and this
    		// logs; loading page 1 does not.
    		if( page > 2 ){
    			Log.LogPageView(ActivityMosthot.this,"","-1","1","","1","");
    		}
    	}
    }
}
