/*
 * Sorts each connectivity-change broadcast into wifi, mobile or none and stores the result in the
 * static PandoraPlusApplication.NetworkType. It then calls the single static listener, if one is
 * set, with that value. The field is written before the callback, so a listener that reads it sees
 * the same value.
 */
package com.GallaRio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.GallaRio.PandoraPlusApplication.NETWORK_TYPE;

public class NetworkReceiver extends BroadcastReceiver {
	private static final String LOGTAG = "hsw_chk";

	@Override
	public void onReceive(Context ctx, Intent intent) {
		Log.i(LOGTAG, "Action: " + intent.getAction());

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) ) {
			NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if ( networkInfo != null ) {
				String typeName = networkInfo.getTypeName();
				networkInfo.getSubtypeName();
				networkInfo.isAvailable();
				
				// Type names are matched as "WIFI" exactly and "mobile" ignoring case. Any other type, or a
				// network that is not connected, counts as none.
				if ( typeName.equals("WIFI") && networkInfo.isConnected() ) {
					PandoraPlusApplication.NetworkType = NETWORK_TYPE.wifi;
				} else if ( typeName.equalsIgnoreCase("mobile") && networkInfo.isConnected() ) {
					PandoraPlusApplication.NetworkType = NETWORK_TYPE.mobile;
				} else {
					PandoraPlusApplication.NetworkType = NETWORK_TYPE.none;
				}
				
			} else {
				// A broadcast without network info counts as no network.
				PandoraPlusApplication.NetworkType = NETWORK_TYPE.none;
			}
			
			
			if ( PandoraPlusApplication.OnNetworkChangeListener != null ) {
				PandoraPlusApplication.OnNetworkChangeListener.onChange(PandoraPlusApplication.NetworkType);
			}
		}
		
	}
	
	
	/**
	 * Receives the newly stored network type synchronously from onReceive.
	 */
	public interface NetworkChangeListener
	{
		public void onChange(NETWORK_TYPE networkType);
		
	}


}
