/*
 * Shows ranked videos for one category at a time, with arrows that cycle through the categories
 * fetched from the server and two tabs that switch between the "today" and "most" rankings.
 * MakeData fetches the categories and builds one CategoryVideoSets per category, so each category
 * keeps its own today and most paging state. categoryindex and type are shared state: the
 * listeners change them, then rebind the list through the matching set, whose NextData also reads
 * categoryindex. MakeData has to run before CreateMenu and CreateBody, which index into
 * categories. A page view is logged on start, on each switch and on paging.
 */
package com.GallaRio;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityCategory extends ActivityDefault {
	
	Category.List categories=new Category.List();
	ArrayList<CategoryVideoSets> categoryvideosets=new ArrayList<CategoryVideoSets>();
	int categoryindex=0;
	/**
	 * Starts as "most", so the most tab listener does nothing until today has been picked.
	 */
	String type="most";
	/**
	 * One footer instance shared by every video set and moved between them.
	 */
	View footerview=null;
	String cate="";

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_category);
        this.ad.set(findViewById(R.id.adView));

        MakeData();
        CreateLogo();
        CreateSearch();
        CreateMenu();
        CreateType();
        CreateBody();
    }
    
    public void onStart()
    {
    	super.onStart();
    	
		Log.LogPageView(this,"",categories.get(categoryindex).cd,"0","","1","");

    }
    
    void MakeData()
    {
        footerview=this.getLayoutInflater().inflate(R.layout.more, null, false);
        
        // Category
        String url=String.format(Comm.url_category, Comm.GetCountryCode(this));
        categories.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(url)));
        // Index-aligned with categories: the set at i belongs to category i.
        for(int i=0; i<categories.size(); i++) categoryvideosets.add(new CategoryVideoSets());

    }

    void CreateMenu()
    {
    	// Any exception here, such as one from the category lookup, is printed and leaves the rest
    	// of the menu unset.
    	try{
        	TextView titleview=(TextView)findViewById(R.id.title);
        	titleview.setText(categories.get(categoryindex).nm);
        	View beforeview=findViewById(R.id.before);
        	View afterview=findViewById(R.id.after);
        	beforeview.setOnClickListener(new OnClickListenerBefore());
        	afterview.setOnClickListener(new OnClickListenerAfter());
    	}
    	catch(Exception e) { e.printStackTrace(); }

    }
    
    void CreateType()
    {
    	TextView today=(TextView)findViewById(R.id.today_hot);
    	today.setOnClickListener(new OnClickListenerToday());

    	TextView most=(TextView)findViewById(R.id.most_hot);
    	most.setOnClickListener(new OnClickListenerTodayMost());

    }

    void CreateBody()
    {
    	ListView videoslist=(ListView)findViewById(R.id.videos);
		// With no categories the size is 0, so nothing is bound.
		if(categoryvideosets.size()>categoryindex&&categoryindex>=0)
			categoryvideosets.get(categoryindex).SetListView(type, videoslist);	
    	
    }
    
    class CategoryVideoSets
    {
    	Video.VideoSet today=new CategoryTodayVideoSet();
    	Video.VideoSet most=new CategoryMostVideoSet();
    	
    	void SetListView(String type, ListView list)
    	{
    		// The shared footerview is taken off the list before the chosen set is handed it
    		// again.
    		list.removeFooterView(footerview);
    		// Any type other than "today" falls through to most.
    		if(type.equals("today")) today.SetListView(list, footerview);
    		else most.SetListView(list, footerview);
    	}
    	
    }
    
    /**
     * Pages through the today ranking; like the most set, NextData builds its URL from
     * categoryindex as it stands at call time.
     */
    class CategoryTodayVideoSet extends Video.VideoSet
    {
    	int page=1;
        boolean end=false;
        
        CategoryTodayVideoSet() { super(ActivityCategory.this, 0, null); }
        
        boolean CheckEnd() { return end; }
        
        Video.List NextData() {
        	
        	Video.List nextdata=new Video.List();
        	try{
            	// The code string is parsed to an int before it is formatted into the URL.
            	int cd=Integer.parseInt(categories.get(categoryindex).cd);
            	String _url=String.format(Comm.url_category_today, Comm.GetCountryCode(ActivityCategory.this), cd, page++);
            	
            	nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(_url)));
            	// page is read and then incremented in the format call, so fetches ask for pages
            	// 1, 2, 3; after the third, page is 4 and end stops further loads.
            	if(page>3) end=true;
        	}
        	catch(Exception e) { e.printStackTrace(); }
        	return nextdata;
        }

        void NextDataLoaded()
        {
        	// After the first load page is 2 and nothing is logged; from the second load on page
        	// exceeds 2 and a paging view is logged, the first page being covered by the "0" view
        	// logged on start or switch.
        	if(page>2)
        		Log.LogPageView(ActivityCategory.this,"",categories.get(categoryindex).cd,"1","","1","");
        }

       
    }
    
    /**
     * Same three-page paging as the today set, against the most ranking URL.
     */
    class CategoryMostVideoSet extends Video.VideoSet
    {
    	int page=1;
        boolean end=false;
        
        CategoryMostVideoSet() { super(ActivityCategory.this, 0, null); }
        
        boolean CheckEnd() { return end; }
        
        Video.List NextData() {
        	
        	Video.List nextdata=new Video.List();
        	try{
            	int cd=Integer.parseInt(categories.get(categoryindex).cd);
            	String _url=String.format(Comm.url_category_most, Comm.GetCountryCode(ActivityCategory.this), cd, page++);

            	nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(_url)));
            	if(page>3) end=true;
        	}
        	catch(Exception e) { e.printStackTrace(); }
        	return nextdata;
        }
        
        void NextDataLoaded()
        {
        	if(page>2)
        		Log.LogPageView(ActivityCategory.this,"",categories.get(categoryindex).cd,"1","","1","");
        }

        
    }
    
    class OnClickListenerAfter implements View.OnClickListener {
    	 
  		public void onClick(View v) {
			// Wraps from the last category back to the first.
			if(categoryindex==categories.size()-1) categoryindex=0;
			else categoryindex++;
			TextView titleview=(TextView)findViewById(R.id.title);
        	titleview.setText(categories.get(categoryindex).nm);
        	
        	// refresh body
        	ListView videoslist=(ListView)findViewById(R.id.videos);
			if(categoryvideosets.size()>categoryindex&&categoryindex>=0) {
				categoryvideosets.get(categoryindex).SetListView(type, videoslist);	
				Log.LogPageView(ActivityCategory.this,"",categories.get(categoryindex).cd,"0","","1","");
			}
		}
    }
    
    class OnClickListenerBefore implements View.OnClickListener {
   	 
   		public void onClick(View v) {
			// Wraps from the first category to the last.
			if(categoryindex==0) categoryindex=categories.size()-1;
			else categoryindex--;
			TextView titleview=(TextView)findViewById(R.id.title);
        	titleview.setText(categories.get(categoryindex).nm);
        	
        	// refresh body
        	ListView videoslist=(ListView)findViewById(R.id.videos);
			if(categoryvideosets.size()>categoryindex&&categoryindex>=0) {
				categoryvideosets.get(categoryindex).SetListView(type, videoslist);	
				Log.LogPageView(ActivityCategory.this,"",categories.get(categoryindex).cd,"0","","1","");
			}
		}
    }
	
    class OnClickListenerToday implements View.OnClickListener {
      	 
  		public void onClick(View v) {
  			// Acts only when switching away from most, so a repeated tap on the active tab neither
  			// rebinds nor logs.
  			if(type.equals("most")) {
	  			TextView today=(TextView)v;
	  			today.setBackgroundResource(R.drawable.today_most_btn_on);
  				today.setTextColor(0xFF000000);
  				TextView most=(TextView)findViewById(R.id.most_hot);
  				most.setBackgroundResource(R.drawable.today_most_btn_off);
  				most.setTextColor(0xFFFFFFFF);
  			
  				// type is set before rebinding because CategoryVideoSets.SetListView picks the set
  				// by it.
  				type="today";
  	        	// refresh body
  	        	ListView videoslist=(ListView)findViewById(R.id.videos);
  				if(categoryvideosets.size()>categoryindex&&categoryindex>=0) {
  					categoryvideosets.get(categoryindex).SetListView(type, videoslist);	
  					Log.LogPageView(ActivityCategory.this,"",categories.get(categoryindex).cd,"0","","1","");
  				}
			}
		}
	}
	
    class OnClickListenerTodayMost implements View.OnClickListener {
     	 
  		public void onClick(View v) {
  			// Mirror of the today tab: acts only while today is active, swapping the on/off
  			// backgrounds and the black/white text.
  			if(type.equals("today")) {
  				TextView most=(TextView)v;
  				most.setBackgroundResource(R.drawable.today_most_btn_on);
  				most.setTextColor(0xFF000000);
  				TextView today=(TextView)findViewById(R.id.today_hot);
  				today.setBackgroundResource(R.drawable.today_most_btn_off);
  				today.setTextColor(0xFFFFFFFF);
  			
  				type="most";
  	        	// refresh body
  	        	ListView videoslist=(ListView)findViewById(R.id.videos);
  				if(categoryvideosets.size()>categoryindex&&categoryindex>=0) {
  					categoryvideosets.get(categoryindex).SetListView(type, videoslist);	
  					Log.LogPageView(ActivityCategory.this,"",categories.get(categoryindex).cd,"0","","1","");
  				}
			}
		}
	}

}
