/*
 * Binds ChannelListItem rows into list views, reusing each row's child views through a holder
 * stored as the row's tag and also recorded per position in a map. The setters store flags for
 * delete mode, channel-name display and dark mode, and getView reads them to choose visibility and
 * colours, so a change shows only when rows are bound again. Each bound row gets a MyClickListener
 * that turns a tap on one of its views into one of four ListItemClickListener callbacks carrying
 * the row position. Images load through AQuery with the memory cache on and the file cache off.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tab_ListTypeAdapter extends ArrayAdapter<ChannelListItem>{

	/**
	 * Keeps references to the row's child views so findViewById runs only when a row is first
	 * inflated.
	 */
	public static class VideoListTypeHolder implements Serializable{
		public LinearLayout layout;
		public ImageView videoThumb;
		public RelativeLayout timeLayout;	
		public TextView videotime;
		public TextView title;
		public RoundedImageView channeimg;
		public TextView channelName;
		public TextView viewCountAndRegDate;
		public RelativeLayout status_videoEncoding;
		public RelativeLayout status_deleteLayout;
		public LinearLayout playlist_addbtn;
		public TextView playlist_addtextview;
		public LinearLayout item_deletebtn;
		public View row_divider;
	}

	//Videolist Interface Start
	public interface ListItemClickListener{
		public void onThumbClick(int position);
		public void onItemDeleteClick(int position);
		public void onPlaylistAddClick(int position);
		public void onChannelClick(int position);
	}
	private ListItemClickListener mListener;
	/**
	 * Holds the listener built for the most recently bound row; every getView call replaces it.
	 */
	private MyClickListener mClickListener;
	//Videolist Interface End

	private Context mContext;
	/**
	 * getView reads rows from this list, while getItem and the item count come from the list the
	 * superclass was built with.
	 */
	private ArrayList<ChannelListItem> mListData;
	private int mResId;
	/**
	 * Maps a position to the holder last bound there. Recycled rows share holders, so several
	 * positions can map to one holder, and entries are never removed.
	 */
	private HashMap<Integer, VideoListTypeHolder> mMap;
	private boolean mIsDeleteMode = false;
	private boolean mShowChName = false;
	private boolean mIsDarkMode = false;
	private int mCurrentPlayIndex = -1;
	private AQuery aq;
	private boolean memCache = true;
	private boolean fileCache = false;

	public Tab_ListTypeAdapter(Context context, int resource, List<ChannelListItem> objects) {
		super(context, resource, objects);
		mContext = context;
		mResId = resource;
		// The cast requires the caller to pass an ArrayList; any other List type throws
		// ClassCastException here.
		mListData = (ArrayList<ChannelListItem>) objects;
		mMap = new HashMap<Integer, Tab_ListTypeAdapter.VideoListTypeHolder>();
		aq = new AQuery(context);
	}

	public void setListItemClickListener(ListItemClickListener itemClickListener){
		mListener = itemClickListener; 
	}

	public void setDeleteMode(boolean deleteMode){
		mIsDeleteMode = deleteMode;
	}

	public void setShowChName(boolean showChName){
		mShowChName = showChName;
	}

	public void setCurrentPlayIndex(int index){
		mCurrentPlayIndex = index;
	}

	public void setDarkMode(boolean isdarkmode){
		mIsDarkMode = isdarkmode;
	}

	/**
	 * Replaces only the list getView reads; the superclass keeps the list given to the
	 * constructor.
	 */
	public void setChannelList(ArrayList<ChannelListItem> list){
		mListData = list;
	}

	public ChannelListItem getItem(int position){
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		VideoListTypeHolder tmp;
		if(convertView == null){
			LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null root means the row's root layout parameters are not resolved
			// against the parent.
			convertView = mInflater.inflate(mResId, null);
			tmp = new VideoListTypeHolder();

			tmp.layout = (LinearLayout)convertView.findViewById(R.id.listtype_video_row_total_layout);
			tmp.videoThumb = (ImageView)convertView.findViewById(R.id.listtype_video_row_thumb);
			tmp.timeLayout = (RelativeLayout)convertView.findViewById(R.id.listtype_video_row_time_layout);
			tmp.videotime = (TextView)convertView.findViewById(R.id.listtype_video_row_time);
			tmp.title = (TextView)convertView.findViewById(R.id.listtype_video_row_title);
			tmp.channeimg = (RoundedImageView)convertView.findViewById(R.id.listtype_video_row_channelimg);
			tmp.channelName = (TextView)convertView.findViewById(R.id.listtype_video_row_channelname);
			tmp.viewCountAndRegDate = (TextView)convertView.findViewById(R.id.listtype_video_row_viewcountanddate);
			tmp.status_videoEncoding = (RelativeLayout)convertView.findViewById(R.id.listtype_video_row_status_encoding_layout);
			tmp.status_deleteLayout = (RelativeLayout)convertView.findViewById(R.id.listtype_video_row_status_delete_layout);
			tmp.playlist_addbtn = (LinearLayout)convertView.findViewById(R.id.listtype_video_row_playlistadd_layout);
			tmp.playlist_addtextview = (TextView)convertView.findViewById(R.id.listtype_video_row_playlistadd_view);
			tmp.item_deletebtn = (LinearLayout)convertView.findViewById(R.id.listtype_video_row_itemdel_layout);
			tmp.row_divider = convertView.findViewById(R.id.listtype_video_row_divider);

			convertView.setTag(tmp);
		}else{
			tmp = (VideoListTypeHolder)convertView.getTag();
		}
		// Runs for both new and recycled rows, so the map always holds the holder last bound at
		// this position.
		mMap.put(position, tmp);
		VideoListTypeHolder holder = tmp;
		ChannelListItem item = mListData.get(position);

		// Each status check sets visibility in both branches because a recycled row keeps the
		// previous item's state.
		if(item.getStatus().equals("30002")){
			//trans encoding
			holder.status_videoEncoding.setVisibility(View.VISIBLE);
		}else{
			holder.status_videoEncoding.setVisibility(View.GONE);
		}

		// The row counts as deleted only when both the thumbnail and the URL are the literal text
		// "null".
		if(item.getVodThumb().equals("null") && item.getVodUrl().equals("null")){
			//deleted video
			holder.status_deleteLayout.setVisibility(View.VISIBLE);
		}else{
			holder.status_deleteLayout.setVisibility(View.GONE);
		}

		if(mIsDeleteMode){
			holder.playlist_addbtn.setVisibility(View.GONE);
			holder.item_deletebtn.setVisibility(View.VISIBLE);
		}else{
			holder.playlist_addbtn.setVisibility(View.VISIBLE);
			holder.item_deletebtn.setVisibility(View.GONE);
		}

		// A length above 6 admits a value such as "#RRGGBB" (7 chars); null or shorter values fall
		// back to transparent. Color.parseColor throws IllegalArgumentException on text it cannot
		// parse.
		if(item.getBgColor() != null && item.getBgColor().length() > 6){
			holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
		}else{
			holder.videoThumb.setBackgroundColor(Color.TRANSPARENT);
		}

		if(item.getRuntime() != null){
			String time = item.getRuntime();
			//drop a zero hour part ("00:")
			if(time.length() > 5 && time.substring(0, 2).equals("00")){
				time = time.substring(3, time.length());
				holder.videotime.setText(time);
			}else{
				holder.videotime.setText(item.getRuntime());
			}
		}else{
			holder.videotime.setText("");
		}

		holder.title.setText(item.getTitle());

		// Loads the thumbnail with a target width of 150, no fallback image and a fade-in
		// animation.
		aq.id(holder.videoThumb).image(item.getVodThumb(), memCache, fileCache, 150, 0, null, R.anim.fade_in_300);
		if(mShowChName){
			if(holder.channelName != null)
				holder.channelName.setText(item.getChannelName());
			if(holder.channeimg != null)
				aq.id(holder.channeimg).image(item.getUserThumb(), memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
		}else{
			holder.channelName.setVisibility(View.GONE);
			holder.channeimg.setVisibility(View.GONE);
		}

		// A fresh listener per bind captures this holder and position, so taps on a recycled row
		// report the row's current position.
		mClickListener = new MyClickListener(holder, position);

		// Joins the formatted view count, the localized view label, a spaced middle dot and the
		// item's elapsed-time text.
		holder.viewCountAndRegDate.setText(Utils.getNumberValue(item.getViewCount()) + " " + mContext.getResources().getString(R.string.videoview_cnt) + "  \u00b7  " + item.getPassingTime());

		if(mIsDarkMode){
			holder.title.setTextColor(Color.parseColor("#dcdcdc"));
			holder.viewCountAndRegDate.setTextColor(Color.parseColor("#787878"));
			holder.playlist_addtextview.setTextColor(Color.parseColor("#787878"));
			holder.row_divider.setVisibility(View.GONE);
		}
		holder.playlist_addbtn.setOnClickListener(mClickListener);
		holder.layout.setOnClickListener(mClickListener);
		holder.videoThumb.setOnClickListener(mClickListener);
		holder.item_deletebtn.setOnClickListener(mClickListener);
		holder.channeimg.setOnClickListener(mClickListener);
		holder.channelName.setOnClickListener(mClickListener);

		return convertView;
	}

	/**
	 * Picks the callback by comparing the clicked view with the holder's fields. Taps on the row
	 * or the thumbnail are ignored in delete mode or when no listener is set.
	 */
	private class MyClickListener implements View.OnClickListener{
		private VideoListTypeHolder mHolder;
		private int mPosition;
		public MyClickListener(VideoListTypeHolder holder, int position){
			mHolder = holder;
			mPosition = position;
		}
		@Override
		public void onClick(View v) {
			if(v == mHolder.layout || v == mHolder.videoThumb){
				if(mListener != null && !mIsDeleteMode){
					mListener.onThumbClick(mPosition);
				}
			}else if(v == mHolder.item_deletebtn){
				mListener.onItemDeleteClick(mPosition);
			}else if(v == mHolder.playlist_addbtn){
				mListener.onPlaylistAddClick(mPosition);
			}else if(v == mHolder.channeimg || v == mHolder.channelName){
				mListener.onChannelClick(mPosition);
			}
		}
	}
	/**
	 * Returns null for a position that has never been bound.
	 */
	public VideoListTypeHolder getViewHolder(int position){
		return mMap.get(position);
	}

	public int getViewHolderSize(){
		return mMap.size();
	}

}
