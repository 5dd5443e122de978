/*
 * Binds ChannelListItem rows into a recycled list layout with the same holder and view ids as
 * Tab_Tab3VideoAdapter. Each row shows a date header or divider, status overlays, runtime, title,
 * channel name, a parsed view count and AQuery images. getView builds or reuses a
 * VideoListTypeHolder, records it in mMap by position and fills it from the item at that position,
 * while setDeleteMode changes which button later binds show. Each bind attaches a new
 * MyClickListener that passes row, thumb, delete and playlist-add taps to the
 * ListItemClickListener.
 */
package com.GallaRio.tablet;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tab_Tab4Adapter extends ArrayAdapter<ChannelListItem> 	{
	private Context              mContext;
	private AQuery 				 aq ;
	private int                  mResId;
	private ArrayList<ChannelListItem> mListData;
	private MyClickListener      mClickListener;
	private ListItemClickListener mListener;
	private boolean              mIsDeleteMode = false;
	private boolean              mShowChName = false;
	private int                  mCurrentPlayIndex = -1;
	private HashMap<Integer, VideoListTypeHolder> mMap;
	/**
	 * These are the opposite of Tab_Tab3VideoAdapter: images go to the memory cache and not to the
	 * file cache.
	 */
	private boolean memCache = true;
	private boolean fileCache = false;

	/**
	 * Three callbacks, each given the tapped row position. There is no channel callback, and the
	 * channel image and name get no click listener.
	 */
	public static interface ListItemClickListener {
		public void onThumbClick(int position);
		public void onPlaylistAddClick(int position);
		public void onItemDeleteClick(int position);
	}
	
	public Tab_Tab4Adapter(Context context, int resource, List<ChannelListItem> objects) {
		super(context, resource, objects);
		mContext  = context;
		mResId    = resource;
		// The cast requires an ArrayList, and any other List implementation throws
		// ClassCastException here.
		mListData = (ArrayList<ChannelListItem>)objects;
		mMap      = new HashMap<Integer, Tab_Tab4Adapter.VideoListTypeHolder>();
		
		aq = new AQuery(context);
	}
	
	public void setListItemClickListener(ListItemClickListener l) {
		mListener = l;
	}
	
	public void setDeleteMode(boolean b) {
		mIsDeleteMode = b;
	}
	
	public void setShowChName(boolean b) {
		mShowChName = b;
	}
	
	public void setCurrentPlayIndex(int index) {
		mCurrentPlayIndex = index;
	}
	
	public void setChannelList(ArrayList<ChannelListItem> list) {
		mListData = list;
	}
	
	@Override
	public ChannelListItem getItem(int position) {
		return super.getItem(position);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		VideoListTypeHolder holder = null;
		// A null view means there is no row to recycle, so the layout is inflated and its child
		// views are found once and kept in the holder as the tag. A recycled view just returns
		// that holder.
		if(view == null) {
			
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view  = inflater.inflate(mResId, null);
			holder = new VideoListTypeHolder();
			
			holder.datelayout = (LinearLayout)view.findViewById(R.id.listtype_video_row_date_layout);
			holder.uploaddate = (TextView)view.findViewById(R.id.listtype_video_row_dateview);
			holder.line = (RelativeLayout)view.findViewById(R.id.listtype_video_row_line);
			holder.layout = (LinearLayout)view.findViewById(R.id.listtype_video_row_total_layout);
			holder.videoThumb = (ImageView )view.findViewById(R.id.listtype_video_row_thumb);
			holder.timeLayout = (RelativeLayout)view.findViewById(R.id.listtype_video_row_time_layout);
			holder.videotime = (TextView)view.findViewById(R.id.listtype_video_row_time);
			holder.title      = (TextView)view.findViewById(R.id.listtype_video_row_title);
			holder.channeimg  = (RoundedImageView)view.findViewById(R.id.listtype_video_row_channelimg);
			holder.channelName = (TextView)view.findViewById(R.id.listtype_video_row_channelname);
			holder.viewCountAndRegDate = (TextView)view.findViewById(R.id.listtype_video_row_viewcountanddate);
			holder.status_videoEncoding = (RelativeLayout)view.findViewById(R.id.listtype_video_row_status_encoding_layout);
			holder.status_deleteLayout  = (RelativeLayout)view.findViewById(R.id.listtype_video_row_status_delete_layout);
			
			holder.playlist_addbtn   = (LinearLayout)view.findViewById(R.id.listtype_video_row_playlistadd_layout);
			holder.playlist_addtextview = (TextView)view.findViewById(R.id.listtype_video_row_playlistadd_view);
			
			holder.item_deletebtn    = (LinearLayout)view.findViewById(R.id.listtype_video_row_itemdel_layout);
			view.setTag(holder);
		} else {
			holder = (VideoListTypeHolder)view.getTag();
		}
		
		// Recycled holders can end up stored under several positions, each showing whatever row it
		// was bound to last.
		mMap.put(position, holder);
		
		//Date add
		ChannelListItem item = mListData.get(position);
		
		// Position 0 is clamped to index 0 and compares with itself, so it always matches and
		// takes the branch that shows the header. Position 1 compares with row 0.
		int oldpostion = position - 1;

		if (oldpostion <= 0) {
			oldpostion = 0;
		}
		ChannelListItem olditem = mListData.get(oldpostion);
		// Rows group by the first ten characters of regDate. The header shows that raw prefix,
		// with no current-date text swapped in.
		if (item.getRegDate().substring(0, 10).equals(olditem.getRegDate().substring(0, 10))) {
			if (position > 0) {
				holder.datelayout.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);
			}else {
				holder.datelayout.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
				holder.uploaddate.setText(item.getRegDate().substring(0, 10));
			}
			
		} else {
			holder.datelayout.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
			holder.uploaddate.setText(item.getRegDate().substring(0, 10));
		}

		
		// A status of exactly "30002" shows status_videoEncoding, and any other status hides it.
		if (item.getStatus().equals("30002")) {
			holder.status_videoEncoding.setVisibility(View.VISIBLE);
		}else {
			holder.status_videoEncoding.setVisibility(View.GONE);
		}
		
		// Both the thumb and the URL must equal the literal text "null" for status_deleteLayout to
		// show.
		if (item.getVodThumb().equals("null") && item.getVodUrl().equals("null")) {
			holder.status_deleteLayout.setVisibility(View.VISIBLE);
		}else {
			holder.status_deleteLayout.setVisibility(View.GONE);
		}
		/**
		 * Delete mode
		 */
		if(mIsDeleteMode) {
			// Delete mode shows the delete button instead of playlist-add, and MyClickListener
			// then ignores row and thumb taps.
			holder.playlist_addbtn.setVisibility(View.GONE);
			holder.item_deletebtn.setVisibility(View.VISIBLE);
		} else {
			holder.playlist_addbtn.setVisibility(View.VISIBLE);
			holder.item_deletebtn.setVisibility(View.GONE);
		}
		
		
		/**
		 * 배경 color
		 */
		
		if (item.getBgColor()!=null) {
			// Seven or more characters go to Color.parseColor, which throws
			// IllegalArgumentException on text it cannot read. A null or shorter value sets no
			// colour and leaves the background the view already had.
			if (item.getBgColor().length() > 6) {
				holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
			}
		}
		
		
		
		/**
		 * Video time
		 */
		
			if(item.getRuntime()!=null)
			{
				String runtime = item.getRuntime();
				// The hour check runs first, so the runtime needs at least two characters.
				// "00:04:31" shows as "04:31", while "01:04:31" and "04:31" show as they are. A
				// null runtime leaves the text the recycled view already held.
				if (!runtime.substring(0, 2).equals("00") || runtime.length() <= 5) {
					holder.videotime.setText(item.getRuntime());
				}else {
					holder.videotime.setText(item.getRuntime().substring(3, runtime.length()));
				}
			
			}
		
		
		
		/**
		 * Provider name
		 */
		holder.channelName.setText(item.getChannelName());
		
		/**
		 * Video title
		 */
		holder.title.setText(item.getTitle());

		NumberFormat.getInstance();
		// Integer.parseInt throws NumberFormatException when the view-count text is not a decimal
		// int. The parsed value is turned back into text for Utils.getNumberValue, so "0042"
		// arrives as "42".
		int count = Integer.parseInt(item.getViewCount());

		/**
		 * Video thumb
		 */
		aq.id(holder.videoThumb).image(item.getVodThumb(), memCache, fileCache,150,0,null,R.anim.fade_in_300); 
		// The thumbnail request before this one asks for target width 150 with no fallback. This
		// channel image has no width target and falls back to img_mych. Both fade in with
		// fade_in_300.
		aq.id(holder.channeimg).image(item.getUserThumb(), memCache, fileCache,0,R.drawable.img_mych,null,R.anim.fade_in_300);  
		
	
		/**
		 * Click listener
		 */
		mClickListener = new MyClickListener(holder, position);
		holder.viewCountAndRegDate.setText(Utils.getNumberValue(count+"")+ " " + mContext.getResources().getString(R.string.videoview_cnt)
				+ "  ·  " + item.getPassingTime());
		
		holder.playlist_addbtn.setOnClickListener(mClickListener);
		holder.layout.setOnClickListener(mClickListener);
		holder.videoThumb.setOnClickListener(mClickListener);
		holder.item_deletebtn.setOnClickListener(mClickListener);
		return view; 
	}
	
	private class MyClickListener implements View.OnClickListener {
		private VideoListTypeHolder mHolder;
		private int                 mPosition;

		public MyClickListener(VideoListTypeHolder holder, int position) {
			mHolder   = holder;
			mPosition = position;
		}
		@Override
		public void onClick(View v) {
			// Views are matched by identity against the holder fields. Row and thumb taps are
			// dropped while no listener is set or delete mode is on.
			if(v == mHolder.layout || v == mHolder.videoThumb ) { 
				if(mListener != null && !mIsDeleteMode) {
					mListener.onThumbClick(mPosition);
				}
			} else if(v == mHolder.item_deletebtn) {
				mListener.onItemDeleteClick(mPosition);
			} else if(v == mHolder.playlist_addbtn) {
				mListener.onPlaylistAddClick(mPosition);
			}
		}
	}
	
	/**
	 * Returns null for a position that getView has never bound.
	 */
	public VideoListTypeHolder getViewHolder(int position) {
		return mMap.get(position);
	}
	
	public int getViewHolderSize() {
		return mMap.size();
	}
	
	public static class VideoListTypeHolder implements Serializable {

		public ImageView       videoThumb;
		public RoundedImageView channeimg;
		public RelativeLayout status_videoEncoding,status_deleteLayout;
		public TextView        videotime;
		public TextView        channelName;
		public LinearLayout    layout;
		public RelativeLayout  timeLayout;
		public TextView        title;
		public TextView        viewCountAndRegDate;
		public RelativeLayout line;
		public LinearLayout datelayout;
		public TextView uploaddate;
		
		public LinearLayout item_deletebtn, playlist_addbtn;
		public TextView playlist_addtextview;
	}

}
