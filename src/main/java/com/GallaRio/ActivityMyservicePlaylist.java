/*
 * Shows the signed-in user's playlists, loaded from the server in pages of 100, with an edit mode
 * for deleting them. PlaylistSet fetches pages and records the user id that PlaylistDel later puts
 * in each delete request; the edit and delete listeners share the edit flag and the set.
 */
package com.GallaRio;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityMyservicePlaylist extends ActivityDefault
{
	PlaylistSet playlistset = null;
	String userid = "";
	/**
	 * Inflated "more" row handed to SetListView as the list footer.
	 */
	View footerview = null;
	boolean edit = false;
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_myservice_playlist);
		
		MakeData();
		CreateLogo();
		CreateBody();
	}
	@Override public void onStart()
	{
		super.onStart();
		Log.LogPageView(this, "", "-1", "0", "", "0", "");
	}
	void MakeData()
	{
		footerview = getLayoutInflater().inflate(R.layout.more, null, false);
		playlistset = new PlaylistSet();
	}
	void CreateBody()
	{
		TextView titleview = (TextView)findViewById(R.id.titlebar);
		titleview.setText(R.string.myservice_playlist);
		
		ListView listview = (ListView)findViewById(R.id.menu);
		playlistset.SetListView(listview, footerview);
		
		View editview = findViewById(R.id.edit);
		editview.setOnClickListener(new OnClickListenerEdit());
		
		View deleteview = findViewById(R.id.delete);
		deleteview.setOnClickListener(new OnClickListenerDelete());
	}

	class PlaylistSet extends Playlist.PlaylistSet
	{
		/**
		 * index is the 1-based start of the next page: requests start at 1, then 101, 201 and so
		 * on; end becomes true after any page shorter than pagesize, e.g. one of 37 items.
		 */
		int index = 1;
		int pagesize = 100;
		boolean end = false;
		PlaylistSet()
		{
			super(ActivityMyservicePlaylist.this, new PlaylistDel());
		}
		@Override boolean CheckEnd()
		{
			return end;
		}
		@Override Playlist.List NextData()
		{
			Playlist.List nextdata = new Playlist.List();
			// Stored in the activity field so PlaylistDel can build its delete URL, so deletes use
			// the id read for the last fetched page.
			userid = Login.GetId();
			String url = String.format(Comm.url_playlist, userid, index, pagesize);
			index += pagesize;
			nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(url)));
			// a short page means there is nothing more to load
			if(nextdata.size() < pagesize)
				end = true;
			return nextdata;
		}
	}
	class PlaylistDel implements Playlist.PlaylistDel
	{
		@Override public void DelProcess(Playlist.Item item)
		{
			// Deletion is a server GET request built from the stored user id and the playlist's i
			// value; the response is not read.
			String url = String.format(Comm.url_playlist_del, userid, item.i);
			Comm.http.HttpCallGet(url);
		}
	}
	class OnClickListenerEdit implements View.OnClickListener
	{
		@Override public void onClick(View v)
		{
			ListView list = (ListView)findViewById(R.id.menu);
			View delete_layer_view = findViewById(R.id.delete_layer);
			Button editview = (Button)findViewById(R.id.edit);
			
			if(edit)
			{
				edit = false;
				playlistset.SetEdit(edit);
				list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				editview.setText(R.string.edit);
			}
			else
			{
				// Entering edit mode sets the list height to its current height minus the delete
				// bar's, e.g. 900 minus 100 gives 800; leaving it restores full height.
				edit = true;
				playlistset.SetEdit(edit);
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
			playlistset.DoEdit();
		}
	}
}
