/*
 * Binds a list of ChannelListItem history entries to list rows. The row layout is inflated only
 * for new views, and its child views are kept in a VideoListTypeHolder stored as the view's tag.
 * getView places each row under a date header that appears only where the history date changes. It
 * also toggles the status overlays, formats the runtime and view-count line, and loads the
 * thumbnail through AQuery. Each bound row gets a MyClickListener holding its holder and position,
 * which forwards taps to the caller's ListItemClickListener. getView and the click listener both
 * read delete mode and the row list at the moment they run.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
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
import com.androidquery.AQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityHistoryAdapter extends ArrayAdapter<ChannelListItem> {

	/**
	 * Callbacks receive the position given to getView, which indexes the adapter's current row
	 * list.
	 */
	public interface ListItemClickListener {
		public void onThumbClick(int position);
		public void onPlaylistAddClick(int position);
		public void onItemDeleteClick(int position);
	}
	
	private Context mContext;
	
	private ArrayList<ChannelListItem> mListData;
	
	/**
	 * Maps each position bound in getView to the holder used for it. Views are recycled, so one
	 * holder can sit under several positions, and entries are never removed.
	 */
	private HashMap<Integer, VideoListTypeHolder> mMap;
	
	private int mResId;
	
	private ListItemClickListener mListener;
	private MyClickListener mClickListener;
	
	/**
	 * When true, MyClickListener drops row and thumbnail taps instead of forwarding them.
	 */
	private boolean mIsDeleteMode = false;
	
	private int mCurrentPlayIndex = -1;
	
	//---- AQuery -----
	private AQuery aq;
	/**
	 * Passed to AQuery's image call in getView: memory caching on, file caching off.
	 */
	private boolean memCache = true;
	private boolean fileCache = false;

	
	/**
	 * objects must be an ArrayList because it is cast to one; any other List throws
	 * ClassCastException here. ArrayAdapter and mListData share this list until setChannelList
	 * replaces mListData.
	 */
	public ActivityHistoryAdapter(Context context, int resource,
			List<ChannelListItem> objects) {
		super(context, resource, objects);
		mContext = context;
		mResId = resource;
		
		mListData = (ArrayList<ChannelListItem>) objects;
		
		mMap = new HashMap<Integer, VideoListTypeHolder>();
		
		aq = new AQuery(context);
		
	}

	public void setListItemClickListener(ListItemClickListener l) {
		mListener = l;
	}
	
	public void setDeleteMode(boolean b) {
		mIsDeleteMode = b;
	}
	
	public void setCurrentPlayIndex(int index) {
		mCurrentPlayIndex = index;
	}

	
	/**
	 * getView, getItem and the row count all read rows from this list.
	 */
	public void setChannelList(ArrayList<ChannelListItem> list) {
		// Only mListData changes, and nothing here notifies the list view. ArrayAdapter's own add,
		// remove and getPosition still act on the list given to the constructor.
		mListData = list;
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}
	
	public ChannelListItem getItem(int position) {
		return mListData.get(position);
	}
	
	public View getView(final int position, View v, ViewGroup parent) {
		VideoListTypeHolder holder;
		
		// A row is inflated only when the list offers no view to recycle, so findViewById runs
		// once per view rather than once per bind.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(mResId, null);
			holder = new VideoListTypeHolder();
			
			holder.datelayout = (LinearLayout) v.findViewById(R.id.listtype_video_row_date_layout);
			holder.uploaddate = (TextView) v.findViewById(R.id.listtype_video_row_dateview);
			holder.historymsg = (TextView) v.findViewById(R.id.listtype_video_row_historymsg);
			holder.layout = (LinearLayout) v.findViewById(R.id.listtype_video_row_total_layout);
			holder.videoThumb = (ImageView) v.findViewById(R.id.listtype_video_row_thumb);
			holder.timeLayout = (RelativeLayout) v.findViewById(R.id.listtype_video_row_time_layout);
			holder.videotime = (TextView) v.findViewById(R.id.listtype_video_row_time);
			holder.title = (TextView) v.findViewById(R.id.listtype_video_row_title);
			holder.channelName = (TextView) v.findViewById(R.id.listtype_video_row_channelname);
			holder.viewCountAndRegDate = (TextView) v.findViewById(R.id.listtype_video_row_viewcountanddate);
			holder.msgview = (TextView) v.findViewById(R.id.listtype_video_row_updatedate);
			holder.status_videoEncoding = (RelativeLayout) v.findViewById(R.id.listtype_video_row_status_encoding_layout);
			holder.status_deleteLayout = (RelativeLayout) v.findViewById(R.id.listtype_video_row_status_delete_layout);
			holder.playlist_addbtn = (LinearLayout) v.findViewById(R.id.listtype_video_row_playlistadd_layout);
			holder.playlist_addtextview = (TextView) v.findViewById(R.id.listtype_video_row_playlistadd_view);
			holder.item_deletebtn = (LinearLayout) v.findViewById(R.id.listtype_video_row_itemdel_layout);
			holder.divider = v.findViewById(R.id.listtype_video_row_divider);
			v.setTag(holder);
		}
		else {
			holder = (VideoListTypeHolder) v.getTag();
		}
		
		mMap.put(position, holder);
		ChannelListItem item = mListData.get(position);
		// The previous index is clamped to 0, so row 0 compares with itself and takes the
		// else-free branch that shows its header. For dates A, A, B, row 0 shows A, row 1 hides
		// its header and row 2 shows B.
		int oldpostion = position-1;
		if(oldpostion<=0) oldpostion=0;
		ChannelListItem olditem = mListData.get(oldpostion);
		if(item.getHistoryFromRegdate().equals(olditem.getHistoryFromRegdate())){
			
			if(position >0){
				holder.datelayout.setVisibility(View.GONE);
			}else{
				holder.datelayout.setVisibility(View.VISIBLE);
				holder.uploaddate.setText(item.getHistoryFromRegdate());
			}
		}else{
			
			holder.datelayout.setVisibility(View.VISIBLE);
			holder.uploaddate.setText(item.getHistoryFromRegdate());
		}

		// Status is compared as text, and the encoding overlay shows only for the exact string
		// "30002".
		if(item.getStatus().equals("30002")){
			holder.status_videoEncoding.setVisibility(View.VISIBLE);
		}else{
			holder.status_videoEncoding.setVisibility(View.GONE);
		}
		
		// The fields are compared with the literal text "null", not a Java null. The overlay in
		// status_deleteLayout shows only when both the thumbnail and the video URL hold that text.
		if(item.getVodThumb().equals("null") && item.getVodUrl().equals("null")){
			holder.status_deleteLayout.setVisibility(View.VISIBLE);
		}else{
			holder.status_deleteLayout.setVisibility(View.GONE);
		}
		
		if (mIsDeleteMode) {
			holder.playlist_addbtn.setVisibility(View.GONE);
			holder.item_deletebtn.setVisibility(View.VISIBLE);
		} else {
			holder.playlist_addbtn.setVisibility(View.VISIBLE);
			holder.item_deletebtn.setVisibility(View.GONE);
		}
		
		if(item.getBgColor()!=null){
			// Only values longer than six characters, such as "#RRGGBB" or "#AARRGGBB", are
			// parsed, and Color.parseColor throws on any value it cannot read. Shorter values clear
			// the background to transparent.
			if(item.getBgColor().length()>6){
				holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
			}else{
				holder.videoThumb.setBackgroundColor(Color.TRANSPARENT);
			}
		}else{
			holder.videoThumb.setBackgroundColor(Color.TRANSPARENT);
		}
		
		if (item.getRuntime()!=null){
			String runtime= item.getRuntime();
			// Drops a zero hour field, so "00:04:35" becomes "04:35". A shorter runtime is shown
			// as is.
			if(runtime.length()>5&&runtime.substring(0, 2).equals("00")){
				holder.videotime.setText(item.getRuntime().substring(3,runtime.length()));
			}else{
				holder.videotime.setText(item.getRuntime());
			}
		}else{
			holder.videotime.setText("");
		}
		
		
		holder.channelName.setText(item.getChannelName());
		holder.title.setText(item.getTitle());
		holder.historymsg.setText(Html.fromHtml(item.getHistoryMsg()));
		// Requests the thumbnail at target width 150 with no fallback resource, fading in with
		// fade_in_300.
		aq.id(holder.videoThumb).image(item.getVodThumb(), memCache, fileCache, 150, 0, null, R.anim.fade_in_300);
		// A new listener per bind captures this holder and position; the field keeps only the most
		// recent one.
		mClickListener = new MyClickListener(holder,position);

		// Builds "<count> <label>  ·  <passing time>". The count is formatted by
		// Utils.getNumberValue and the label comes from R.string.videoview_cnt.
		holder.viewCountAndRegDate.setText(Utils.getNumberValue(item.getViewCount()) + " "+mContext.getResources().getString(R.string.videoview_cnt)+"  " + "\u00B7" + "  " + item.getPassingTime());
		
		
		// Comment entries replace the view-count line with msgview, which shows the entry's
		// history data.
		if(item.getHistoryType().equals("comment")){
			holder.msgview.setVisibility(View.VISIBLE);
			holder.viewCountAndRegDate.setVisibility(View.GONE);
			holder.msgview.setText(item.getHistoryFromData());
		}else{
			holder.viewCountAndRegDate.setVisibility(View.VISIBLE);
			holder.msgview.setVisibility(View.GONE);
		}
		
		
		// These run after the delete-mode branch above. As a result, the add and delete buttons,
		// the channel name and the divider are hidden on every bind, whatever mode is set.
		holder.channelName.setVisibility(View.GONE);
		holder.playlist_addbtn.setVisibility(View.GONE);
		holder.item_deletebtn.setVisibility(View.GONE);
		holder.divider.setVisibility(View.GONE);
		
		holder.playlist_addbtn.setOnClickListener(mClickListener);
		holder.layout.setOnClickListener(mClickListener);
		holder.videoThumb.setOnClickListener(mClickListener);
		holder.item_deletebtn.setOnClickListener(mClickListener);
		
		
		
		return v;
	}
	
	/**
	 * Returns null for a position never bound. Otherwise it returns the holder last used there,
	 * which may since have been rebound to another row.
	 */
	public VideoListTypeHolder getViewHolder(int position) {
		return mMap.get(position);
	}
	
	/**
	 * Counts the distinct positions ever bound, not the rows currently visible.
	 */
	public int getViewHolderSize() {
		return mMap.size();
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
			// Row and thumbnail taps are dropped in delete mode and when no listener is set.
			if (v == mHolder.layout || v == mHolder.videoThumb) {
				if (mListener != null) {
					if(!mIsDeleteMode){
						mListener.onThumbClick(mPosition);
					}
				}
			}
			
			else if (v == mHolder.item_deletebtn) {
				mListener.onItemDeleteClick(mPosition);
			}
			else if (v == mHolder.playlist_addbtn) {
				mListener.onPlaylistAddClick(mPosition);
			}
		}
		
	}
	
	
	/**
	 * Holds a row's child views, found once at inflation, so getView can rebind a recycled row
	 * without searching the view tree.
	 */
	public static class VideoListTypeHolder implements Serializable {
		public LinearLayout layout;
		public TextView uploaddate;
		public LinearLayout datelayout;
		public ImageView videoThumb;
		public TextView videotime;
		public TextView title;
		public TextView channelName;
		public RelativeLayout timeLayout;
		public RelativeLayout status_videoEncoding;
		public RelativeLayout status_deleteLayout;
		public TextView viewCountAndRegDate;
		public TextView playlist_addtextview;
		public TextView msgview;
		public TextView historymsg;

		public LinearLayout playlist_addbtn;
		public LinearLayout item_deletebtn;
		public View divider;
	}
}
