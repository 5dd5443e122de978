/*
 * Uploads a story (text plus a list of images) handed over in the start intent, reporting progress
 * in a notification, then clears a temporary image folder and stops. onStartCommand copies the
 * extras into fields and calls upload, whose AsyncTask builds the notification in onPreExecute and
 * runs RequestStoryWrite.addStory in the background. During the upload, mUploadProgress posts
 * whole percentages to mHandler, which redraws the same notification id. onPostExecute reports
 * success or failure, broadcasts STORY_UPDATE on success, deletes the folder's files and their
 * MediaStore rows, and calls stopSelf. The builder and manager are created only when the image
 * list is non-empty, and every later notification step checks the list size first.
 */
package com.GallaRio;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.GallaRio.data.ImageListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.MyHttpEntity;
import com.GallaRio.network.sns.RequestStoryWrite;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class ImageUploadService extends Service {
	
	// One notification id is used for start, progress and end, so each notify call replaces the
	// previous state.
	private int mNotiId = 2;
	private NotificationManager mNotifyManager;
	private Notification.Builder mBuilder;
	private String mChUserId;
	private String mBody;
	private String mUserId;
	private String mrId;
	// A later start overwrites these fields, including while an earlier upload is still reading
	// them.
	private ArrayList<ImageListItem> mAddedImgPathList;
	
	// Posts a message only when the integer percent changes. For example, 12.3 then 12.9 sends one
	// message with what = 12, and 13.0 sends the next.
	private MyHttpEntity.ProgressListener mUploadProgress = new MyHttpEntity.ProgressListener() {
		float beforeProgress = -1;
		
		@Override
		public void transferred(float progress) {
			if ((int)progress != beforeProgress) {
				mHandler.sendEmptyMessage((int)progress);
				beforeProgress = (int)progress;
			}
		}
	};
	
	// Created with the no-argument constructor while the service is built, so progress from the
	// background upload is applied on the service's own thread. The message's what field carries
	// the percent from 0 to 100.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// With an empty list, onPreExecute returns before creating mBuilder, so there is
			// nothing to update.
			if (mAddedImgPathList.size() == 0) {
				return;
			}
			
			mBuilder.setProgress(100, msg.what, false);
			// Clears the sound set in onPreExecute so that each progress step updates silently.
			mBuilder.setDefaults(0);
			
			try {
				// On platform levels that lack this method the call throws NoSuchMethodError,
				// which is swallowed so the update still posts.
				mBuilder.setShowWhen(false);
			} catch(NoSuchMethodError e) {
			}
			
			mNotifyManager.notify(mNotiId, mBuilder.build());
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent is null when the system restarts the service without redelivering it. In that
		// case the service stops and shows the error toast instead of uploading.
		if (intent != null) {
			mChUserId = intent.getStringExtra("chUserId");
			mBody = intent.getStringExtra("body");
			mUserId = intent.getStringExtra("userId");
			mrId = intent.getStringExtra("rid");
			
			@SuppressWarnings("unchecked")
			ArrayList<ImageListItem> itemArrayList = (ArrayList<ImageListItem>) intent.getSerializableExtra("imgList");
			
			mAddedImgPathList = itemArrayList;
			upload();
		} else {
			stopSelf();
			Toast.makeText(this, getString(R.string.image_upload_noti_message_error), Toast.LENGTH_SHORT).show();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void upload() {
		AsyncTask<String, String, String> mAsyncTask = new AsyncTask<String, String, String>() {
			// Stays false unless addStory returns true, so an IOException or JSONException ends in
			// the error notification.
			boolean result;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				if (mAddedImgPathList.size() == 0) {
					return;
				}
				
				mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mBuilder = new Notification.Builder(ImageUploadService.this);
				
				mBuilder.setContentTitle(getString(R.string.image_upload_noti_title));
				mBuilder.setContentText(getString(R.string.image_upload_noti_message_start));
				mBuilder.setSmallIcon(R.drawable.img_push_noti);
				mBuilder.setDefaults(Notification.DEFAULT_SOUND);
				mBuilder.setProgress(100, 0, false);
				
				try {
					mBuilder.setShowWhen(true);
				} catch(NoSuchMethodError e) {
				}
				
				Intent intent = new Intent(ImageUploadService.this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_LINKTYPE, PandoraPlusApplication.PUSH_LINKTYPE_CHANNEL);
				
				String MyUserId = LoginDataManager.getInstance().getLoginData(ImageUploadService.this).getUserId();
				intent.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_CHUSERID, MyUserId);
				intent.putExtra("Gcmtopchk", Utils.checkTopPackage(ImageUploadService.this,"com.GallaRio"));
				
				PendingIntent pIntent = PendingIntent.getActivity(ImageUploadService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(pIntent);
				mBuilder.setTicker(getString(R.string.image_upload_noti_message_start));
				mNotifyManager.notify(mNotiId, mBuilder.build());
			}

			@Override
			protected String doInBackground(String... thargs) {
				try {
					result = new RequestStoryWrite(ImageUploadService.this).addStory(mChUserId, mBody, mUserId, mrId, mAddedImgPathList, mUploadProgress);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The outcome is passed to onPostExecute through the result field, not through
				// this return value.
				return null;
			}

			@Override
			protected void onPostExecute(String results) {
				super.onPostExecute(results);
				
				if (result) {
					Intent intent = new Intent(PandoraPlus.STORY_UPDATE);
					sendBroadcast(intent);
					
					if (mAddedImgPathList.size() != 0) {
					
					mBuilder.setContentText(getString(R.string.image_upload_noti_message_end));
					mBuilder.setDefaults(Notification.DEFAULT_SOUND);
					// Zero max and progress remove the bar from the finished notification.
					mBuilder.setProgress( 0, 0, false);
					
					try {
						mBuilder.setShowWhen(true);
					} catch(NoSuchMethodError e) {
					}
					
					mBuilder.setTicker(getString(R.string.image_upload_noti_message_end));
					mNotifyManager.notify(mNotiId, mBuilder.build());
					}
				} else {
					if (mAddedImgPathList.size() != 0) {
					
					mBuilder.setContentText(getString(R.string.image_upload_noti_message_error));
					// The failure notice adds vibration to the sound and leaves the last progress
					// bar in place.
					mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
					
					try {
						mBuilder.setShowWhen(true);
					} catch(NoSuchMethodError e) {
					}
					
					mBuilder.setTicker(getString(R.string.image_upload_noti_message_error));
					mNotifyManager.notify(mNotiId, mBuilder.build());
					}
				}
				
				// Clear the temporary image folder and its media store entries
				File folder = new File(Environment.getExternalStorageDirectory() + "/Pancast");
		    	// Cleanup runs after both success and failure. listFiles returns null when the
		    	// folder is missing, which skips the loop.
		    	File[] childs = folder.listFiles();
		    	
		    	if (childs != null) {
		    		for (int i = 0 ; i < childs.length ; i++) {
		    			childs[i].delete();
		    			
		    			deleteFromMediaScanner(childs[i].getPath());
		    		}
		    	}
		    	
	    		stopSelf();
			}
		};
		
		mAsyncTask.execute("");
	}
	
	// Looks up the image row whose _data column equals the path and deletes it by its _id. It
	// returns false when no row matches and true only when exactly one row is removed. The caller
	// ignores the result.
	private boolean deleteFromMediaScanner(String filePath) {
		Uri filePathUri = Uri.parse(filePath);
		String file_path = filePathUri.getPath();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { file_path }, null);
		
		if (!cursor.moveToNext()) {
			cursor.close();
			return false;
		}
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		cursor.close();
		
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		return getContentResolver().delete(uri, null, null) == 1 ;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		LogUtil.d("onTaskRemoved");
	}
}
