/*
 * Shows a full-screen intro ad fetched as JSON from Comm.url_ad_intro, then hands off to
 * ActivityHome. onCreate initialises Comm and logs the launch, plus the login when Login.Check
 * passes, before ad() loads the image, wires its taps and schedules Run. Leaving by any path ends
 * in onPause, which moves on to home.
 */
package com.GallaRio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import org.json.JSONObject;

public class AcitvityGallaRio extends ActivityDefault {
	
	InputStream is=null;
	String data="";
	JSONObject obj=null;
	String ad_img_url="";
	String ad_close_url="";
	String ad_target_url="";
	/**
	 * Milliseconds before Run finishes the screen; stays 0 if the request or parse fails, so Run
	 * is then posted with no delay.
	 */
	int ad_close_time=0;
	String now="";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
	    setContentView(R.layout.main);
	    
	    Comm.Init(this);
	    Log.LogLaunch(this);
	    
        if(Login.Check()) {
        	Log.LogLogin(this);
        }
        
    	ad();

    }

	Handler handler;
	Runnable run;
	
    /**
     * The timer, the close tap and the browser opened by an ad tap all pause this screen, so this
     * is the single place that cancels the pending Run and opens ActivityHome.
     */
    public void onPause() {
    	handler.removeCallbacks(run);	// 중단!!
    	
    	startActivity(new Intent(getApplication(),ActivityHome.class));
    	finish();
    	super.onPause();
    }

    void ad()
    {
    	try{
    		is=Comm.http.HttpCallGet(Comm.url_ad_intro);
    		data=Comm.http.InputStream2String(is);
			obj=new JSONObject(data);
	    	ad_img_url=obj.getString("Image"); 
	    	ad_close_url=obj.getString("CloseBtnImage"); 
	    	ad_target_url=obj.getString("TargetLink"); 
	    	// ClosedButtonTime is in seconds; for example 5 becomes 5000 for postDelayed.
	    	ad_close_time=obj.getInt("ClosedButtonTime")*1000; 
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	Bitmap bm_ad_img=Util_Http.GetRemoteImage(ad_img_url); 
    	ImageView ad_img=(ImageView)findViewById(R.id.ad_img);
		ad_img.setImageBitmap(bm_ad_img);
		TextView ad_close=(TextView)findViewById(R.id.ad_close);
		
		
		ad_img.setOnClickListener(new OnClickListeneraddetail());
		ad_close.setOnClickListener(new OnClickListeneradclose());
		
        handler =new Handler();
        run=new Run();
    	handler.postDelayed(run, ad_close_time);
    }

    class Run implements Runnable {
		@Override
		public void run() {
			finish();
		}
    }
    
    class OnClickListeneradclose implements View.OnClickListener {
	
		public void onClick(View arg0) {
			finish();
		}
	}
    
    class OnClickListeneraddetail implements View.OnClickListener {
    	
		public void onClick(View arg0) {
			Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(ad_target_url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			startActivity(intent);
		}
	}
    
}
