/*
 * Base for video detail screens, adding three helpers. One is a single reused toast. Another is an
 * ad-type lookup that stores its result in an application-wide field and then calls the
 * VideoPlayNextAction hook. The last is a rating-prompt event.
 */
package com.GallaRio.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.network.RequestADType;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.Appirater;

import org.json.JSONException;

public class VideoDetailBaseActivity extends BaseActivity {
	
	private Toast m_ToastMessage = null;
	
	@Override
	public void showToastMsgUpdate(String msg)
	{
		// An empty message cancels any current toast and shows nothing.
		if( msg.compareTo("") == 0 ) {
			try
			{
				if( m_ToastMessage != null )
					m_ToastMessage.cancel();
				return;
			}catch (Exception e) {
			}

		}
		// One toast is reused with new text, so quick messages replace each other instead of
		// queuing.
		if(m_ToastMessage != null) {
			try
			{
				m_ToastMessage.setText(msg);
				m_ToastMessage.show();
			}catch (Exception e) {
			}
		}
		else {
			// The application context keeps the toast from holding on to the activity.
			m_ToastMessage = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
			m_ToastMessage.show();
		}
	}
	
	/**
	 * Empty hook for subclasses, called once the ad type has been stored.
	 */
	protected void VideoPlayNextAction() {
		
	}

	protected void getADType() {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {

                String adinfo = null;
                try {
                    RequestADType reqApi = new RequestADType();
                    adinfo = reqApi.getADType();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON failure is treated as ad type "0".
                    adinfo = "0";
                }

                return adinfo;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Only "100" and "22" are kept. Any other result is stored as "0".
                if( result.equals("100") ) {
                    PandoraPlusApplication.ADKIND = "100";
                } else if( result.equals("22") ) {
                    PandoraPlusApplication.ADKIND = "22";
                } else {
                    PandoraPlusApplication.ADKIND = "0";
                }
                VideoPlayNextAction();
            }
        };

        task.execute("");
    }
	
	protected void Appirater_ChkEvent() {
		// The event is recorded only when the country code is not "en".
		if( !Utils.getCountry().equals("en") )
			Appirater.significantEvent(this);
	}	

	
}
