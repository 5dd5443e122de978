/*
 * Shows one level of a user's channel folder tree, paged 50 entries at a time, with a join button
 * for subscribing to that user's channel. The userid, parent and join intent extras drive
 * everything; MakeData reads them and builds the ChannelSet before CreateBody binds it. Tapping an
 * entry whose s is "0" opens ActivityChannelVideo, and any other entry opens another
 * ActivityChannel one level deeper with the same userid and join. A join value of "1" hides the
 * join layer and switches the logged page code from "3" to "2".
 */
package com.GallaRio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityChannel extends ActivityDefault {
	
	ChannelSet channelset=null;		// body
	
	String userid="";
	String parent="";
	String join="";
	
	View footerview=null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_channel);

        MakeData();
        CreateLogo();
        CreateSearch();
        CreateBody();
    }
    
    public void onStart()
    {
    	super.onStart();
    	if(join.equals("1")) Log.LogPageView(this,"","-1","0","","0","2");	// join
    	else Log.LogPageView(this,"","-1","0","","0","3");	// channel
    }
    
    void MakeData()
    {
        footerview=this.getLayoutInflater().inflate(R.layout.more, null, false);
        
        Intent intent=getIntent();
        userid=intent.getStringExtra("userid");
        parent=intent.getStringExtra("parent");
        // OnClickListenerBody forwards these same extras, so nested screens keep the channel owner
        // and the join mode.
        join=intent.getStringExtra("join");

        channelset=new ChannelSet(parent);
    }

    /**
     * Starts the button enabled; when logged in, it fetches the user's joined channels and, if
     * this channel is the user's own or already joined, greys the button and drops its listener.
     * When logged out it stays enabled, so a tap leads to the login prompt.
     */
    void SetJoinButton() {
    	TextView joinview=(TextView)findViewById(R.id.join);
        joinview.setTextColor(0xFFFFFFFF);
        joinview.setOnClickListener(new OnClickListenerJoin());
        
        // join 버튼 비활성화
        if(Login.Check()) {
        	JoinChannel.List channels=new JoinChannel.List();
        	String _url=String.format(Comm.url_joinchannellist, Login.GetId());
        	channels.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(_url)));
        	
        	boolean already=false;
        	// Viewing one's own channel counts as already joined, with no list scan.
        	if(!userid.equals(Login.GetId())) {
        		for(int i=0; i<channels.size(); i++) {
        			JoinChannel.Item channel=channels.get(i);
        			if(channel.u.equals(userid)) { already=true; break; }
        		}
        	}
        	else already=true;
        	
        	if(already) {
        		joinview.setTextColor(0xFF808080);
        		joinview.setOnClickListener(null);
        	}
        }
    }
    
    void CreateBody()
    {
    	// join layer
    	View joinlayerview=findViewById(R.id.joinlayer);
    	// In join mode the whole join layer is hidden and SetJoinButton makes no request.
    	if(join.equals("1")) joinlayerview.setVisibility(View.GONE);
    	else SetJoinButton();
    	
    	ListView list=(ListView)findViewById(R.id.menu);
    	channelset.SetListView(list, footerview);
    	
    	// title
    	TextView title=(TextView)findViewById(R.id.titlebar);
    	title.setText(channelset.list.ct);
    }
    
    class ChannelSet extends Channel.ChannelSet
    {
        /**
         * The 1-based start offset of the next page, advanced by pagesize after each URL is built:
         * 1, 51, 101.
         */
        int index=1;
        int pagesize=50;
        boolean end=false;
        
        ChannelSet(String parent) { super(ActivityChannel.this, null, parent, new OnClickListenerBody()); }
        
        boolean CheckEnd() { return end; }
        
        Channel.List NextData() {
        	Channel.List nextdata=new Channel.List();
        	String url=String.format(Comm.url_channel, userid, parent, index, pagesize);
        	
        	index+=pagesize;
        	nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(url)));
        	// A page shorter than 50 entries is taken as the last one.
        	if(nextdata.size()<pagesize) end=true;
        	return nextdata;
        }
        
        void NextDataLoaded()
        {
        	// index passes 51 only once the second page has been requested (index 101), so only
        	// loads beyond the first page are logged here.
        	if(index>51) {
        		if(join.equals("1")) Log.LogPageView(ActivityChannel.this,"","-1","1","","0","2");	// join
        		else Log.LogPageView(ActivityChannel.this,"","-1","1","","0","3");	// channel
        	}
        }
        
    }
    
    class OnClickListenerBody implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each row carries its list position as an Integer tag.
			int position=(Integer)v.getTag();
			// An s of "0" opens the entry's videos; any other value opens the entry as the parent
			// of a nested channel screen.
			if(channelset.list.get(position).s.equals("0")) {
				Intent intent=new Intent(ActivityChannel.this, ActivityChannelVideo.class);
				intent.putExtra("userid", userid);			// userid
				intent.putExtra("categid", channelset.list.get(position).i);		// categid
				intent.putExtra("title", channelset.list.get(position).n);			// title
				intent.putExtra("join", join);
				startActivity(intent);
			}
			else {
				Intent intent=new Intent(ActivityChannel.this, ActivityChannel.class);
				intent.putExtra("userid", userid);			// userid
				intent.putExtra("parent", channelset.list.get(position).i);		// categid
				intent.putExtra("join", join);
				startActivity(intent);
				
			}
		}
    }
    
    class OnClickListenerJoin implements View.OnClickListener {
		public void onClick(View v) {
			if(Login.Check()) {		// Login 했으면
				// API 호출
				String _url=String.format(Comm.url_channel_join, userid, Login.GetId());
				// The success message shows only if the re-read joined list now holds this channel.
				// SetJoinButton then re-reads the joined list to grey the button.
				Comm.http.HttpCallGet(_url);
				
				JoinChannel.List channels=new JoinChannel.List();
				channels.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(String.format(Comm.url_joinchannellist, Login.GetId()))));
				boolean joined=false;
				for(int i=0; i<channels.size(); i++) {
					if(channels.get(i).u.equals(userid)) { joined=true; break; }
				}
				
				if(joined) {
					AlertDialog.Builder ab=new AlertDialog.Builder(ActivityChannel.this);
					ab.setMessage(R.string.channel_join_success);
					ab.setPositiveButton(android.R.string.ok, null);
					ab.show();
				}
				
				SetJoinButton();
			}
			else {				
				// When not logged in, the prompt's Success handler reruns SetJoinButton for the
				// new user.
				new LoginAlert(ActivityChannel.this).Alert();
			}
			
		}
    }

    /**
     * Adds only a SetJoinButton refresh after a successful login; Failure and Cancel just
     * delegate.
     */
    class LoginAlert extends Login.LoginAlert
    {
    	LoginAlert(Context acontext) { super(acontext); }
    	
    	void Failure(String id) {
    		super.Failure(id);
    	}
    	
    	void Success(String id) {
    		
    		super.Success(id);
    		
    		SetJoinButton();

    	}
    	
    	void Cancel() {
    		super.Cancel();
    	}
    	
    }
    
}
