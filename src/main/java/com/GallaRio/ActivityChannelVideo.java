/*
 * Lists the videos of one channel category, named by the userid, categid, title and join intent
 * extras, loading ten at a time from Comm.url_channelvideo. MakeData reads the extras and builds
 * ChannelVideoSet before CreateBody shows the title and binds the list. Page views are logged on
 * start and for each load past the first page, with last code "2" in join mode and "3" otherwise.
 */
package com.GallaRio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityChannelVideo extends ActivityDefault {
	
	Video.VideoSet video=null;		// body
	View footer=null;
	
	String userid="";
	String categid="";
	String title="";
	String join="";
	
	View footerview=null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_channel_video);
        this.ad.set(findViewById(R.id.adView));
        
        MakeData();
        CreateLogo();
        CreateSearch();
        CreateBody();
    }
    
    public void onStart()
    {
    	super.onStart();
    	if(join.equals("1")) Log.LogPageView(this,"","-1","0","","1","2");
    	else Log.LogPageView(this,"","-1","0","","1","3");
    }
    
    void MakeData()
    {
        footerview=this.getLayoutInflater().inflate(R.layout.more, null, false);
        
        Intent intent=getIntent();
        userid=intent.getStringExtra("userid");
        categid=intent.getStringExtra("categid");
        title=intent.getStringExtra("title");
        join=intent.getStringExtra("join");
        
        video=new ChannelVideoSet();
    }

    void CreateBody()
    {
    	// title
    	TextView titleview=(TextView)findViewById(R.id.titlebar);
    	titleview.setText(title);
    	
    	ListView videoslistview=(ListView)findViewById(R.id.videos);
		video.SetListView(videoslistview, footerview);
    }
    
    class ChannelVideoSet extends Video.VideoSet
    {
    	int index=1;
        boolean end=false;
        
        ChannelVideoSet() { super(ActivityChannelVideo.this, 0, null); }
        
        boolean CheckEnd() { return end; }
        
        Video.List NextData() {
        	
        	Video.List nextdata=new Video.List();
        	String _url=String.format(Comm.url_channelvideo, userid, categid, index);
        	// index is the 1-based start of the next page and was already used in the URL above,
        	// so requests start at 1, 11, 21.
        	index+=10;	// pagesize
        	nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(_url)));
			// Fewer than 10 results marks the last page.
			if(nextdata.size()<10) end=true;	// pagesize
        	return nextdata;
        }
        
        void NextDataLoaded()
        {
        	// index exceeds 11 only after the second request (index 21), so the first page is not
        	// logged here.
        	if(index>11) {
        		if(join.equals("1")) Log.LogPageView(ActivityChannelVideo.this,"","-1","1","","1","2");
        		else Log.LogPageView(ActivityChannelVideo.this,"","-1","1","","1","3");
        	}
        }
        
    }
    
}
