/*
 * Shows gallery images from local file paths as square cells, marking selected images with an
 * overlay and their selection number. A bitmap comes first from an LruCache keyed by file path and
 * sized to a quarter of the heap. Failing that, Universal Image Loader loads it, and its
 * completion callback fills that cache. The cell size set through setSize applies to every cell
 * bound afterwards. Taps on the image or the overlay report the position and its holder to the
 * caller's GalleryClickListener.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.GalleryImage;
import com.GallaRio.utils.LogUtil;
import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryImageAdapter extends ArrayAdapter<GalleryImage> {

	public interface GalleryClickListener {
		public void onClick(int position, ViewHolder holder);
	}
	
	/**
	 * Holds a cell's image, selection overlay and number views so a recycled cell is rebound
	 * without findViewById.
	 */
	public class ViewHolder {
		public ImageView img;
		public ImageView select;
		public TextView number;
	}
	
	private Context mContext;
	private boolean memCache = false;
	
	private ArrayList<GalleryImage> mListData;
	
	private int mResId;
	/**
	 * Edge length in pixels for each cell's image and overlay. It stays 0, giving zero-size cells,
	 * until setSize is called.
	 */
	private int size = 0;
	private int lastPosition = -1;
	
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	
	private HashMap<Integer, ViewHolder> mMap;
	private GalleryClickListener mListener;
	
	private AQuery aq;
	
	/**
	 * Stays null if creating it ran out of memory. Every cache method checks for null and then
	 * behaves as an empty cache.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	

	public GalleryImageAdapter(Context context, int resource,
			ArrayList<GalleryImage> objects) {
		super(context, resource, objects);
		
		mContext = context;
		mResId = resource;
		mListData = objects;
		aq = new AQuery(context);
		
		mLoader = ImageLoader.getInstance();
		mMap = new HashMap<Integer, GalleryImageAdapter.ViewHolder>();
		
		// Universal Image Loader options: its own memory and disk caches, RGB_565 bitmaps at two
		// bytes per pixel, and a 300 ms fade-in. Callbacks are posted through a Handler bound to
		// the constructing thread, which therefore needs a Looper.
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.handler(new Handler())
		.build()
		;
		try {
			// maxMemory is in kilobytes, the same unit sizeOf uses. A 256 MB heap gives 262144 KB
			// and a cache budget of 65536 KB.
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			
			LogUtil.d("maxMemory = "+(Math.round((maxMemory/1024)*10)/10.0f)+"MB? KB?");
			final int cacheSize = maxMemory / 4;
			LogUtil.d("cacheSize = "+(Math.round((cacheSize/1024)*10)/10.0f)+"MB? KB?");
	
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
	
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Weighs each entry in whole kilobytes. A 300 by 300 RGB_565 bitmap is 180000
					// bytes, which counts as 175.
					return value.getByteCount() / 1024;
				}
	
			};
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	public void clearMemoryCache() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
		}
	}
	
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Only the first bitmap stored under a path is kept; later ones for the same key are
		// dropped.
		if (getBitmapFromMemCache(key) == null) {
			if (mMemoryCache != null) {
				mMemoryCache.put(key, bitmap);
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		if (mMemoryCache != null) {
			return mMemoryCache.get(key);
		}
		return null;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
	public void setGalleryClickListener(GalleryClickListener l) {
		mListener = l;
	}
	
	public ViewHolder getHolder(int pos) {
		return mMap.get(pos);
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(mResId, null);
			holder = new ViewHolder();
			
			holder.img = (ImageView)v.findViewById(R.id.gallery_row_image);
			holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.select = (ImageView)v.findViewById(R.id.gallery_row_select);
			holder.number = (TextView)v.findViewById(R.id.gallery_row_number);
			
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder)v.getTag();
			// Paints the recycled cell opaque white so the previous image does not show while the
			// new one loads.
			holder.img.setImageDrawable(new ColorDrawable(0xffffffff));
		}
		
		mMap.put(position, holder);
		
		// A single params object serves both views, so the image and the overlay are both size by
		// size.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(size, size);
		holder.img.setLayoutParams(p);
		holder.select.setLayoutParams(p);
		
		final GalleryImage image = mListData.get(position);
		
		if (image.isSelect()) {
			holder.select.setVisibility(View.VISIBLE);
			holder.number.setVisibility(View.VISIBLE);
			holder.number.setText(""+image.getNumber());
		}
		else {
			holder.select.setVisibility(View.GONE);
			holder.number.setVisibility(View.GONE);
		}
		
		
		final ViewHolder finalHolder = holder;
		
		// position and finalHolder are captured per bind, so the listener reports the cell as it
		// was bound.
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(position, finalHolder);
				}
				
				// Image taps also play zoom_out1; overlay taps only notify the listener.
				Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out1);
				finalHolder.img.startAnimation(ani);
			}
		});
		
		holder.select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(position, finalHolder);
				}
			}
		});
		
		Bitmap bitmap = getBitmapFromMemCache(image.getPath());
		if (bitmap != null) {
			holder.img.setImageBitmap(bitmap);
		}
		else {
			// The loader gets a file URI, but the bitmap is cached under the bare path, matching
			// the lookup above.
			mLoader.displayImage("file://"+image.getPath(), holder.img, mOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					
					addBitmapToMemoryCache(image.getPath(), loadedImage);
				}
			});
		}
		
		lastPosition = position;
		
		return v;
	}

	@Override
	public int getItemViewType(int position) {
		// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, which tells the list not to recycle these
		// cells' views.
		return -1;
	}
	
}
