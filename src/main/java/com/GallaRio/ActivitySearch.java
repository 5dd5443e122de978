/*
 * Runs a search for the "query" intent extra and shows results sorted by date ("r") or by hits
 * ("h"), each sort backed by its own Video.VideoSet with separate page and end state. Both sets
 * share one footer view and one SearchInfo, which each page response overwrites and which fills
 * the result-count line. Tapping a sort button swaps which set is bound to the ListView, restyles
 * the buttons, rewrites the result line and logs a page view with that order.
 */
package com.GallaRio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URLEncoder;

public class ActivitySearch extends ActivityDefault {
	
	SearchHVideoSet search_h = null;
	SearchRVideoSet search_r = null;
	/**
	 * Parsed from every page response of either sort, so the result line reflects the most recent
	 * response.
	 */
	SearchInfo searchinfo = null;
	String query = "";
	/**
	 * URL-encoded query used in both the search URL and the logs; stays "" if encoding throws.
	 */
	String query_encode_utf8 = "";
	/**
	 * Starts at "r" to match CreateBody, which binds the date-sorted set first.
	 */
	String sort = "r";
	
	View footerview = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        
        ad.set(this.findViewById(R.id.adView));
        
        this.MakeData();
        this.CreateLogo();
        this.CreateSearch();
        this.CreateType();
        this.CreateBody();
    }
	
	@Override
	public void onStart() {
		super.onStart();
		
		String order;
		// The sort code maps to the log's order name: "r" is "date" and "h" is "hit".
		if(sort.equals("r")) {
			order = "date";
		} else {
			order = "hit";
		}
		
		Log.LogPageView(this, order, "-1", "0", query_encode_utf8, "1", "");
	}
	
	void MakeData() {
		footerview = this.getLayoutInflater().inflate(R.layout.more, null, false);
		query = this.getIntent().getStringExtra("query");
		
		try {
			query_encode_utf8 = URLEncoder.encode(query, "utf-8");
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		search_h = new SearchHVideoSet();
		search_r = new SearchRVideoSet();
		searchinfo = new SearchInfo();
	}
	
	void CreateType() {
		TextView sort_r = (TextView)this.findViewById(R.id.sort_r);
		sort_r.setOnClickListener(new OnClickListenerSortR());
		
		TextView sort_h = (TextView)this.findViewById(R.id.sort_h);
		sort_h.setOnClickListener(new OnClickListenerSortH());
	}
	
	class OnClickListenerSortR implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			ActivitySearch.this.SortButtonToggle("r");
		}
		
	}
	
	class OnClickListenerSortH implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			ActivitySearch.this.SortButtonToggle("h");
		}
		
	}
	
	void SortButtonToggle(String asort) {
		// Tapping the sort already shown does nothing, so the list is not rebound or logged again.
		if(!sort.equals(asort)) {
			SortDataSetting(asort);
		}
	}
	
	void SortDataSetting(String asort) {
		sort = asort;
		
		ListView videoslistview = ((ListView)this.findViewById(R.id.videos));
		TextView searchresult = ((TextView)this.findViewById(R.id.result));
		
		if(asort.equals("r")) {
			TextView sort_r = (TextView)this.findViewById(R.id.sort_r);
			sort_r.setBackgroundResource(R.drawable.today_most_btn_on);
			sort_r.setTextColor(Color.BLACK);
			
			TextView sort_h = (TextView)this.findViewById(R.id.sort_h);
			sort_h.setBackgroundResource(R.drawable.today_most_btn_off);
			sort_h.setTextColor(Color.WHITE);
			
			// The single footer view is removed before the other set attaches it, so it is never
			// added to the list twice.
			videoslistview.removeFooterView(footerview);
			search_r.SetListView(videoslistview, footerview);
			
			// Each "_" in the resource becomes a %s placeholder, filled with searchinfo.a first
			// and searchinfo.w second.
			String result = this.getResources().getString(R.string.search_result).replace("_", "%s");
			result = String.format(result, searchinfo.a, searchinfo.w);
			searchresult.setText(result);
		} else {
			TextView sort_r = (TextView)this.findViewById(R.id.sort_r);
			sort_r.setBackgroundResource(R.drawable.today_most_btn_off);
			sort_r.setTextColor(Color.WHITE);
			
			TextView sort_h = (TextView)this.findViewById(R.id.sort_h);
			sort_h.setBackgroundResource(R.drawable.today_most_btn_on);
			sort_h.setTextColor(Color.BLACK);
			
			videoslistview.removeFooterView(footerview);
			search_h.SetListView(videoslistview, footerview);
			
			String result = this.getResources().getString(R.string.search_result).replace("_", "%s");
			result = String.format(result, searchinfo.a, searchinfo.w);
			searchresult.setText(result);
		}
		
		String order;
		if(sort.equals("r")) {
			order = "date";
		} else {
			order = "hit";
		}
		
		Log.LogPageView(this, order, "-1", "0", query_encode_utf8, "1", "");
	}
	
	void CreateBody() {
		ListView videoslistview = ((ListView)this.findViewById(R.id.videos));
		
		search_r.SetListView(videoslistview, footerview);
	}
	
	/**
	 * Hit-sorted results; page and end are kept separately from the date-sorted set, so switching
	 * back continues where that sort left off.
	 */
	class SearchHVideoSet extends Video.VideoSet {
		int page = 1;
		boolean end = false;
		
		SearchHVideoSet() {
			super(ActivitySearch.this, 0, null);
		}
		
		@Override
		boolean CheckEnd() {
			return end;
		}
		
		@Override
		Video.List NextData() {
			Video.List nextdata = new Video.List();
			// The page number goes into the URL before advancing, so the first call requests page
			// 1 with sort "h".
			String _url = String.format(Comm.url_search, query_encode_utf8, page++, "h");
			
			InputStream is = Comm.http.HttpCallGet(_url);
			Util_Http.Element element = Util_Http.XmlParse(is);
			
			nextdata.Parse(element);
			// The same parsed element feeds both the video list and the shared search summary.
			searchinfo.Parse(element);
			
			// A short page marks the end: 20 items allow another request, while 7 stop further
			// loading; a total that is an exact multiple of 20 needs one more request to see a
			// short page.
			if(nextdata.size() < 20) {
				end = true;
			}
			
			return nextdata;
		}
		
		@Override
		void NextDataLoaded() {
			TextView searchresult = ((TextView)ActivitySearch.this.findViewById(R.id.result));
			String result = ActivitySearch.this.getResources().getString(R.string.search_result).replace("_", "%s");
			result = String.format(result, searchinfo.a, searchinfo.w);
			searchresult.setText(result);
			
			// After the first request page is 2, so only later pages are logged as additional page
			// views.
			if(page > 2) {
				Log.LogPageView(ActivitySearch.this, "hit", "-1", "1", query_encode_utf8, "1", "");
			}
		}

	}
	
	/**
	 * Date-sorted results, the same as the hit-sorted set except it sends "r" in the URL and logs
	 * with "date".
	 */
	class SearchRVideoSet extends Video.VideoSet {
		int page = 1;
		boolean end = false;
		
		SearchRVideoSet() {
			super(ActivitySearch.this, 0, null);
		}
		
		@Override
		boolean CheckEnd() {
			return end;
		}
		
		@Override
		Video.List NextData() {
			Video.List nextdata = new Video.List();
			String _url = String.format(Comm.url_search, query_encode_utf8, page++, "r");
			
			InputStream is = Comm.http.HttpCallGet(_url);
			Util_Http.Element element = Util_Http.XmlParse(is);
			
			nextdata.Parse(element);
			searchinfo.Parse(element);
			
			// Same end rule as the hit-sorted set: fewer than 20 items means no further page is
			// requested.
			if(nextdata.size() < 20) {
				end = true;
			}
			
			return nextdata;
		}
		
		@Override
		void NextDataLoaded() {
			TextView searchresult = ((TextView)ActivitySearch.this.findViewById(R.id.result));
			String result = ActivitySearch.this.getResources().getString(R.string.search_result).replace("_", "%s");
			result = String.format(result, searchinfo.a, searchinfo.w);
			searchresult.setText(result);
			
			if(page > 2) {
				Log.LogPageView(ActivitySearch.this, "date", "-1", "1", query_encode_utf8, "1", "");
			}
		}

	}
	
}
