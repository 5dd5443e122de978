/*
 * Lists the channels the signed-in user has joined, fetched from the server, and opens a channel
 * screen when one is tapped. MakeData creates the shared list and adapter and starts the download,
 * then CreateBody attaches the adapter, so the list shows empty until the fetch finishes.
 */
package com.GallaRio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityMyserviceJoinchannel extends ActivityDefault
{
	JoinChannel.List channels = null;
	JoinChannel.JoinChannelAdapter channeladapter = null;
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_myservice_joinchannel);
		
		MakeData();
		CreateLogo();
		CreateSearch();
		CreateBody();
	}
	@Override public void onStart()
	{
		super.onStart();
		Log.LogPageView(this, "", "-1", "0", "", "0", "2");
	}
	void MakeData()
	{
		channels = new JoinChannel.List();
		channeladapter = new JoinChannel.JoinChannelAdapter(this, channels);
		
		// The list loads on its own thread; the adapter attached by CreateBody is told when it is filled.
		final String url = String.format(Comm.url_joinchannellist, Login.GetId());
		new Thread() {
			public void run() {
				final JoinChannel.List list = new JoinChannel.List();
				list.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(url)));
				// Results are parsed into a separate list and merged into channels on the UI
				// thread, because the adapter's backing data must only change there before
				// notifyDataSetChanged.
				runOnUiThread(new Runnable() {
					public void run() {
						channels.addAll(list);
						channeladapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}
	void CreateBody()
	{
		TextView titleview = (TextView)findViewById(R.id.titlebar);
		titleview.setText(R.string.myservice_joinchannel);
		
		ListView listview = (ListView)findViewById(R.id.menu);
		listview.setAdapter(channeladapter);
		listview.setOnItemClickListener(new MenuOnItemClickListener());
	}
	
	class MenuOnItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// position indexes channels directly, the same list the adapter shows; the channel's u
			// value is passed as userid, with join set to "1".
			JoinChannel.Item joinchannel = channels.get(position);
			
			Intent intent = new Intent(getApplicationContext(), ActivityChannel.class);
			intent.putExtra("userid", joinchannel.u);
			intent.putExtra("parent", "0");
			intent.putExtra("join", "1");
			startActivity(intent);
		}
	}
}
