/*
 * Renders ChannelListItem rows for a video list, either as a plain search-style list or, in video
 * view mode, as a playlist beside the player that highlights the row at the current play index.
 * getView fills a row through a ViewVideoHolder, records that holder under its position in mMap,
 * and attaches a MyClickListener bound to that holder and position. MyClickListener matches the
 * clicked view against the holder's fields and forwards the position to the ListItemClickListener
 * given to setListItemClickListener. The mode flags and play index are plain fields read on each
 * getView and each click, so a change takes effect on the next redraw.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class PlayVideoListAdapter extends ArrayAdapter<ChannelListItem> {
	private Context mContext;
	private int mResId;
	private ArrayList<ChannelListItem> mListData;
	private boolean mIsDeleteMode = false;
	private boolean mIsVideoViewMode = false;
	private int mCurrentPlayIndex = -1;
	private ListItemClickListener mListener;
	private MyClickListener mClickListener;
	/**
	 * Maps each position to the holder last used to draw it; filled in getView and read by
	 * getViewHolder and getViewHolderSize. Entries are never removed, and since rows are recycled
	 * the same holder can sit under several positions.
	 */
	private HashMap<Integer,ViewVideoHolder> mMap = null;
	
	private AQuery aq;
	/**
	 * Thumbnails skip AQuery's memory cache and use its file cache.
	 */
	private boolean memCache = false;
	private boolean fileCache = true;
	
	public PlayVideoListAdapter(Context context, int resource,
			List<ChannelListItem> objects) {
		super(context, resource, objects);
		mContext = context;
		mResId = resource;
		// The list passed in must be an ArrayList or this cast throws ClassCastException; the
		// adapter keeps that same list reference, so changes the caller makes to it show up in
		// getCount and getItem.
		mListData = (ArrayList<ChannelListItem>) objects;
		mMap = new HashMap<Integer, ViewVideoHolder>();
		aq = new AQuery(context);
	}
	
	public void setListItemClickListener(ListItemClickListener l) {
		mListener = l;
	}
	
	public void setDeleteMode(boolean b) {
		mIsDeleteMode = b;
	}
	
	/**
	 * Must be set before rows are created: the playback-only views are looked up only while
	 * inflating a row with this flag on, and the video-mode branch of getView uses those views.
	 */
	public void setVideoViewMode(boolean b) {
		mIsVideoViewMode = b;
	}
	
	/**
	 * -1 means no row is playing, so no row gets the highlight and MyClickListener ignores
	 * playlist-add clicks.
	 */
	public void setCurrentPlayIndex(int index) {
		mCurrentPlayIndex = index;
	}
	
	/**
	 * Only mListData is replaced here. getCount and getItem read mListData as well.
	 */
	public void setChannelList(ArrayList<ChannelListItem> list) {
		// Callers still need notifyDataSetChanged for the list to redraw with the new data.
		mListData = list;
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}
	
	@Override
	public ChannelListItem getItem(int position) {
		return mListData.get(position);
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		
		ViewVideoHolder holder = null;
		// A null v means there is no row to recycle, so a new one is inflated and its child views
		// are looked up once and kept in the tag; a recycled row reuses the holder from its tag.
		if (v == null) {
			// 항목 하나에 쓰일 레이아웃(xml) 생성		
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = inflater.inflate(mResId, null); 
			// 레이아웃의 뷰들 중에서 리스트 항목에 사용될 뷰를 찾아 저장할 객체
			holder = new ViewVideoHolder();
			holder.layout = (LinearLayout)v.findViewById(R.id.channel_search_row_total_layout);	
			holder.videoThumb = (ImageView)v.findViewById(R.id.channel_search_row_thumb); 
			holder.timeLayout = (RelativeLayout)v.findViewById(R.id.channel_search_row_time_layout);
			holder.videotime = (TextView)v.findViewById(R.id.channel_search_row_time); 
			holder.title = (TextView)v.findViewById(R.id.channel_search_row_title);
			holder.likeBtn = (LinearLayout)v.findViewById(R.id.channel_search_row_like_btn);
			holder.likeIcon = (ImageView)v.findViewById(R.id.channel_search_row_like_icon); 
			holder.likeCount = (TextView)v.findViewById(R.id.channel_search_row_like_count);
			holder.viewIcon = (ImageView)v.findViewById(R.id.channel_search_row_view_icon);
			holder.viewCountAndRegDate = (TextView)v.findViewById(R.id.channel_search_row_view_count);
			holder.menuBtn = (Button)v.findViewById(R.id.channel_search_row_menu_btn);
			// The menu button is hidden on every row.
			holder.menuBtn.setVisibility(View.GONE);
			holder.status_videoEncoding = (RelativeLayout)v.findViewById(R.id.channel_search_row_status_encoding_layout);
			holder.status_deleteLayout = (RelativeLayout)v.findViewById(R.id.channel_search_row_status_delete_layout);
			holder.item_deleteLayout = (RelativeLayout)v.findViewById(R.id.channel_search_row_del_layout);
			// 재생 화면에서만 쓰이는 뷰들
			if(mIsVideoViewMode){
				holder.item_select_layout = (RelativeLayout)v.findViewById(R.id.channel_search_row_select_layout);
				holder.playlist_addbtn = (LinearLayout)v.findViewById(R.id.channel_search_row_playlistadd_layout);
				holder.playlist_addtextview = (TextView)v.findViewById(R.id.channel_search_row_playlistadd_view);
				holder.row_divider = v.findViewById(R.id.channel_search_row_divider);
			}
			
			v.setTag(holder);
		} else {
			holder = (ViewVideoHolder)v.getTag();
		}	

		// ID 값을 기반으로 현재 선택된 리스트 항목의 뷰들을 holder에서 찾아, 
		// 가져올 데이터가 있으면 데이터 가져와서 화면에 출력한다.
		// 데이터를 텍스트 또는 이미지 등으로 표시한다.
		mMap.put(position, holder);
		
		final ChannelListItem item = mListData.get(position);
		// A status equal to "30002" shows the encoding overlay; any other status hides it, which
		// also clears an overlay left by a recycled row. getStatus must not return null here.
		if(item.getStatus().equals("30002")) {
			holder.status_videoEncoding.setVisibility(View.VISIBLE);
		}else{
			holder.status_videoEncoding.setVisibility(View.GONE);
		}
		
		if(mIsDeleteMode){
			holder.item_deleteLayout.setVisibility(View.VISIBLE);
		}
		else{
			holder.item_deleteLayout.setVisibility(View.GONE);
		}
		
		// Only strings longer than 6 characters are parsed: "#1a2b3c" (7 characters) is applied,
		// "1a2b3c" (6) is skipped. The string must be a format Color.parseColor accepts.
		if(item.getBgColor() != null && item.getBgColor().length()>6){
			holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
		}
		
		if(item.getRuntime() != null){
			String time = item.getRuntime();
			// Drops a leading zero hour: for "00:03:25" the length is 8 and the first two
			// characters are "00", so substring(3) shows "03:25"; "01:03:25" or a short "03:25" is
			// shown unchanged.
			if( time.length()> 5 && time.substring(0, 2).equals("00")){
				holder.videotime.setText(item.getRuntime().substring(3, time.length()));
			}else{
				holder.videotime.setText(item.getRuntime());
			}
		}else{
			holder.videotime.setText("");
		}
		
		if (item.isUserLike()) {
			holder.likeIcon.setBackgroundResource(R.drawable.icon_like);
		} else {
			holder.likeIcon.setBackgroundResource(R.drawable.icon_like);
		}
		holder.likeCount.setText(item.getVoteCnt() + "");
		
		holder.title.setText(item.getTitle()); 
		holder.viewCountAndRegDate.setText(
				Utils.getNumberValue(item.getViewCount()) + " " + mContext.getResources().getString(R.string.videoview_cnt)+
				"  ·  "
				+item.getPassingTime()
				);
		
		// Sets the background again with a transparent fallback so a recycled row does not keep
		// the previous item's color.
		if(item.getBgColor() != null && item.getBgColor().length()>6){
			holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
		}else{
			holder.videoThumb.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// Loads the thumbnail URL through AQuery with target width 150, no fallback image and the
		// fade_in_300 animation.
		aq.id(holder.videoThumb).image(item.getVodThumb(), memCache, fileCache, 150, 0, null,R.anim.fade_in_300);
		
		mClickListener = new MyClickListener(holder, position);
		
		if(mIsVideoViewMode){
			// Only the row whose position equals the current play index gets the highlight and
			// selection layout; every other row gets the normal colors, undoing a highlight left
			// on a recycled row.
			if(position == mCurrentPlayIndex){
				holder.layout.setBackgroundColor(Color.parseColor("#5c5e69"));
				holder.item_select_layout.setVisibility(View.VISIBLE);
				holder.title.setTextColor(Color.parseColor("#ffffff"));
			}
			else{
				holder.layout.setBackgroundColor(Color.parseColor("#3e404a"));
				holder.item_select_layout.setVisibility(View.GONE);
				holder.title.setTextColor(Color.parseColor("#b0b0b3"));
			}
			
			holder.viewCountAndRegDate.setText(
					Utils.getNumberValue(item.getViewCount()) + " " + mContext.getResources().getString(R.string.videoview_cnt)+
					"  ·  "
					+item.getPassingTime()
					);

			// This listener is replaced or cleared again by the deleted-item check below.
			holder.playlist_addbtn.setOnClickListener(mClickListener);
			
			holder.playlist_addtextview.setTextColor(Color.parseColor("#b4b9be"));
			holder.row_divider.setBackgroundColor(Color.parseColor("#50525b"));
		}

		
		
		mClickListener = new MyClickListener(holder, position);
		// The delete layout always gets a listener; whether it is visible depends on mIsDeleteMode
		// above.
		holder.item_deleteLayout.setOnClickListener(mClickListener);
		//삭제

		if(
				(item.getVodThumb().equals("null") &&
						item.getVodUrl().equals("null"))
		){
			// An item whose thumbnail and video URL are both the literal text "null", not a Java
			// null, is drawn as deleted: the title is replaced, the count line hidden, and the
			// row, thumbnail and playlist-add clicks unbound.
			holder.status_deleteLayout.setVisibility(View.VISIBLE);
			holder.title.setText(R.string.channel_view_delete);
			holder.viewCountAndRegDate.setVisibility(View.GONE);
			// playlist_addbtn is null for rows inflated outside video view mode, hence the checks
			// here and below.
			if(holder.playlist_addbtn != null){
				holder.playlist_addbtn.setOnClickListener(null);
			}
			holder.layout.setOnClickListener(null);
			holder.videoThumb.setOnClickListener(null);
        }
		else{
			// Restores the normal look and click listeners, since a recycled row may have been
			// drawn as deleted.
			holder.status_deleteLayout.setVisibility(View.GONE);
			holder.viewCountAndRegDate.setVisibility(View.VISIBLE);
			mClickListener = new MyClickListener(holder, position);
			if(holder.playlist_addbtn != null){
				holder.playlist_addbtn.setOnClickListener(mClickListener);
			}
			
			holder.layout.setOnClickListener(mClickListener);
			holder.videoThumb.setOnClickListener(mClickListener);
		}

		return v;
	}
	
	public ViewVideoHolder getViewHolder(int position){	
		// Returns the holder last recorded for position, or null if that position has not been
		// drawn yet.
		return mMap.get(position);
	}
	
	public int getViewHolderSize(){
		
		// Counts distinct positions drawn so far, not the rows currently on screen.
		return mMap.size();
	}
	
	/**
	 * Child views of one row, stored as the row's tag; item_select_layout, playlist_addbtn,
	 * playlist_addtextview and row_divider stay null unless the row was inflated in video view
	 * mode.
	 */
	public static class ViewVideoHolder implements Serializable { 
		public LinearLayout layout;
		public ImageView videoThumb; 
		public RelativeLayout timeLayout;
		public TextView videotime;
		public LinearLayout likeBtn;
		public TextView title; 
		public ImageView likeIcon;
		public TextView likeCount; 
		public ImageView viewIcon;
		public TextView viewCountAndRegDate; 
		public Button menuBtn;
		
		public RelativeLayout status_videoEncoding;
		public RelativeLayout status_deleteLayout;
		public RelativeLayout item_deleteLayout;
		public LinearLayout playlist_addbtn;
		public TextView playlist_addtextview;
		public RelativeLayout item_select_layout;
		public View row_divider;
	} 
	
	/**
	 * Bound to one holder and position; onClick tells the clicked view apart by identity against
	 * the holder's fields, so one instance can serve several views of a row.
	 */
	private class MyClickListener implements View.OnClickListener {
		private ViewVideoHolder mHolder;
		private int mPosition = 0;
		
		public MyClickListener(ViewVideoHolder holder, int position) {
			mHolder = holder;
			mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			if(v == mHolder.layout || v == mHolder.videoThumb) {
				if (mListener != null){
					if(mIsDeleteMode){
						// 삭제 모드에서는 재생하지 않는다.
					}else{
						mListener.onVideoClick(mPosition);
					}
					
				}
			}else if (v == mHolder.likeBtn) {
				if (mListener != null){
					// Passes the item's current like state along with the position.
					mListener.onLikeClick(mPosition, mListData.get(mPosition).isUserLike());
				}
			}else if (v == mHolder.menuBtn) {
				if (mListener != null){
					mListener.onMenuClick(mPosition);
				}
			}else if (v == mHolder.item_deleteLayout) {
				if (mListener != null){
					mListener.onItemDeleteClick(mPosition);
				}
			}
			// Checked apart from the chain above: a playlist-add click counts only in video view
			// mode while some row is playing.
			if(mIsVideoViewMode && mCurrentPlayIndex != -1){
				if (v == mHolder.playlist_addbtn && mListener != null) {
					mListener.onPlaylistAddClick(mPosition);
				}
			}
		}
	}	
	
	/**
	 * Each callback receives the adapter position the row had when it was last drawn.
	 */
	public interface ListItemClickListener {
		public void onVideoClick(int position);
		public void onLikeClick(int position, boolean bLike);
		public void onMenuClick(int position);
		public void onItemDeleteClick(int position);
		public void onPlaylistAddClick(int position);
	}
}
