/*
 * Lists a user's channels under a parent entry, fetched over HTTP in pages of 50, with an edit
 * mode for deleting entries. MakeData must run before CreateBody, because CreateBody uses the
 * ChannelSet, footer view and user id that MakeData sets. Tapping an entry whose s field is "0"
 * opens the video list for that category. Any other value opens this same activity again, with the
 * entry's id as the new parent. The edit button switches edit mode and shrinks the list to leave
 * room for the delete layer, and the delete button calls DoEdit.
 */
package com.GallaRio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityMyserviceChannel extends ActivityDefault {

	ChannelSet channelset = null;
	String userid = "";
	String parent = "";
	View footerview = null;
	boolean edit = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myservice_channel);

		//make data
		MakeData();
		
		CreateLogo();
		CreateBody();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.LogPageView(this, "", "-1", "0", "", "0", "1");
	}	
	
	void MakeData() {
		footerview = getLayoutInflater().inflate(R.layout.more, null, false);
		userid = Login.GetId();
		parent = getIntent().getStringExtra("parent");
		channelset = new ChannelSet(parent);
	}
	void CreateBody() {
		ListView list = (ListView) findViewById(R.id.menu);
		channelset.SetListView(list, footerview);

		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(channelset.list.ct);		
		
		View editview = findViewById(R.id.edit);
		editview.setOnClickListener(new OnClickListenerEdit());

		View deleteview = findViewById(R.id.delete);
		deleteview.setOnClickListener(new OnClickListenerDelete());		
	}
	
	class ChannelSet extends Channel.ChannelSet {
		/**
		 * index is the 1-based offset of the next page to request; each request asks for pagesize
		 * entries.
		 */
		int index = 1;
		int pagesize = 50;
		boolean end = false;
		
		ChannelSet(String parent) {
			super(ActivityMyserviceChannel.this, new ChannelDel(), parent, new OnClickListenerBody());
		}		
		@Override
		boolean CheckEnd() {
			return end;
		}

		@Override
		Channel.List NextData() {
			Channel.List nextdata = new Channel.List();
			String url = String.format(Comm.url_channel, userid, parent, index, pagesize);
			// The offset advances before the request, so successive pages start at 1, 51, 101 and
			// so on.
			index += pagesize;
			nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(url)));

			// A short page marks the end. A list of exactly 50 entries therefore costs one more
			// request, which returns zero items.
			if (nextdata.size() < pagesize) {
				end = true;
			}

			return nextdata;
		}
		@Override
		void NextDataLoaded() {
			// index exceeds 51 only after the second fetch, so this extra page-view log is sent
			// for each page after the first.
			if ( index > pagesize+1 ) Log.LogPageView(ActivityMyserviceChannel.this, "", "-1", "1", "", "0", "1");
		}
	}
	
	class ChannelDel implements Channel.ChannelDel {
		@Override
		public void DelProcess(Channel.Item item) {
			// The delete request uses the logged-in user id and the entry's i field.
			String url = String.format(Comm.url_channel_del, userid, item.i);
			Comm.http.HttpCallGet(url);
		}
	}
	
	class OnClickListenerEdit implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ListView list = (ListView) findViewById(R.id.menu);
			View delete_layer_view = findViewById(R.id.delete_layer);
			Button editview = (Button) findViewById(R.id.edit);
			// The edit flag flips on each press and is passed to the set, so the list can show or
			// hide its edit state.
			if ( edit == true) {
				edit = false;
				channelset.SetEdit(edit);
				list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				editview.setText(R.string.edit);
			} else {
				edit = true;
				channelset.SetEdit(edit);

				// The new height comes from the current measured sizes: an 800-pixel list with a
				// 100-pixel delete layer becomes 700 pixels. Leaving edit mode restores
				// FILL_PARENT.
				list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, list.getHeight() - delete_layer_view.getHeight()));
				editview.setText(R.string.complete);
			}
		}
	}
	
	class OnClickListenerDelete implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			channelset.DoEdit();
		}
	}
	
	class OnClickListenerBody implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The row view's tag holds its list position as an Integer.
			int position = (Integer) v.getTag();
			Intent intent;
			if ( channelset.list.get(position).s.equals("0") ) {
				intent = new Intent(ActivityMyserviceChannel.this, ActivityMyserviceChannelVideo.class);
				intent.putExtra("categid", channelset.list.get(position).i);
				intent.putExtra("title", channelset.list.get(position).n);
			} else {
				intent = new Intent(ActivityMyserviceChannel.this, ActivityMyserviceChannel.class);
				intent.putExtra("parent", channelset.list.get(position).i);
			}
			startActivity(intent);
		}
	}
}
