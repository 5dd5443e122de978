/*
 * Adapts a list of ChannelListItem rows into a ListView feed where each row's list type picks one
 * of five layouts: a strip of five video tiles (vod, playlist and playlistfolder rows), a strip of
 * animation posters, a ViewPager of recommended channels, a Facebook native ad, or a
 * PrismADPLayout video ad. getView inflates a layout and stores a BaseViewHolder subclass in the
 * view's tag, or takes the holder from a recycled view, then fills it from the item; the poster
 * strip is built on an AsyncTask and attached in onPostExecute. Every holder bound is also
 * recorded by position in mMap for getViewHolder. Row clicks, poster taps, page taps and subscribe
 * taps all go to the one ListItemClickListener. For the Prism row, getView calls
 * PrismReadyListener.onReady and keeps the holder in mPrismHolder, and setPrismAd later fills that
 * holder's text and logo from a JSON object. The setters are read at bind time, so they take
 * effect for rows bound after the call.
 */
package com.GallaRio.tablet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.MainRecommendChannelItem;
import com.GallaRio.data.MainlistAniItem;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.AniPosterView;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

import tv.pandora.prismadp_lib.PrismADPLayout;
import tv.pandora.prismadp_lib.PrismADPVideoView;

public class Tab_Tab1Adapter_5 extends BaseAdapter {
  /**
   * Holds the caller's list itself rather than a copy, so changes the caller makes show up after
   * notifyDataSetChanged. The constructor casts the List argument to ArrayList, so passing any
   * other List type throws ClassCastException there.
   */
  private ArrayList<ChannelListItem> mListData;
  /**
   * Maps a row position to the holder most recently bound there. Entries are overwritten but never
   * removed. Because ListView recycles views, one holder object can be stored under several
   * positions, and only the latest bind actually reflects what it shows.
   */
  private HashMap<Integer, BaseViewHolder> mMap;
  /**
   * Maps a row position to a NativeAd that has finished loading. onAdLoaded fills it, and a later
   * bind at the same position reuses the stored ad instead of loading another. Entries stay for
   * the adapter's lifetime.
   */
  private HashMap<Integer, NativeAd> mFacebookAdMap;
  private Context mContext;
  private int mResId;
  private ListItemClickListener mListener;
  
  
  /**
   * One AQuery, built on the constructor's context, loads every remote image in the adapter. Each
   * of those calls passes memCache true and fileCache false.
   */
  private AQuery aq;
  private boolean memCache = true;
  private boolean fileCache = false;
  private int mThumbWidth = 0;
  /**
   * setThumbSize sets this value, and setVideoListdata applies it as the layout height of every
   * video thumbnail. At its default of 0, thumbnails get a layout height of 0 pixels.
   */
  private int mThumbHeight = 0;
  /**
   * When true, vod-type rows show the package icon and attach channel click listeners to the title
   * and icon. When false, the icon is hidden.
   */
  private boolean mShowChannelIcon = false;
  private boolean mIsGuestMode = false;
  private boolean mIsTab1 = true;
  /**
   * Divisor for the width of each video tile: each tile slot and inner layout gets mDisplayWidth /
   * mRowCnt pixels by integer division. For example, 720 / 5 = 144 and 1080 / 7 = 154. The value
   * must not be 0, or binding a video row throws ArithmeticException.
   */
  private int mRowCnt = 5;
  
  /**
   * Pixel width that is split across the tiles of a video row. The default is 720 until
   * setDisplayWidth is called.
   */
  private int mDisplayWidth = 720;
  
  /**
   * The values 0 to 7 are the view types getItemViewType returns. ListView requires every type to
   * be at least 0 and below getViewTypeCount, which is 8, so a new type needs a new constant and a
   * larger count.
   */
  private static final int TYPE_VOD = 0;
  private static final int TYPE_ADCH = 1;
  private static final int TYPE_ANI = 2;
  private static final int TYPE_PRISM = 3;
  private static final int TYPE_FACEBOOK = 4;
  private static final int TYPE_PLAYLIST = 5;
  private static final int TYPE_PLAYLIST_FOLDER = 6;
  private static final int TYPE_UNKNOWN = 7;
  
  /**
   * Passed unchanged to each PrismADPLayout.requestAd call, so it receives the Prism ad events for
   * whichever row was bound.
   */
  private PrismADPLayout.PrismADPLayoutListener mPrismADPLayoutListener;
  private PrismReadyListener mPrismListener;
  /**
   * The Prism holder bound most recently, which setPrismAd writes into. If the feed holds several
   * Prism rows, only the last one bound is tracked.
   */
  private ViewHolderPrism mPrismHolder;
  
  /**
   * The resource argument is stored but the layouts used come from fixed R.layout ids. The list
   * must be an ArrayList, because of the cast below.
   */
  public Tab_Tab1Adapter_5(Context context, int resource, List<ChannelListItem> objects) {
    mContext = context;
    mResId = resource;
    mListData = (ArrayList<ChannelListItem>) objects;
    mMap = new HashMap<Integer, BaseViewHolder>();
    mFacebookAdMap = new HashMap<Integer, NativeAd>();
    
    aq = new AQuery(context);
  } 
  
  public void setIsGuestMode(boolean b) {
    mIsGuestMode = b;
  }
  
  public void setRowCnt(int value){
    mRowCnt = value;
  }
  
  public void setThumbSize(int width, int height) {
    mThumbWidth = width;
    mThumbHeight = height;
  }
  
  public void setChannelIconVisibile(boolean visible) {
    mShowChannelIcon = visible;
  }
  
  /**
   * Supplies the width that getView and setVideoListdata divide by mRowCnt. Rows that are already
   * bound keep their old tile widths until they are bound again.
   */
  public void setDisplayWidth(int value){
    mDisplayWidth = value;
  }
  
  
  public void setListItemClickListener(ListItemClickListener l) {
    mListener = l;
  }
  
  /**
   * This overload and the next share a name, so the compiler picks one by the argument's type.
   * This one feeds requestAd, and the other feeds onReady.
   */
  public void setOnPrismListener(PrismADPLayout.PrismADPLayoutListener l) {
    mPrismADPLayoutListener = l;
  }
  
  public void setOnPrismListener(PrismReadyListener l) {
    mPrismListener = l;
  }
  
  @Override
  public ChannelListItem getItem(int position) {
    return mListData.get(position);
  }

  /**
   * Ids are the positions themselves, so they are not stable across inserts or removals in
   * mListData.
   */
  public long getItemId(int position) {
    return position;
  }
  
  @Override
  public int getCount() {
    return mListData.size();
  }
  
  @Override
  public int getViewTypeCount() {
    return 8;
  }
  
  @Override
  public int getItemViewType(int position) {
    // 0 : 비디오리스트
    // 1 : 광고채널
    // 2 : 애니메이션 타입
    if (mListData.get(position).getListType() != null) {
      // Order of checks: vod, ani, ad_ch, prism, facebook, playlist, playlistfolder. Any other
      // string gives TYPE_UNKNOWN, which no branch of getView binds, so v is returned as passed
      // in, or as an empty view when none was.
      return mListData.get(position).getListType().equals("vod") ? TYPE_VOD : mListData.get(position).getListType().equals("ani") ? TYPE_ANI : mListData.get(position).getListType().equals("ad_ch") ? TYPE_ADCH : mListData.get(position).getListType().equals("prism") ? TYPE_PRISM : mListData.get(position).getListType().equals("facebook") ? TYPE_FACEBOOK : mListData.get(position).getListType().equals("playlist") ? TYPE_PLAYLIST : mListData.get(position).getListType().equals("playlistfolder") ? TYPE_PLAYLIST_FOLDER : TYPE_UNKNOWN;
    }
    // A null list type binds as a video strip, so such an item still needs a child list of at
    // least five entries for setVideoListdata.
    return TYPE_VOD;
  }

  /**
   * Reassigned on every facebook bind. The onAdLoaded callback uses the ad captured for its own
   * row, not this field.
   */
  private NativeAd tempNativeAd;
  /**
   * Dispatches on the row's view type. Each branch either inflates its layout and creates a holder
   * that is saved as the view tag, or, for a recycled view, takes the tag back when it is the
   * matching holder class. ListView hands back only convert views of the same type, so the
   * instanceof checks normally succeed. Each branch then records the holder in mMap and binds the
   * item. A type no branch handles returns the passed view, or a new empty View when none was
   * given.
   */
  @Override
  public View getView(final int position, View v, ViewGroup parent) {
    // The playlist and playlistfolder types share the five-tile layout with vod. They differ only
    // in the header subtitle and icon set below.
    if (this.getItemViewType(position) == TYPE_VOD || getItemViewType(position) == TYPE_PLAYLIST || getItemViewType(position) == TYPE_PLAYLIST_FOLDER) {
      ViewHolderList holder = null;
      if (v == null) {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root element's XML layout params are not applied;
        // the ListView assigns its own params when it adds the row.
        v = vi.inflate(R.layout.tab_boardtype_row_main_5item, null);
        holder = new ViewHolderList();
        
  // 타이틀 레이아웃 초기화
        holder.packageTitleLayout = (LinearLayout) v.findViewById(R.id.boardtype_video_row_title_title_layout);
        holder.packageIcon_playlist = (ImageView) v.findViewById(R.id.boardtype_video_row_title_icon_playlist);
        holder.packageIcon = (RoundedImageView) v.findViewById(R.id.boardtype_video_row_title_icon);
        holder.packageTitle = (TextView) v.findViewById(R.id.boardtype_video_row_title_title);
        holder.packageSubTitle = (TextView) v.findViewById(R.id.boardtype_video_row_title_subtitle);
  // 비디오아이템 레이아웃 초기화 
        holder.packageItemList = (LinearLayout) v.findViewById(R.id.boardtype_video_row_title_listbase);
        holder.listitem1 = (RelativeLayout) v.findViewById(R.id.boardtype_video_row_subitem1);
        holder.listitem2 = (RelativeLayout) v.findViewById(R.id.boardtype_video_row_subitem2);
        holder.listitem3 = (RelativeLayout) v.findViewById(R.id.boardtype_video_row_subitem3);
        holder.listitem4 = (RelativeLayout) v.findViewById(R.id.boardtype_video_row_subitem4);
        holder.listitem5 = (RelativeLayout) v.findViewById(R.id.boardtype_video_row_subitem5);
        
        // Each of the five slots holds a copy of the same tile layout, so the same ids appear five
        // times in the row. Searching from each slot's first child, instead of from v, is what
        // keeps each numbered field tied to its own tile.
        holder.layout1 = (LinearLayout)holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_video_row_total_layout);
        holder.thumbLayout1 = (RelativeLayout) holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_video_row_thumb_layout);
        holder.videoThumb1 = (ImageView) holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_video_row_thumb);
        holder.timeLayout1 = (RelativeLayout) holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_video_row_time_layout);
        holder.videotime1 = (TextView) holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_video_row_time);
        
        holder.title1 = (TextView) holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_video_row_title);
        holder.channelName1 = (TextView) holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_video_row_channelname);
        holder.viewCountAndRegDate1 = (TextView) holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_video_row_viewcountanddate);
        holder.status_videoEncoding1 = (RelativeLayout) holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_video_row_status_encoding_layout);
        holder.status_deleteLayout1 = (RelativeLayout) holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_video_row_status_delete_layout);
        holder.playlist_addbtn1 = (LinearLayout)holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_video_row_playlistadd_layout);
        holder.item_deletebtn1 = (LinearLayout)holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_video_row_itemdel_layout);
        holder.playlist_fodlerlayout1 = (RelativeLayout)holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_row_folder_count_layout);
        holder.playlist_folderitmecnt1 = (TextView)holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_row_folder_videocnt);
        holder.row_divider1 = holder.listitem1.getChildAt(0).findViewById(R.id.boardtype_video_row_divider);
        
        holder.layout2 = (LinearLayout)holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_video_row_total_layout);
        holder.thumbLayout2 = (RelativeLayout) holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_video_row_thumb_layout);
        holder.videoThumb2 = (ImageView) holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_video_row_thumb);
        holder.timeLayout2 = (RelativeLayout) holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_video_row_time_layout);
        holder.videotime2 = (TextView) holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_video_row_time);
        holder.title2 = (TextView) holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_video_row_title);
        holder.channelName2 = (TextView) holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_video_row_channelname);
        holder.viewCountAndRegDate2 = (TextView) holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_video_row_viewcountanddate);
        holder.status_videoEncoding2 = (RelativeLayout) holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_video_row_status_encoding_layout);
        holder.status_deleteLayout2 = (RelativeLayout) holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_video_row_status_delete_layout);
        holder.playlist_addbtn2 = (LinearLayout)holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_video_row_playlistadd_layout);
        holder.item_deletebtn2 = (LinearLayout)holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_video_row_itemdel_layout);
        holder.playlist_fodlerlayout2 = (RelativeLayout)holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_row_folder_count_layout);
        holder.playlist_folderitmecnt2 = (TextView)holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_row_folder_videocnt);
        holder.row_divider2 = holder.listitem2.getChildAt(0).findViewById(R.id.boardtype_video_row_divider);
        
        holder.layout3 = (LinearLayout)holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_video_row_total_layout);
        holder.thumbLayout3 = (RelativeLayout) holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_video_row_thumb_layout);
        holder.videoThumb3 = (ImageView) holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_video_row_thumb);
        holder.timeLayout3 = (RelativeLayout) holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_video_row_time_layout);
        holder.videotime3 = (TextView) holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_video_row_time);
        holder.title3 = (TextView) holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_video_row_title);
        holder.channelName3 = (TextView) holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_video_row_channelname);
        holder.viewCountAndRegDate3 = (TextView) holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_video_row_viewcountanddate);
        holder.status_videoEncoding3 = (RelativeLayout) holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_video_row_status_encoding_layout);
        holder.status_deleteLayout3 = (RelativeLayout) holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_video_row_status_delete_layout);
        holder.playlist_addbtn3 = (LinearLayout)holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_video_row_playlistadd_layout);
        holder.item_deletebtn3 = (LinearLayout)holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_video_row_itemdel_layout);
        holder.playlist_fodlerlayout3 = (RelativeLayout)holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_row_folder_count_layout);
        holder.playlist_folderitmecnt3 = (TextView)holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_row_folder_videocnt);
        holder.row_divider3 = holder.listitem3.getChildAt(0).findViewById(R.id.boardtype_video_row_divider);
        
        holder.layout4 = (LinearLayout)holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_video_row_total_layout);
        holder.thumbLayout4 = (RelativeLayout) holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_video_row_thumb_layout);
        holder.videoThumb4 = (ImageView) holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_video_row_thumb);
        holder.timeLayout4 = (RelativeLayout) holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_video_row_time_layout);
        holder.videotime4 = (TextView) holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_video_row_time);
        holder.title4 = (TextView) holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_video_row_title);
        holder.channelName4 = (TextView) holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_video_row_channelname);
        holder.viewCountAndRegDate4 = (TextView) holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_video_row_viewcountanddate);
        holder.status_videoEncoding4 = (RelativeLayout) holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_video_row_status_encoding_layout);
        holder.status_deleteLayout4 = (RelativeLayout) holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_video_row_status_delete_layout);
        holder.playlist_addbtn4 = (LinearLayout)holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_video_row_playlistadd_layout);
        holder.item_deletebtn4 = (LinearLayout)holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_video_row_itemdel_layout);
        holder.playlist_fodlerlayout4 = (RelativeLayout)holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_row_folder_count_layout);
        holder.playlist_folderitmecnt4 = (TextView)holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_row_folder_videocnt);
        holder.row_divider4 = holder.listitem4.getChildAt(0).findViewById(R.id.boardtype_video_row_divider);
        
        holder.layout5 = (LinearLayout)holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_video_row_total_layout);
        holder.thumbLayout5 = (RelativeLayout) holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_video_row_thumb_layout);
        holder.videoThumb5 = (ImageView) holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_video_row_thumb);
        holder.timeLayout5 = (RelativeLayout) holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_video_row_time_layout);
        holder.videotime5 = (TextView) holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_video_row_time);
        holder.title5 = (TextView) holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_video_row_title);
        holder.channelName5 = (TextView) holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_video_row_channelname);
        holder.viewCountAndRegDate5 = (TextView) holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_video_row_viewcountanddate);
        holder.status_videoEncoding5 = (RelativeLayout) holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_video_row_status_encoding_layout);
        holder.status_deleteLayout5 = (RelativeLayout) holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_video_row_status_delete_layout);
        holder.playlist_addbtn5 = (LinearLayout)holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_video_row_playlistadd_layout);
        holder.item_deletebtn5 = (LinearLayout)holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_video_row_itemdel_layout);
        holder.playlist_fodlerlayout5 = (RelativeLayout)holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_row_folder_count_layout);
        holder.playlist_folderitmecnt5 = (TextView)holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_row_folder_videocnt);
        holder.row_divider5 = holder.listitem5.getChildAt(0).findViewById(R.id.boardtype_video_row_divider);
        
        // The holder travels with the view. Every later reuse of this view reads it back through
        // getTag instead of repeating the findViewById lookups above.
        v.setTag(holder);
      } else {
        BaseViewHolder base = (BaseViewHolder) v.getTag();
        if (base instanceof ViewHolderList) {
          holder = (ViewHolderList) base;
        }
      }
      
      if (holder != null) {
        // Recorded before binding, so getViewHolder returns this holder for the position even
        // while its images are still loading.
        mMap.put(position, holder);
        ChannelListItem item = mListData.get(position);
        holder.packageTitle.setText(item.getPackageTitle());
        // 5 is TYPE_PLAYLIST. The subtitle is the folder item count, a count label, a middle dot
        // separator, the folder owner's nickname and a title label. For example, 12 items by
        // nickname N gives "12" + label + "  ·  N" + label. The generic package icon is hidden and
        // the playlist icon is shown instead.
        if(getItemViewType(position) == 5){
          holder.packageSubTitle.setVisibility(View.VISIBLE);
          holder.packageSubTitle.setText(item.getPackagePlaylistfolderItemcnt()+mContext.getString(R.string.playlist_folderitemcnt)+"  \u00B7  " + item.getPackagePlaylistfolerNickname() + mContext.getString(R.string.playlist_foldertitle));
          holder.packageIcon.setVisibility(View.GONE);
          holder.packageIcon_playlist.setVisibility(View.VISIBLE);
        } else {
          holder.packageSubTitle.setVisibility(View.GONE);
          // The title and icon click listeners are attached only on this path. ItemClickListener
          // routes them to onChannelClick by matching the icon and title view ids.
          if (mShowChannelIcon) {
            holder.packageIcon.setVisibility(View.VISIBLE);
            aq.id(holder.packageIcon).image(item.getPackageIcon(), memCache, fileCache, 0, 0, null, R.anim.fade_in_300);
            
            holder.packageTitle.setOnClickListener(new ItemClickListener(position, item.getPrgId()));
            holder.packageIcon.setOnClickListener(new ItemClickListener(position, item.getPrgId()));
          } else {
            holder.packageIcon.setVisibility(View.GONE);
          }
          holder.packageIcon_playlist.setVisibility(View.GONE);
        }
        
        // Every slot gets the same integer width. With the defaults this is 720 / 5 = 144 pixels
        // per tile, and any remainder pixels are left unused.
        holder.listitem1.getLayoutParams().width = mDisplayWidth/mRowCnt;
        holder.listitem2.getLayoutParams().width = mDisplayWidth/mRowCnt;
        holder.listitem3.getLayoutParams().width = mDisplayWidth/mRowCnt;
        holder.listitem4.getLayoutParams().width = mDisplayWidth/mRowCnt;
        holder.listitem5.getLayoutParams().width = mDisplayWidth/mRowCnt;
        // Fills the five tiles from item.getChildList(). The item must carry at least five
        // children, or get(4) there throws IndexOutOfBoundsException.
        setVideoListdata(item, holder, position);
        
      }
    } else if(getItemViewType(position) == TYPE_ANI){
      ViewHolderAni holder = null;
      if (v == null) {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.channel_row_main_ani, null);
        holder = new ViewHolderAni();
        holder.aniLayout = (RelativeLayout) v.findViewById(R.id.channel_row_ani_layout);
        holder.aniTitle = (TextView) v.findViewById(R.id.channel_row_ani_title);
        holder.aniListLayout = (LinearLayout) v.findViewById(R.id.channel_row_ani_scrollview_layout);
        v.setTag(holder);
      } else {
        BaseViewHolder base = (BaseViewHolder)v.getTag();
        if(base instanceof ViewHolderAni) {
          holder = (ViewHolderAni)v.getTag();
        }
      }
      
      if(holder != null) {
        ChannelListItem item = mListData.get(position);
        mMap.put(position, holder);
        
        // A title that is null or the literal text "null" is skipped rather than shown.
        if(item.getPackageTitle() != null && !item.getPackageTitle().equals("null")) {
          holder.aniTitle.setText(item.getPackageTitle());  
        }
        
        // Posters are built on a background task and attached later. Until the task finishes, a
        // recycled row shows the posters it held before.
        addAniPoster(item, holder);
      }
    } else if (this.getItemViewType(position) == TYPE_ADCH) {
      ViewHolderAdCh holder = null;
      if (v == null) {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.channel_row_main_adch, null);
        holder = new ViewHolderAdCh();
        holder.recommendChannelLayout = (RelativeLayout) v.findViewById(R.id.channel_row_channel_layout);
        holder.recommendViewPager = (ViewPager) v.findViewById(R.id.channel_row_channel_viewpager);
        v.setTag(holder);
      } else {
        BaseViewHolder base = (BaseViewHolder) v.getTag();
        if(base instanceof ViewHolderAdCh) {
          holder = (ViewHolderAdCh) base;
        }
        
      }
      if(holder != null) {
        ChannelListItem item = mListData.get(position);
        mMap.put(position, holder);
        
        // A fresh pager adapter is built on every bind, sized from the item's recommendation list,
        // which must not be null. Its getItemPosition returns POSITION_NONE, so the pager rebuilds
        // every page when the adapter is set.
        RecommendPageAdapter adapter = new RecommendPageAdapter(item.getRecomChannelList(), item.getRecomChannelList().size());
        holder.recommendViewPager.setAdapter(adapter);
        holder.adapter = adapter;
      }
    } else if (this.getItemViewType(position) == TYPE_FACEBOOK) {
      ViewHolderFacebook holder = null;
      if (v == null) {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.tab_channel_row_main_facebook_custom, null);
        holder = new ViewHolderFacebook();
        holder.layout = (LinearLayout)v.findViewById(R.id.channel_row_layout_facebook_total_layout);
        holder.nativeAdIcon = (ImageView)holder.layout.findViewById(R.id.native_ad_icon);
        holder.nativeAdTitle = (TextView)holder.layout.findViewById(R.id.native_ad_title);
        holder.nativeAdBody = (TextView)holder.layout.findViewById(R.id.native_ad_body);
        holder.nativeAdMedia = (MediaView)holder.layout.findViewById(R.id.native_ad_media);
        holder.nativeAdSocialContext = (TextView)holder.layout.findViewById(R.id.native_ad_social_context);
        holder.nativeAdCallToAction = (Button)holder.layout.findViewById(R.id.native_ad_call_to_action);
        
        v.setTag(holder);
        
      } else {
        BaseViewHolder base = (BaseViewHolder) v.getTag();
        if(base instanceof ViewHolderFacebook) {
          holder = (ViewHolderFacebook) base;
        }
        // A reused ad row is blanked first, so the previous ad's text, icon and media do not
        // linger while the new ad loads or is rebound.
        holder.nativeAdSocialContext.setText("");
        holder.nativeAdCallToAction.setText("");
        holder.nativeAdTitle.setText("");
        holder.nativeAdBody.setText("");
        holder.nativeAdIcon.setImageDrawable(new ColorDrawable(0xFFFFFFFF));
        // Points the media view at a new NativeAd, so it no longer refers to the ad the recycled
        // row showed before.
        holder.nativeAdMedia.setNativeAd(new NativeAd(mContext, ""));
      }
      
      final NativeAd nativeAd;
      // Reuses the ad already loaded for this position when there is one. Otherwise it creates a
      // new NativeAd that is loaded further down.
      if(mFacebookAdMap.get(position) == null) {
        nativeAd = new NativeAd(mContext, "YOUR_FACEBOOK_PLACEMENT_ID");
      } else {
        nativeAd = mFacebookAdMap.get(position);
        
      }
      tempNativeAd = nativeAd;
      // Marks which ad this holder now shows. The listener callbacks compare against this field to
      // ignore results for an ad whose row has since been rebound.
      holder.boundAd = nativeAd;
      final ViewHolderFacebook facebook = holder;
      // setAdListener replaces any listener set on an earlier bind. A cached ad reused here
      // therefore reports to a listener tied to the current holder.
      nativeAd.setAdListener(new AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
          LogUtil.e("error = " + adError.getErrorMessage());
          // On failure the whole ad layout is hidden, unless the row now shows another ad.
          // Only onAdLoaded sets it visible again.
          if (facebook.boundAd == nativeAd)
            facebook.layout.setVisibility(View.GONE);
          
        }

        @Override
        public void onAdLoaded(Ad ad) {
          // The ad is cached for its position before the boundAd check. A load that finishes after
          // the row was recycled is still kept, so the next bind at this position can use it
          // without reloading.
          mFacebookAdMap.put(position, nativeAd);
          // A row recycled for another ad before this one loaded keeps the other ad.
          if (facebook.boundAd != nativeAd)
            return;
          facebook.nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
          facebook.nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
          facebook.nativeAdTitle.setText(nativeAd.getAdTitle());
          facebook.nativeAdBody.setText(nativeAd.getAdBody());

          // Download and display the ad icon.
          NativeAd.Image adIcon = nativeAd.getAdIcon();
          NativeAd.downloadAndDisplayImage(adIcon, facebook.nativeAdIcon);

          // Download and display the cover image.
          nativeAd.getAdCoverImage();
          facebook.nativeAdMedia.setNativeAd(nativeAd);
          // Build.MODEL names the device model. A model containing "SM-T67" gets a fixed media
          // height of 400 dp converted to pixels, and every other model uses the facebook_height
          // dimension resource.
          if(Build.MODEL.contains("SM-T67")) {
            android.widget.RelativeLayout.LayoutParams p = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)Utils.dp2pixel(mContext.getResources(), 400));
            facebook.nativeAdMedia.setLayoutParams(p);
          } else {
            android.widget.RelativeLayout.LayoutParams p = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.facebook_height));
            facebook.nativeAdMedia.setLayoutParams(p);
          }
          // Registers the whole ad layout with the ad object, so taps anywhere in it count as ad
          // clicks and onAdClicked is reported.
          nativeAd.registerViewForInteraction(facebook.layout);
          facebook.layout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdClicked(Ad arg0) {
          LogUtil.d("onAdClicked");
          
        }

      });
      
      // The same cache test as above decides between loading and binding now. On the cached path
      // tempNativeAd was just set to nativeAd, so the steps below fill the views from the same
      // cached ad.
      if(mFacebookAdMap.get(position) == null) {
        nativeAd.loadAd();
      } else {
        // Fills the views from the cached ad right away, with the same steps as onAdLoaded.
        holder.nativeAdSocialContext.setText(tempNativeAd.getAdSocialContext());
        holder.nativeAdCallToAction.setText(tempNativeAd.getAdCallToAction());
        holder.nativeAdTitle.setText(tempNativeAd.getAdTitle());
        holder.nativeAdBody.setText(tempNativeAd.getAdBody());

        // Download and display the ad icon.
        NativeAd.Image adIcon = tempNativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, holder.nativeAdIcon);

        // Download and display the cover image.
        tempNativeAd.getAdCoverImage();
        holder.nativeAdMedia.setNativeAd(tempNativeAd);
        if(Build.MODEL.contains("SM-T67")) {
          android.widget.RelativeLayout.LayoutParams p = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)Utils.dp2pixel(mContext.getResources(), 400));
          holder.nativeAdMedia.setLayoutParams(p);
        } else {
          android.widget.RelativeLayout.LayoutParams p = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.facebook_height));
          holder.nativeAdMedia.setLayoutParams(p);
        }
        tempNativeAd.registerViewForInteraction(holder.layout);
        holder.layout.setVisibility(View.VISIBLE);
      }
    } else if(this.getItemViewType(position) == TYPE_PRISM) {
      ViewHolderPrism holder = null;
      if (v == null) {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.channel_row_main_prism, null);
        holder = new ViewHolderPrism();

        holder.layout = (FrameLayout) v.findViewById(R.id.channel_row_layout_prism);
        holder.prismADPVideoView = (PrismADPVideoView) v.findViewById(R.id.channel_row_prism);
        holder.name = (TextView) v.findViewById(R.id.channel_row_layout_prism_name);
        holder.text = (TextView) v.findViewById(R.id.channel_row_layout_prism_text);
        holder.title = (TextView) v.findViewById(R.id.channel_row_layout_prism_title);
        holder.profile = (RoundedImageView) v.findViewById(R.id.channel_row_layout_prism_img);
        holder.totalLayout = (LinearLayout) v.findViewById(R.id.channel_row_layout_prism_total_layout);
        
        if (Build.MODEL.contains("SM-T67")) {
          LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(mContext.getResources(), 640));
          holder.layout.setLayoutParams(p);
        } else {
          LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.prism_height));
          holder.layout.setLayoutParams(p);
        }
        
        v.setTag(holder);
      } else {
        BaseViewHolder base = (BaseViewHolder) v.getTag();
        if (base instanceof ViewHolderPrism) {
          holder = (ViewHolderPrism) base;
        }
      }
      
      // Unlike the other branches there is no null check on the holder here. The code below relies
      // on the recycled view carrying a ViewHolderPrism.
      ChannelListItem item = mListData.get(position);
      mMap.put(position, holder);
      // Kept so that setPrismAd, called once the ad response arrives, knows which views to fill.
      mPrismHolder = holder;
      // The text fields and profile image are blanked on every bind. setPrismAd fills them again,
      // and a recycled row would otherwise show the previous ad's details.
      holder.totalLayout.setVisibility(View.VISIBLE);
      holder.text.setText("");
      holder.title.setText("");
      holder.name.setText("");
      holder.profile.setImageDrawable(new ColorDrawable(0xFFFFFFFF));
      
      // Runs before the old ad layer is removed and a new one added, so the listener sees the
      // holder with its previous prismADPLayout still attached.
      if (mPrismListener != null) {
        mPrismListener.onReady(holder);
      }
      
      // Each bind builds a new ad layer. The old one is removed first so the frame holds only one,
      // and the video view is stopped and loses its media controller before the new request.
      if (holder.prismADPLayout != null) {
        holder.layout.removeView(holder.prismADPLayout);
      }
      holder.prismADPVideoView.stopPlayback();
      holder.prismADPVideoView.setMediaController(null);
      holder.prismADPLayout = new PrismADPLayout(mContext);

      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      holder.prismADPLayout.setLayoutParams(params);

      String timeSkipText = "";
      String buttonSkipText = "STOP";
      // Configures the skip control from the layout_skip layout and its duration text view, with
      // an empty time text, the button label "STOP" and the option value "on".
      holder.prismADPLayout.setSkipView(R.layout.layout_skip, R.id.adplayout_tv_duration, timeSkipText, buttonSkipText, "on");
      holder.prismADPLayout.setSkipViewMargin(0, 0, 0, 12);
      holder.layout.addView(holder.prismADPLayout);
      
      String channel = "";
      String category = "";
      String IP = "";
      String country = "KR";
      String browser = "";
      String VAST_Tag = item.getPrismUrl();
      // The request URL is the item's VAST tag followed by
      // "/?channel=&category=&IP=&country=KR&browser=". Every parameter is empty except country.
      // For a tag T the URL is T + "/?channel=&category=&IP=&country=KR&browser=".
      String callAdURL = VAST_Tag + "/?channel=" + channel + "&category=" + category + "&IP=" + IP + "&country=" + country + "&browser=" + browser;
      String adType = "native";
      String cacheTag = Integer.toString(position);
      // Starts the ad request with adType "native". Results go to the listener set through
      // setOnPrismListener, and setPrismAd fills the text views from them.
      holder.prismADPLayout.requestAd(callAdURL, false, true, mPrismADPLayoutListener, adType);
    }
    // Reached for TYPE_UNKNOWN with no convert view. An empty View gives ListView a non-null row.
    if (v == null) {
      v = new View(mContext);
    }
    return v;
  }
  
  /**
   * Binds the first five children of item to the five tiles, running the same steps for each tile
   * against that tile's numbered holder fields. Each child must return non-null values from
   * getStatus and getVodThumb, and from getVodUrl when the thumbnail is the text "null". pos is
   * the row position, not the tile index, so every tile's click reports the same position along
   * with its own prgId.
   */
  private void setVideoListdata(ChannelListItem item, ViewHolderList holder, int pos){
    
    ChannelListItem childitem1, childitem2, childitem3, childitem4, childitem5;
    childitem1 = item.getChildList().get(0);
    childitem2 = item.getChildList().get(1);
    childitem3 = item.getChildList().get(2);
    childitem4 = item.getChildList().get(3);
    childitem5 = item.getChildList().get(4);
    
    //0번째 아이템 set
    
    //상태 바
    if(childitem1.getStatus().equals("30002")){
      holder.status_videoEncoding1.setVisibility(View.VISIBLE);
    } else {
      holder.status_videoEncoding1.setVisibility(View.GONE);
    }
    
    // The delete overlay appears only when both the thumbnail and the video URL are the literal
    // text "null". An empty string does not count.
    if(childitem1.getVodThumb().equals("null")
        && childitem1.getVodUrl().equals("null")) {
      holder.status_deleteLayout1.setVisibility(View.VISIBLE);
    } else {
      holder.status_deleteLayout1.setVisibility(View.GONE);
    }
    
    // The add button is reset to visible and the delete button to hidden on every bind. The
    // playlistfolder check further down may hide the add button again.
    holder.playlist_addbtn1.setVisibility(View.VISIBLE);
    holder.item_deletebtn1.setVisibility(View.GONE);
    // Only colors longer than six characters are parsed. For example, "#1A2B3C" (7 characters) is
    // applied and "#FFF" is skipped. Color.parseColor throws IllegalArgumentException for a long
    // value it cannot parse, such as "#GGGGGG".
    if (childitem1.getBgColor() != null && childitem1.getBgColor().length() > 6) {
      holder.videoThumb1.setBackgroundColor(Color.parseColor(childitem1.getBgColor()));
    }
    if (childitem1.getRuntime() != null) {
      String runtime = childitem1.getRuntime(); 
      // Drops a leading zero-hour field: "00:04:12" shows as "04:12", while "01:04:12" and "04:12"
      // show unchanged, as does a shorter runtime.
      if (runtime.length() > 5 && runtime.substring(0,2).equals("00")) {
        holder.videotime1.setText(childitem1.getRuntime().substring(3, runtime.length()));
      } else {
        holder.videotime1.setText(childitem1.getRuntime());
      }
    }
    
    holder.channelName1.setText(childitem1.getNickName());
    holder.title1.setText(childitem1.getTitle());
    
    // Loads the thumbnail with AQuery at a target width of 150. Calls for a recycled ImageView
    // replace the earlier request for that view.
    aq.id(holder.videoThumb1).image(childitem1.getVodThumb(), memCache, fileCache, 150, 0);
    holder.videoThumb1.getLayoutParams().height = mThumbHeight;
    
    holder.row_divider1.setVisibility(View.GONE);

    holder.channelName1.setVisibility(View.GONE);
    // The text reads as the formatted view count, a space, the view-count label, a middle dot and
    // the passing time. For example, a count of 1200 gives Utils.getNumberValue("1200") + " " +
    // label + "  ·  " + passing time.
    holder.viewCountAndRegDate1.setText(Utils.getNumberValue(childitem1.getViewCount()) + " " + mContext.getResources().getString(R.string.videoview_cnt) + "  \u00B7  " + childitem1.getPassingTime());
    
    holder.layout1.getLayoutParams().width = mDisplayWidth/mRowCnt;
    // Both listeners carry the row position and this child's prgId. ItemClickListener picks the
    // callback from the clicked view's id: the tile layout goes to onShowVideoViewClick and the
    // add button to onPlayListAddClick.
    holder.playlist_addbtn1.setOnClickListener(new ItemClickListener(pos, childitem1.getPrgId()));
    holder.layout1.setOnClickListener(new ItemClickListener(pos, childitem1.getPrgId()));
    
    // A child that is itself a playlist folder shows its item count overlay, hides the runtime and
    // add button, replaces the view-count line with the update date label plus passing time, and
    // shows the channel name. The else branch restores each of these, since tiles are recycled.
    if(childitem1.getListType() != null && childitem1.getListType().equals("playlistfolder")){
      holder.playlist_fodlerlayout1.setVisibility(View.VISIBLE);
      holder.playlist_folderitmecnt1.setVisibility(View.VISIBLE);
      holder.playlist_folderitmecnt1.setText(childitem1.getPackagePlaylistfolderItemcnt());
      holder.timeLayout1.setVisibility(View.GONE);
      holder.playlist_addbtn1.setVisibility(View.GONE);
      holder.viewCountAndRegDate1.setText(mContext.getResources().getString(R.string.playlist_update_date) + " " + childitem1.getPassingTime());
      holder.channelName1.setVisibility(View.VISIBLE);
    } else {  
      holder.playlist_fodlerlayout1.setVisibility(View.GONE);
      holder.playlist_folderitmecnt1.setVisibility(View.GONE);
      holder.timeLayout1.setVisibility(View.VISIBLE);
      holder.playlist_addbtn1.setVisibility(View.VISIBLE);
      holder.channelName1.setVisibility(View.GONE);
    }
    
    //1번째 아이템 set
    if(childitem2.getStatus().equals("30002")){
      holder.status_videoEncoding2.setVisibility(View.VISIBLE);
    } else {
      holder.status_videoEncoding2.setVisibility(View.GONE);
    }
    
    if(childitem2.getVodThumb().equals("null")
        && childitem2.getVodUrl().equals("null")) {
      holder.status_deleteLayout2.setVisibility(View.VISIBLE);
    } else {
      holder.status_deleteLayout2.setVisibility(View.GONE);
    }
    
    
    holder.playlist_addbtn2.setVisibility(View.VISIBLE);
    holder.item_deletebtn2.setVisibility(View.GONE);
    if (childitem2.getBgColor() != null && childitem2.getBgColor().length() > 6) {
      holder.videoThumb2.setBackgroundColor(Color.parseColor(childitem2.getBgColor()));
    }
    if (childitem2.getRuntime() != null) {
      String runtime = childitem2.getRuntime(); 
      if (runtime.length() > 5 && runtime.substring(0,2).equals("00")) {
        holder.videotime2.setText(childitem2.getRuntime().substring(3, runtime.length()));
      } else {
        holder.videotime2.setText(childitem2.getRuntime());
      }
    }
    
    holder.channelName2.setText(childitem2.getNickName());
    holder.title2.setText(childitem2.getTitle());
    
    aq.id(holder.videoThumb2).image(childitem2.getVodThumb(), memCache, fileCache, 150, 0);
    holder.videoThumb2.getLayoutParams().height = mThumbHeight;
    
    holder.row_divider2.setVisibility(View.GONE);

    holder.channelName2.setVisibility(View.GONE);
    holder.viewCountAndRegDate2.setText(Utils.getNumberValue(childitem2.getViewCount()) + " " + mContext.getResources().getString(R.string.videoview_cnt) + "  \u00B7  " + childitem2.getPassingTime());
    
    holder.layout2.getLayoutParams().width = mDisplayWidth/mRowCnt; 
    holder.playlist_addbtn2.setOnClickListener(new ItemClickListener(pos, childitem2.getPrgId()));
    holder.layout2.setOnClickListener(new ItemClickListener(pos, childitem2.getPrgId()));
    
    if(childitem2.getListType() != null && childitem2.getListType().equals("playlistfolder")){
      holder.playlist_fodlerlayout2.setVisibility(View.VISIBLE);
      holder.playlist_folderitmecnt2.setVisibility(View.VISIBLE);
      holder.playlist_folderitmecnt2.setText(childitem2.getPackagePlaylistfolderItemcnt());
      holder.timeLayout2.setVisibility(View.GONE);
      holder.playlist_addbtn2.setVisibility(View.GONE);
      holder.viewCountAndRegDate2.setText(mContext.getResources().getString(R.string.playlist_update_date) + " " + childitem2.getPassingTime());
      holder.channelName2.setVisibility(View.VISIBLE);
    } else {
      holder.playlist_fodlerlayout2.setVisibility(View.GONE);
      holder.playlist_folderitmecnt2.setVisibility(View.GONE);
      holder.timeLayout2.setVisibility(View.VISIBLE);
      holder.playlist_addbtn2.setVisibility(View.VISIBLE);
      holder.channelName2.setVisibility(View.GONE);
    }
    
    //2번째 아이템
    if(childitem3.getStatus().equals("30002")){
      holder.status_videoEncoding3.setVisibility(View.VISIBLE);
    } else {
      holder.status_videoEncoding3.setVisibility(View.GONE);
    }
    
    if(childitem3.getVodThumb().equals("null")
        && childitem3.getVodUrl().equals("null")) {
      holder.status_deleteLayout3.setVisibility(View.VISIBLE);
    } else {
      holder.status_deleteLayout3.setVisibility(View.GONE);
    }
    
    
    holder.playlist_addbtn3.setVisibility(View.VISIBLE);
    holder.item_deletebtn3.setVisibility(View.GONE);
    if (childitem3.getBgColor() != null && childitem3.getBgColor().length() > 6) {
      holder.videoThumb3.setBackgroundColor(Color.parseColor(childitem3.getBgColor()));
    }
    if (childitem3.getRuntime() != null) {
      String runtime = childitem3.getRuntime(); 
      if (runtime.length() > 5 && runtime.substring(0,2).equals("00")) {
        holder.videotime3.setText(childitem3.getRuntime().substring(3, runtime.length()));
      } else {
        holder.videotime3.setText(childitem3.getRuntime());
      }
    }
    
    holder.channelName3.setText(childitem3.getNickName());
    holder.title3.setText(childitem3.getTitle());
    
    aq.id(holder.videoThumb3).image(childitem3.getVodThumb(), memCache, fileCache, 150, 0);
    holder.videoThumb3.getLayoutParams().height = mThumbHeight;
    
    holder.row_divider3.setVisibility(View.GONE);

    holder.channelName3.setVisibility(View.GONE);
    holder.viewCountAndRegDate3.setText(Utils.getNumberValue(childitem3.getViewCount()) + " " + mContext.getResources().getString(R.string.videoview_cnt) + "  \u00B7  " + childitem3.getPassingTime());
    
    holder.layout3.getLayoutParams().width = mDisplayWidth/mRowCnt; 
    holder.playlist_addbtn3.setOnClickListener(new ItemClickListener(pos, childitem3.getPrgId()));
    holder.layout3.setOnClickListener(new ItemClickListener(pos, childitem3.getPrgId()));
    
    if(childitem3.getListType() != null && childitem3.getListType().equals("playlistfolder")){
      holder.playlist_fodlerlayout3.setVisibility(View.VISIBLE);
      holder.playlist_folderitmecnt3.setVisibility(View.VISIBLE);
      holder.playlist_folderitmecnt3.setText(childitem3.getPackagePlaylistfolderItemcnt());
      holder.timeLayout3.setVisibility(View.GONE);
      holder.playlist_addbtn3.setVisibility(View.GONE);
      holder.viewCountAndRegDate3.setText(mContext.getResources().getString(R.string.playlist_update_date) + " " + childitem3.getPassingTime());
      holder.channelName3.setVisibility(View.VISIBLE);
    } else {
      holder.playlist_fodlerlayout3.setVisibility(View.GONE);
      holder.playlist_folderitmecnt3.setVisibility(View.GONE);
      holder.timeLayout3.setVisibility(View.VISIBLE);
      holder.playlist_addbtn3.setVisibility(View.VISIBLE);
      holder.channelName3.setVisibility(View.GONE);
    }
    
    //3번째 아이템
    if(childitem4.getStatus().equals("30002")){
      holder.status_videoEncoding4.setVisibility(View.VISIBLE);
    } else {
      holder.status_videoEncoding4.setVisibility(View.GONE);
    }
    
    if(childitem4.getVodThumb().equals("null")
        && childitem4.getVodUrl().equals("null")) {
      holder.status_deleteLayout4.setVisibility(View.VISIBLE);
    } else {
      holder.status_deleteLayout4.setVisibility(View.GONE);
    }
    
    holder.playlist_addbtn4.setVisibility(View.VISIBLE);
    holder.item_deletebtn4.setVisibility(View.GONE);
    if (childitem4.getBgColor() != null && childitem4.getBgColor().length() > 6) {
      holder.videoThumb4.setBackgroundColor(Color.parseColor(childitem4.getBgColor()));
    }
    if (childitem4.getRuntime() != null) {
      String runtime = childitem4.getRuntime(); 
      if (runtime.length() > 5 && runtime.substring(0,2).equals("00")) {
        holder.videotime4.setText(childitem4.getRuntime().substring(3, runtime.length()));
      } else {
        holder.videotime4.setText(childitem4.getRuntime());
      }
    }
    
    holder.channelName4.setText(childitem4.getNickName());
    holder.title4.setText(childitem4.getTitle());
    
    aq.id(holder.videoThumb4).image(childitem4.getVodThumb(), memCache, fileCache, 150, 0);
    holder.videoThumb4.getLayoutParams().height = mThumbHeight;
    
    holder.row_divider4.setVisibility(View.GONE);

    holder.channelName4.setVisibility(View.GONE);
    holder.viewCountAndRegDate4.setText(Utils.getNumberValue(childitem4.getViewCount()) + " " + mContext.getResources().getString(R.string.videoview_cnt) + "  \u00B7  " + childitem4.getPassingTime());
    
    holder.layout4.getLayoutParams().width = mDisplayWidth/mRowCnt; 
    holder.playlist_addbtn4.setOnClickListener(new ItemClickListener(pos, childitem4.getPrgId()));
    holder.layout4.setOnClickListener(new ItemClickListener(pos, childitem4.getPrgId()));
    
    if(childitem4.getListType() != null && childitem4.getListType().equals("playlistfolder")){
      holder.playlist_fodlerlayout4.setVisibility(View.VISIBLE);
      holder.playlist_folderitmecnt4.setVisibility(View.VISIBLE);
      holder.playlist_folderitmecnt4.setText(childitem4.getPackagePlaylistfolderItemcnt());
      holder.timeLayout4.setVisibility(View.GONE);
      holder.playlist_addbtn4.setVisibility(View.GONE);
      holder.viewCountAndRegDate4.setText(mContext.getResources().getString(R.string.playlist_update_date) + " " + childitem4.getPassingTime());
      holder.channelName4.setVisibility(View.VISIBLE);
    } else {
      holder.playlist_fodlerlayout4.setVisibility(View.GONE);
      holder.playlist_folderitmecnt4.setVisibility(View.GONE);
      holder.timeLayout4.setVisibility(View.VISIBLE);
      holder.playlist_addbtn4.setVisibility(View.VISIBLE);
      holder.channelName4.setVisibility(View.GONE);
    }
    
    //4번째 아이템
    if(childitem5.getStatus().equals("30002")){
      holder.status_videoEncoding5.setVisibility(View.VISIBLE);
    } else {
      holder.status_videoEncoding5.setVisibility(View.GONE);
    }
    
    if(childitem5.getVodThumb().equals("null")
        && childitem5.getVodUrl().equals("null")) {
      holder.status_deleteLayout5.setVisibility(View.VISIBLE);
    } else {
      holder.status_deleteLayout5.setVisibility(View.GONE);
    }
    
    holder.playlist_addbtn5.setVisibility(View.VISIBLE);
    holder.item_deletebtn5.setVisibility(View.GONE);
    if (childitem5.getBgColor() != null && childitem5.getBgColor().length() > 6) {
      holder.videoThumb5.setBackgroundColor(Color.parseColor(childitem5.getBgColor()));
    }
    if (childitem5.getRuntime() != null) {
      String runtime = childitem5.getRuntime(); 
      if (runtime.length() > 5 && runtime.substring(0,2).equals("00")) {
        holder.videotime5.setText(childitem5.getRuntime().substring(3, runtime.length()));
      } else {
        holder.videotime5.setText(childitem5.getRuntime());
      }
    }
    
    holder.channelName5.setText(childitem5.getNickName());
    holder.title5.setText(childitem5.getTitle());
    
    aq.id(holder.videoThumb5).image(childitem5.getVodThumb(), memCache, fileCache, 150, 0);
    holder.videoThumb5.getLayoutParams().height = mThumbHeight;
    
    holder.row_divider5.setVisibility(View.GONE);

    holder.channelName5.setVisibility(View.GONE);
    holder.viewCountAndRegDate5.setText(Utils.getNumberValue(childitem5.getViewCount()) + " " + mContext.getResources().getString(R.string.videoview_cnt) + "  \u00B7  " + childitem5.getPassingTime());
    
    holder.layout5.getLayoutParams().width = mDisplayWidth/mRowCnt; 
    holder.playlist_addbtn5.setOnClickListener(new ItemClickListener(pos, childitem5.getPrgId()));
    holder.layout5.setOnClickListener(new ItemClickListener(pos, childitem5.getPrgId()));
    
    if(childitem5.getListType() != null && childitem5.getListType().equals("playlistfolder")){
      holder.playlist_fodlerlayout5.setVisibility(View.VISIBLE);
      holder.playlist_folderitmecnt5.setVisibility(View.VISIBLE);
      holder.playlist_folderitmecnt5.setText(childitem5.getPackagePlaylistfolderItemcnt());
      holder.timeLayout5.setVisibility(View.GONE);
      holder.playlist_addbtn5.setVisibility(View.GONE);
      holder.viewCountAndRegDate5.setText(mContext.getResources().getString(R.string.playlist_update_date) + " " + childitem5.getPassingTime());
      holder.channelName5.setVisibility(View.VISIBLE);
    } else {
      holder.playlist_fodlerlayout5.setVisibility(View.GONE);
      holder.playlist_folderitmecnt5.setVisibility(View.GONE);
      holder.timeLayout5.setVisibility(View.VISIBLE);
      holder.playlist_addbtn5.setVisibility(View.VISIBLE);
      holder.channelName5.setVisibility(View.GONE);
    }
  }
  
  /**
   * Builds one tile view per child, in any number, inside doInBackground, then swaps them into
   * packageItemList in onPostExecute on the UI thread. Each child's view count must parse as an
   * int, or Integer.parseInt throws NumberFormatException inside the task. Because of
   * synchronized, two calls on this adapter only serialise the creation and start of their tasks,
   * not the tasks' work.
   */
  private synchronized void addVideoList(ChannelListItem item, final ViewHolderList holder){
    final ArrayList<ChannelListItem> videoList;
    videoList = item.getChildList();
    AsyncTask<String, String, String> task = new AsyncTask<String, String, String>(){

      ArrayList<View> list;
      @Override
      protected String doInBackground(String... params) {
        list = new ArrayList<View>();
        for (int i = 0; i < videoList.size(); i++) {
          ChannelListItem childitem;
          childitem = videoList.get(i);
          View childview = LayoutInflater.from(mContext).inflate(R.layout.tab_boardtype_row_item, null);
          
          LinearLayout layout;
          RelativeLayout layout1;
          ImageView videoThumb;
          RelativeLayout timeLayout;
          TextView videotime;
          TextView title;
          TextView channelName;
          TextView viewCountAndRegDate;
          RelativeLayout status_videoEncoding;
          RelativeLayout status_deleteLayout;
          RelativeLayout item_deleteimgLayout;
          LinearLayout playlist_addbtn;
          LinearLayout item_deletebtn;
          View row_divider;
          
          layout = (LinearLayout)childview.findViewById(R.id.boardtype_video_row_total_layout);
          layout1 = (RelativeLayout) childview.findViewById(R.id.boardtype_video_row_thumb_layout);
          videoThumb = (ImageView) childview.findViewById(R.id.boardtype_video_row_thumb);
          timeLayout = (RelativeLayout) childview.findViewById(R.id.boardtype_video_row_time_layout);
          videotime = (TextView) childview.findViewById(R.id.boardtype_video_row_time);
          title = (TextView) childview.findViewById(R.id.boardtype_video_row_title);
          channelName = (TextView) childview.findViewById(R.id.boardtype_video_row_channelname);
          viewCountAndRegDate = (TextView) childview.findViewById(R.id.boardtype_video_row_viewcountanddate);
          status_videoEncoding = (RelativeLayout) childview.findViewById(R.id.boardtype_video_row_status_encoding_layout);
          status_deleteLayout = (RelativeLayout) childview.findViewById(R.id.boardtype_video_row_status_delete_layout);
          item_deleteimgLayout = (RelativeLayout) childview.findViewById(R.id.boardtype_video_row_item_delete_layout);
          playlist_addbtn = (LinearLayout)childview.findViewById(R.id.boardtype_video_row_playlistadd_layout);
          item_deletebtn = (LinearLayout)childview.findViewById(R.id.boardtype_video_row_itemdel_layout);
          row_divider = childview.findViewById(R.id.boardtype_video_row_divider);
          
          
          //상태 바
          if(childitem.getStatus().equals("30002")){
            status_videoEncoding.setVisibility(View.VISIBLE);
          } else {
            status_videoEncoding.setVisibility(View.GONE);
          }
          
          if(childitem.getVodThumb().equals("null")
              && childitem.getVodUrl().equals("null")) {
            status_deleteLayout.setVisibility(View.VISIBLE);
          } else {
            status_deleteLayout.setVisibility(View.GONE);
          }
          
          playlist_addbtn.setVisibility(View.VISIBLE);
          item_deletebtn.setVisibility(View.GONE);
          item_deleteimgLayout.setVisibility(View.GONE);
          if (childitem.getBgColor() != null && childitem.getBgColor().length() > 6) {
            videoThumb.setBackgroundColor(Color.parseColor(childitem.getBgColor()));
          }
          if (childitem.getRuntime() != null) {
            String runtime = childitem.getRuntime(); 
            if (runtime.length() > 5 && runtime.substring(0,2).equals("00")) {
              videotime.setText(childitem.getRuntime().substring(3, runtime.length()));
            } else {
              videotime.setText(childitem.getRuntime());
            }
          }
          // Asks the time overlay to redraw after its text may have changed.
          timeLayout.invalidate();
          
          channelName.setText(childitem.getChannelName());
          title.setText(childitem.getTitle());
          
          NumberFormat numberFor = NumberFormat.getInstance();
          // The count is parsed and turned back into text below, so a value such as "0012" reaches
          // Utils.getNumberValue as "12".
          int count = Integer.parseInt(childitem.getViewCount());
          
          if (childitem.getBgColor() != null && childitem.getBgColor().length() > 6) {
            videoThumb.setBackgroundColor(Color.parseColor(childitem.getBgColor()));
          }

          // The placeholder is shown first. The callback only replaces it when a bitmap arrives,
          // so a failed download leaves the placeholder in place.
          videoThumb.setImageResource(R.drawable.thumb_temp);
          aq.id(videoThumb).image(childitem.getVodThumb(), memCache, fileCache, 150, 0, new BitmapAjaxCallback() {
            
            @Override
            public void callback(String url, ImageView iv, Bitmap bm,
                AjaxStatus status) {
              
              if (bm != null) {
                iv.setImageBitmap(bm);
              } 
            }
          });
          row_divider.setVisibility(View.GONE);
          channelName.setVisibility(View.GONE);
          viewCountAndRegDate.setText(Utils.getNumberValue(count+"") + " " + mContext.getResources().getString(R.string.videoview_cnt) + "  \u00B7  " + childitem.getPassingTime());
          
          layout.getLayoutParams().width = mDisplayWidth/mRowCnt; 
          list.add(childview);
        }
        return null;
      }
      
      @Override
      protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Existing children are cleared before the new tiles are added, so a rebind replaces the
        // row's contents instead of appending to them.
        holder.packageItemList.removeAllViews();
        for(View view:list){
          holder.packageItemList.addView(view);
        }
      }
    };
    
    task.execute("");
  }
  
  /**
   * Builds one AniPosterView per animation item in the background and attaches them to the
   * holder's strip in onPostExecute. Each poster is 142 dp wide and fills the strip's height. A
   * row whose item has an empty list ends up with an empty strip, because the old posters are
   * still removed.
   */
  private synchronized void addAniPoster(ChannelListItem item, final ViewHolderAni holder) {
    final ArrayList<MainlistAniItem> aniList = item.getAniList();
    
    AsyncTask<String, String, String> task = new AsyncTask<String, String, String>(){
      
      ArrayList<AniPosterView> list;
      @Override
      protected String doInBackground(String... params) {
        
        list = new ArrayList<AniPosterView>();
        
        for(int i = 0; i < aniList.size(); i++) {
          final MainlistAniItem ani = aniList.get(i);
          AniPosterView poster = new AniPosterView(mContext);
          LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) Utils.dp2pixel(mContext.getResources(), 142), ViewGroup.LayoutParams.MATCH_PARENT);
          
          // The first poster gets a larger left margin than the rest. At density 1 this is 48 dp
          // for the first and 24 dp for each later poster; at any other density it is 16 dp and 12
          // dp. Every value is converted to pixels with Utils.dp2pixel.
          if (i == 0) {
            if (Utils.getDensity(mContext) == 1) {
              p.leftMargin = (int) Utils.dp2pixel(mContext.getResources(), 48);
            } else {
              p.leftMargin = (int) Utils.dp2pixel(mContext.getResources(), 16);
            }
          } else {
            if (Utils.getDensity(mContext) == 1) {
              p.leftMargin = (int) Utils.dp2pixel(mContext.getResources(), 24);
            } else {
              p.leftMargin = (int) Utils.dp2pixel(mContext.getResources(), 12);
            } 
          }
          
          poster.setLayoutParams(p);
          aq.id(poster.getPosterImg()).image(ani.getThumb(), memCache, fileCache);
          poster.setTitleText(ani.getTitle());
          // The click reads mListener when it happens, not when the poster is built, so a listener
          // set later still receives it. A null listener means the click is ignored.
          poster.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              if (mListener != null) {
                mListener.onAniPosterClick(ani.getChUserId()); 
              }
            }
          });
          list.add(poster);
        }
        return null;
      }
      
      @Override
      protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the UI thread, after doInBackground has filled list. Clearing first means a
        // rebind replaces the posters rather than adding to them.
        holder.aniListLayout.removeAllViews();
        for(AniPosterView view : list) {
          holder.aniListLayout.addView(view);
        }
      }
    };
    
    task.execute("");
  }
  
  /**
   * 등록일에 따라 시간 표시 변경
   * @param regDate
   * @return
   */
  private String getTimeInterval(String regDate) {
    long now = System.currentTimeMillis();
    Date date = new Date(now);
    SimpleDateFormat CurDateFormat = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat CurHourFormat = new SimpleDateFormat("HH");
    SimpleDateFormat CurMinuteFormat = new SimpleDateFormat("mm");
    String strCurDate = CurDateFormat.format(date);
    String strCurHour = CurHourFormat.format(date);
    String strCurMinute = CurMinuteFormat.format(date);

    int cdate = Integer.valueOf(strCurDate);
    int chour = Integer.valueOf(strCurHour);
    int cminute = Integer.valueOf(strCurMinute);
    ArrayList<String> dateList = getToken(regDate," ");
    // Dropping the dashes turns the date token into the same eight-digit form as the yyyyMMdd
    // value it is compared with.
    int idate = Integer.valueOf(dateList.get(0).replace("-", ""));
    ArrayList<String> timelist = getToken(dateList.get(1), ":");
    int ihour = Integer.valueOf(timelist.get(0));
    int iinute = Integer.valueOf(timelist.get(1));

    if (cdate > idate) {
      return dateList.get(0) + " " + timelist.get(0) + ":" + timelist.get(1);
    } else if (chour > ihour) {
      return (chour - ihour) + mContext.getResources().getString(R.string.commentlist_time_hour);
    } else if ((cminute - iinute) > 0) {
      return (cminute - iinute) + mContext.getResources().getString(R.string.commentlist_time_min);
    } else {
      return mContext.getResources().getString(R.string.commentlist_time_cur);
    }
  }

  /**
   * 구분자(String) 기준으로 잘라 arrayList반환
   * @param tokenring
   * @return
   */
  public ArrayList<String> getToken(String data , String tokenring){
    StringTokenizer token = new StringTokenizer(data, tokenring);
    ArrayList<String> list = new ArrayList<String>();
    while(token.hasMoreTokens()){
      list.add(token.nextToken());
    }
    return list;
  }
  
  /**
   * Fills the last-bound Prism row from the ad response: text0 becomes the name, text1 the title,
   * text2 the body text and logoURL the profile image. All four keys are read before any view is
   * set, so a missing key throws JSONException and leaves the views as getView blanked them. It
   * does nothing before any Prism row is bound, or for a null or empty object.
   */
  public void setPrismAd(JSONObject jsonStr) {
    if (mPrismHolder != null && jsonStr != null && jsonStr.length() > 0) {
      try {
        String name = jsonStr.getString("text0");
        String profile = jsonStr.getString("logoURL");
        String title = jsonStr.getString("text1");
        String text = jsonStr.getString("text2");
        
        mPrismHolder.name.setText(name);
        mPrismHolder.title.setText(title);
        mPrismHolder.text.setText(text);
        // Loads the logo with img_mych as the fallback image and a 300 ms fade-in animation.
        aq.id(mPrismHolder.profile).image(profile, memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Returns the holder last bound at position, or null if that position was never bound. Since
   * holders are recycled, it may now be showing a different row.
   */
  public BaseViewHolder getViewHolder(int position) {
    return mMap.get(position);
  }
  
  public int getViewHolderSize() {
    return mMap.size();
  }
  
  /**
   * Pages through an item's recommended channels, one inflated page per channel. mSize comes from
   * the caller and must not exceed mItem's size, or instantiateItem throws
   * IndexOutOfBoundsException for the extra pages.
   */
  public class RecommendPageAdapter extends PagerAdapter {
    private ArrayList<MainRecommendChannelItem> mItem;
    private int mSize;
    
    public RecommendPageAdapter(ArrayList<MainRecommendChannelItem> item, int size) {
      mItem = item;
      mSize = size;
    }
    
    @Override
    public int getCount() {
      return mSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Each page view is also the key object returned by instantiateItem, so identity comparison
      // matches a page to its view.
      return view == object;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      
      final View v = LayoutInflater.from(mContext).inflate(R.layout.main_recommend_channel_item, null);
      ImageView img = (ImageView) v.findViewById(R.id.recommend_channel_img);
      TextView title = (TextView) v.findViewById(R.id.recommend_channel_name);
      TextView intro = (TextView) v.findViewById(R.id.recommend_channel_intro);
      TextView count = (TextView) v.findViewById(R.id.recommend_channel_count);
      final RelativeLayout y = (RelativeLayout) v.findViewById(R.id.recommend_channel_subscribe_y);
      final RelativeLayout n = (RelativeLayout) v.findViewById(R.id.recommend_channel_subscribe_n);
      
      // Formats the main_channel_count string resource with the channel's count, using
      // String.format.
      String str = String.format(mContext.getResources().getString(R.string.main_channel_count), mItem.get(position).getCount());
      count.setText(str);
      title.setText(mItem.get(position).getChName());
      intro.setText(mItem.get(position).getChIntro());
      aq.id(img).image(mItem.get(position).getThumb(), memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
      
      // Exactly one of the two subscribe layouts is visible, chosen by isSubscribe().
      if (mItem.get(position).isSubscribe()) {
        y.setVisibility(View.VISIBLE);  
        n.setVisibility(View.GONE);
      } else {
        y.setVisibility(View.GONE);
        n.setVisibility(View.VISIBLE);
      }
      
      v.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          if (mListener != null) {
            mListener.onRecommendChannelClick(mItem.get(position).getChUserId());
          }
        }
      });
      
      // Clicking the layout shown when isSubscribe() is true passes false, and the other layout
      // passes true. Both layouts are handed to onSubscribeClick so the listener can switch their
      // visibility itself.
      y.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          if (mListener != null) {
            mListener.onSubscribeClick(position, mItem.get(position).getChUserId(), false, y, n);
          } 
        }
      });
      
      n.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          if (mListener != null) {
            mListener.onSubscribeClick(position, mItem.get(position).getChUserId(), true, y, n);
          } 
        }
      });
      
      // The page is inserted at index 0 of the container and returned as its own key, which is
      // what isViewFromObject compares against.
      container.addView(v, 0);
      return v;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }
    
    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
      // notifyDataSetChanged, so subscribe state and text are always rebuilt from mItem.
      return POSITION_NONE;
    }
  }
  
  /**
   * Common type for every row holder. Row tags are cast to it, and mMap stores it, before the
   * instanceof checks pick the concrete holder.
   */
  public static class BaseViewHolder {
    
  }
  
  /**
   * The fields come in five groups with suffixes 1 to 5, each matching the tile inside listitem1
   * to listitem5. getView fills them by searching within each slot's own first child.
   */
  public static class ViewHolderList extends BaseViewHolder implements Serializable {
    
    public LinearLayout packageTitleLayout;
    public ImageView packageIcon_playlist;
    public RoundedImageView packageIcon;
    public TextView packageTitle;
    public TextView packageSubTitle;
    
    public LinearLayout packageItemList;
    public RelativeLayout listitem1;
    public RelativeLayout listitem2;
    public RelativeLayout listitem3;
    public RelativeLayout listitem4;
    public RelativeLayout listitem5;
    
    
    public RelativeLayout timeLayout1;
    public RelativeLayout thumbLayout1;
    public ImageView videoThumb1;
    public LinearLayout layout1;
    public TextView videotime1;
    public TextView title1;
    public TextView channelName1;
    public TextView viewCountAndRegDate1;
    public RelativeLayout status_videoEncoding1;
    public RelativeLayout status_deleteLayout1;
    public LinearLayout playlist_addbtn1;
    public LinearLayout item_deletebtn1;
    public View row_divider1;
    public RelativeLayout playlist_fodlerlayout1;
    public TextView playlist_folderitmecnt1;
    public TextView playlist_addtextview1;
    
    public RelativeLayout timeLayout2;
    public RelativeLayout thumbLayout2;
    public ImageView videoThumb2;
    public LinearLayout layout2;
    public TextView videotime2;
    public TextView title2;
    public TextView channelName2;
    public TextView viewCountAndRegDate2;
    public RelativeLayout status_videoEncoding2;
    public RelativeLayout status_deleteLayout2;
    public LinearLayout playlist_addbtn2;
    public LinearLayout item_deletebtn2;
    public View row_divider2;
    public RelativeLayout playlist_fodlerlayout2;
    public TextView playlist_folderitmecnt2;
    public TextView playlist_addtextview2;
    
    public RelativeLayout timeLayout3;
    public RelativeLayout thumbLayout3;
    public ImageView videoThumb3;
    public LinearLayout layout3;
    public TextView videotime3;
    public TextView title3;
    public TextView channelName3;
    public TextView viewCountAndRegDate3;
    public RelativeLayout status_videoEncoding3;
    public RelativeLayout status_deleteLayout3;
    public LinearLayout playlist_addbtn3;
    public LinearLayout item_deletebtn3;
    public View row_divider3;
    public RelativeLayout playlist_fodlerlayout3;
    public TextView playlist_folderitmecnt3;
    public TextView playlist_addtextview3;
    
    public RelativeLayout timeLayout4;
    public RelativeLayout thumbLayout4;
    public ImageView videoThumb4;
    public LinearLayout layout4;
    public TextView videotime4;
    public TextView title4;
    public TextView channelName4;
    public TextView viewCountAndRegDate4;
    public RelativeLayout status_videoEncoding4;
    public RelativeLayout status_deleteLayout4;
    public LinearLayout playlist_addbtn4;
    public LinearLayout item_deletebtn4;
    public View row_divider4;
    public RelativeLayout playlist_fodlerlayout4;
    public TextView playlist_folderitmecnt4;
    public TextView playlist_addtextview4;
    
    public RelativeLayout timeLayout5;
    public RelativeLayout thumbLayout5;
    public ImageView videoThumb5;
    public LinearLayout layout5;
    public TextView videotime5;
    public TextView title5;
    public TextView channelName5;
    public TextView viewCountAndRegDate5;
    public RelativeLayout status_videoEncoding5;
    public RelativeLayout status_deleteLayout5;
    public LinearLayout playlist_addbtn5;
    public LinearLayout item_deletebtn5;
    public View row_divider5;
    public RelativeLayout playlist_fodlerlayout5;
    public TextView playlist_folderitmecnt5;
    public TextView playlist_addtextview5;
    
  }
  
  /**
   * Holds the views of a single video tile. MyClickListener compares clicked views against these
   * fields by identity.
   */
  public static class ViewHolder extends BaseViewHolder implements Serializable {
    public RelativeLayout timeLayout;
    public RelativeLayout thumbLayout;
    public ImageView videoThumb;
    public LinearLayout layout;
    public TextView videotime;
    public TextView title;
    public TextView channelName;
    public TextView viewCountAndRegDate;
    public RelativeLayout status_videoEncoding;
    public RelativeLayout status_deleteLayout;
    public LinearLayout playlist_addbtn;
    public TextView playlist_addtextview;
    public LinearLayout item_deletebtn;
    public View row_divider;
    public int topPosition = 0;
    public int indexvalue = -1;
  }
  
  /**
   * Inner, non-static holder classes like this one keep a reference to the adapter that created
   * them.
   */
  public class ViewHolderAni extends BaseViewHolder {
    public RelativeLayout aniLayout;
    public TextView aniTitle;
    public LinearLayout aniListLayout;
  }
  
  public class ViewHolderAdCh extends BaseViewHolder {
    public RelativeLayout recommendChannelLayout;
    public ViewPager recommendViewPager;
    public RecommendPageAdapter adapter;
  }
  
  public class ViewHolderPrism extends BaseViewHolder {
    public RoundedImageView profile;
    public TextView name;
    public TextView title;
    public TextView text;
    public FrameLayout layout;
    public LinearLayout totalLayout;
    public PrismADPVideoView prismADPVideoView;
    public PrismADPLayout prismADPLayout;
  }
  public class ViewHolderFacebook extends BaseViewHolder {
    public ImageView nativeAdIcon;
    public TextView nativeAdTitle;
    public TextView nativeAdBody;
    public MediaView nativeAdMedia;
    public TextView nativeAdSocialContext;
    public Button nativeAdCallToAction;
    public LinearLayout layout;
    /**
     * The ad currently shown by this holder. The ad listener compares against it so that a
     * callback for an older ad does not fill or hide a row that now shows another ad.
     */
    public NativeAd boundAd;
  }
  
  /**
   * Receives every user action from the feed: recommended page taps, poster taps, channel title or
   * icon taps, thumbnail taps, playlist add taps, tile taps and subscribe taps. The positions
   * passed are row positions in mListData, except onSubscribeClick, which receives the page index
   * within the recommendation pager.
   */
  public interface ListItemClickListener {
    public void onRecommendChannelClick(String chUserId);
    public void onAniPosterClick(String chUserId);
    public void onChannelClick(int pos, String prgId);
    public void onVideoClick(int pos);
    public void onPlayListAddClick(int pos, String prgId);
    public void onShowVideoViewClick(int pos, String prgId);
    public void onSubscribeClick(int pos, String chUserId, boolean bool, RelativeLayout y, RelativeLayout n);
  }
  
  /**
   * Called from getView on every Prism bind, before the previous ad layer is replaced, with the
   * holder that setPrismAd will fill.
   */
  public interface PrismReadyListener {
    public void onReady(ViewHolderPrism holder);
  }
  
  /**
   * Chooses a callback from the id of the clicked view: the tile layout goes to
   * onShowVideoViewClick, the add button to onPlayListAddClick, and the title icon or title text
   * to onChannelClick. A view with any other id does nothing. The position is the row's position
   * and the prgId identifies the tile.
   */
  private class ItemClickListener implements View.OnClickListener {
    private int mPosition;
    private String mPrgid;
    
    public ItemClickListener(int pos, String prgid) {
      mPrgid = prgid;
      mPosition = pos;
    }
    
    @Override
    public void onClick(View v) {
      // mListener is read when the click happens, so it must have been set by then for these calls
      // to reach a receiver.
      if(v.getId() == R.id.boardtype_video_row_total_layout){
        mListener.onShowVideoViewClick(mPosition, mPrgid);
      } else if(v.getId() == R.id.boardtype_video_row_playlistadd_layout){
        mListener.onPlayListAddClick(mPosition, mPrgid);
      } else if(v.getId() == R.id.boardtype_video_row_title_icon
          || v.getId() == R.id.boardtype_video_row_title_title){
        mListener.onChannelClick(mPosition, mPrgid);
      }
    }
  };
  
  /**
   * Sends every click to onShowVideoViewClick, whatever view was clicked, and ignores clicks while
   * no listener is set.
   */
  private class VideoClickListener implements View.OnClickListener {
    private int mPosition;
    private String mPrgid;
    
    public VideoClickListener(int pos, String prgid) {
      mPrgid = prgid;
      mPosition = pos;
    }
    
    @Override
    public void onClick(View v) {
      if (mListener != null) {
        mListener.onShowVideoViewClick(mPosition, mPrgid);
      }
    }
    
  };
  
  /**
   * Decides the callback by comparing the clicked view against the holder's channel name,
   * thumbnail and add button by identity. The channel and add callbacks receive the literal text
   * "null" as prgId, and clicks on other views are ignored.
   */
  private class MyClickListener implements View.OnClickListener {
    private ViewHolder mHolder;
    private int mPosition;
    
    public MyClickListener(ViewHolder holder, int position) {
      mHolder = holder;
      mPosition = position;
    }
    
    @Override
    public void onClick(View v) {
      if (v == mHolder.channelName) {
        if (mListener != null) {
          mListener.onChannelClick(mPosition, "null");  
        }
      } else if (v == mHolder.videoThumb) {
        if (mListener != null) {
          mListener.onVideoClick(mPosition); 
        }
      } else if(v == mHolder.playlist_addbtn){
        if(mListener != null){
          mListener.onPlayListAddClick(mPosition, "null");
        }
      }
    }
    
  }
}
