/*
 * Binds PlayFolderListItem entries to playlist folder rows, reusing a ViewfolderHolder kept in
 * each recycled view's tag. getCount, getItem and getView all read mListData, so setFolderList
 * replaces the whole data set. The constructor reads the logged-in user's id once, and getView
 * compares it with each item's publisher id. That comparison, setIsOwnChannel and the item's
 * "0"-valued flag strings decide whether the menu icon, playlist-add button, private icon and
 * channel name show. Clicks go through MyClickListener to onItemClick, or to onMenuClick with the
 * type "menu", "del" or "scrap".
 */
package com.GallaRio.adapter;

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
import com.androidquery.AQuery;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayFolderListAdapter extends ArrayAdapter<PlayFolderListItem> {
	
	private Context mContext;
	private int mResId;	
	private ArrayList<PlayFolderListItem> mListData;
	private PlayFolderListClickListener mListener;	
	/**
	 * Holds the holder last bound at each position; recycled holders can appear under several
	 * positions.
	 */
	private HashMap<Integer, ViewfolderHolder> mMap;
	private AQuery aq;
	private MyClickListener mClickListener;
	/**
	 * Both AQuery caches are on for folder images.
	 */
	private boolean memCache = true;
	private boolean fileCache = true;
	private Boolean mPlaylistIsOwnChannel = false;	
	private String mUserid="";
	
	public PlayFolderListAdapter(Context context, int resource,
			List<PlayFolderListItem> objects) {
		super(context, resource, objects);
		mContext = context;
		mResId = resource;
		// The list must be an ArrayList, or this cast throws ClassCastException.
		mListData = (ArrayList<PlayFolderListItem>) objects;
		mMap = new HashMap<Integer, ViewfolderHolder>();
		aq = new AQuery(context);
		// Read once here, so getView compares against the user who was logged in when the adapter
		// was built.
		mUserid = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
	}
	
	public interface PlayFolderListClickListener {
		public void onItemClick(int pos);		
		public void onMenuClick(int pos,String type);
	}
	
	public void setPlayFolderListClickListener(PlayFolderListClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * getView, getCount and getItem read this list.
	 */
	public void setFolderList(ArrayList<PlayFolderListItem> list) {
		mListData = list;
	}
	
	public void setIsOwnChannel(boolean ownchannel){
		mPlaylistIsOwnChannel = ownchannel;
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}
	
	@Override
	public PlayFolderListItem getItem(int position) {
		return mListData.get(position);
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		ViewfolderHolder holder;		
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(mResId, null);
			
			holder = new ViewfolderHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.playlist_row_folder_layout);
			holder.folderThumb = (ImageView) convertView.findViewById(R.id.playlist_row_folder_thumb);
			holder.cntLayout = (RelativeLayout)convertView.findViewById(R.id.playlist_row_folder_count_layout);
			holder.videocnt = (TextView) convertView.findViewById(R.id.playlist_row_folder_videocnt);
			holder.title = (TextView) convertView.findViewById(R.id.playlist_row_folder_title);
			holder.update_date = (TextView) convertView.findViewById(R.id.playlist_row_folder_updatedate);
			holder.ch_name = (TextView)convertView.findViewById(R.id.playlist_row_folder_chname);
			holder.folder_menu = (ImageView)convertView.findViewById(R.id.playlist_row_folder_mn);	
			holder.playlist_addlayout = (LinearLayout)convertView.findViewById(R.id.playlist_row_folder_playlistadd_layout);
			holder.folder_private = (ImageView)convertView.findViewById(R.id.playlist_row_folder_private);						
			
			convertView.setTag(holder);		
		}else {
			holder = (ViewfolderHolder)convertView.getTag();
		}
		mMap.put(position, holder);		
		
		PlayFolderListItem item = mListData.get(position);
		// A null count leaves the recycled view's previous text in place.
		if(item.getVideoCnt() != null){
			holder.videocnt.setText(item.getVideoCnt());
		}		
		holder.title.setText(item.getFolderName());
		NumberFormat nf= NumberFormat.getInstance();
		// A non-empty getVideoCnt must be a numeric string, because Integer.parseInt throws
		// NumberFormatException on other text. The formatted value replaces the text set
		// above and is grouped by the default locale, so 12345 shows as "12,345" in an English
		// locale.
		if(item.getVideoCnt() != null && item.getVideoCnt().length() != 0){
			int count = Integer.parseInt(item.getVideoCnt());
			holder.videocnt.setText( nf.format( count ) );
		}
		
		// getLast_update must not be null, and an empty value hides the update line.
		if(item.getLast_update().length() != 0){
			holder.update_date.setVisibility(View.VISIBLE);
			holder.update_date.setText(mContext.getResources().getString(R.string.playlist_update_date) + " " + Utils.UpdateTimeInterval(mContext,item.getLast_update())); 
		}else {
			holder.update_date.setVisibility(View.GONE);
		}

		// An empty publisher nickname falls back to the logged-in user's nickname, which is read
		// again on each bind.
		if(item.getpub_nickname().length() != 0){
			holder.ch_name.setText(mContext.getResources().getString(R.string.playlist_chaname) + " "+ item.getpub_nickname());
		}else {
			String nickName = LoginDataManager.getInstance().getLoginData(mContext).getNickName();
			holder.ch_name.setText(mContext.getResources().getString(R.string.playlist_chaname) + " "+nickName);
		}
		
		// For another user's channel, the menu and private icons are hidden and playlist-add is
		// shown, then the item flags narrow this. For example, an item with categ_scrap_flag "0"
		// and getOpenchk "0" ends with the menu, playlist-add and channel name all hidden.
		if (!mPlaylistIsOwnChannel.booleanValue()) {
			//타사용자 채널의 영상관리 목록. 				
			holder.folder_menu.setVisibility(View.GONE);
			holder.playlist_addlayout.setVisibility(View.VISIBLE);
			holder.folder_private.setVisibility(View.GONE);			
			if(item.getcateg_scrap_flag().equals("0"))
			{ //내가 처음 만든 폴더목록.					
				holder.ch_name.setVisibility(View.GONE);
				if(item.getOpenchk().equals("0")){ //비공개 본폴더 타사용자 조회시 막기.					
					holder.title.setText(item.getFolderName());
					holder.folder_menu.setVisibility(View.GONE);
					holder.playlist_addlayout.setVisibility(View.GONE);
				}
			}else{ // 다른 유저의 폴더를 퍼간 폴더 목록.
				holder.ch_name.setVisibility(View.VISIBLE);
				
				if(item.getpub_open_flag().equals("0")){
					holder.title.setText(item.getFolderName());
					holder.folder_menu.setVisibility(View.GONE);
					holder.playlist_addlayout.setVisibility(View.GONE);
				}
				
				// A pub_del_flag of "0" hides the channel name that the line above just showed.
				if(item.getpub_del_flag().equals("0"))
				{
					holder.ch_name.setVisibility(View.GONE);					
				}
			} 
								
			// Runs after the flag checks, so a folder published by the current user never shows
			// the menu or playlist-add, whatever the flags said.
			if(item.getpub_userid().equals(mUserid)){ //내가 퍼간 폴더목록.
				holder.folder_menu.setVisibility(View.GONE);
				holder.playlist_addlayout.setVisibility(View.GONE);
			}								
		} else {
			//내 채널의 영상관리 목록.
			holder.playlist_addlayout.setVisibility(View.GONE);
			holder.folder_menu.setVisibility(View.VISIBLE);			
			// In the own-channel branch the menu always shows, and the private icon shows only
			// when getOpenchk is "0".
			if(item.getOpenchk().equals("0")){ //비공개폴더.
				holder.folder_private.setVisibility(View.VISIBLE);
			}else{
				holder.folder_private.setVisibility(View.GONE);
			}
			// categ_scrap_flag picks the menu's icon and tag, and onClick passes that tag on as
			// the type. "0" gives the menu icon with tag "menu"; any other value gives the delete
			// icon with tag "del", shows the channel name and hides the private icon.
			if(item.getcateg_scrap_flag().equals("0")) //본목록
			{
				holder.folder_menu.setBackgroundResource(R.drawable.btn_playlist_mn);
				holder.folder_menu.setTag("menu");
				holder.ch_name.setVisibility(View.GONE);								
			}else{ //퍼간 목록
				holder.folder_menu.setBackgroundResource(R.drawable.btn_playlist_del);
				holder.folder_menu.setTag("del");
				holder.ch_name.setVisibility(View.VISIBLE);
				holder.folder_private.setVisibility(View.GONE);
				if(item.getpub_open_flag().equals("0")){
					holder.title.setText(item.getFolderName());
				}				
			}						
		}
		
		// Loads the folder image with both caches on, no target width, no fallback or preset, and
		// a fade-in.
		aq.id(holder.folderThumb).image(item.getFolderImg(), memCache, fileCache, 0, 0,null, R.anim.fade_in_300);
			
		// A new listener on each bind keeps clicks tied to this position on recycled views.
		mClickListener = new MyClickListener(holder, position);
		holder.layout.setOnClickListener(mClickListener); 
		holder.folder_menu.setOnClickListener(mClickListener);
		holder.playlist_addlayout.setOnClickListener(mClickListener);
		
		return convertView;
	}

	/**
	 * Returns the holder last bound at this position, or null if none was.
	 */
	public ViewfolderHolder getViewHolder(int position) {
		return mMap.get(position);
	}
	
	public int getViewHolderSize() {
		return mMap.size();
	}

	public static class ViewfolderHolder implements Serializable{
		public LinearLayout layout;
		public ImageView folderThumb;
		public RelativeLayout cntLayout;
		public TextView videocnt;
		public TextView title;
		public TextView update_date;
		public TextView ch_name;
		public ImageView folder_menu;
		public LinearLayout playlist_addlayout;
		public ImageView folder_private;
		
	}
		
	/**
	 * Tells clicked views apart by comparing them by identity with the holder it was built for.
	 */
	private class MyClickListener implements View.OnClickListener {
		private ViewfolderHolder mHolder;
		private int mPosition;
		
		public MyClickListener(ViewfolderHolder holder, int position) {
			mHolder = holder;
			mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			if (v == mHolder.layout || v == mHolder.folderThumb) {	
				if (mListener != null)
					mListener.onItemClick(mPosition);			
			} else if (v == mHolder.folder_menu) {
				// The type is the tag set on the menu icon during the own-channel bind, while the
				// playlist-add button always reports "scrap".
				if (mListener != null)
					mListener.onMenuClick(mPosition,v.getTag().toString());								
			} else if (v == mHolder.playlist_addlayout) {
				if (mListener != null)
					mListener.onMenuClick(mPosition,"scrap");
			}
		}		
	}
}
