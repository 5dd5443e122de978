/*
 * Binds ChannelListItem rows into a recycled list layout for a video list. Each row shows a date
 * header or divider line, status overlays, runtime, title, channel details, a view-count line and
 * images loaded through AQuery. getView creates or reuses a VideoListTypeHolder, records it in
 * mMap by position, then fills each view from the item at that position. The delete-mode and
 * channel-name setters only change what later getView calls draw, so they show once rows are bound
 * again. Each bind attaches a fresh MyClickListener that sends taps on row parts to the
 * ListItemClickListener set by the caller.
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

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tab_Tab3VideoAdapter extends ArrayAdapter<ChannelListItem> {
	
	private Context              mContext;
	private AQuery 				 aq ;
	private int                  mResId;
	private ArrayList<ChannelListItem> mListData;
	private MyClickListener      mClickListener;
	private ListItemClickListener mListener;
	private boolean              mIsDeleteMode = false;
	private boolean              mShowChName = false;
	private int                  mCurrentPlayIndex = -1;
	/**
	 * Holds the holder last bound to each position. ListView recycles row views, so one holder can
	 * sit under several positions and reflects only the row it was bound to most recently.
	 */
	private HashMap<Integer, VideoListTypeHolder> mMap;
	/**
	 * These cache flags go to every AQuery image request here: the memory cache is off and the
	 * file cache is on.
	 */
	private boolean memCache = false;
	private boolean fileCache = true;

	/**
	 * Each callback receives the position of the tapped row. Set it through
	 * setListItemClickListener before rows are tapped, because only the thumb route checks for a
	 * missing listener.
	 */
	public static interface ListItemClickListener {
		public void onThumbClick(int position);
		public void onChannelClick(int position);
		public void onPlaylistAddClick(int position);
		public void onItemDeleteClick(int position);
	}
	
	public Tab_Tab3VideoAdapter(Context context, int resource, List<ChannelListItem> objects) {
		super(context, resource, objects);
		mContext  = context;
		mResId    = resource;
		// The cast requires an ArrayList, and any other List implementation throws
		// ClassCastException here.
		mListData = (ArrayList<ChannelListItem>)objects;
		mMap      = new HashMap<Integer, Tab_Tab3VideoAdapter.VideoListTypeHolder>();
		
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
		// A null view means there is no row to recycle. The layout is then inflated, and its child
		// views are looked up once and kept in the holder as the view's tag. A recycled view just
		// hands back that holder.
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
		
		// Stored before binding so that getViewHolder can reach the holder for this position.
		mMap.put(position, holder);
		
		//Date add
		ChannelListItem item = mListData.get(position);
		
		// The previous row decides the header. Position 1 compares with row 0. Position 0 is
		// clamped to index 0, so it compares with itself, always matches, and falls into the
		// branch that shows the header.
		int oldpostion = position - 1;

		if (oldpostion <= 0) {
			oldpostion = 0;
		}
		ChannelListItem olditem = mListData.get(oldpostion);
		// Only the first ten characters of regDate are compared. Consecutive items sharing those
		// characters sit under one header, and each later row shows just the divider line.
		if (item.getRegDate().substring(0, 10).equals(olditem.getRegDate().substring(0, 10))) {
			if (position > 0) {
				holder.datelayout.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);
			}else {
				holder.datelayout.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
				
				
				// hide the date header if regDate can't be read
				try {
					String tempdate = item.getRegDate().substring(0, 10);
					
					// Only the first row swaps a date equal to PandoraPlusApplication.CURRENTDATE
					// for the string resource. Headers further down show the raw ten characters.
					if(tempdate.equals(PandoraPlusApplication.CURRENTDATE))	
					{
						tempdate = mContext.getString(R.string.currendate_subscreib_video);
					}
					holder.uploaddate.setText(tempdate);
				} catch (Exception e) {
					holder.datelayout.setVisibility(View.GONE);
				}
				
			}
			
		} else {
			holder.datelayout.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
			holder.uploaddate.setText(item.getRegDate().substring(0, 10));
		}

		
		// A status text of "30002" is the only value that shows status_videoEncoding, and every
		// other status hides it.
		if (item.getStatus().equals("30002")) {
			holder.status_videoEncoding.setVisibility(View.VISIBLE);
		}else {
			holder.status_videoEncoding.setVisibility(View.GONE);
		}
		
		// The literal text "null" in both the thumb and the URL, not a null reference, shows
		// status_deleteLayout.
		if (item.getVodThumb().equals("null") && item.getVodUrl().equals("null")) {
			holder.status_deleteLayout.setVisibility(View.VISIBLE);
		}else {
			holder.status_deleteLayout.setVisibility(View.GONE);
		}
		/**
		 * Delete mode
		 */
		if(mIsDeleteMode) {
			// Delete mode swaps the playlist-add button for the delete button and also makes
			// MyClickListener ignore thumb and row taps.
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
			// Only text of seven or more characters is parsed, which fits "#RRGGBB".
			// Color.parseColor throws IllegalArgumentException on text it cannot read. Shorter
			// text clears the background to transparent.
			if (item.getBgColor().length() > 6) {
				holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
			}else{
				holder.videoThumb.setBackgroundColor(Color.TRANSPARENT);
			}
		}else{
			holder.videoThumb.setBackgroundColor(Color.TRANSPARENT);
		}
		
		
		
		/**
		 * Video time
		 */
		
			if(item.getRuntime()!=null)
			{
				String runtime = item.getRuntime();
				// A leading "00" hour is dropped, so "00:04:31" becomes "04:31", while "01:04:31"
				// and "04:31" are shown as is, as is a shorter runtime. A null runtime empties the
				// text.
				if (runtime.length() <= 5 || !runtime.substring(0, 2).equals("00")) {
					holder.videotime.setText(item.getRuntime());
				}else {
					holder.videotime.setText(item.getRuntime().substring(3, runtime.length()));
				}
			
			}else{
				holder.videotime.setText("");
			}
		
		
		
		/**
		 * Provider name
		 */
		holder.channelName.setText(item.getNickName());
		
		/**
		 * Show channel name
		 */
		if(mShowChName) {
			// The channel image and name are shown or hidden together. The name text is still set
			// while hidden, so turning the flag on needs no extra data.
			holder.channeimg.setVisibility(View.VISIBLE);
			holder.channelName.setVisibility(View.VISIBLE);
		} else {
			holder.channeimg.setVisibility(View.GONE);
			holder.channelName.setVisibility(View.GONE);
		}
		
		/**
		 * Video title
		 */
		if(item.getAdultChkAge().equals("0"))
		{
			// An adultChkAge of exactly "0" shows the real title, and any other value shows the
			// adult_title string.
			holder.title.setText(item.getTitle());
		}else // age-restricted videos show a placeholder title
		{

				holder.title.setText(mContext.getString(R.string.adult_title));

			

		}
		

		
		/**
		 * Video thumb
		 */
		aq.id(holder.videoThumb).image(item.getVodThumb(), memCache, fileCache,150,0,null,R.anim.fade_in_300); 
		// The thumbnail request before this one asks for target width 150 with no fallback. This
		// channel-image request has no width target and shows img_mych when the image cannot load.
		// Both fade in with fade_in_300.
		aq.id(holder.channeimg).image(item.getUserThumb(), memCache, fileCache,0,R.drawable.img_mych,null,R.anim.fade_in_300);  
		/**
		 * Click listener
		 */
		mClickListener = new MyClickListener(holder, position);
		// Utils.getNumberValue receives the raw view-count text. The result is joined to the
		// videoview_cnt label and the passing time with a middle dot.
		holder.viewCountAndRegDate.setText(Utils.getNumberValue(item.getViewCount())+ " " + mContext.getResources().getString(R.string.videoview_cnt)
				+ "  ·  " + item.getPassingTime());
		
		holder.channeimg.setOnClickListener(mClickListener);
		holder.channelName.setOnClickListener(mClickListener);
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
			// Taps are matched by view identity against the holder fields. Row and thumb taps are
			// dropped while no listener is set or delete mode is on.
			if(v == mHolder.layout || v == mHolder.videoThumb ) { 
				if(mListener != null && !mIsDeleteMode) {
					mListener.onThumbClick(mPosition);
				}
			} else if(v == mHolder.item_deletebtn) {
				mListener.onItemDeleteClick(mPosition);
			} else if(v == mHolder.playlist_addbtn) {
				mListener.onPlaylistAddClick(mPosition);
			}else if(v == mHolder.channeimg || v == mHolder.channelName) {
				mListener.onChannelClick(mPosition);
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
