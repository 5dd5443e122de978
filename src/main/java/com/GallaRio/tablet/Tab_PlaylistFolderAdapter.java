/*
 * Binds playlist folder rows for a list view, filling each row from a PlayFolderListItem and
 * choosing which action button, channel badge and privacy icon to show. getView inflates or reuses
 * a row, caches its child views in a VideoListTypeHolder, records that holder under its position
 * in mMap, then sets text and visibility and starts AQuery image loads. mPlaylistIsOwnChannel is
 * read on each bind, so it must be set before rows are drawn, and mIsDeleteMode is read at click
 * time. Clicks go through MyClickListener, which finds which row view was hit and forwards the row
 * position, plus the view's string tag for button clicks, to the ListItemClickListener.
 */
package com.GallaRio.tablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.PlayFolderListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tab_PlaylistFolderAdapter extends ArrayAdapter<PlayFolderListItem> {
	private Context mContext;
	private int mResId;
	private ArrayList<PlayFolderListItem> mListData;
	/**
	 * Holds the last holder bound at each position; convert views are recycled, so one holder can
	 * be stored under several positions, and entries are never removed.
	 */
	private HashMap<Integer, VideoListTypeHolder> mMap;
	private ListItemClickListener mListener;
	/**
	 * While true, taps on the row body are dropped, but channel and button clicks are still
	 * forwarded.
	 */
	private boolean mIsDeleteMode = false;
	private boolean mShowChName = false;
	private int mCurrentPlayIndex = -1;
	private AQuery aq;
	private boolean memCache = false;
	private boolean fileCache = true;
	/**
	 * Switches getView between the owner's layout (menu or delete button, privacy icon) and the
	 * visitor's layout (scrap button).
	 */
	private Boolean mPlaylistIsOwnChannel = false;
	/**
	 * Compared with each item's publisher id so that a visitor gets no scrap button on folders
	 * they published.
	 */
	private String mUserid = "";
	private MyClickListener mClickListener;
	
	public Tab_PlaylistFolderAdapter(Context context , int resource, List<PlayFolderListItem> objects){
		super(context, resource, objects);
		
		mContext = context;
		mResId = resource;
		// The list passed in must be an ArrayList or this cast throws ClassCastException; the same
		// list object is kept, so later edits to it appear on the next redraw.
		mListData = (ArrayList<PlayFolderListItem>)objects;
		mMap = new HashMap<Integer, VideoListTypeHolder>();
		aq = new AQuery(context);
		
		// Read once here, so a later change of login is not seen by this adapter.
		mUserid = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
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
	
	public void setIsOwnChannel(boolean ownchannel) {
		this.mPlaylistIsOwnChannel = ownchannel;
	}
	
	public void setCurrentPlayIndex(int index) {
		this.mCurrentPlayIndex = index;
	}
	
	/**
	 * Replaces the list used by getView, getItem and the row count.
	 */
	public void setChannelList(ArrayList<PlayFolderListItem> list)
	{
		mListData = list;
	}

	@Override
	public int getCount() {
		// Counts mListData rather than the superclass's list; after setChannelList the two differ
		// and only this one drives the rows.
		return mListData.size();
	}

	@Override
	public PlayFolderListItem getItem(int position) {
		return mListData.get(position);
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
			// One listener is attached to several views of a row, so the action is chosen by
			// comparing the clicked view with the holder's views.
			if(v == mHolder.layout) {
				if(mListener != null && !mIsDeleteMode) {
					mListener.onItemClick(mPosition);
				}
			}else if(v == mHolder.channeimg || v == mHolder.channelName)
			{
				if(mListener != null)
					mListener.onChannelClick(mPosition);
			}else if(v == mHolder.folder_menu){
				if(mListener != null)
					mListener.onMenuClick(mPosition,v.getTag().toString());
			}else if(v == mHolder.playlist_addbtn){					
				if(mListener != null)
					mListener.onMenuClick(mPosition,v.getTag().toString());
			}
		}
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		VideoListTypeHolder holder = null;
		if ( v == null ) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the parent's layout params are not applied to the row
			// root.
			v = inflater.inflate(mResId, null);
			
			holder = new VideoListTypeHolder();
			holder.layout = (LinearLayout)v.findViewById(R.id.listtype_video_row_total_layout);
			holder.folderThumb = (ImageView)v.findViewById(R.id.listtype_video_row_thumb);
			holder.title = (TextView)v.findViewById(R.id.listtype_video_row_title);
			holder.channeimg = (RoundedImageView)v.findViewById(R.id.listtype_video_row_channelimg);
			holder.channelName = (TextView)v.findViewById(R.id.listtype_video_row_channelname);
			holder.RegDate = (TextView)v.findViewById(R.id.listtype_video_row_viewcountanddate);
			holder.videocnt = (TextView)v.findViewById(R.id.playlist_row_folder_videocnt);
			holder.folder_private = (ImageView)v.findViewById(R.id.playlist_row_folder_private);
			holder.folder_menu = (ImageView)v.findViewById(R.id.playlist_row_folder_mn);
			
			holder.timeLayout = (RelativeLayout)v.findViewById(R.id.listtype_video_row_time_layout);
			holder.status_videoEncoding = (RelativeLayout)v.findViewById(R.id.listtype_video_row_status_encoding_layout);
			holder.status_deleteLayout = (RelativeLayout)v.findViewById(R.id.listtype_video_row_status_delete_layout);
			
			holder.playlist_addbtn = (LinearLayout)v.findViewById(R.id.listtype_video_row_playlistadd_layout);
			holder.item_deletebtn = (LinearLayout)v.findViewById(R.id.listtype_video_row_itemdel_layout);
			
			// These parts are hidden once, at inflation, and never shown again here.
			holder.timeLayout.setVisibility(View.GONE);
			holder.status_videoEncoding.setVisibility(View.GONE);
			holder.status_deleteLayout.setVisibility(View.GONE);
			
			holder.playlist_addbtn.setVisibility(View.GONE);
			holder.item_deletebtn.setVisibility(View.GONE);
			
			v.setTag(holder);
		} else {
			holder = (VideoListTypeHolder)v.getTag();
		}
		
		mMap.put(position, holder);
		
		PlayFolderListItem item = mListData.get(position);
		
		if(item.getVideoCnt() != null)
			holder.videocnt.setText(item.getVideoCnt());
		
		holder.title.setText(item.getFolderName());
		
		// show the video count with locale digit grouping
		if(item.getVideoCnt() != null)
		{
			NumberFormat nf = NumberFormat.getInstance();
			// parseInt throws NumberFormatException on a non-numeric count; for "12345" the text
			// becomes "12,345" in an English locale or "12.345" in a German one.
			int count = Integer.parseInt(item.getVideoCnt());
			holder.videocnt.setText(nf.format(count));
		}
		
		if(item.getLast_update().length() != 0)
		{
			holder.RegDate.setVisibility(View.VISIBLE);
			holder.RegDate.setText(mContext.getResources().getString(R.string.playlist_update_date)+" "+Utils.UpdateTimeInterval(mContext,item.getLast_update()));
		}else {
			holder.RegDate.setVisibility(View.GONE);
		}
		
		// An empty publisher nickname falls back to the logged-in user's own nickname.
		if(item.getpub_nickname().length() != 0)
		{
			holder.channelName.setText(mContext.getResources().getString(R.string.playlist_chaname)+" "+item.getpub_nickname());	
		}else {
			String nickName = LoginDataManager.getInstance().getLoginData(mContext).getNickName();
			holder.channelName.setText(mContext.getResources().getString(R.string.playlist_chaname)+" "+nickName);
		}
		
		// Visitor case: menu icon and privacy icon hidden, scrap button shown, then narrowed by
		// the item's flags below.
		if(!mPlaylistIsOwnChannel){
			holder.folder_menu.setBackgroundResource(R.drawable.btn_playlist_add);
			holder.folder_menu.setTag("scrap");
			holder.folder_menu.setVisibility(View.GONE);
			
			holder.playlist_addbtn.setVisibility(View.VISIBLE);
			holder.playlist_addbtn.setTag("scrap");
			
			holder.folder_private.setVisibility(View.GONE);
			
		    // A scrap flag of "0" hides the channel badge; any other value shows it unless the
		    // publisher delete flag is "0".
		    if(item.getcateg_scrap_flag().equals("0"))
		    {
		    	holder.channelName.setVisibility(View.GONE);
		    	holder.channeimg.setVisibility(View.GONE);
		    	if(item.getOpenchk().equals("0"))
                {
		    		holder.title.setText(item.getFolderName());
                	holder.folder_menu.setVisibility(View.GONE);
                }
		    }else {
		    	holder.channeimg.setVisibility(View.VISIBLE);
		    	holder.channelName.setVisibility(View.VISIBLE);
		    	// A publisher open flag of "0" hides the scrap button as well.
		    	if(item.getpub_open_flag().equals("0"))
                { 
		    		holder.title.setText(item.getFolderName());
	                holder.folder_menu.setVisibility(View.GONE);
	                holder.playlist_addbtn.setVisibility(View.GONE);
                }
		    	if(item.getpub_del_flag().equals("0"))
		    	{
		    		holder.channeimg.setVisibility(View.GONE);
		    		holder.channelName.setVisibility(View.GONE);
		    	}
		    }
		    
		    // Placed after the flag checks so it overrides them: a folder published by the
		    // logged-in user never shows the scrap button.
		    if(item.getpub_userid().equals(mUserid))
		    {
		    	holder.folder_menu.setVisibility(View.GONE);
		    	holder.playlist_addbtn.setVisibility(View.GONE);
		    }
		}else{
			// Owner case: the menu button is always shown, and the privacy icon appears when
			// openchk is "0".
			holder.folder_menu.setVisibility(View.VISIBLE);
			
			if(item.getOpenchk().equals("0"))
			{
				holder.folder_private.setVisibility(View.VISIBLE);
			}else{
				holder.folder_private.setVisibility(View.GONE);
			}
			
			// A scrap flag of "0" gives a menu button tagged "menu" and no badge; otherwise a
			// delete button tagged "del" with the channel badge shown.
			if(item.getcateg_scrap_flag().equals("0"))
			{
				holder.folder_menu.setBackgroundResource(R.drawable.btn_playlist_mn);
				holder.folder_menu.setTag("menu");
				holder.channeimg.setVisibility(View.GONE);
				holder.channelName.setVisibility(View.GONE);
			}else{
				holder.folder_menu.setBackgroundResource(R.drawable.btn_playlist_del);
				holder.folder_menu.setTag("del");
				
				holder.channeimg.setVisibility(View.VISIBLE);
				holder.channelName.setVisibility(View.VISIBLE);
				if(item.getpub_open_flag().equals("0")){
					holder.title.setText(item.getFolderName());
				}
			}	
		}
		
		// Loads the folder thumbnail with the file cache only, since memCache is false, fading it
		// in when it arrives.
		aq.id(holder.folderThumb).image(
				item.getFolderImg(), memCache, fileCache,
				0, 0, null, R.anim.fade_in_300);
		
		// Relies on the visibility set above, so the channel icon is fetched only when the badge
		// is shown.
		if(holder.channeimg.getVisibility()==View.VISIBLE)
		{
			String pubuserid = item.getpub_userid();
			// The path is built from the first and second characters of the publisher id, so "abc"
			// gives "a/b/abc/logo_s.gif"; an id shorter than two characters makes substring throw.
			// img_mych is shown if the load fails.
			String channeliconimg = "http://imguser.videohost.example/site/_channel_img/"+pubuserid.substring(0,1)+"/"+pubuserid.substring(1,2)+"/"+pubuserid+"/logo_s.gif";
			aq.id(holder.channeimg).image(channeliconimg, memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
		}
		
		// A new listener is made on each bind so clicks report the position the row now shows;
		// mClickListener keeps only the latest one.
		mClickListener = new MyClickListener(holder, position);
		holder.layout.setOnClickListener(mClickListener);
		holder.folder_menu.setOnClickListener(mClickListener);
		holder.playlist_addbtn.setOnClickListener(mClickListener);
		
		return v;
	}
	
	/**
	 * Caches a row's child views on the row via setTag, so findViewById runs only when a row is
	 * inflated.
	 */
	public static class VideoListTypeHolder implements Serializable {
		public LinearLayout layout;
		public ImageView folderThumb,folder_private,folder_menu;
		public TextView title,videocnt;
		public TextView channelName,RegDate;
		public RoundedImageView channeimg;
		public RelativeLayout timeLayout, status_videoEncoding, status_deleteLayout;
		public LinearLayout playlist_addbtn,item_deletebtn;
	}
	
	/**
	 * Returns null for a position that has never been bound.
	 */
	public VideoListTypeHolder getViewHolder(int position) {
		return mMap.get(position);
	}
	
	public int getViewHolderSize() {
		return mMap.size();
	}
	
	/**
	 * Receives row clicks by position; onMenuClick also gets the clicked button's tag.
	 */
	public interface ListItemClickListener {
		public void onItemClick(int position);
		public void onMenuClick(int position,String tag);
		public void onChannelClick(int position);
	}
}
