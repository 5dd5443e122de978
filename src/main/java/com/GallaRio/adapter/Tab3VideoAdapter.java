/*
 * Binds ChannelListItem videos into list rows, each with an optional date header, encoding and
 * deleted badges, a runtime label, a view-count line and an AQuery thumbnail. getView recycles
 * rows through a VideoListTypeHolder tag. It compares each item's first ten regDate characters
 * with the previous item's to decide whether the row opens a new date group. setDeleteMode
 * switches rows between a playlist-add button and a delete button and blocks thumbnail taps,
 * taking effect as each row is next bound. MyClickListener forwards thumb, delete and playlist-add
 * taps with the row position.
 */
package com.GallaRio.adapter;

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
import com.androidquery.AQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tab3VideoAdapter extends ArrayAdapter<ChannelListItem> {

	private Context mContext;
	private int mResId;
	private ListItemClickListener mListener;
	private ArrayList<ChannelListItem> mListData;
	/**
	 * Position to the holder last bound there; recycled holders can appear under several
	 * positions.
	 */
	private HashMap<Integer, VideoListTypeHolder> mMap;
	private AQuery aq;

	private MyClickListener mClickListener;
	private boolean mIsDeleteMode = false;
	private boolean mShowChName = false;
	private int mCurrentPlayIndex = -1;
	/**
	 * AQuery cache flags: file cache only, nothing kept in the memory cache.
	 */
	private boolean memCache = false;
	private boolean fileCache = true;

	public Tab3VideoAdapter(Context context, int resource, List<ChannelListItem> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.mResId = resource;
		// The caller must pass an ArrayList, or this cast throws ClassCastException.
		mListData = (ArrayList<ChannelListItem>)objects;
		mMap = new HashMap<Integer, VideoListTypeHolder>();
		aq = new AQuery(context);
	}

	public void setListItemClickListener(ListItemClickListener l) {
		mListener = l;
	}
	public void setDeleteMode(boolean mode) {
		mIsDeleteMode = mode;
	}
	public void setShowChName(boolean show) {
		mShowChName = show;
	}


	public void setCurrentPlayIndex(int index){
		mCurrentPlayIndex =index;
	}
	/**
	 * getView reads the new list, but getItem and the inherited getCount still use the
	 * constructor's list held by ArrayAdapter.
	 */
	public void setChannelList(ArrayList<ChannelListItem> list) {
		mListData = list;
	}



	@Override
	public ChannelListItem getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		VideoListTypeHolder holder;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(mResId, null);
			holder = new VideoListTypeHolder();
			holder.datelayout = (LinearLayout) v.findViewById(R.id.listtype_video_row_date_layout);
			holder.uploaddate = (TextView)v.findViewById(R.id.listtype_video_row_dateview);

			holder.layout = (LinearLayout) v.findViewById(R.id.listtype_video_row_total_layout);
			holder.videoThumb = (ImageView) v.findViewById(R.id.listtype_video_row_thumb);
			holder.timeLayout = (RelativeLayout) v.findViewById(R.id.listtype_video_row_time_layout);
			holder.videotime = (TextView) v.findViewById(R.id.listtype_video_row_time);
			holder.title = (TextView) v.findViewById(R.id.listtype_video_row_title);
			holder.channelName = (TextView) v.findViewById(R.id.listtype_video_row_channelname);
			holder.updateDate = (TextView) v.findViewById(R.id.listtype_video_row_updatedate);
			holder.viewCountAndRegDate = (TextView) v.findViewById(R.id.listtype_video_row_viewcountanddate);

			holder.status_videoEncoding = (RelativeLayout)v.findViewById(R.id.listtype_video_row_status_encoding_layout);
			holder.status_deleteLayout = (RelativeLayout) v.findViewById(R.id.listtype_video_row_status_delete_layout);
			holder.playlist_addbtn = (LinearLayout)v.findViewById(R.id.listtype_video_row_playlistadd_layout);
			holder.playlist_addtextview = (TextView) v.findViewById(R.id.listtype_video_row_playlistadd_view);
			holder.item_deletebtn = (LinearLayout)v.findViewById(R.id.listtype_video_row_itemdel_layout);
			v.setTag(holder);
		}
		else {
			holder = (VideoListTypeHolder) v.getTag();
		}

		mMap.put(position, holder);

		ChannelListItem item = mListData.get(position);
		// Index of the previous item, clamped at 0: position 0 gives -1, which becomes 0, so the
		// first item is compared with itself; position 1 gives 0.
		int oldpostion = position - 1;
		if(oldpostion <=0)
			oldpostion = 0;
		ChannelListItem olditem = mListData.get(oldpostion);

		//업데이트 날짜 아직 안씀
		holder.updateDate.setVisibility(View.GONE);

		// A match with the previous item hides the header, except at position 0, where the
		// self-comparison always matches and the header is shown. getRegDate must return at least
		// ten characters, or substring throws.
		if(item.getRegDate().substring(0,10).equals(olditem.getRegDate().substring(0,10))){
			if(position > 0){
				holder.datelayout.setVisibility(View.GONE);
			}else{
				holder.datelayout.setVisibility(View.VISIBLE);
				try{
					String tempdate = item.getRegDate().substring(0,10);
					// Only the first row swaps a date equal to PandoraPlusApplication.CURRENTDATE
					// for the currendate_subscreib_video string; headers on later rows show the
					// raw ten characters.
					if(tempdate.equals(PandoraPlusApplication.CURRENTDATE)){
						tempdate = mContext.getString(R.string.currendate_subscreib_video);
					}
					holder.uploaddate.setText(tempdate);
				}catch(Exception e){
					holder.datelayout.setVisibility(View.GONE);
				}
			}
		}else{
			holder.datelayout.setVisibility(View.VISIBLE);
			holder.uploaddate.setText(item.getRegDate().substring(0,10));
		}

		// Only a status equal to the string "30002" shows the encoding badge.
		if(item.getStatus().equals("30002"))
			holder.status_videoEncoding.setVisibility(View.VISIBLE);
		else
			holder.status_videoEncoding.setVisibility(View.GONE);

		// The deleted badge needs both thumb and URL to be the literal text "null", not a Java
		// null.
		if(item.getVodThumb().equals("null")&&item.getVodUrl().equals("null")){
			holder.status_deleteLayout.setVisibility(View.VISIBLE);
		}else{
			holder.status_deleteLayout.setVisibility(View.GONE);
		}

		// Delete mode replaces the playlist-add button with the delete button on every row.
		if(mIsDeleteMode == true){
			holder.playlist_addbtn.setVisibility(View.GONE);
			holder.item_deletebtn.setVisibility(View.VISIBLE);
		}else{
			holder.playlist_addbtn.setVisibility(View.VISIBLE);
			holder.item_deletebtn.setVisibility(View.GONE);
		}

		// Only strings longer than six characters are parsed. A null or shorter value clears the
		// background to transparent.
		if(item.getBgColor()!=null&&item.getBgColor().length()>6)
			holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
		else
			holder.videoThumb.setBackgroundColor(Color.TRANSPARENT);

		// With a null runtime, videotime is emptied.
		if(item.getRuntime()!=null){
			String runtime = item.getRuntime();
			// A leading "00" is dropped with its separator when the string is longer than five
			// characters, e.g. "00:04:31" becomes "04:31". A shorter runtime is shown as is.
			if(  runtime.length() > 5  && runtime.substring(0,2).equals("00") ){
				holder.videotime.setText(item.getRuntime().substring(3, runtime.length()));
			}else{
				holder.videotime.setText(item.getRuntime());
			}
		}else{
			holder.videotime.setText("");
		}
		holder.channelName.setText(item.getNickName());
		holder.title.setText(item.getTitle());
		// Loads with file caching only, passes 150 as AQuery's target width, and uses no fallback
		// image and the fade_in_300 animation.
		aq.id(holder.videoThumb).image(item.getVodThumb(), memCache, fileCache,150,0,null,R.anim.fade_in_300);
		// A new listener per bind captures this position; mClickListener keeps only the most
		// recent one.
		mClickListener = new MyClickListener(holder, position);
		// Builds the line as the count from Utils.getNumberValue, the videoview_cnt label, a
		// middle dot padded by two spaces on each side, then getPassingTime.
		holder.viewCountAndRegDate.setText(Utils.getNumberValue(item.getViewCount())+" "+mContext.getResources().getString(R.string.videoview_cnt) + "  \u00B7  "+item.getPassingTime());

		holder.playlist_addbtn.setOnClickListener(mClickListener);
		holder.layout.setOnClickListener(mClickListener);
		holder.videoThumb.setOnClickListener(mClickListener);
		holder.item_deletebtn.setOnClickListener(mClickListener);
		return v;
	}



	public static class VideoListTypeHolder implements Serializable{
		public LinearLayout datelayout;
		public TextView uploaddate;
		public LinearLayout item_deletebtn;
		public LinearLayout layout;
		public LinearLayout playlist_addbtn;
		public TextView playlist_addtextview;
		public ImageView videoThumb;
		public RelativeLayout timeLayout;
		public TextView videotime;
		public TextView title;
		public TextView channelName;
		public TextView viewCountAndRegDate; 
		public TextView updateDate;
		public RelativeLayout status_videoEncoding;
		public RelativeLayout status_deleteLayout;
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
			// Row and thumbnail taps are dropped in delete mode or without a listener; delete and
			// playlist-add taps go to mListener without those checks.
			if (v == mHolder.layout || v == mHolder.videoThumb) {
				if (!(mListener == null) && !mIsDeleteMode) {
					mListener.onThumbClick(mPosition);
				}
			} else if (v == mHolder.item_deletebtn) {
				mListener.onItemDeleteClick(mPosition);
			} else if (v == mHolder.playlist_addbtn) {
				mListener.onPlaylistAddClick(mPosition);
			} 
		}

	}

	public interface ListItemClickListener {
		void onThumbClick(int position);
		void onItemDeleteClick(int position);
		void onPlaylistAddClick(int postion);
	}


	/**
	 * Null for a position never bound; otherwise the holder last used there, which may since show
	 * another position.
	 */
	public VideoListTypeHolder getViewHolder(int position) {
		return mMap.get(position);
	}

	/**
	 * Counts distinct positions bound so far, not rows currently on screen.
	 */
	public int getViewHolderSize() {
		return mMap.size();
	}


}
