/*
 * Lists media files from the device's shared MediaStore as GalleryImage and GalleryVideo items,
 * newest first by date added. Each method runs one content-resolver query, copies the wanted
 * columns of each row into a new item, closes the cursor and returns the list. The list is empty
 * rather than null when the query yields no cursor or no rows.
 */
package com.GallaRio.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.GallaRio.data.GalleryImage;
import com.GallaRio.data.GalleryVideo;

import java.util.ArrayList;

public class FileList {
	private Context mContext;
	public FileList(Context context) {
		this.mContext = context;
	}

	/**
	 * DATE_ADDED is projected only so the sort order can use it; it is not copied into the items.
	 */
	public ArrayList<GalleryImage> getImageList() {
		String[] PROJECTION = new String[] { 
				MediaStore.Images.Media.DATA, 
				MediaStore.Images.Media.MIME_TYPE,
				MediaStore.Images.Media.DATE_ADDED
		};

		String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
		Uri fromImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = mContext.getContentResolver().query(fromImages,
				PROJECTION, null, null, orderBy);
		ArrayList<GalleryImage> fileList = new ArrayList<GalleryImage>();
		// The null check in the loop condition covers a resolver that returns no cursor; the loop
		// then never runs.
		while (cursor != null && cursor.moveToNext()) {

			GalleryImage item = new GalleryImage();

			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			String mime_type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
			
			item.setMimeType(mime_type);
			item.setPath(path);
			
			// Skip images in the app's own Pancast folder
			if(!path.contains(Environment.getExternalStorageDirectory()+"/Pancast")) {
				// The folder test is a substring match, so any path containing the Pancast folder
				// under external storage, including its subfolders, is left out.
				fileList.add(item);
			}
		}

		// Closed after the loop, so the cursor is released once every row has been copied.
		if (null != cursor)
			cursor.close();

		return fileList;
	}

	/**
	 * Unlike the image list, every video row is kept, with no folder filter.
	 */
	public ArrayList<GalleryVideo> getVideoList() {

		String[] PROJECTION = new String[] { 
				MediaStore.Video.Media._ID, 
				MediaStore.Video.Media.DATA, 
				MediaStore.Video.Media.TITLE, 
				MediaStore.Video.Media.MIME_TYPE, 
				MediaStore.Video.Media.DURATION,	
				MediaStore.Video.Media.DATE_ADDED
				 };

		String orderBy = MediaStore.Video.Media.DATE_ADDED + " DESC";
		Uri fromVideo = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = mContext.getContentResolver().query(fromVideo,
				PROJECTION, null, null, orderBy);
		ArrayList<GalleryVideo> fileList = new ArrayList<GalleryVideo>();
		while (cursor != null && cursor.moveToNext()) {

			GalleryVideo item = new GalleryVideo();
			
			String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
			String mime_type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
			// DURATION is read as a string and stored unchanged as the item's time.
			String time = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
			// Builds a content URI from the row id, e.g. id 42 gives the external video URI with
			// /42 appended; parseLong throws if the id is not numeric.
			String videoUri = ContentUris.withAppendedId(fromVideo, Long.parseLong(id)).toString();
			
			
			item.setMimeType(mime_type);
			item.setPath(path);
			item.setTitle(title);
			item.setTime(time);
			item.setUriString(videoUri);
			
			fileList.add(item);
		}

		if (null != cursor)
			cursor.close();

		return fileList;
	}
}
