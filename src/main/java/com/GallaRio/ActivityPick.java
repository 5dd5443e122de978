/*
 * Shows the picked video list for the device's country code in a ListView driven by a
 * Video.VideoSet subclass, with an ad view at the top. Each load fetches the same pick URL and
 * parses the XML reply into a Video.List.
 */
package com.GallaRio;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityPick extends ActivityDefault {
	
	/**
	 * Data source behind the ListView, created in MakeData before CreateBody binds it.
	 */
	Video.VideoSet pick = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pick);
        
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
		pick = new PickVideoSet();
	}
	
	void CreateBody() {
		((TextView)this.findViewById(R.id.titlebar)).setText(R.string.pick);
		
		ListView videoslist = ((ListView)this.findViewById(R.id.videos));
		// A null footer means no "more" row is attached to this list.
		pick.SetListView(videoslist, null);
	}
	
	class PickVideoSet extends Video.VideoSet {

		PickVideoSet() {
			super(ActivityPick.this, 0, null, true);
		}
		
		@Override
		boolean CheckEnd() {
			// Returning false means the set never reports an end of data.
			return false;
		}
		
		@Override
		Video.List NextData() {
			Video.List nextdata = new Video.List();
			String url = String.format(Comm.url_pick, Comm.GetCountryCode(ActivityPick.this));
			nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(url)));
			return nextdata;
		}
		
		@Override
		void NextDataLoaded() {
			
		}

	}
	
}
