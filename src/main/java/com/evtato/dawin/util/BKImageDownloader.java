/*
 * Keeps images fetched by URL in a cache folder and passes download results on to the caller's
 * listeners. The folder path is worked out once, stored in the "cache_path_new" string preference,
 * and read back by later instances. Each cached file is named after the last path segment of its
 * URL. The download methods look for that file first; if it is absent they start a
 * BKImageDownloaderTask, and the task's finish callbacks are relayed to whichever listener the
 * caller registered.
 */
package com.evtato.dawin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import java.io.File;
import java.util.ArrayList;

public class BKImageDownloader implements BKImageDownloaderTask.OnDownloadFinishListener,
		BKImageDownloaderTask.OnBitmapDownFinishListener {

	private Context mContext;
	/**
	 * Cache folder path ending in "/", so a filename is simply appended to it; it is taken from
	 * the preference or, when that is empty, built from the app cache directory.
	 */
	private String CACHE_PATH = null;
	private OnDownloadFinishListener mListener;
	private OnBitmapDownloadFinishListener mBitmapDownloadFinishListener;
	
	public Drawable mLoadingImage;

	public BKImageDownloader(Context context) {
		mContext = context;
		// On first use the preference is empty, so the path becomes cacheDir + "/icon/" and is
		// saved; later instances take the saved value without rebuilding it.
		if (CommonUtils.getStringPreference(mContext, "cache_path_new").equals("")){
			CACHE_PATH = mContext.getCacheDir().getAbsolutePath() + "/icon/";
			CommonUtils.setStringPreference(mContext, "cache_path_new", CACHE_PATH);
		}
		else{
			CACHE_PATH = CommonUtils.getStringPreference(mContext, "cache_path_new");
		}
		checkCacheFolder();
	}

	public interface OnDownloadFinishListener {
		public void onDownloadFinished(boolean result, String requestedUrl);
	}

	public void setOnDownloadFinishListener(OnDownloadFinishListener l){
		mListener = l;
	}

	public interface OnBitmapDownloadFinishListener {
		public void onBitmapDownloadFinished(ArrayList<Bitmap> mBitmapArray);
	}

	public void setOnBitmapDownloadFinishListener(OnBitmapDownloadFinishListener l){
		mBitmapDownloadFinishListener = l;
	}
	
	private void checkCacheFolder() {
		File iconFolder = new File(CACHE_PATH);
		if (iconFolder != null && !iconFolder.exists()) {
			BKLog.d("folder do not exist, folder path=" + CACHE_PATH);
			// mkdir makes only the last folder, so this relies on the parent directory already
			// existing.
			iconFolder.mkdir();
		}
		else
			BKLog.d("folder exist, folder path=" + CACHE_PATH);
	}

	/**
	 * if image file  that requesting url  exist, 
	 *  return true  and set to imageButton.
	 *  otherwise, start downloading async and return false.
	 * @param url
	 * @param imageButton
	 * @return
	 */
	public boolean download(String url, ImageButton imageButton, 
			boolean isShowDirectly) {
		boolean isFileExist = false;
		
		if (url != null && !url.equals("")) {
			// The filename is the text after the last "/": "a/b/icon.png" gives "icon.png", and a
			// URL with no "/" gives index -1, so the whole URL is used. URLs that share a last
			// segment map to the same cache file.
			int index = url.lastIndexOf("/");
			String filename = url.substring(index+1);

			File iconFile = new File(CACHE_PATH + filename);			
			if (iconFile != null && iconFile.exists()) {
				// On a cache hit the bitmap is decoded on the calling thread and set as the button
				// background; the button is made visible only when isShowDirectly is true.
				Bitmap bitmap = BKImageDownloaderTask.getBitmap(CACHE_PATH + filename);
				if (imageButton != null) {
					imageButton.setBackgroundDrawable(new BitmapDrawable(bitmap));
					if (isShowDirectly == true)
						imageButton.setVisibility(ImageButton.VISIBLE);
				}
				isFileExist = true;
			}
			else {
				//create image download task...
				BKImageDownloaderTask task = new BKImageDownloaderTask(url, filename, CACHE_PATH);
				task.setOnDownloadFinishListener(this);
				task.downloadImage(imageButton, isShowDirectly);
			}
		}
		
		return isFileExist;
	}
	
	/**
	 * if image file  that requesting url  exist, 
	 *  return true.
	 *  otherwise, start downloading async and return false.
	 * @param url
	 * @return
	 */
	public boolean download(String url) {
		boolean isFileExist = false;
		
		if (url != null && !url.equals("")) {
			int index = url.lastIndexOf("/");
			String filename = url.substring(index+1);

			File iconFile = new File(CACHE_PATH + filename);			
			if (iconFile != null && iconFile.exists()) {
				isFileExist = true;
			}
			else {
				//create image download task...
				BKImageDownloaderTask task = new BKImageDownloaderTask(url, filename, CACHE_PATH);
				task.setOnDownloadFinishListener(this);
				task.downloadImage();
			}
		}
		
		return isFileExist;
	}
	
	/**
	 * 정한 비트맵만큼 다운로드 하며, 종료시에 콜백으로 사용자에게 전송해줍니다.
	 * @param bitmapUrlArray
	 * @return
	 */
	public int downloadBitmaps(ArrayList<String> bitmapUrlArray) {
		BKImageDownloaderTask task = new BKImageDownloaderTask(mContext, bitmapUrlArray);
		// An anonymous listener is used here, so the bitmaps are passed on whatever the result
		// flag is, unlike the success-only relay in onBitmapDownloadFinished below.
		task.setOnBitmapDownloadFinishListener(new BKImageDownloaderTask.OnBitmapDownFinishListener() {
			
			@Override
			public void onBitmapDownloadFinished(boolean result, ArrayList<Bitmap> bitmapArray) {
				if (mBitmapDownloadFinishListener != null)
					mBitmapDownloadFinishListener.onBitmapDownloadFinished(bitmapArray);
			}
		});
		task.downloadImage();
		
		// Always returns 0; completion is reported only through the callback.
		return 0;
	}

	/**
	 * 다운로드한 파일이 존재하는지 여부를 체크하여 boolean형태로 리턴
	 */
	public boolean isExists(String url){
		boolean isFileExist = false;
		if(url != null && !url.equals("")){
			int index = url.lastIndexOf("/");
			String filename = url.substring(index+1);
			
			File iconFile = new File(CACHE_PATH + filename);			
			if (iconFile != null && iconFile.exists()) {
				isFileExist = true;
			}
		}
		return isFileExist;
	}
	
	@Override
	public void onDownloadFinished(boolean result, String requestedUrl) {
		if(mListener != null){
			mListener.onDownloadFinished(result, requestedUrl);
		}
		
	}

	@Override
	public void onBitmapDownloadFinished(boolean result, ArrayList<Bitmap> bitmapArray) {
		// Bitmaps are relayed only when result is true; on failure the caller's listener is not
		// called.
		if(result){
			if(mBitmapDownloadFinishListener != null){
				mBitmapDownloadFinishListener.onBitmapDownloadFinished(bitmapArray);  	
			}
		}
	}

}
