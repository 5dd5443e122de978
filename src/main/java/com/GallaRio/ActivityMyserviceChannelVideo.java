/*
 * Lists the videos saved in one channel category, fetched in pages of ten using the user id and
 * the category id and title passed by the channel list. It offers the same edit-and-delete flow as
 * the channel screen. MakeData reads the intent extras and builds the ChannelVideoSet before
 * CreateBody sets the title and binds the list with a "more" footer. Deletions send one HTTP
 * request per video, built from that video's own fields.
 */
package com.GallaRio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityMyserviceChannelVideo extends ActivityDefault {

	Video.VideoSet video = null;
	View footer = null;
	String userid = "";
	String categid = "";
	String title = "";
	View footerview = null;
	boolean edit = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myservice_channel_video);
		ad.set(findViewById(R.id.adView));

		//make data
		MakeData();
		
		CreateLogo();
		CreateBody();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.LogPageView(this, "", "-1", "0", "", "1", "1");
	}	
	
	void MakeData() {
		footerview = getLayoutInflater().inflate(R.layout.more, null, false);
		userid = Login.GetId();
		Intent intent = getIntent();
		categid = intent.getStringExtra("categid");
		title = intent.getStringExtra("title");
		video = new ChannelVideoSet();
	}
	
	void CreateBody() {
		TextView titleview = (TextView) findViewById(R.id.titlebar);
		titleview.setText(title);

		ListView videoslistview = (ListView) findViewById(R.id.videos);
		video.SetListView(videoslistview, footerview);
		
		View editview = findViewById(R.id.edit);
		editview.setOnClickListener(new OnClickListenerEdit());

		View deleteview = findViewById(R.id.delete);
		deleteview.setOnClickListener(new OnClickListenerDelete());
		
	}
	
	class ChannelVideoSet extends Video.VideoSet {
		/**
		 * index is the 1-based offset of the next page and grows by ten on each fetch, so pages
		 * start at 1, 11, 21 and so on.
		 */
		int index = 1;
		boolean end = false;
		
		ChannelVideoSet() {
			super(ActivityMyserviceChannelVideo.this, 0, new ChannelVideoDel());
		}

		@Override
		boolean CheckEnd() {
			return end;
		}

		@Override
		Video.List NextData() {
			Video.List nextdata = new Video.List();
			String _url = String.format(Comm.url_channelvideo, userid, categid, index);
			index += 10;
			nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(_url)));

			// Fewer than ten results ends paging. A category holding a multiple of ten videos
			// costs one extra empty request.
			if (nextdata.size() < 10) {
				end = true;
			}

			return nextdata;
		}
		@Override
		void NextDataLoaded() {
			// index exceeds 11 only after the second fetch, so the extra page-view log covers
			// later pages only.
			if ( index > 11 ) Log.LogPageView(ActivityMyserviceChannelVideo.this, "", "-1", "1", "", "1", "1");
		}
	}

	class ChannelVideoDel implements Video.VideoDel {
		@Override
		public void DelProcess(Video.Item video) {
			// The delete URL takes the video's u and i fields, not the screen's userid.
			String _url = String.format(Comm.url_channelvideo_del, video.u, video.i);
			Comm.http.HttpCallGet(_url);
		}
	}
	
	class OnClickListenerEdit implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ListView list = (ListView) findViewById(R.id.videos);
			View delete_layer_view = findViewById(R.id.delete_layer);
			Button editview = (Button) findViewById(R.id.edit);
			// The edit flag flips on each press and is passed to the video set before the list is
			// resized.
			if ( edit == true) {
				edit = false;
				video.SetEdit(edit);
				list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				editview.setText(R.string.edit);
			} else {
				edit = true;
				video.SetEdit(edit);

				// The list shrinks by the delete layer's current height: 600 pixels minus 80 gives
				// 520. Leaving edit mode restores FILL_PARENT.
				list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, list.getHeight() - delete_layer_view.getHeight()));
				editview.setText(R.string.complete);
			}
		}
	}

	class OnClickListenerDelete implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			video.DoEdit();
		}
	}
}
