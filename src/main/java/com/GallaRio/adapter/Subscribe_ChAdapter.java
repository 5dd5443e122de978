/*
 * Shows a list of LinkListItem channels, each row with a channel name, an audience nickname, a
 * rounded thumbnail loaded by AQuery, and a subscribe area that is visible only after
 * setShowSubscribe(true). getView reuses rows through a ViewHolder tag, records in mMap which
 * holder currently shows which position, and gives the row a listener that reports taps on the
 * channel layout to a ListItemClickListener. setChannelList swaps the backing list read by
 * getView, getCount and getItem.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.LinkListItem;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Subscribe_ChAdapter extends ArrayAdapter<LinkListItem>
{

	private Context mContext;
	private int mResId;
	private ArrayList<LinkListItem> mListData;
	private ListItemClickListener mListener;
	private boolean mShowSubscribe = false;
	private int mCurrentPlayIndex = -1;
	private AQuery aq;
	private MyClickListener mClickListener;
	private HashMap<Integer, ViewHolder> mMap;

	/**
	 * Passed to AQuery for each thumbnail: memory cache on, file cache off.
	 */
	private boolean memCache = true;
	private boolean fileCache = false;

	public Subscribe_ChAdapter(Context context, int resource,
			List<LinkListItem> objects) {
		super(context, resource, objects);
		mContext = context;
		mResId = resource;
		// The cast requires the caller to pass an ArrayList; any other List type throws
		// ClassCastException here.
		mListData = (ArrayList<LinkListItem>) objects;
		// Maps a position to the holder last bound to it. A reused holder is removed from its old
		// position before being stored under the new one, so each holder matches what it shows.
		mMap = new HashMap<Integer, ViewHolder>();

		aq = new AQuery(context);
	}

	public void setListItemClickListener(ListItemClickListener l) {
		this.mListener = l;
	}

	public void setShowSubscribe(boolean b) {
		this.mShowSubscribe = b;
	}

	public void setCurrentPlayIndex(int index) {
		this.mCurrentPlayIndex = index;
	}

	/**
	 * Only the reference is replaced and no redraw is triggered; rows change after the caller
	 * notifies the adapter, for example through notifyDataSetChanged.
	 */
	public void setChannelList(ArrayList<LinkListItem> list) {
		// getView, getCount and getItem all read this list.
		this.mListData = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(mResId, null);

			holder = new ViewHolder();
			holder.channelLayout = (RelativeLayout) convertView
					.findViewById(R.id.channel_layout);
			holder.channeImg = (RoundedImageView) convertView
					.findViewById(R.id.channel_img);
			holder.channelName = (TextView) convertView
					.findViewById(R.id.channel_name);
			holder.channelTitle = (TextView) convertView
					.findViewById(R.id.channel_title);
			holder.channelSubscribe_y = (RelativeLayout) convertView
					.findViewById(R.id.channel_subscrbe_btn_y);
			holder.channelSubscribe_n = (RelativeLayout) convertView
					.findViewById(R.id.channel_subscrbe_btn_n);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Example: a holder that was showing position 0 and is reused for position 8 has its entry
		// under 0 removed and is then stored under 8, so getViewHolder(0) returns null afterwards.
		mMap.values().remove(holder);
		mMap.put(position, holder);

		final LinkListItem item = mListData.get(position);

		holder.channelName.setText(item.getAudienceChannelName());
		holder.channelTitle.setText(item.getAudienceNickname());

		// The n area is hidden in both branches; only the y area depends on mShowSubscribe.
		if (this.mShowSubscribe) {
			holder.channelSubscribe_y.setVisibility(View.VISIBLE);
			holder.channelSubscribe_n.setVisibility(View.GONE);
		} else {
			holder.channelSubscribe_y.setVisibility(View.GONE);
			holder.channelSubscribe_n.setVisibility(View.GONE);
		}

		// Loads the thumbnail with memory cache on and file cache off, 0 as target width, img_mych
		// as fallback drawable and a fade_in_300 animation.
		aq.id(holder.channeImg).image(item.getThumb(), memCache,
					fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);

		mClickListener = new MyClickListener(holder, position);
		holder.channelLayout.setOnClickListener(mClickListener);

		return convertView;
	}

	/**
	 * Returns null for a position that no holder is currently bound to.
	 */
	public ViewHolder getViewHolder(int position) {
		return mMap.get(position);
	}

	public int getViewHolderSize() {
		// Counts holders currently bound to a position, not necessarily rows on screen.
		return mMap.size();
	}

	public static class ViewHolder implements Serializable {
		public RelativeLayout channelLayout;
		public RoundedImageView channeImg;
		public TextView channelName;
		public TextView channelTitle;
		public RelativeLayout channelSubscribe_y;
		public RelativeLayout channelSubscribe_n;
	}

	private class MyClickListener implements View.OnClickListener {
		private ViewHolder mHolder;
		private int mPosition;

		public MyClickListener(ViewHolder holder, int position) {
			this.mHolder = holder;
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// mListener is called without a null check, so setListItemClickListener must be called
			// before any row can be tapped.
			if (v == mHolder.channelLayout) {
				mListener.onItemClick(mPosition);
			}
		}

	}

	public interface ListItemClickListener {
		public void onItemClick(int position);

		public void onSubscribeClick(int position, boolean curSubscribe);
	}

}
