/*
 * Downloads images in one of two modes, chosen by the constructor and kept in mIsCacheDownload. In
 * cache mode one URL is fetched with Apache HttpClient and written to mCachePath + filename; then,
 * on the UI thread, that file is decoded into an ImageButton background. In list mode each URL is
 * fetched in order with HttpURLConnection and decoded into mBitmapResultArray, which is handed to
 * a listener. Fields set by the constructors and by downloadImage are read later by doInBackground
 * and onPostExecute, so set any listener before calling either downloadImage overload.
 */
package com.evtato.dawin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BKImageDownloaderTask extends AsyncTask<String, Void, Boolean>{
	/**
	 * Set only by downloadImage(ImageButton, boolean); it stays null with the no-argument
	 * overload, and onPostExecute then only logs.
	 */
	private WeakReference<ImageButton> buttonReference;
	/**
	 * 10240 bytes, used both for the copy buffer and for the sizes of the buffered streams.
	 */
	public static final int BUFFER_SIZE = 1024 * 10;
	public String url;
	public String filename;
	private ImageButton mButton;
	private String mCachePath;
	private boolean mIsCacheDownload = true;
	private boolean mIsShowDirectly;
	/**
	 * Filled in the background with one entry per URL, in the same order, and read in
	 * onPostExecute.
	 */
	private ArrayList<Bitmap> mBitmapResultArray;
	private ArrayList<String> mBitmapUrlArray;
	private OnDownloadFinishListener mDownloadFinishListener;
	private OnBitmapDownFinishListener mBitmapDownloadFinishListenr;
	
	/**
	 * Bitmap을 일렬로 다운로드하기 위한 task.
	 * @param context
	 * @param bitmapUrlArray
	 */
	public BKImageDownloaderTask(Context context, ArrayList<String> bitmapUrlArray) {
		// Keeps the caller's list itself, so changing it before the task runs changes what is
		// downloaded.
		mBitmapUrlArray = bitmapUrlArray;
		mIsCacheDownload = false;
	}
	
	/**
	 * image 파일을 다운로드 하고 cachePath에 저장.
	 * @param url
	 * @param filenameWithExt
	 * @param cachePath
	 */
	public BKImageDownloaderTask(String url, String filenameWithExt, String cachePath) {
		this.url = url;
		this.filename = filenameWithExt;
		mCachePath = cachePath;
		mIsCacheDownload = true;
	}
	
	/**
	 * 다운 백그라운드 테스크 매니저로 던질때 필요함.
	 * @param button
	 */
	public void downloadImage(ImageButton button, boolean isShowDirectly) {
		mButton = button;
		buttonReference = new WeakReference<ImageButton>(mButton);
		mIsShowDirectly = isShowDirectly;
		// An AsyncTask runs only once, so a second execute on the same instance throws
		// IllegalStateException.
		execute();
	}
	
	/**
	 * 다운 백그라운드 테스크 매니저로 던질때 필요함.
	 */
	public void downloadImage() {
		// In cache mode the file is still written and the listener still fires, but no button is
		// updated.
		execute();
	}

	public interface OnDownloadFinishListener {
		void onDownloadFinished(boolean isSuccess, String url);
	}
	public interface OnBitmapDownFinishListener {
		void onBitmapDownloadFinished(boolean isSuccess, ArrayList<Bitmap> bitmapArray);
	}
	
	public void setOnDownloadFinishListener(OnDownloadFinishListener listener) {
		mDownloadFinishListener = listener;
	}
	
	public void setOnBitmapDownloadFinishListener(OnBitmapDownFinishListener listener) {
		mBitmapDownloadFinishListenr = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// The varargs are ignored; all inputs come from fields set before execute.
		if (mIsCacheDownload) {
			BKLog.i("startDownloadTask for " + filename);
			BKLog.i("url : " + url + ", filename : " + filename);
			Boolean result = downloadBitmap(url, filename);
			
			// Called on the background thread before onPostExecute, so the listener must not touch
			// views directly.
			if (mDownloadFinishListener != null) {
				mDownloadFinishListener.onDownloadFinished(result, url);
			}
			
			return result;
		}
		else {
			Bitmap img = null;
			BKLog.i("bitmap download task start");
			mBitmapResultArray = new ArrayList<Bitmap>();
			// An empty list returns false, yet onPostExecute in list mode still reports true with
			// an empty array.
			if (mBitmapUrlArray.size() > 0) {
				BKLog.i("Bitmap array count : " + mBitmapUrlArray.size());
				for (int i = 0; i < mBitmapUrlArray.size(); i++) {
					BKLog.e(i + " bitmap download ----------------------------------------" + mBitmapUrlArray.get(i));
					img = downloadBitmap(mBitmapUrlArray.get(i));
					BKLog.i("--");
					// A failed download adds null, which keeps each bitmap's index equal to its
					// URL's index.
					mBitmapResultArray.add(img);
					if (img != null) {
						BKLog.i("width : " + img.getWidth() + ", height : " + img.getHeight());
						// The width and height are each divided by the CommonUtils value and
						// logged as a ratio; the bitmap itself is unchanged.
						int greatestCommonVal = CommonUtils.getGreatestCommonMeasure(img.getWidth(), img.getHeight());
						int result1 = img.getWidth() / greatestCommonVal;
						int result2 = img.getHeight() / greatestCommonVal;
						BKLog.i(result1 + ":" + result2 + " image.");
						BKLog.i(i + " bitmap put in array complete");
					}
				}
					
				return true;
			}
			else {
				return false;
			}
		}
	}
	
	
	/**
	 * The target is mCachePath + filename joined with no separator, so the cache path must end
	 * with one, for example "/cache/" + "a.png". The method returns false on a non-200 status, a
	 * missing entity, a request exception or a failed read or write of the file.
	 */
	private boolean downloadBitmap(String url, String filename) {
		// A new client is made for every call and shut down in the finally block.
		HttpClient client = new DefaultHttpClient();
		final HttpGet getRequest = new HttpGet(url);

		HttpResponse response;
		try {
			response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();

			// Any status other than 200, such as 304 or 404, returns false; the finally block
			// still shuts the client down.
			if (statusCode != HttpStatus.SC_OK)
				return false;

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputstream = null;
				FileOutputStream outputStream = null;
				boolean isWritten = false;
				try {
					inputstream = entity.getContent();
					byte buffer[] = new byte[BUFFER_SIZE];
					int byteCnt = 0;
					String fullPath = mCachePath + filename;
					outputStream = new FileOutputStream(fullPath);
					BufferedInputStream bufferedInputStream = new BufferedInputStream(inputstream, BUFFER_SIZE);
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, BUFFER_SIZE);

					// read returns -1 at end of stream; otherwise it gives a count of up to 10240
					// bytes, and only that many are written.
					while (true) {
						byteCnt = bufferedInputStream.read(buffer);
						if (byteCnt == -1)
							break;
						bufferedOutputStream.write(buffer, 0, byteCnt);
					}

					bufferedInputStream.close();
					inputstream.close();
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
					outputStream.flush();
					outputStream.close();
					// Set only after every close has succeeded, so a failure part way through
					// leaves it false.
					isWritten = true;
				} catch (Exception e) {
				} catch (Throwable e) {
					// a failed read or write leaves no complete file: reported as a failure below
				}
				// On the success path these streams are already closed. An IOException from these
				// closes reaches the outer catch and returns false.
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputstream != null) {
					inputstream.close();
				}
				// Releases the entity's connection before the result is returned.
				entity.consumeContent();
				if (!isWritten)
					return false;
			}
			else {
				return false;
			}
		} catch (Exception e) {
			// Aborts the request when execute, the status check or the final closes throw.
			getRequest.abort();
			return false;
		} finally {
			// The client here is a DefaultHttpClient, so its connection manager is shut down.
			if (client != null && client instanceof AndroidHttpClient) {
				((AndroidHttpClient) client).close();
			} else if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return true;
	}

	
	/**
	 * URL parameter를 넣으면 다운된 Bitmap이 반환된다.
	 * @param src image url
	 */
	private Bitmap downloadBitmap(String src) {
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url.openConnection();
			// A read that stalls for more than 500 ms throws SocketTimeoutException, which is an
			// IOException and gives null.
			connection.setReadTimeout(500);
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			// decodeStream returns null for data it cannot decode, and that null is returned as it
			// is.
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		BKLog.i("finish Download Task for " + filename);
		isCancelled();
		
		if (mIsCacheDownload) {
			if (buttonReference != null) {
				BKLog.i("Button reference not null!!");
				ImageButton b = buttonReference.get();
				if (result) {
					// Decodes the file that doInBackground just wrote, from the same joined path.
					Bitmap bmp = getBitmap(mCachePath + filename);
					b.setBackgroundDrawable(new BitmapDrawable(bmp));
					// When isShowDirectly is false, the visibility is left for the caller to set.
					if (mIsShowDirectly) {
						b.setVisibility(View.VISIBLE);
						BKLog.d("Button visible");
					}
				}
			}
			else {
				BKLog.e("Button reference null!!");
			}
		}
		else {
			BKLog.e("------------------------------Bitmap download finished");
			if (mBitmapDownloadFinishListenr != null) {
				// Always passes true, whatever doInBackground returned.
				mBitmapDownloadFinishListenr.onBitmapDownloadFinished(true, mBitmapResultArray);
			}
		}
	}
	
	/**
	 * Returns null when the file is missing or cannot be decoded as an image.
	 */
	public static Bitmap getBitmap(String path) {
		Bitmap b = null;
		try {
			File f = new File(path);
			InputStream is = new FileInputStream(f);
			b = BitmapFactory.decodeStream(is);
			
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	
}
