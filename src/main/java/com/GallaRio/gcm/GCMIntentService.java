/*
 * Handles incoming cloud messages on the IntentService worker thread. It parses the JSON payload
 * into instance fields, checks the user's notice preferences for the message code, then posts a
 * notification that opens LoginActivity with the link data. A background task fetches video info
 * and a thumbnail, and uses a large-picture style only when both are found. If the screen is off,
 * GCMDialogActivity is also started with the same extras. The last step of onHandleIntent hands
 * the intent back to GCMBroadcastReceiver to release its wake lock.
 */
package com.GallaRio.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.GallaRio.LoginActivity;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.network.RequestVideoInfo;
import com.GallaRio.utils.Preference;
import com.GallaRio.utils.Utils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends IntentService 
{    
    static final private String TAG = "GCM";     
	/**
	 * Selects which preference gates the notification: 10001, 20001, 30001, 30002 or 0. Any other
	 * code shows nothing.
	 */
	private int mMsg_code;											// 메시지 코드    
    private String mMessage;
    private String mTitle;
    private String mType;											// 타입    
    private String mUserId;		                                    // 유저 아이디
    private String mPrgId;                                          // Prg Id
    private String mRuntime;                                        // Play Time
    private String mLinkUrl;                                        // LinkUrl 
                                            
    private PendingIntent pie = null;
    private ChannelListItem pushitem;
    /**
     * Set by showNotification before each lookup. True when the screen was off, which adds the
     * lock-screen dialog.
     */
    private boolean mSleepMode = false;                             // 화면이 꺼졌는지 
        
    private Handler mdelayhandler;	                                // 대기 핸들러
    public GCMIntentService() 
    {
        // The name only labels the worker thread that IntentService creates.
        super("GCMIntenetService");
    }
  
	@Override
    protected void onHandleIntent(Intent intent) {
        
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);
        
        // Intents with no extras skip straight to the wake lock release at the end.
        if (!extras.isEmpty()) 
        {
            // Send errors and server-side deletions are only logged; only regular messages are
            // parsed.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) 
            {
                Log.d("GCM","GoogleCloudMessaging ERROR");
            } 
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) 
            {
                Log.d("GCM","GoogleCloudMessaging delete");
            } 
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) 
            {
                try 
                {                               
                    // Expected payload:
                    // {"msg":{"title":..,"msg":..},"event":{"type":..,"msg_code":..}}, where event
                    // may also hold push_prgid, push_userid and push_url. A missing message extra
                    // ends handling here.
                    String msgvalue = intent.getStringExtra("message");	                
                    if( msgvalue == null)
                        return;
                    
                    // A missing msg, event, title, msg, type or msg_code throws JSONException, and
                    // the catch below drops the message.
                    JSONObject object = new JSONObject(msgvalue);   
                    JSONObject msgObject = object.getJSONObject("msg");
                    String title = msgObject.getString("title");
                    String message = msgObject.getString("msg");
                    JSONObject eventObject = object.getJSONObject("event");
                    mType = eventObject.getString("type");
                    mMsg_code = eventObject.getInt("msg_code");  
                    
                    // The optional keys fall back to "none" instead of failing, so after a
                    // successful parse these three fields are never null.
                    try {
                        mPrgId = eventObject.getString("push_prgid");  // 매칭되는 Prgid
                    } catch (Exception e) {    
                        mPrgId = "none";
                    }
                    try {
                        mUserId = eventObject.getString("push_userid");  // 매칭되는 userId
                    } catch (Exception e) {    
                        mUserId = "none";
                    }
                    try {
                        mLinkUrl = eventObject.getString("push_url");  // 링크 URL
                    } catch (Exception e) {    
                        mLinkUrl = "none";
                    }                   
                    
                    try {
                        // Title and text arrive URL-encoded: "Hello%20World" and "Hello+World"
                        // both decode to "Hello World". If decoding throws, any field not yet set
                        // keeps the previous message's value.
                        mMessage =URLDecoder.decode(message, "UTF-8"); 
                        mTitle = URLDecoder.decode(title, "UTF-8");                         
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }	
	            } 
	            catch (JSONException e) 
	            {
	                e.printStackTrace();
	                return;
	            }	                	               
	            
	            // 알림 설정에 따른 동작
	            boolean all_status = Preference.isAllNotice(this);	            
	            if( all_status == false )
	                return;	            	            
	            
	            // The codes are distinct, so at most one branch fires per message; for example,
	            // 30002 shows only when story notices are on. Exceptions are swallowed here so the
	            // wake lock release below still runs.
	            try
	            {
	                // 방송 알림
	                if( mMsg_code == 10001 && Preference.isVideoUpNotice(getApplicationContext()) == true){	                
	                    showNotification(mMsg_code);	                
	                }
	                
	                // 맨션 알림
	                if( mMsg_code == 20001 && Preference.isMentNotice(getApplicationContext()) == true){	                
	                    showNotification(mMsg_code);	                
	                }
	                
	                // 스토리 알림
	                if( mMsg_code == 30001 && Preference.isStoryNotice(getApplicationContext()) == true)
	                    showNotification(mMsg_code);
	                
	                if( mMsg_code == 30002 && Preference.isStoryNotice(getApplicationContext()) == true)
	                    showNotification(mMsg_code);
	                
	                // 그외의 나머지는 일단 스토리 동영상 알림으로 간주
	                if (mMsg_code == 0 && Preference.isStoryNotice(getApplicationContext()) == true)
	                    showNotification(mMsg_code);
	            }catch(Exception e){
	                
	            }	                                                   
            }
                 
        }
        
        // Every path that reaches this point must release the wake lock. The notification itself
        // is built by the AsyncTask, whose lookup is awaited before this point.
        GCMBroadcastReceiver.completeWakefulIntent(intent);        
        
    }
	
    /**
     * Records the screen state just before the task is created, so the task's copy sees the
     * current value.
     */
    private void showNotification(int msg_code) {                
        
        // 깨어 있는지 상태 체크 
        boolean bret = Check_SleepMode();        
        if(!bret)
            mSleepMode = false;
        else
            mSleepMode = true;
        
        // Waits for the lookup, which runs in an AsyncTask together with the notification.
        getVodInfo();        
    }         
        

    /**
     * Builds and posts the notification for the message now held in the fields. The task copies
     * those fields when it is created. onPostExecute runs later on the main thread, possibly after
     * the worker has started parsing the next message into the same fields, so the copies keep
     * each notification consistent.
     */
    private void getVodInfo(){    
         AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
                 
             Bitmap thumb;
             ChannelListItem pushitem;
             final String mPrgId = GCMIntentService.this.mPrgId;
             final String mUserId = GCMIntentService.this.mUserId;
             final String mLinkUrl = GCMIntentService.this.mLinkUrl;
             final String mType = GCMIntentService.this.mType;
             final String mTitle = GCMIntentService.this.mTitle;
             final String mMessage = GCMIntentService.this.mMessage;
             final int mMsg_code = GCMIntentService.this.mMsg_code;
             final boolean mSleepMode = GCMIntentService.this.mSleepMode;
             @Override
             protected String doInBackground(String... params) {
                 
                 // After a normal parse both ids are non-null, so the lookup runs even when they
                 // are "none". Its result decides whether a picture style is used.
                 if(mPrgId != null && mUserId != null){   
                     
                     try {
						// A JSONException leaves pushitem null, which leads to a plain text
						// notification whose item extra is null.
						pushitem = new RequestVideoInfo(GCMIntentService.this).getData(mPrgId, mUserId);
					} catch (JSONException e) {
						e.printStackTrace();
					}                                     
                     
                     if(pushitem != null){
                         try {       
                             // The thumbnail is downloaded on this background thread, and the
                             // stream is closed in finally even if decoding fails. A bad URL or a
                             // network error leaves thumb null.
                             URL img_url = new URL(pushitem.getVodThumb()); 
                             InputStream instream = img_url.openStream();
                             try {
                                 thumb = BitmapFactory.decodeStream(instream);
                             } finally {
                                 instream.close();
                             }
                         } catch (IOException e) {
                             e.printStackTrace();
                         }     
                     }
                 }
                 return null;
             }
             
             @Override
             protected void onPostExecute(String result) {
                 super.onPostExecute(result);
                 
                 // The big picture style needs both the item and its thumbnail. Otherwise the
                 // notification stays plain title and text.
                 NotificationCompat.BigPictureStyle bigStyle = null;
                                               
                 if(pushitem != null){ 
                     
                     if(thumb != null){
                         bigStyle = new NotificationCompat.BigPictureStyle();             
                         bigStyle.setBigContentTitle(mTitle);
                         bigStyle.setSummaryText(mMessage);
                         bigStyle.bigPicture(thumb);
                     }                    
                 }
                                    
                 
                 Intent notificationIntent = new Intent(GCMIntentService.this, LoginActivity.class);
                 // SINGLE_TOP lets a LoginActivity already on top receive the link through
                 // onNewIntent instead of a new instance.
                 notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);          
                 notificationIntent.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_LINKTYPE, mType);                   
                 notificationIntent.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_CHUSERID, mUserId);                   
                 notificationIntent.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_PRGID, mPrgId);
                 notificationIntent.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_URL, mLinkUrl);
                 notificationIntent.putExtra(PandoraPlusApplication.PUSH_ITEM_DATA, pushitem);                   
         
                 // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every push
                 // and replaces its extras with this message's link data.
                 PendingIntent contentIntent = PendingIntent.getActivity(GCMIntentService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
         
                 Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                 
                 NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GCMIntentService.this)
                         .setSmallIcon(R.drawable.img_push_noti)
                         .setContentTitle(mTitle)
                         .setContentText(mMessage)
                         .setContentIntent(contentIntent)
                         .setAutoCancel(true)
                         .setSound(soundUri);
                 
                 if(bigStyle != null){
                     mBuilder.setStyle(bigStyle);
                     // Maximum priority is set only for picture notifications.
                     mBuilder.setPriority(Notification.PRIORITY_MAX);
                 }
                 
                 NotificationManager mNotificationManager =
                         (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                 
                 // The fixed id 100 makes each new push replace the previous notification rather
                 // than stack with it.
                 mNotificationManager.notify(100,mBuilder.build());
                 
                 // With the screen off, the message also shows over the lock screen; its connect
                 // button hands the same link extras on to the app.
                 if(mSleepMode){
                     Intent dialogIntent = new Intent(GCMIntentService.this, GCMDialogActivity.class);
                     // NEW_TASK is required because this start comes from a service context, not
                     // an activity.
                     dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     dialogIntent.putExtras(notificationIntent);
                     dialogIntent.putExtra("GcmMessage", mMessage);
                     dialogIntent.putExtra("Gcmtitle", mTitle);
                     dialogIntent.putExtra("Gcmmsgcode", String.valueOf(mMsg_code));
                     // The result of Utils.checkTopPackage for the app package becomes the
                     // dialog's top flag; true hides the dialog's buttons.
                     dialogIntent.putExtra("Gcmtopchk", Utils.checkTopPackage(GCMIntentService.this, "com.GallaRio"));
                     startActivity(dialogIntent);
                 }
             }
         };
         
         try {
             // get() blocks the worker thread until doInBackground returns, so the service neither
             // takes the next message nor releases the wake lock during the lookup and download.
             // Interruption or a failure inside the task is only logged.
             task.execute("").get();
         } catch (InterruptedException e) {
             e.printStackTrace();
         } catch (ExecutionException e) {
             e.printStackTrace();
         }
    }
    
	
	
    /**
     * 절전모드 체크 
     */
    private boolean Check_SleepMode() {        
        
        PowerManager pm;
        pm = (PowerManager)getSystemService(Context.POWER_SERVICE);        
        // Reports the screen, not idleness: a lit lock screen counts as awake, so no dialog is
        // started then.
        return !pm.isScreenOn();
    }        
}
