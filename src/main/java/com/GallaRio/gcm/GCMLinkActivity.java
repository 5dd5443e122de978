/*
 * Turns an opened link into a start of LoginActivity carrying push-link extras, then finishes at
 * once so it never stays on screen. The query parameters decide the link type. A type equal to the
 * web type needs prgid and ch_userid; any other type, or none, is treated as a recommend link that
 * needs prgid and a user id. When the needed parameters are missing, LoginActivity still starts,
 * but without link extras. With no link data, nothing starts.
 */
package com.GallaRio.gcm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlusApplication;

//GCM Link Activity

public class GCMLinkActivity extends Activity
{			
	private String mType;
	private String mPrgid;
	private String  mLinkUrl;
	private String mUserid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);					
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle bun = getIntent().getExtras();
		
		Uri pdata = this.getIntent().getData();
		
		if( pdata != null )
		{			
		    // web_prgid and prgid read the same "prgid" parameter. The web type needs ch_userid;
		    // every other case needs userid, or the ch_userid of the app's own links (PandoraPlus.getURL).
		    String web_prgid = pdata.getQueryParameter("prgid");
            String web_chuserid = pdata.getQueryParameter("ch_userid");
            String web_type = pdata.getQueryParameter("type");
            String prgid = pdata.getQueryParameter("prgid");
            // userid wins over ch_userid: for ?prgid=7&ch_userid=b the user is b, and for
            // ?prgid=7&userid=a&ch_userid=b it is a.
            String upuserid = pdata.getQueryParameter("userid") != null ? pdata.getQueryParameter("userid") : web_chuserid;
		    
            Intent it = new Intent(GCMLinkActivity.this, LoginActivity.class);
            
            if(web_type == null){
                if(upuserid != null && prgid != null){
                    it.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_LINKTYPE, PandoraPlusApplication.PUSH_LINKTYPE_RECOMMEND);
                    it.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_CHUSERID, upuserid);
                    it.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_PRGID, prgid);                   
                }                
            }else{            
				
				// The match is exact and case-sensitive, so any other type value, such as an
				// unknown one, falls to the recommend branch below.
				if(web_type.equals(PandoraPlusApplication.PUSH_LINKTYPE_WEB)){
				     if(web_chuserid != null && web_prgid != null){            		                    
	                        it.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_LINKTYPE, PandoraPlusApplication.PUSH_LINKTYPE_WEB);
	                        it.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_CHUSERID, web_chuserid);
	                        it.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_PRGID, web_prgid);                                                                                                     
	               }                			
				}else{
				    if(upuserid != null && prgid != null){
				        it.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_LINKTYPE, PandoraPlusApplication.PUSH_LINKTYPE_RECOMMEND);
	                    it.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_CHUSERID, upuserid);
	                    it.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_PRGID, prgid);                   
	               }
				}
            }
            startActivity(it);				
		}
		// Runs on both paths, so the activity closes even when the intent carries no link data.
		finish();
	}	
	
}
