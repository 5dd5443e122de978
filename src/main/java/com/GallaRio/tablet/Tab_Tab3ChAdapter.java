/*
 * Adapts a list of channel items for an AdapterView. Each row shows a channel thumbnail, and the
 * channel name only when setShowChName is on. Rows reuse their child views through a holder kept
 * in the view's tag. Taps on the image or the name reach the registered ListItemClickListener with
 * the row's position. getCount and getItem read mListData, which setChannelList can swap out,
 * rather than ArrayAdapter's own storage.
 */
package com.GallaRio.tablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.LinkListItem;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tab_Tab3ChAdapter extends ArrayAdapter<LinkListItem> {
	private Context mContext;
	private int mResId;

	private MyClickListener mClickListener;
	private ArrayList<LinkListItem> mListData;
	/**
	 * Maps each position bound so far to the holder last used for it. Recycled views share
	 * holders, so one holder can sit under several positions.
	 */
	private HashMap<Integer, VideoListTypeHolder> mMap;

	private ListItemClickListener mListener;

	private boolean mShowChName = false;
	private int mCurrentPlayIndex = -1;

	private AQuery aq;
	private boolean memCache = true;
	private boolean fileCache = false;
	

	/**
	 * Receives the adapter position of the tapped row.
	 */
	public interface ListItemClickListener {
		public void onItemClick(int position);
	}

	public Tab_Tab3ChAdapter(Context context, int resource, List<LinkListItem> objects) {
		super(context, resource, objects);

		this.mContext = context;
		this.mResId = resource;
		// The list passed in must be an ArrayList, or this cast throws ClassCastException.
		this.mListData = (ArrayList<LinkListItem>) objects;
		this.mMap = new HashMap<Integer, VideoListTypeHolder>();
		aq = new AQuery(mContext);

	}

	public static class VideoListTypeHolder implements Serializable {

		public RelativeLayout channelLayout;
		public RoundedImageView channeImg;
		public TextView channelName;
	}

	public void setListItemClickListener(ListItemClickListener l) {
		mListener = l;
	}

	public void setShowChName(boolean b) {
		mShowChName = b;
	}

	public void setCurrentPlayIndex(int index) {
		mCurrentPlayIndex = index;
	}

	/**
	 * Replaces the list that getView, getCount and getItem read.
	 */
	public void setChannelList(ArrayList<LinkListItem> list) {
		// After this call, ArrayAdapter methods not overridden here still work on the list given
		// to the constructor.
		mListData = list;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public LinkListItem getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		VideoListTypeHolder holder = null;

		// New rows get a holder stored in the view's tag, and recycled rows read it back, so
		// findViewById runs only once per view.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(mResId, null);

			holder = new VideoListTypeHolder();
			holder.channelLayout = (RelativeLayout) v.findViewById(R.id.channel_layout);
			holder.channeImg = (RoundedImageView) v.findViewById(R.id.channel_img);
			holder.channelName = (TextView) v.findViewById(R.id.channel_name);

			v.setTag(holder);
		} else {
			holder = (VideoListTypeHolder) v.getTag();
		}

		// Overwrites any earlier entry for this position.
		mMap.put(position, holder);

		LinkListItem item = mListData.get(position);

		// Channel Name
		holder.channelName.setText(item.getAudienceChannelName());

		// With the name shown, the channel layout has no left margin; with it hidden, the margin
		// is 15 dp. Both branches set the margin because a recycled view keeps the last value it
		// was given.
		if (mShowChName) {
			holder.channelName.setVisibility(View.VISIBLE);
			((RelativeLayout.LayoutParams) holder.channelLayout.getLayoutParams()).leftMargin = (int) (Utils.dp2pixel(mContext.getResources(),
					0));
		} else {
			holder.channelName.setVisibility(View.GONE);

			((RelativeLayout.LayoutParams) holder.channelLayout.getLayoutParams()).leftMargin = (int) (Utils.dp2pixel(mContext.getResources(),
					15));
		}

		// Channel img
		aq.id(holder.channeImg).image(item.getThumb(), memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);

		// A fresh listener is made on every bind, so a recycled view reports its current position
		// rather than the one it was created for. The thumbnail above falls back to img_mych.
		mClickListener = new MyClickListener(holder, position);
		holder.channelName.setOnClickListener(mClickListener);
		holder.channeImg.setOnClickListener(mClickListener);

		return v;
	}

	private class MyClickListener implements View.OnClickListener {
		private VideoListTypeHolder mHolder;
		private int mPosition;

		public MyClickListener(VideoListTypeHolder holder, int position) {
			mHolder = holder;
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// mListener must be set through setListItemClickListener before any tap, because it is
			// called without a null check.
			if (v == mHolder.channelName || v == mHolder.channeImg) {
				mListener.onItemClick(mPosition);
			}
		}
	}

	/**
	 * Returns null for a position that has never been bound.
	 */
	public VideoListTypeHolder getViewHolder(int position) {
		return mMap.get(position);
	}

	/**
	 * Counts the distinct positions bound so far, not the rows currently on screen.
	 */
	public int getViewHolderSize() {
		return mMap.size();
	}
}
