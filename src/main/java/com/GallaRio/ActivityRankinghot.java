/*
 * Lists hot-ranking videos for the device's country code, loading one page per NextData call
 * through a Video.VideoSet subclass, with a "more" footer below the list. A page counter shared by
 * NextData, CheckEnd and NextDataLoaded limits loading to three pages and logs each load after the
 * first as a further page view.
 */
package com.GallaRio;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityRankinghot extends ActivityDefault {
	
	RankingVideoSet ranking = null;
	
	/**
	 * Inflated once from the "more" layout and handed to the video set as the list footer.
	 */
	View footerview = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rankinghot);
        
        ad.set(this.findViewById(R.id.adView));
        
        this.MakeData();
        this.CreateLogo();
        this.CreateSearch();
        this.CreateBody();
    }
	
	@Override
	public void onStart() {
		super.onStart();
		
		Log.LogPageView(this, "", "-1", "0", "", "1", "");
	}
	
	void MakeData() {
		footerview = this.getLayoutInflater().inflate(R.layout.more, null, false);
		ranking = new RankingVideoSet();
	}
	
	void CreateBody() {
		((TextView)this.findViewById(R.id.titlebar)).setText(R.string.rankinghot);
		
		ListView videoslist = ((ListView)this.findViewById(R.id.videos));
		ranking.SetListView(videoslist, footerview);
	}
	
	class RankingVideoSet extends Video.VideoSet {
		/**
		 * Number of the next page to request; NextData increments it after building each URL.
		 */
		int page = 1;
		
		RankingVideoSet() {
			super(ActivityRankinghot.this, 0, null, true);
		}
		
		@Override
		boolean CheckEnd() {
			// After the third request page is 4, so loading stops after pages 1 to 3.
			return (page > 3);
		}
		
		@Override
		Video.List NextData() {
			Video.List nextdata = new Video.List();
			// The post-increment puts the current page in the URL and then advances; the first
			// call requests page 1 and leaves page at 2.
			String url = String.format(Comm.url_rankinghot, Comm.GetCountryCode(ActivityRankinghot.this), page++);
			nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(url)));
			return nextdata;
		}
		
		@Override
		void NextDataLoaded() {
			// After the first request page is 2, so this logs only from the second page on, with
			// "1" in the fourth argument where the first-page log passes "0".
			if(page > 2) {
				Log.LogPageView(ActivityRankinghot.this, "", "-1", "1", "", "1", "");
			}
		}

	}
	
}
