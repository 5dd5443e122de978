/*
 * Shows the videos of one playlist, chosen by the intent's playlistid and title extras, loaded
 * from the server ten at a time, with an edit mode for removing videos from that playlist.
 * MakeData reads the extras and the signed-in user id before building the set, which CreateBody
 * binds to the list with a "more" footer; the shared edit flag switches list height and the set's
 * edit state.
 */
package com.GallaRio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityMyservicePlaylistVideo extends ActivityDefault
{
	/**
	 * Created in MakeData; CreateBody and both listeners use it, so MakeData must run first.
	 */
	Video.VideoSet video = null;
	String userid = "";
	String playlistid = "";
	String title = "";
	View footerview = null;
	boolean edit = false;
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_myservice_playlist_video);
		
		ad.set(findViewById(R.id.adView));
		MakeData();
		CreateLogo();
		CreateBody();
	}
	@Override public void onStart()
	{
		super.onStart();
		Log.LogPageView(this, "", "-1", "0", "", "1", "");
	}
	void MakeData()
	{
		footerview = getLayoutInflater().inflate(R.layout.more, null, false);
		Intent intent = getIntent();
		userid = Login.GetId();
		playlistid = intent.getStringExtra("playlistid");
		title = intent.getStringExtra("title");
		video = new PlaylistVideoSet(true);
	}
	void CreateBody()
	{
		TextView titleview = (TextView)findViewById(R.id.titlebar);
		titleview.setText(title);
		
		ListView videoslistview = (ListView)findViewById(R.id.videos);
		video.SetListView(videoslistview, footerview);
		
		View editview = findViewById(R.id.edit);
		editview.setOnClickListener(new OnClickListenerEdit());
		
		View deleteview = findViewById(R.id.delete);
		deleteview.setOnClickListener(new OnClickListenerDelete());
	}
	
	class PlaylistVideoSet extends Video.VideoSet
	{
		/**
		 * index is the 1-based start of the next page: 1, then 11, 21 and so on; a page of fewer
		 * than 10 videos sets end.
		 */
		int index = 1;
		boolean end = false;
		PlaylistVideoSet(boolean edit)
		{
			super(ActivityMyservicePlaylistVideo.this, 0, new PlaylistVideoDel());
		}
		@Override boolean CheckEnd()
		{
			return end;
		}
		@Override Video.List NextData()
		{
			Video.List nextdata = new Video.List();
			String _url = String.format(Comm.url_playlistvideo, userid, playlistid, index);
			index += 10;
			nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(_url)));
			// a short page means there is nothing more to load
			if(nextdata.size() < 10)
				end = true;
			return nextdata;
		}
		/**
		 * Reads index as NextData left it: 11 after the first page, 21 after the second, so the
		 * test below excludes only the first page.
		 */
		@Override void NextDataLoaded()
		{
			// log a page view for every page after the first
			if(index > 11)
				Log.LogPageView(ActivityMyservicePlaylistVideo.this, "", "-1", "1", "", "1", "");
		}
	}
	class PlaylistVideoDel implements Video.VideoDel
	{
		@Override public void DelProcess(Video.Item video)
		{
			// Removal is a server GET request built from the user id, the playlist id and the
			// video's i value; the response is not read.
			String _url = String.format(Comm.url_playlistvideo_del, userid, playlistid, video.i);
			Comm.http.HttpCallGet(_url);
		}
	}
	
	class OnClickListenerEdit implements View.OnClickListener
	{
		@Override public void onClick(View v)
		{
			ListView list = (ListView)findViewById(R.id.videos);
			View delete_layer_view = findViewById(R.id.delete_layer);
			Button editview = (Button)findViewById(R.id.edit);
			
			if(edit)
			{
				edit = false;
				video.SetEdit(edit);
				list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				editview.setText(R.string.edit);
			}
			else
			{
				// Entering edit mode puts the set into its edit state and shortens the list by the
				// delete bar's height; the button then shows the "complete" label.
				edit = true;
				video.SetEdit(edit);
				// shrink the list so the delete bar stays visible
				list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, list.getHeight() - delete_layer_view.getHeight()));
				editview.setText(R.string.complete);
			}
		}
	}
	class OnClickListenerDelete implements View.OnClickListener
	{
		@Override public void onClick(View v)
		{
			video.DoEdit();
		}
	}
}
