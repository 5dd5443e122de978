/*
 * Binds a list of ThemeListItem entries into grid cells. getView inflates or recycles a cell and
 * keeps its child views in a ThemeListHolder stored as the view tag. It then fills in the
 * background colour, name, title and an AQuery-loaded thumbnail, and sizes the thumbnail layout
 * from setItemSize. Each bind attaches a new MyClickListener that captures the cell's position and
 * forwards taps on the cell to the ListItemClickListener.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.ThemeListItem;
import com.GallaRio.utils.Utils;
import com.androidquery.AQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tab2Adapter extends ArrayAdapter<ThemeListItem> {

	private Context mContext;
	private int mResId;
	private ListItemClickListener mListener;
	private ArrayList<ThemeListItem> mListData;
	/**
	 * Maps each position to the holder most recently bound there. Recycled holders serve several
	 * positions, so one holder can sit under many keys, and an entry stays after its row scrolls
	 * away.
	 */
	private HashMap<Integer, ThemeListHolder> mMap;
	/**
	 * Applied to the thumbnail layout on every bind; both stay 0 until setItemSize is called.
	 */
	private int mWidth, mHeight;
	private AQuery aq;

	private MyClickListener mClickListener;
	private boolean mIsDeleteMode = false;
	/**
	 * AQuery cache flags: thumbnails are kept in memory only, not on disk.
	 */
	private boolean memCache = true;
	private boolean fileCache = false;

	public Tab2Adapter(Context context, int resource, List<ThemeListItem> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.mResId = resource;
		// The caller must pass an ArrayList; any other List type throws ClassCastException here.
		mListData = (ArrayList<ThemeListItem>)objects;
		mMap = new HashMap<Integer, ThemeListHolder>();
		aq = new AQuery(context);
	}

	public void setListItemClickListener(ListItemClickListener l) {
		mListener = l;
	}

	/**
	 * getView, getCount and getItem read this list.
	 */
	public void setThemeList(ArrayList<ThemeListItem> list) {
		// The ArrayAdapter base still holds the constructor's list, so only the overridden methods
		// see the new one.
		mListData = list;
	}

	public void setItemSize(int width,int height){
		mWidth = width;
		mHeight = height;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public ThemeListItem getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ThemeListHolder holder;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(mResId, null);
			holder = new ThemeListHolder();
			holder.layout = (RelativeLayout) v.findViewById(R.id.gridtype_item_total_layout);
			holder.itemlayout = (RelativeLayout) v.findViewById(R.id.gridtype_item_thumb_layout);
			holder.videoThumb = (ImageView) v.findViewById(R.id.gridtype_item_thumb);
			holder.title = (TextView) v.findViewById(R.id.gridtype_item_title);
			holder.subtitle = (TextView) v.findViewById(R.id.gridtype_item_subtitle);
			v.setTag(holder);
		}
		else {
			holder = (ThemeListHolder) v.getTag();
		}

		mMap.put(position, holder);
		ThemeListItem item = mListData.get(position);
		// Only strings longer than six characters are parsed, e.g. "#RRGGBB" (seven).
		// Color.parseColor throws on a format it does not accept. A null or shorter value clears
		// the background to transparent.
		if(item.getThemebgcolor()!=null&&item.getThemebgcolor().length()>6)
			holder.videoThumb.setBackgroundColor(Color.parseColor(item.getThemebgcolor()));
		else
			holder.videoThumb.setBackgroundColor(Color.TRANSPARENT);
		holder.title.setText(item.getThemename());
		holder.subtitle.setText(item.getThemetitle());
		
		// The cast needs itemlayout's parent in the item layout to be a RelativeLayout.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)holder.itemlayout.getLayoutParams();
		rlp.width = mWidth;
		rlp.height = mHeight;
		holder.itemlayout.setLayoutParams(rlp);
		
		// AQuery loads whatever Utils.getLargeThumb returns for the item's thumb value; the two
		// zeros give no target width and no fallback image.
		aq.id(holder.videoThumb).image(Utils.getLargeThumb(item.getThemevodThumb()), memCache, fileCache, 0, 0);
		// A new listener per bind captures this position; mClickListener only ever holds the
		// latest one.
		mClickListener = new MyClickListener(holder, position);
		holder.layout.setOnClickListener(mClickListener);
		return v;
	}



	public static class ThemeListHolder implements Serializable{
		public RelativeLayout layout;
		public RelativeLayout itemlayout;
		public ImageView videoThumb;
		public TextView title;
		public TextView subtitle;
	}

	private class MyClickListener implements View.OnClickListener {
		private ThemeListHolder mHolder;
		private int mPosition;
		public MyClickListener(ThemeListHolder holder, int position) {
			mHolder = holder;
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			if (v == mHolder.layout || v == mHolder.videoThumb) {
				// Taps are dropped when no listener is set or delete mode is on.
				if (!(mListener == null) && !mIsDeleteMode) {
					mListener.onItemClick(mPosition);
				}
			} 
		}

	}

	public interface ListItemClickListener {
		void onItemClick(int position);
	}


	/**
	 * Null for a position never bound; for a bound one, the holder may since have been recycled to
	 * show another position.
	 */
	public ThemeListHolder getViewHolder(int position) {
		return mMap.get(position);
	}

	/**
	 * Counts distinct positions bound so far, not rows on screen.
	 */
	public int getViewHolderSize() {
		return mMap.size();
	}



}
