/*
 * Lists ChannelInfo entries with a round thumbnail, channel name, nickname and a subscribe toggle
 * made of two layouts, channelY and channelN, of which getView always leaves exactly one visible.
 * getView fills a row through SearchChannelListViewHolder and rebinds every click listener so each
 * captures the current position. Taps on the thumbnail, name or nickname go to onChannelClick, and
 * taps on either toggle layout go to onSubscribeClick together with the row's holder. Guest mode,
 * set through setIsGuest, is read on each getView.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.ChannelInfo;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class SearchChannelListAdapter extends ArrayAdapter<ChannelInfo>{

	private Context mContext;
	private int mResId;
	private ArrayList<ChannelInfo> mListData;
	private SearchChannelListClickListener mListener;
	
	private AQuery aq;
	/**
	 * Channel thumbnails use AQuery's memory cache but not its file cache.
	 */
	private boolean memCache = true;
	private boolean fileCache = false;
	
	/**
	 * When true every row shows the not-subscribed layout whatever isSubscribe returns.
	 */
	private boolean mIsGuest = false;
	
	public SearchChannelListAdapter(Context context, int resource,
			ArrayList<ChannelInfo> objects) {
		super(context, resource, objects);
		mContext = context;
		mResId = resource;
		mListData = objects;
		aq = new AQuery(context);
	}
	
	public void setIsGuest(boolean b) {
		mIsGuest = b;
	}
	
	public void setSearchChannelListClickListener(SearchChannelListClickListener l) {
		mListener = l;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		
		SearchChannelListViewHolder holder = null;
		
		if (v == null) {
			// A null v means there is no row to recycle, so a new one is inflated and its views
			// are looked up once and kept in the tag.
			v = LayoutInflater.from(mContext).inflate(mResId, null);
			
			holder = new SearchChannelListViewHolder();
			
			holder.channelImg = (RoundedImageView)v.findViewById(R.id.link_list_row_thumb);
			holder.channelName = (TextView)v.findViewById(R.id.link_list_row_title);
			holder.channelNickname = (TextView)v.findViewById(R.id.link_list_row_nickname);
			holder.channelY = (RelativeLayout)v.findViewById(R.id.link_list_row_subscrbe_btn_y); 
			holder.channelN = (RelativeLayout)v.findViewById(R.id.link_list_row_subscrbe_btn_n);
			holder.channelLayout = (LinearLayout)v.findViewById(R.id.link_list_row_text_layout);
			
			v.setTag(holder);
		} else {
			holder = (SearchChannelListViewHolder)v.getTag();
		}
		
		// Final copy of the holder so the anonymous listeners below can capture it.
		final SearchChannelListViewHolder holderRef = holder;
		
		ChannelInfo info = mListData.get(position);
		
		holder.channelName.setText(info.getChannelName());
		holder.channelNickname.setText(info.getNickname());
		
		// Each branch sets both layouts because a recycled row may still show the opposite state.
		if(mIsGuest) {
			holder.channelY.setVisibility(View.INVISIBLE);
			holder.channelN.setVisibility(View.VISIBLE);
		} else {
			if(info.isSubscribe()) {
				holder.channelY.setVisibility(View.VISIBLE);
				holder.channelN.setVisibility(View.INVISIBLE);
			} else {
				holder.channelY.setVisibility(View.INVISIBLE);
				holder.channelN.setVisibility(View.VISIBLE);
			}
		}
		
		// Loads the channel thumbnail with no target width, falling back to img_mych and fading in
		// with fade_in_300.
		aq.id(holder.channelImg).image(info.getChannelThumb(), memCache, fileCache, 0, R.drawable.img_mych, null,R.anim.fade_in_300);
		
		// Listeners are replaced on every call, so a recycled row reports its new position rather
		// than the one it was first built for.
		holder.channelImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onChannelClick(position);
				}
			}
		});
		
		// The adapter never changes the toggle's visibility on click; the holder is passed so the
		// callback can reach the row's views.
		holder.channelN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onSubscribeClick(position, holderRef);
				}
			}
		});
		
		holder.channelName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onChannelClick(position);
				}		
			}
		});
		holder.channelNickname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onChannelClick(position);
				}		
			}
		});
		holder.channelY.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onSubscribeClick(position, holderRef);
				}		
			}
		});
		return v;
	}

	
	
	/**
	 * Child views of one channel row, kept in the row's tag.
	 */
	public static class SearchChannelListViewHolder {
		public RoundedImageView channelImg;
		public TextView channelName;
		public TextView channelNickname;
		public RelativeLayout channelY;
		public RelativeLayout channelN;
		public LinearLayout channelLayout;
	}
	
	public interface SearchChannelListClickListener {
		public void onChannelClick(int position);
		public void onSubscribeClick(int position, SearchChannelListViewHolder holder);
	}
}
