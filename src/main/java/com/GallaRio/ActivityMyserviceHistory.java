/*
 * Shows the viewing history kept in the local database as a video list with an edit mode for
 * deleting entries. onCreate builds the History set, then CreateBody binds it to the list and
 * wires the edit and delete buttons, whose listeners share the edit flag and the set.
 */
package com.GallaRio;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityMyserviceHistory extends ActivityDefault
{
	/**
	 * Created in MakeData and used by CreateBody and both listeners, so MakeData must run before
	 * CreateBody.
	 */
	Video.VideoSet history = null;
	boolean edit = false;
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_myservice_history);
		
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
		history = new History();
	}
	void CreateBody()
	{
		TextView titleview = (TextView)findViewById(R.id.titlebar);
		titleview.setText(R.string.myservice_history);
		
		ListView videoslistview = (ListView)findViewById(R.id.videos);
		history.SetListView(videoslistview, null);
		
		View editview = findViewById(R.id.edit);
		editview.setOnClickListener(new OnClickListenerEdit());
		
		View deleteview = findViewById(R.id.delete);
		deleteview.setOnClickListener(new OnClickListenerDelete());
	}
	
	/**
	 * Reads the whole history from the local database in one call; CheckEnd always returns false,
	 * and no footer row is passed to SetListView.
	 */
	class History extends Video.VideoSet
	{
		History()
		{
			super(ActivityMyserviceHistory.this, 0, new HistoryDel());
		}
		@Override boolean CheckEnd()
		{
			return false;
		}
		@Override Video.List NextData()
		{
			Video.List nextdata = Comm.db.GetHistory();
			return nextdata;
		}
		@Override void NextDataLoaded()
		{
		}
	}
	/**
	 * Delete handler given to the set on construction; each item it receives is removed from the
	 * local database.
	 */
	class HistoryDel implements Video.VideoDel
	{
		@Override public void DelProcess(Video.Item video)
		{
			Comm.db.DelHistory(video);
		}
	}
	
	class OnClickListenerEdit implements View.OnClickListener
	{
		@Override public void onClick(View v)
		{
			ListView list = (ListView)findViewById(R.id.videos);
			View delete_layer_view = findViewById(R.id.delete_layer);
			Button editview = (Button)findViewById(R.id.edit);
			
			// Leaving edit mode restores the full-height list; entering it sets the list height to
			// its current height minus the delete bar's, e.g. 800 minus 120 gives 680.
			if(edit)
			{
				edit = false;
				history.SetEdit(edit);
				list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				editview.setText(R.string.edit);
			}
			else
			{
				edit = true;
				history.SetEdit(edit);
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
			history.DoEdit();
		}
	}
}
