/*
 * Binds a list of ChannelListItem records to list rows of two kinds: video rows and native ad
 * rows. getItemViewType turns each item's list type string into a type code, and getView either
 * reuses a recycled row whose tag holds the matching holder or inflates a new one. Video rows show
 * status overlays, a runtime label, a thumbnail fetched through AQuery, and buttons whose
 * visibility follows the menu and delete mode flags; their clicks go through MyClickListener to
 * the ListItemClickListener. Ad rows load a NativeAd per position and keep it in mFacebookAdMap
 * once loaded, so later binds of that position reuse it without loading again. The setters only
 * change fields read in getView, so a change shows on rows bound after the call.
 */
package com.GallaRio.tablet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.ChannelItemMenuSelDialog;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class  Tab_BoardTypeAdapter extends ArrayAdapter<ChannelListItem>{
	
	/**
	 * Type codes returned by getItemViewType; an item whose list type is null counts as TYPE_VOD.
	 */
	private static final int TYPE_FACEBOOK			= 4;
	private static final int TYPE_UNKNOWN			= 1000;
	private static final int TYPE_PRISM				= 3;
	private static final int TYPE_VOD				= 0;
	
	/**
	 * Read by getCount, getItemViewType and getView; setChannelList replaces it.
	 */
	private ArrayList<ChannelListItem> mListData;
	/**
	 * Holder last bound at each position, written on every video bind; because rows are recycled,
	 * one holder can sit under several positions at once.
	 */
	private HashMap<Integer, VideoListTypeHolder> mMap;
	/**
	 * Holds an ad for a position only after onAdLoaded; a position found here is bound from the
	 * stored ad without calling loadAd.
	 */
	private HashMap<Integer,NativeAd> mFacebookAdMap;
	
	private Context mContext;
	/**
	 * Layout inflated for video rows only; ad rows always inflate channel_row_main_facebook.
	 */
	private int mResId;
	private boolean mIsMenuEditMode = false;
	private boolean mIsDeleteimagMode = false;
	private boolean mIsDeletetextMode = false;
	private boolean mShowChName = false;
	private String mUploadDate = "0";
	
	private int mCurrentPlayIndex = -1;
	/**
	 * Passed to the AQuery image call: thumbnails skip the memory cache and use the file cache.
	 */
	private boolean memCache = false;
	private boolean fileCache = true;
	/**
	 * Set after the first thumbnail callback, so onCreateItem fires at most once for the adapter's
	 * lifetime.
	 */
	private boolean mItemchk = false;
	
	private ListItemClickListener mListener;
	private ListItemChkListener mChkListener;
	
	/**
	 * One AQuery shared by all rows; id() retargets it to each row's thumbnail before the image
	 * call.
	 */
	private AQuery mAq;
	private int mItemheight = 0;
	/**
	 * Stay 0 until setThumbSize; the height sizes the video thumbnail, and both size the ad media
	 * view before its ad loads.
	 */
	private int mThumbWidth = 0;
	private int mThumbHeight = 0;
	
	public Tab_BoardTypeAdapter(Context context, int resource, List<ChannelListItem> objects) {
		super(context, resource, objects);
		mContext = context;
		mResId = resource;
		// getItem comes from the list given to super, while getCount, getView and
		// getItemViewType read mListData. The list must be an ArrayList or this cast throws.
		mListData = (ArrayList<ChannelListItem>) objects;
		mMap = new HashMap<Integer, VideoListTypeHolder>();
		mFacebookAdMap = new HashMap<Integer, NativeAd>();
		
		mAq = new AQuery(context);
	}

	public void setListItemClickListener(ListItemClickListener l) {
		mListener = l;
	}
	
	public void setListItemChkListener(ListItemChkListener l){
		mChkListener = l;
	}
	
	/**
	 * The two flags give four button layouts in getView, and MyClickListener checks them again
	 * when a click happens.
	 */
	public void setDeleteMode(boolean imageb, boolean textb){
		mIsDeleteimagMode = imageb;
		mIsDeletetextMode = textb;
	}
	
	/**
	 * Width is read only for the ad media view; height is used by video thumbnails and that media
	 * view.
	 */
	public void setThumbSize(int width, int height){
		mThumbWidth = width;
		mThumbHeight = height;
	}
	/**
	 * While on, video rows show only the menu button, whatever the delete flags are.
	 */
	public void setMenuMode(boolean bool){
		mIsMenuEditMode = bool;
	}
	
	public void setShowChName(boolean bool) {
		
		mShowChName = bool;
	}

	public void setCurrentPlayIndex(int index) {
		mCurrentPlayIndex = index;
	}
	
	/**
	 * Replaces the list used for count, view types and binding.
	 */
	public void setChannelList(ArrayList<ChannelListItem> list) {
		mListData = list;
	}

	@Override
	public ChannelListItem getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	/**
	 * Case-sensitive match, e.g. "vod" gives 0, "prism" 3, "facebook" 4, "VOD" or "news" 1000, and
	 * null 0.
	 */
	@Override
	public int getItemViewType(int position) {
		return (mListData.get(position).getListType() != null)
				? mListData.get(position).getListType().equals("vod") ? TYPE_VOD
						: mListData.get(position).getListType().equals("prism") ? TYPE_PRISM
								: mListData.get(position).getListType().equals("facebook") ? TYPE_FACEBOOK : TYPE_UNKNOWN

				: TYPE_VOD;
	}
	
	/**
	 * Only video and ad rows are built here; for any other type the incoming view is returned
	 * unchanged.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		VideoListTypeHolder holder = null;
		ViewHolderFacebook viewholderfacebook = null;
			
		
		if(getItemViewType(position) == TYPE_VOD){
					// A recycled view carrying another holder, such as an ad row, is dropped so a
					// video row is inflated instead.
					if (v != null && !(v.getTag() instanceof VideoListTypeHolder)) {
						v = null;
					}
					if (v == null) {
						LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v = vi.inflate(mResId, null);
						holder = new VideoListTypeHolder();
						
						holder.layout = (LinearLayout) v.findViewById(R.id.boardtype_video_row_total_layout);
						holder.thumbLayout = (RelativeLayout) v.findViewById(R.id.boardtype_video_row_thumb_layout);
						holder.videoThumb = (ImageView) v.findViewById(R.id.boardtype_video_row_thumb);
						holder.timeLayout = (RelativeLayout) v.findViewById(R.id.boardtype_video_row_time_layout);
						holder.videotime = (TextView) v.findViewById(R.id.boardtype_video_row_time);
						holder.title = (TextView) v.findViewById(R.id.boardtype_video_row_title);
						holder.channelName = (TextView) v.findViewById(R.id.boardtype_video_row_channelname);
						holder.viewCountAndRegDate = (TextView) v.findViewById(R.id.boardtype_video_row_viewcountanddate);
						holder.status_videoEncoding = (RelativeLayout)v.findViewById(R.id.boardtype_video_row_status_encoding_layout);
						holder.status_deleteLayout = (RelativeLayout)v.findViewById(R.id.boardtype_video_row_status_delete_layout);
						holder.item_deleteimgLayout = (RelativeLayout)v.findViewById(R.id.boardtype_video_row_item_delete_layout);
						
						holder.playlist_addbtn = (LinearLayout)v.findViewById(R.id.boardtype_video_row_playlistadd_layout);
						holder.playlist_addtextview = (TextView)v.findViewById(R.id.boardtype_video_row_playlistadd_view);
						holder.item_deletebtn = (LinearLayout)v.findViewById(R.id.boardtype_video_row_itemdel_layout);
						holder.menubtn = (LinearLayout)v.findViewById(R.id.boardtype_video_row_menumode_layout);
						holder.row_divider = v.findViewById(R.id.boardtype_video_row_divider);
						
						// The tag lets later binds of this recycled view skip the findViewById
						// lookups.
						v.setTag(holder);
					} else {
						// By the check above, the tag here is already a VideoListTypeHolder.
						BaseViewHolder baseViewHolder = (BaseViewHolder) v.getTag();
						if (baseViewHolder instanceof VideoListTypeHolder) {
							holder = (VideoListTypeHolder) baseViewHolder;
						}
					}
			
					
					
			if (holder != null) {
				// Records the binding so getViewHolder can return this holder for the position.
				mMap.put(position, holder);

				ChannelListItem item = mListData.get(position);
	
				// The status is compared as a string, so a null status throws here.
				if(item.getStatus().equals("30002")){
					holder.status_videoEncoding.setVisibility(View.VISIBLE);
				}else{				
					holder.status_videoEncoding.setVisibility(View.GONE);
				}
				//vodUrl Text is "null"
				if(item.getVodThumb().equals("null") && item.getVodUrl().equals("null")){
					// Shown only when both the thumbnail and the URL are the literal text "null".
					holder.status_deleteLayout.setVisibility(View.VISIBLE);					
				}else{
					holder.status_deleteLayout.setVisibility(View.GONE);
				}
				// Menu mode hides the playlist-add, delete button and delete overlay, leaving the
				// menu button as the only action.
				if(mIsMenuEditMode){
					holder.menubtn.setVisibility(View.VISIBLE);
					holder.playlist_addbtn.setVisibility(View.GONE);
					holder.item_deletebtn.setVisibility(View.GONE);
					holder.item_deleteimgLayout.setVisibility(View.GONE);
				}else{
					holder.menubtn.setVisibility(View.GONE);
					// Examples: text mode only swaps playlist-add for the delete button; image
					// mode only keeps playlist-add and adds the delete overlay; both show the
					// delete button and overlay; neither shows only playlist-add.
					if(mIsDeletetextMode &&  !mIsDeleteimagMode){
						holder.playlist_addbtn.setVisibility(View.GONE);
						holder.item_deletebtn.setVisibility(View.VISIBLE);
					}else if(!mIsDeletetextMode &&  mIsDeleteimagMode){
						holder.playlist_addbtn.setVisibility(View.VISIBLE);
						holder.item_deletebtn.setVisibility(View.GONE);
						holder.item_deleteimgLayout.setVisibility(View.VISIBLE);
					}else if(mIsDeletetextMode &&  mIsDeleteimagMode){
						holder.playlist_addbtn.setVisibility(View.GONE);
						holder.item_deletebtn.setVisibility(View.VISIBLE);
						holder.item_deleteimgLayout.setVisibility(View.VISIBLE);
					}else{
						holder.playlist_addbtn.setVisibility(View.VISIBLE);
						holder.item_deletebtn.setVisibility(View.GONE);
						holder.item_deleteimgLayout.setVisibility(View.GONE);
					}
				}
				
					// Only a value longer than 6 characters is parsed, e.g. "#RRGGBB".
					// Color.parseColor throws on a malformed string. Any other value clears the
					// background to transparent.
					if (item.getBgColor() != null && item.getBgColor().length() > 6) {
						holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
					}else{
						holder.videoThumb.setBackgroundColor(Color.TRANSPARENT);
					}
	
					if (item.getRuntime() != null) {
						//시간값에서 맨앞에 00이면서 이전자리수가  있으면 00을 제거합니다.
						String runtime = item.getRuntime();
						// Drops a leading "00:" hour field, e.g. "00:03:25" becomes "03:25", while
						// "00:45" (length 5) stays as is, as does a shorter runtime.
						if (runtime.length() > 5 && runtime.substring(0, 2).equals("00")) {
							holder.videotime.setText(item.getRuntime().substring(3, runtime.length()));
						}else{
							holder.videotime.setText(item.getRuntime());
						}
					}else{
						holder.videotime.setText("");
					}
	
					// The name is always set, even when mShowChName hides it.
					holder.channelName.setText(item.getNickName());
					if (mShowChName) {
						holder.channelName.setVisibility(View.VISIBLE);
					}else{
						holder.channelName.setVisibility(View.GONE);
					}
	
					holder.title.setText(item.getTitle());
					
					if (item.getBgColor() != null && item.getBgColor().length() > 6) {
						holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
					}
	
					// Both thumbnail views take the height from setThumbSize, which is 0 if that
					// was never called.
					holder.videoThumb.getLayoutParams().height = mThumbHeight;
					holder.thumbLayout.getLayoutParams().height = mThumbHeight;
	
					{
						final VideoListTypeHolder holderFinal = holder;
						// The large thumbnail URL comes from Utils.getLargeThumb applied to the
						// item's thumbnail value.
						mAq.id(holder.videoThumb)
							.image(Utils.getLargeThumb(item.getVodThumb()), memCache, fileCache, 0 ,0, new BitmapAjaxCallback() {

								@Override
								public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
									// A failed load gives a null bitmap, and the view keeps
									// whatever image it already had.
									if(bm!=null) {iv.setImageBitmap(bm);}
									
									// The first thumbnail callback reports its row layout's height
									// to the check listener, then mItemchk blocks further reports.
									if(mChkListener!=null && !mItemchk) {
										mChkListener.onCreateItem(holderFinal.layout.getHeight());
										mItemchk = true;
									}
								}
								
							});
					}
	
					// A new listener per bind captures this holder and position, so clicks always
					// report the position last bound into the row.
					mClickListener = new MyClickListener(holder, position);
					holder.row_divider.setVisibility(View.GONE);
					
					// Shows the formatted view count, the localized count label, a middle dot and
					// the item's passing time.
					holder.viewCountAndRegDate.setText(Utils.getNumberValue(item.getViewCount()) + " " + mContext.getResources().getString(R.string.videoview_cnt) + "  ·  " + item.getPassingTime());
					
					holder.playlist_addbtn.setOnClickListener(mClickListener);
					holder.layout.setOnClickListener(mClickListener);
					holder.videoThumb.setOnClickListener(mClickListener);
					holder.item_deletebtn.setOnClickListener(mClickListener);
					holder.item_deleteimgLayout.setOnClickListener(mClickListener);
					holder.menubtn.setOnClickListener(mClickListener);
			}
		}else if(getItemViewType(position) == TYPE_FACEBOOK){
			// Ad branch: a view with no tag holder or a non-ad holder is replaced by a freshly
			// inflated ad layout.
			if(v == null){
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.channel_row_main_facebook, null);
				viewholderfacebook = new ViewHolderFacebook();
				
				viewholderfacebook.layout = (LinearLayout)v.findViewById(R.id.channel_row_layout_facebook_total_layout);
				viewholderfacebook.nativeAdIcon = (ImageView) viewholderfacebook.layout.findViewById(R.id.native_ad_icon);
    			viewholderfacebook.nativeAdTitle = (TextView) viewholderfacebook.layout.findViewById(R.id.native_ad_title);
    			viewholderfacebook.nativeAdBody = (TextView) viewholderfacebook.layout.findViewById(R.id.native_ad_body);
    			viewholderfacebook.nativeAdMedia = (MediaView) viewholderfacebook.layout.findViewById(R.id.native_ad_media);
    			viewholderfacebook.nativeAdSocialContext = (TextView) viewholderfacebook.layout.findViewById(R.id.native_ad_social_context);
    			viewholderfacebook.nativeAdCallToAction = (Button) viewholderfacebook.layout.findViewById(R.id.native_ad_call_to_action);
    			
    			v.setTag(viewholderfacebook);
			}else {
				// Every view this adapter tags carries a BaseViewHolder, so the cast holds for
				// views it created.
				BaseViewHolder baseViewHolder = (BaseViewHolder)v.getTag();
				
				if(baseViewHolder instanceof ViewHolderFacebook){
					viewholderfacebook = (ViewHolderFacebook)baseViewHolder;
				}else{
					LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.channel_row_main_facebook, null);
					viewholderfacebook = new ViewHolderFacebook();
					
					viewholderfacebook.layout = (LinearLayout)v.findViewById(R.id.channel_row_layout_facebook_total_layout);
					viewholderfacebook.nativeAdIcon = (ImageView) viewholderfacebook.layout.findViewById(R.id.native_ad_icon);
	    			viewholderfacebook.nativeAdTitle = (TextView) viewholderfacebook.layout.findViewById(R.id.native_ad_title);
	    			viewholderfacebook.nativeAdBody = (TextView) viewholderfacebook.layout.findViewById(R.id.native_ad_body);
	    			viewholderfacebook.nativeAdMedia = (MediaView) viewholderfacebook.layout.findViewById(R.id.native_ad_media);
	    			viewholderfacebook.nativeAdSocialContext = (TextView) viewholderfacebook.layout.findViewById(R.id.native_ad_social_context);
	    			viewholderfacebook.nativeAdCallToAction = (Button) viewholderfacebook.layout.findViewById(R.id.native_ad_call_to_action);
	    			
	    			v.setTag(viewholderfacebook);
				}
			}
			
			// Clears the recycled row's text, icon and media first, so no earlier ad shows while
			// this one loads.
			if(viewholderfacebook != null){
				viewholderfacebook.nativeAdSocialContext.setText("");
				viewholderfacebook.nativeAdCallToAction.setText("");
				viewholderfacebook.nativeAdTitle.setText("");
				viewholderfacebook.nativeAdBody.setText("");
				viewholderfacebook.nativeAdIcon.setImageDrawable(new ColorDrawable(Color.WHITE));
				viewholderfacebook.nativeAdMedia.setNativeAd(new NativeAd(mContext, ""));
				// Placeholder size; once an ad is bound the media view is resized to full width
				// and the facebook_height dimension.
				viewholderfacebook.nativeAdMedia.getLayoutParams().width = mThumbWidth;
				viewholderfacebook.nativeAdMedia.getLayoutParams().height = mThumbHeight;
					
				final ViewHolderFacebook facebook = viewholderfacebook;
					
				final NativeAd nativeAd;
				// Reuses the ad stored for this position when one has already loaded.
				if (mFacebookAdMap.get(position) == null) {
					nativeAd = new NativeAd(mContext, "YOUR_FACEBOOK_PLACEMENT_ID");
				}else{
					nativeAd = mFacebookAdMap.get(position);
				}
					// The listener callbacks and the stored-ad branch below read tempNativeAd, the
					// ad most recently assigned here.
					tempNativeAd = nativeAd;
					tempNativeAd.setMediaViewAutoplay(true);
					
					// A listener is attached on every bind, including binds that reuse a stored
					// ad.
					nativeAd.setAdListener(new AdListener(){
						
						@Override
						public void onError(Ad ad, AdError error) {
							
							LogUtil.e("error = " + error.getErrorMessage());
							
							facebook.layout.setVisibility(View.GONE);
						}

						@Override
						public void onAdLoaded(Ad ad) {
							
							// Stored only on success, so a position whose load failed calls loadAd
							// again on its next bind.
							mFacebookAdMap.put(position, tempNativeAd);
							
							facebook.nativeAdSocialContext.setText(tempNativeAd.getAdSocialContext());
							facebook.nativeAdCallToAction.setText(tempNativeAd.getAdCallToAction());
							facebook.nativeAdTitle.setText(tempNativeAd.getAdTitle());
							facebook.nativeAdBody.setText(tempNativeAd.getAdBody());
							
							// Download and display the ad icon.
					        NativeAd.Image adIcon = tempNativeAd.getAdIcon();
					        NativeAd.downloadAndDisplayImage(adIcon, facebook.nativeAdIcon);
							
							tempNativeAd.getAdCoverImage();
							facebook.nativeAdMedia.setNativeAd(tempNativeAd);
							
							// Replaces the thumb-size placeholder with full width and the
							// facebook_height dimension.
							RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.facebook_height));
							facebook.nativeAdMedia.setLayoutParams(p);
							
							// Register the ad layout to listen for clicks.
					        tempNativeAd.registerViewForInteraction(facebook.layout);
					        
					        facebook.layout.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAdClicked(Ad ad) {

							LogUtil.d("onAdClicked");
						}
						
					});
				
					
					
					// New positions load asynchronously and fill the row in onAdLoaded; stored ads
					// are bound here at once with the same steps, except that visibility is not
					// changed.
					if(mFacebookAdMap.get(position) == null){
					nativeAd.loadAd();
					}else{
						viewholderfacebook.nativeAdSocialContext.setText(tempNativeAd.getAdSocialContext());
						viewholderfacebook.nativeAdCallToAction.setText(tempNativeAd.getAdCallToAction());
						viewholderfacebook.nativeAdTitle.setText(tempNativeAd.getAdTitle());
						viewholderfacebook.nativeAdBody.setText(tempNativeAd.getAdBody());
						
						// Download and display the ad icon.
				        NativeAd.Image adIcon = tempNativeAd.getAdIcon();
				        NativeAd.downloadAndDisplayImage(adIcon, viewholderfacebook.nativeAdIcon);
						
						tempNativeAd.getAdCoverImage();
						viewholderfacebook.nativeAdMedia.setNativeAd(tempNativeAd);
						
						RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.facebook_height));
						viewholderfacebook.nativeAdMedia.setLayoutParams(p);
				        
				        // Register the ad layout to listen for clicks.
				        tempNativeAd.registerViewForInteraction(viewholderfacebook.layout);
				        
					}
					
			}
		}
		
		return v;
	}
	
	/**
	 * Routes a click by comparing the clicked view with the holder's fields; the mode flags are
	 * read at click time, not at bind time.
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
			// Row and thumbnail clicks are ignored while image-delete mode is on.
			if (v == mHolder.layout || v == mHolder.videoThumb) {
				if(mListener != null && !mIsDeleteimagMode){
					mListener.onThumbClick(mPosition);
				}
			}else if(v == mHolder.item_deletebtn){
				// The delete button acts only in text-delete mode, and the overlay only in
				// image-delete mode.
				if(mListener != null && mIsDeletetextMode){
					mListener.onItemDeleteClick(mPosition);
				}
			}else if(v == mHolder.playlist_addbtn){
				// Playlist-add acts only when neither delete mode is on.
				if(mListener != null && !mIsDeleteimagMode && !mIsDeletetextMode){
					mListener.onPlaylistAddClick(mPosition);
				}
			}else if(v == mHolder.item_deleteimgLayout){
				if(mListener != null && mIsDeleteimagMode){
					mListener.onItemDeleteClick(mPosition);
				}
			}else if(v == mHolder.menubtn){
				// The listener is not called here; it only gates opening the dialog, whose choices
				// later reach it.
				if(mListener != null){
					ShowMenuEditSelDialog(mPosition);
				}
			}
		}
	}
	
	/**
	 * Overwritten on every video bind; each row keeps its own listener instance through
	 * setOnClickListener.
	 */
	private MyClickListener mClickListener;
	
	// Dialog에서 선택한 항목을 Listener를 통해서 view에 넘겨줍니다
	private void ShowMenuEditSelDialog(final int pos){
		
		// The dialog is built with the row position, and the int its callbacks pass is forwarded
		// to the listener as the position.
		final ChannelItemMenuSelDialog editsel_dialog = new ChannelItemMenuSelDialog(mContext, pos);
		editsel_dialog.setListener(new ChannelItemMenuSelDialog.DialogSelCallback() {
			
			@Override
			public void onPlaylistadd(int seldialogMode) {
				
				if(mListener != null){
					mListener.onPlaylistAddClick(seldialogMode);
				}
			}
			
			@Override
			public void onDelete(int seldialogMode) {
				
				if(mListener != null){
					mListener.onItemDeleteClick(seldialogMode);
				}
			}
		});
		editsel_dialog.show();
	}
	
	/**
	 * Returns null for a position never bound; a returned holder may since have been rebound to
	 * another position.
	 */
	public VideoListTypeHolder getViewHolder(int position) {
		return mMap.get(position);
	}
	
	/**
	 * Counts distinct positions bound so far, not the number of rows on screen.
	 */
	public int getViewHolderSize() {
		return mMap.size();
	}
	
	/**
	 * Each callback gets the adapter position captured when the row was bound.
	 */
	public interface ListItemClickListener {
		void onThumbClick(int position);

		void onPlaylistAddClick(int position);
		
		void onItemDeleteClick(int position);
	}
	
	/**
	 * Receives the row layout's height in pixels, read when the first thumbnail callback runs.
	 */
	public interface ListItemChkListener {
		void onCreateItem(int height);
	}

	/**
	 * Common tag type, so getView can cast any tag it set and then test for the row kind.
	 */
	public static class BaseViewHolder {
		
	}
	
	/**
	 * View references for one video row, looked up once and kept in the row's tag.
	 */
	public static class VideoListTypeHolder extends BaseViewHolder implements Serializable{
		public LinearLayout layout;
		public RelativeLayout thumbLayout;
		public ImageView videoThumb;
		public RelativeLayout timeLayout;
		public TextView videotime;
		public TextView title;
		public TextView channelName;
		public TextView viewCountAndRegDate;
		
		public RelativeLayout status_videoEncoding;
		public RelativeLayout status_deleteLayout;
		public RelativeLayout item_deleteimgLayout;
		
		public LinearLayout playlist_addbtn;
		public TextView playlist_addtextview;
		public LinearLayout item_deletebtn;
		public LinearLayout menubtn;
		
		public View row_divider;
	}
	
	/**
	 * View references for one native ad row; unlike the video holder, this is an inner, non-static
	 * class.
	 */
	public class ViewHolderFacebook extends BaseViewHolder{
		public LinearLayout layout;
		public ImageView nativeAdIcon;
		public TextView nativeAdTitle;
		public TextView nativeAdBody;
		public MediaView nativeAdMedia;
		public TextView nativeAdSocialContext;
		public Button nativeAdCallToAction;
	}
	
	/**
	 * Shared by all ad rows and replaced on each ad bind; the ad listeners read it when they fire.
	 */
	private NativeAd tempNativeAd;
	
}
