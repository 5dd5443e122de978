/*
 * Runs one video upload as a started service and reports it through a single notification,
 * broadcasts and an analytics event. onStartCommand copies the intent extras into fields and calls
 * upload(). upload() starts an AsyncTask that posts the starting notification, sends the file
 * through RequestVideoUpload on a background thread, then marks the notification as success or
 * error on the main thread and stops the service. While the upload runs, mUploadProgress hands
 * each whole-percent change to mHandler, which redraws the same notification.
 */
package com.GallaRio;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.MyHttpEntity;
import com.GallaRio.network.RequestVideoUpload;
import com.GallaRio.utils.Utils;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.UnsupportedEncodingException;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class VideoUploadService extends Service
{
	// Both are created in onPreExecute and reused by the handler and onPostExecute. AsyncTask runs
	// onPreExecute before doInBackground, so they exist before any progress callback can arrive.
	private NotificationManager mNotifyManager;
	private Notification.Builder mBuilder;

	// A fixed id, so every notify call replaces one notification rather than stacking new ones.
	private int mNotiId = 1;
	// These fields are shared by all start commands. A later start overwrites them, even while an
	// earlier task's doInBackground may still be reading them.
	private String mVideoPath;
	private String mTitle;
	private String mBody;
	private String mCategoryId;
	private String mCategoryCode;

	public VideoUploadService()
	{
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The system can deliver a null intent when it restarts the service. In that case no
		// upload is started.
		if (intent != null)
		{
			mVideoPath = intent.getStringExtra("path");
			mTitle = intent.getStringExtra("title");
			mBody = intent.getStringExtra("body");
			mCategoryId = intent.getStringExtra("id");
			mCategoryCode = intent.getStringExtra("code");

			upload();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@SuppressWarnings("deprecation")
	private void upload()
	{
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
		{

			// The real outcome lives here. doInBackground always returns null, so onPostExecute's
			// String parameter carries nothing. A caught exception leaves this false.
			boolean result;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();

				mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mBuilder = new Notification.Builder(VideoUploadService.this);
				mBuilder.setContentTitle(getString(R.string.upload_noti_title));
				mBuilder.setContentText(getString(R.string.upload_noti_message_start));
				mBuilder.setSmallIcon(R.drawable.img_push_noti);
				mBuilder.setDefaults(Notification.DEFAULT_SOUND);
				// The bar is determinate with a maximum of 100, matching the whole-percent values
				// that mHandler passes as msg.what.
				mBuilder.setProgress(100, 0, false);
				// setShowWhen throws NoSuchMethodError on platform levels that lack it. The error
				// is swallowed so the notification is still posted.
				try {
					mBuilder.setShowWhen(true);
				} catch (NoSuchMethodError e) {

				}
				mBuilder.setTicker(getString(R.string.upload_noti_message_start));
				mNotifyManager.notify(mNotiId, mBuilder.build());
			}

			@Override
			protected String doInBackground(String... params)
			{
				String userId = LoginDataManager.getInstance().getLoginData(VideoUploadService.this).getUserId();

				// With no file chosen (the picked video removed on the upload screen) nothing is sent
				// and result stays false, so the upload ends in the failure branch.
				if (mVideoPath == null) return null;
				File upFile = new File(mVideoPath);

				try
				{
					// A NameNotFoundException or UnsupportedEncodingException is only printed,
					// which leaves result false and leads to the error branch.
					RequestVideoUpload upload = new RequestVideoUpload(VideoUploadService.this);
					result = upload.upload(upFile, userId, mTitle, mBody, mCategoryId, mCategoryCode, "", mUploadProgress);
				}
				catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);

				// this.result names the task's boolean field, not the always-null String
				// parameter.
				if (this.result)
				{
					// 업로드 완료 알림 브로드캐스트
					sendBroadcast(new Intent("tv.pandora.plus.VIDEO_UPLOAD"));

					mBuilder.setContentText(getString(R.string.upload_noti_message_end));
					mBuilder.setDefaults(Notification.DEFAULT_SOUND);
					mBuilder.setProgress(100, 100, false);
					try {
						mBuilder.setShowWhen(true);
					} catch (NoSuchMethodError e) {

					}

					// Tapping the success notification opens LoginActivity with extras that point
					// at the uploader's channel. FLAG_UPDATE_CURRENT replaces the extras of any
					// earlier pending intent with request code 0.
					Intent intent = new Intent(VideoUploadService.this, LoginActivity.class);
					
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
					
					intent.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_LINKTYPE, PandoraPlusApplication.PUSH_LINKTYPE_CHANNEL);
					String userId = LoginDataManager.getInstance().getLoginData(VideoUploadService.this).getUserId();
					intent.putExtra(PandoraPlusApplication.PUSH_LINKVALUE_CHUSERID, userId);
					intent.putExtra("Gcmtopchk", Utils.checkTopPackage(VideoUploadService.this, "com.GallaRio"));
					PendingIntent pIntent = PendingIntent.getActivity(VideoUploadService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(pIntent);
					// Auto-cancel removes the notification once it is tapped.
					mBuilder.setAutoCancel(true);
					mBuilder.setTicker(getString(R.string.upload_noti_message_end));

					mNotifyManager.notify(mNotiId, mBuilder.build());

					sendBroadcast(new Intent("com.GallaRio.UPLOAD_OK"));

					// 업로드 완료 추적 Log
					PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder().setCategory("Android_Plus").setAction("Upload").setLabel("success : " + userId).build());
				}

				else
				{
					mBuilder.setContentText(getString(R.string.upload_noti_message_error));
					// The error notification vibrates as well as playing the sound.
					mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
					mBuilder.setProgress(100, 100, false);
					try {
						mBuilder.setShowWhen(true);
					} catch (NoSuchMethodError e) {

					}
					mBuilder.setTicker(getString(R.string.upload_noti_message_error));

					mNotifyManager.notify(mNotiId, mBuilder.build());

					sendBroadcast(new Intent("com.GallaRio.UPLOAD_FAIL"));

					// 업로드 실패 추적 Log
					String userId = LoginDataManager.getInstance().getLoginData(VideoUploadService.this).getUserId();
					PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder().setCategory("Android_Plus").setAction("Upload").setLabel("failed : " + userId).build());
				}

				// The service stops itself once the outcome has been posted, on both branches.
				stopSelf();
			}

		};

		task.execute("");
	}

	// 파일 업로드 진행상황 Notification
	private MyHttpEntity.ProgressListener mUploadProgress = new MyHttpEntity.ProgressListener()
	{
		// Starting at -1 lets the first callback through, even at 0%. After that, only a change in
		// the whole-number part passes. For example, 42.3 stores 42, and a later 42.9 truncates to
		// 42 and is dropped.
		float beforeProgress = -1.0f;

		@Override
		public void transferred(float progress)
		{
			if ((int) progress != beforeProgress)
			{
				// Posting through mHandler moves the notification update to the thread that
				// created the handler. That is the service's main thread, because the field is
				// initialised during construction.
				mHandler.sendEmptyMessage((int) progress);
				beforeProgress = (int) progress;

				Intent i = new Intent("com.GallaRio.UPLOAD_PROGRESS");
				i.putExtra("progress", (int) progress);
				sendBroadcast(i);
			}
		}
	};

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// Defaults are cleared so progress updates neither play a sound nor show a timestamp.
			// Only the start and end notifications set these.
			mBuilder.setProgress(100, msg.what, false);
			mBuilder.setDefaults(0);
			try {
				mBuilder.setShowWhen(false);
			} catch (NoSuchMethodError e) {

			}
			mNotifyManager.notify(mNotiId, mBuilder.build());
		}
	};

}
