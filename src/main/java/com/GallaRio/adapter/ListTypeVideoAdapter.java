/*
 * Binds ChannelListItem entries to list rows. It inflates the row layout given to the constructor
 * only when no recycled view is offered, and keeps the row's child views in a VideoListTypeHolder
 * stored as the view's tag. The setters only store flags, and getView reads them on every bind, so
 * a change takes effect on rows bound after it. Each bind attaches MyClickListener instances tied
 * to that holder and position. These forward clicks to the ListItemClickListener only when the
 * delete-mode flags allow it, or open a ChannelItemMenuSelDialog for the menu button. The
 * listtype_row_themedetail layout adds package-title, divider and folder-count handling.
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

import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.ChannelItemMenuSelDialog;
import com.androidquery.AQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListTypeVideoAdapter extends ArrayAdapter<ChannelListItem> {
	
	private Context mContext;
	private int mResId;	
	private ArrayList<ChannelListItem> mListData;
	private ListItemClickListener mListener;	
	/**
	 * Holds the holder last bound at each position. Because views are recycled, one holder can be
	 * stored under several positions, and entries are never removed.
	 */
	private HashMap<Integer, VideoListTypeHolder> mMap;
	private AQuery aq;
	private MyClickListener mClickListener;
	private boolean mIsMenuEditMode = false;
	private boolean mIsDeleteModeText = false;
	private boolean mIsDeleteModeImg = false;
	private boolean mShowChName=false;
	private boolean mIsDarkMode =false;
	private boolean mShowPlayListAdd=true;
	private int mCurrentPlayIndex=-1;
	
	/**
	 * Passed to AQuery for thumbnails, so the memory cache is off and the file cache is on.
	 */
	private boolean memCache = false;
	private boolean fileCache = true;
	
	public ListTypeVideoAdapter(Context context, int resource,
			List<ChannelListItem> objects) {
		super(context, resource, objects);
		mContext = context;
		mResId = resource;
		// The list must be an ArrayList, or this cast throws ClassCastException. getCount and
		// getItem are not overridden, so they keep using the list handed to super here.
		mListData = (ArrayList<ChannelListItem>) objects;
		mMap = new HashMap<Integer, VideoListTypeHolder>();
		aq = new AQuery(context);
	}
	
	public interface ListItemClickListener {
		public void onThumbClick(int pos);
		public void onPackageNameClick(int pos);
		public void onItemDeleteClick(int pos);
		public void onPlaylistAddClick(int pos);
	}
	
	public void setListItemClickListener(ListItemClickListener listener) {
		mListener = listener;
	}
	
	public void setDeleteMode(boolean btext,boolean bimg) {
		mIsDeleteModeText = btext;
		mIsDeleteModeImg = bimg;
	}
	
	public void setMenuMode(boolean mode) {
		mIsMenuEditMode = mode;
	}
	
	public void setShowChName(boolean show) {
		mShowChName = show;
	}
	
	public void setDarkMode(boolean isdarkmode) {
		mIsDarkMode =isdarkmode;
	}
	
	public void setShowPlayListAdd(boolean show) {
		mShowPlayListAdd =show;
	}
	
	public void setCurrentPlayIndex(int index) {
		mCurrentPlayIndex = index;
	}
	
	/**
	 * Only getView reads mListData, while the row count still comes from the list given to the
	 * constructor. A replacement list therefore needs at least that many items, or the get in
	 * getView throws IndexOutOfBoundsException.
	 */
	public void setChannelList(ArrayList<ChannelListItem> list) {
		mListData = list;
	}
	
	@Override
	public ChannelListItem getItem(int position) {
		return super.getItem(position);
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		VideoListTypeHolder holder;		
		// Children are looked up only when a view is inflated, and recycled views bring their
		// holder back through the tag.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(mResId, null);
			
			holder = new VideoListTypeHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.listtype_video_row_total_layout);
			holder.videoThumb = (ImageView) convertView.findViewById(R.id.listtype_video_row_thumb);
			holder.timeLayout = (RelativeLayout)convertView.findViewById(R.id.listtype_video_row_time_layout);
			holder.videotime = (TextView) convertView.findViewById(R.id.listtype_video_row_time);
			holder.title = (TextView) convertView.findViewById(R.id.listtype_video_row_title);
			holder.channelName = (TextView)convertView.findViewById(R.id.listtype_video_row_channelname);
			holder.viewCountAndRegDate = (TextView) convertView.findViewById(R.id.listtype_video_row_viewcountanddate);
			holder.updateDate = (TextView) convertView.findViewById(R.id.listtype_video_row_updatedate);
			holder.status_videoEncoding = (RelativeLayout)convertView.findViewById(R.id.listtype_video_row_status_encoding_layout);
			holder.status_deleteLayout = (RelativeLayout) convertView.findViewById(R.id.listtype_video_row_status_delete_layout);
			holder.item_deleteimgLayout = (RelativeLayout) convertView.findViewById(R.id.listtype_video_row_item_delete_layout);
			holder.playlist_addbtn = (LinearLayout) convertView.findViewById(R.id.listtype_video_row_playlistadd_layout);
			holder.playlist_addtextview = (TextView)convertView.findViewById(R.id.listtype_video_row_playlistadd_view);
			holder.item_deletebtn = (LinearLayout) convertView.findViewById(R.id.listtype_video_row_itemdel_layout);
			holder.menubtn = (LinearLayout)convertView.findViewById(R.id.listtype_video_row_menumode_layout);
			holder.row_divider = convertView.findViewById(R.id.listtype_video_row_divider);
									
			// These four views exist only in the theme-detail layout. With other layouts these
			// holder fields stay null, so the code that touches them below sits behind the same
			// layout check.
			if(mResId == R.layout.listtype_row_themedetail){				
				holder.packagenameLayout = (LinearLayout)convertView.findViewById(R.id.listtype_video_row_packagename_layout);				
				holder.packagename = (TextView)convertView.findViewById(R.id.listtype_video_row_packagename);								
				holder.folder_count_layout = (RelativeLayout)convertView.findViewById(R.id.listtype_row_folder_count_layout);
				holder.folder_count = (TextView)convertView.findViewById(R.id.listtype_row_folder_videocnt);						
			}
			
			convertView.setTag(holder);		
		}else {
			holder = (VideoListTypeHolder)convertView.getTag();
		}
		mMap.put(position, holder);
		
		ChannelListItem item = mListData.get(position);
		
		// Recycled views keep the visibility left by their previous item, so each bind resets or
		// sets every view it may change. The update date is shown again only by the
		// playlist-folder branch below.
		holder.updateDate.setVisibility(View.GONE);
		
		//비디오 업로드 상태
		if(item.getStatus().equals("30002"))
		{					
			holder.status_videoEncoding.setVisibility(View.VISIBLE);
		}else {			
			holder.status_videoEncoding.setVisibility(View.GONE);
		}

		// Menu mode wins over the delete flags, and only the menu button shows. Otherwise the two
		// flags pick the buttons: text only shows the text delete button, image only shows
		// playlist-add plus the delete image, both show both deletes, and neither shows
		// playlist-add alone.
		if (mIsMenuEditMode) {
			holder.menubtn.setVisibility(View.VISIBLE);
			holder.playlist_addbtn.setVisibility(View.GONE);
			holder.item_deletebtn.setVisibility(View.GONE);
			holder.item_deleteimgLayout.setVisibility(View.GONE);
		} else {
			holder.menubtn.setVisibility(View.GONE);
			
			if (mIsDeleteModeText && !mIsDeleteModeImg) {
				holder.playlist_addbtn.setVisibility(View.GONE);
				holder.item_deletebtn.setVisibility(View.VISIBLE);
				holder.item_deleteimgLayout.setVisibility(View.GONE);
			} else if (!mIsDeleteModeText && mIsDeleteModeImg) {
				holder.playlist_addbtn.setVisibility(View.VISIBLE);
				holder.item_deletebtn.setVisibility(View.GONE);
				holder.item_deleteimgLayout.setVisibility(View.VISIBLE);
			} else if (mIsDeleteModeText && mIsDeleteModeImg) {
				holder.playlist_addbtn.setVisibility(View.GONE);
				holder.item_deletebtn.setVisibility(View.VISIBLE);
				holder.item_deleteimgLayout.setVisibility(View.VISIBLE);
			} else {
				holder.playlist_addbtn.setVisibility(View.VISIBLE);
				holder.item_deletebtn.setVisibility(View.GONE);
				holder.item_deleteimgLayout.setVisibility(View.GONE);
			}
				
		}
		
		// A colour must have more than six characters, so "#RRGGBB" (7) passes and "RRGGBB" (6)
		// does not. Color.parseColor throws IllegalArgumentException on text it cannot parse.
		if(item.getBgColor() != null && item.getBgColor().length() > 6){
			holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
		}
		
		if(item.getRuntime() != null){
			String runtime = item.getRuntime();
			// A leading "00" is dropped from runtimes longer than five characters, so "00:04:31"
			// becomes "04:31" while "01:04:31" stays. A shorter runtime is shown as is.
			if(runtime.length() > 5 && runtime.substring(0, 2).equals("00")){
				holder.videotime.setText(item.getRuntime().substring(3, runtime.length()));
			}else {
				holder.videotime.setText(item.getRuntime());	
			}		
		}else{
			holder.videotime.setText("");
		}
		
		// Runs after the delete-mode choice, so in every mode this also hides the text delete
		// button. The title gets 15 px of right padding instead.
		if(!mShowPlayListAdd){
			holder.playlist_addbtn.setVisibility(View.GONE);		
			holder.item_deletebtn.setVisibility(View.GONE);		
			holder.title.setPadding(0,0,15,0);
		}
		
		holder.channelName.setText(item.getNickName());
		
		if(!mShowChName){
			holder.channelName.setVisibility(View.GONE);
		}
		
		if(mIsDarkMode){
			holder.title.setTextColor(Color.parseColor("#dcdcdc"));
			holder.viewCountAndRegDate.setTextColor(Color.parseColor("#787878"));
			holder.playlist_addtextview.setTextColor(Color.parseColor("#787878"));
			holder.row_divider.setVisibility(View.GONE);
		}			
		
		holder.title.setText(item.getTitle());
		// Unlike the earlier check, this one resets the background to transparent, so a recycled
		// thumbnail loses the previous row's colour.
		if(item.getBgColor() != null && item.getBgColor().length() > 6){
			holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
		}else{
			holder.videoThumb.setBackgroundColor(Color.TRANSPARENT);
		}
		// Loads getVodThumb into the thumbnail with the cache flags above, 150 as target width, no
		// fallback or preset image, and a fade-in animation.
		aq.id(holder.videoThumb).image(item.getVodThumb(), memCache, fileCache, 150, 0, null, R.anim.fade_in_300);						
		// Built from the formatted view count, the videoview_cnt string, a middle-dot separator
		// and the passing time.
		holder.viewCountAndRegDate.setText(Utils.getNumberValue(item.getViewCount()) + " " +  mContext.getResources().getString(R.string.videoview_cnt) + "  ·  " + item.getPassingTime()); 
		
		// Attached before the branch below, so the delete image keeps a listener even on rows
		// shown as deleted.
		mClickListener = new MyClickListener(holder, position);
		holder.item_deleteimgLayout.setOnClickListener(mClickListener);
		
		// These fields are compared with the text "null", not with a Java null. A row whose
		// thumbnail and URL are both that text is shown as deleted, with its title replaced and
		// its runtime and counts hidden.
		if (item.getVodThumb().equals("null") && item.getVodUrl().equals("null")){			
			holder.status_deleteLayout.setVisibility(View.VISIBLE);
			holder.title.setText(R.string.channel_view_delete);
			holder.viewCountAndRegDate.setVisibility(View.GONE);
			holder.timeLayout.setVisibility(View.GONE);
			
			// 일부 삭제된 비디오 파일클릭 리스너 제거.
			holder.playlist_addbtn.setOnClickListener(null);
			holder.layout.setOnClickListener(null);
			holder.videoThumb.setOnClickListener(null);			
			holder.item_deletebtn.setOnClickListener(null);
			holder.menubtn.setOnClickListener(null);
			
		} else{
			holder.status_deleteLayout.setVisibility(View.GONE);
			holder.viewCountAndRegDate.setVisibility(View.VISIBLE);
			holder.timeLayout.setVisibility(View.VISIBLE);
				
			// A fresh listener replaces any left on these recycled views, so clicks report this
			// row's position.
			mClickListener = new MyClickListener(holder, position);		
			holder.playlist_addbtn.setOnClickListener(mClickListener);
			holder.layout.setOnClickListener(mClickListener);
			holder.videoThumb.setOnClickListener(mClickListener);
			holder.item_deletebtn.setOnClickListener(mClickListener);
			holder.menubtn.setOnClickListener(mClickListener);
		}
		
		if (mResId == R.layout.listtype_row_themedetail) {
			
			//추가된 lineLayout 레이아웃의 visible상태 설명
			// 1. 앨범 row - VISIBLE 
			// 2. 테마 다음 row가 일반영상이면 - VISIBLE;
			// 3. 테마 다음 row가 앨범이면 - none;
			if(item.getPackageTitle() != null && !item.getPackageTitle().equals("null")){
				holder.packagenameLayout.setVisibility(View.VISIBLE);				
				holder.packagename.setText(item.getPackageTitle());		
				holder.packagename.setTextColor(Color.parseColor("#425887"));
				// mClickListener is the instance assigned just above, tied to this holder and
				// position.
				holder.packagename.setOnClickListener(mClickListener);				
				holder.row_divider.setVisibility(View.VISIBLE);
			} else{
				holder.packagenameLayout.setVisibility(View.GONE);
				// position이 마지막이 아닐 경우에만 예외처리
				if(position < mListData.size()-1){
					ChannelListItem nextitem = mListData.get(position+1);
					if(nextitem.getPackageTitle() == null || nextitem.getPackageTitle().equals("null")){
						holder.row_divider.setVisibility(View.VISIBLE);
					}else{
						holder.row_divider.setVisibility(View.GONE);
					}
				}				
			}
								
			// A playlist-folder row shows its item count and update date instead of runtime and
			// view count. It also forces the channel name visible, whatever setShowChName chose.
			if(item.getListType().equals("playlistfolder")){
				holder.folder_count_layout.setVisibility(View.VISIBLE);
				holder.folder_count.setText(item.getPackagePlaylistfolderItemcnt());
				holder.timeLayout.setVisibility(View.GONE);
				holder.viewCountAndRegDate.setVisibility(View.GONE);
				holder.channelName.setVisibility(View.VISIBLE);
				holder.channelName.setText(item.getNickName());
				holder.updateDate.setVisibility(View.VISIBLE);
				holder.updateDate.setText(mContext.getResources().getString(R.string.playlist_update_date) + " " + item.getPassingTime()); 
				holder.playlist_addbtn.setVisibility(View.GONE);
			}else{
				holder.folder_count_layout.setVisibility(View.GONE);
				// The deleted-row marker set above decides whether the view count and runtime may
				// come back.
				if (holder.status_deleteLayout.getVisibility() != View.VISIBLE) {
					holder.viewCountAndRegDate.setVisibility(View.VISIBLE);
					holder.timeLayout.setVisibility(View.VISIBLE);
				}
				// For this layout playlist-add shows on every non-folder row, overriding the
				// delete-mode and setShowPlayListAdd choices made above.
				holder.playlist_addbtn.setVisibility(View.VISIBLE);
			}
		}		
		return convertView;
	}
	
	/**
	 * Returns the holder last bound at this position, or null if none was; that holder may since
	 * have been rebound to another item.
	 */
	public VideoListTypeHolder getViewHolder(int position) {
		return mMap.get(position);
	}
	
	/**
	 * Counts the distinct positions bound so far, not the views on screen.
	 */
	public int getViewHolderSize() {
		return mMap.size();
	}

	/**
	 * Caches a row's child views. packagenameLayout, packagename and the folder-count fields are
	 * filled only for the theme-detail layout.
	 */
	public static class VideoListTypeHolder implements Serializable{
		public LinearLayout layout;
		public ImageView videoThumb;
		public TextView videotime;
		public RelativeLayout timeLayout;
		public TextView title;
		public TextView channelName;
		public TextView viewCountAndRegDate;
		public TextView updateDate;
		public RelativeLayout status_deleteLayout;
		public LinearLayout packagenameLayout;
		public TextView packagename;
		public RelativeLayout status_videoEncoding;
		public RelativeLayout item_deleteimgLayout;
		public LinearLayout playlist_addbtn;
		public LinearLayout item_deletebtn;
		public TextView playlist_addtextview;
		public View row_divider;		
		public LinearLayout menubtn;
		
		// folder count
		public TextView folder_count;
		public RelativeLayout folder_count_layout;
	}
		
	/**
	 * Captures the holder and position at bind time, and tells clicked views apart by comparing
	 * them by identity with the holder's fields.
	 */
	private class MyClickListener implements View.OnClickListener {
		private VideoListTypeHolder mHolder;
		private int mPosition;
		
		public MyClickListener(VideoListTypeHolder holder, int position) {
			mHolder = holder;
			mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			// Row and thumbnail clicks are ignored while image delete mode is on.
			if (v == mHolder.layout || v == mHolder.videoThumb) {
				if (mListener != null) {
					if(!mIsDeleteModeImg){
						mListener.onThumbClick(mPosition);	
					}					
				}
			} else if (v == mHolder.item_deletebtn) {				
				// Text delete and image delete both end in onItemDeleteClick, each only while its
				// own mode flag is set.
				if (mListener != null) {
					if(mIsDeleteModeText){
						mListener.onItemDeleteClick(mPosition);
					}					
				}
			} else if (v == mHolder.playlist_addbtn) {				
				// Playlist-add and package-name clicks pass only when neither delete mode is on.
				if (mListener != null) {		
					if(!mIsDeleteModeImg && !mIsDeleteModeText){	
						mListener.onPlaylistAddClick(mPosition);
					}
				}
			}else if(v == mHolder.item_deleteimgLayout){
				if(mListener != null){
					if(mIsDeleteModeImg){
						mListener.onItemDeleteClick(mPosition);
					}
				}
			}else if(v == mHolder.packagename){
				if(mListener != null){
					if(!mIsDeleteModeImg && !mIsDeleteModeText){
						mListener.onPackageNameClick(mPosition);	
					}					
				}
			}else if(v == mHolder.menubtn){				
				// The dialog opens only when a listener is set, since the dialog's choices are
				// passed on to it.
				if(mListener != null) {
					ShowMenuEditSelDialog(mPosition);					
				}
			}
		}		
	}
	
	/**
	 * Opens a ChannelItemMenuSelDialog for this position. Its playlist-add and delete choices go
	 * to the same listener methods as the row buttons, with the listener checked for null again
	 * when a choice is made.
	 */
	private void ShowMenuEditSelDialog(int pos){
		ChannelItemMenuSelDialog editsel_dialog = new ChannelItemMenuSelDialog(mContext,pos);
		editsel_dialog.setListener(new ChannelItemMenuSelDialog.DialogSelCallback() {
			@Override
			public void onPlaylistadd(int pos) {
				if (mListener != null) {
					mListener.onPlaylistAddClick(pos);
				}
			}
			@Override
			public void onDelete(int pos) {
				if (mListener != null) {					
					mListener.onItemDeleteClick(pos);					
				}
			}
		});		
		editsel_dialog.show();
	}	
}
