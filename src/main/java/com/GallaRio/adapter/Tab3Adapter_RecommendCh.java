/*
 * Binds LinkListItem channels into rows showing a name, a description and a rounded thumbnail,
 * recycling rows through a VideoListTypeHolder kept as each view's tag. Every bind attaches one
 * new MyClickListener to the name, image, description and both subscription layouts. The listener
 * maps those taps to onItemClick, onSubscribeY or onSubscribeN, each with the bound position.
 * getView reads mListData, which setChannelList replaces, while getItem and the inherited getCount
 * read the list given to the constructor.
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

public class Tab3Adapter_RecommendCh extends ArrayAdapter<LinkListItem> {

	private Context mContext;
	private int mResId;
	private ListItemClickListener mListener;
	private ArrayList<LinkListItem> mListData;
	/**
	 * Holds the holder last bound at each position. Because holders are recycled, several keys can
	 * share one holder, and an entry outlives its row on screen.
	 */
	private HashMap<Integer, VideoListTypeHolder> mMap;
	private AQuery aq;
	private MyClickListener mClickListener;
	private int mCurrentPlayIndex = -1;
	/**
	 * AQuery cache flags: memory cache on, file cache off.
	 */
	private boolean memCache = true;
	private boolean fileCache = false;
	public Tab3Adapter_RecommendCh(Context context, int resource, List<LinkListItem> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.mResId = resource;
		// The caller must pass an ArrayList, or this cast throws ClassCastException.
		mListData = (ArrayList<LinkListItem>)objects;
		mMap = new HashMap<Integer, VideoListTypeHolder>();
		aq = new AQuery(context);
	}

	public void setListItemClickListener(ListItemClickListener l) {
		mListener = l;
	}
	
	public void setCurrentPlayIndex(int index){
		mCurrentPlayIndex =index;
	}
	public void setChannelList(ArrayList<LinkListItem> list) {
		mListData = list;
	}
	
	@Override
	public LinkListItem getItem(int position) {
		return super.getItem(position);
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		VideoListTypeHolder holder;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(mResId, null);
			holder = new VideoListTypeHolder();
			holder.channelLayout = (RelativeLayout) v.findViewById(R.id.tap3_recommend_channel_layout);
			holder.channeImg = (RoundedImageView)v.findViewById(R.id.tap3_recommend_channel_img);
			holder.channelName = (TextView)v.findViewById(R.id.tap3_recommend_channel_name);
			holder.channelIntro = (TextView)v.findViewById(R.id.tap3_recommend_channel_intro);
			holder.subscribe_y = (RelativeLayout)v.findViewById(R.id.tap3_recommend_channel_subscribe_y);
			holder.subscribe_n = (RelativeLayout)v.findViewById(R.id.tap3_recommend_channel_subscribe_n);
			holder.subscribe_y.setVisibility(View.GONE);
			holder.subscribe_n.setVisibility(View.GONE);
			v.setTag(holder);
		}
		else {
			holder = (VideoListTypeHolder) v.getTag();
		}
		
		mMap.put(position, holder);
		LinkListItem item = mListData.get(position);
		holder.channelName.setText(item.getAudienceChannelName());
		holder.channelIntro.setText(item.getaudiencedescription());
		// Loads the thumb with memory caching only, using img_mych as the fallback image and
		// fade_in_300 as the entry animation.
		aq.id(holder.channeImg).image(item.getThumb(), memCache, fileCache, 0, R.drawable.img_mych, null,R.anim.fade_in_300);
		
		// Hidden again on every bind, so a recycled row never keeps the visibility it had for an
		// earlier position.
		holder.subscribe_y.setVisibility(View.GONE);
		holder.subscribe_n.setVisibility(View.GONE);
		// One listener per bind, shared by all five views of this row; mClickListener keeps only
		// the latest.
		mClickListener = new MyClickListener(holder,position);

		holder.channelName.setOnClickListener(mClickListener);
		holder.channeImg.setOnClickListener(mClickListener);
		holder.subscribe_y.setOnClickListener(mClickListener);
		holder.subscribe_n.setOnClickListener(mClickListener);
		holder.channelIntro.setOnClickListener(mClickListener);
		
		return v;
	}
	
	public static class VideoListTypeHolder implements Serializable {
		public RelativeLayout channelLayout;
		public TextView channelName; //channel name
		public TextView channelIntro; //channel intro
		public RelativeLayout subscribe_y;   //구독이 되었을때
		public RelativeLayout subscribe_n;  //구독이 되지 않았을때
		public RoundedImageView channeImg;  // channel img 
		
	}

	private class MyClickListener implements View.OnClickListener {
		private VideoListTypeHolder mHolder;
		private int mPosition;
		public MyClickListener(VideoListTypeHolder holder,int position) {
			mHolder = holder;
			mPosition = position;
		}
		@Override
		public void onClick(View v) {
			// Name, image and description all lead to the same item callback, each subscription
			// layout reports separately, and any other view is ignored.
			if (v == mHolder.channelName || v == mHolder.channeImg || v == mHolder.channelIntro) {
				if (mListener != null) {
					mListener.onItemClick(mPosition);
				}
			}else if(v == mHolder.subscribe_y){  //구독되어있을때 구독해지
				if (mListener != null) {
					mListener.onSubscribeY(mPosition);
				}
			}else if(v == mHolder.subscribe_n){ //구독되어 있지 않을때
				if (mListener != null) {
					mListener.onSubscribeN(mPosition);
				}
			}
		}
	}

	public interface ListItemClickListener {
		void onItemClick(int position);
		void onSubscribeY(int position);
		void onSubscribeN(int position);
	}
	
	
	/**
	 * Null for a position never bound; otherwise the holder last used there, which may now display
	 * another position.
	 */
	public VideoListTypeHolder getViewHolder(int position) {
		return mMap.get(position);
	}

	/**
	 * Number of distinct positions bound so far, not the number of visible rows.
	 */
	public int getViewHolderSize() {
		return mMap.size();
	}


}
