/*
 * Builds the rows of a channel feed list from ChannelListItem objects. Each item's list-type
 * string picks one of seven view types: video rows, playlist rows, a horizontal strip of poster
 * views, a pager of recommended channels, a native ad row, or a PrismADPLayout ad row. getView
 * inflates a new view, or reuses a recycled one only when its tag holds the matching holder class,
 * then binds the item and records the holder in mMap by position so the host can reach rows
 * through getViewHolder. Widget clicks go to the single MainListClickListener set by the host.
 * Loaded native ads are cached per position, and the last bound prism holder is kept so setPrismAd
 * can later fill in its text.
 */
package com.GallaRio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.GallaRio.views.custom.ExoListVideoView;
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

public class Tab1Adapter extends BaseAdapter {
	/**
	 * Row type ids returned by getItemViewType; each must stay below getViewTypeCount(), which is
	 * why that method returns 7 for the seven ids 0 to 6.
	 */
	private static final int TYPE_VOD = 0;
	private static final int TYPE_ADCH = 1;
	private static final int TYPE_ANI = 2;
	private static final int TYPE_PRISM = 3;
	private static final int TYPE_FACEBOOK = 4;
	private static final int TYPE_PLAYLIST = 5;
	private static final int TYPE_UNKNOWN = 6;

	/**
	 * Used for inflation, resources, AQuery and ad objects; video rows whose video type is neither
	 * 0 nor 1 cast it to Activity to read display metrics, so it must be an Activity whenever such
	 * items exist.
	 */
	private Context mContext;
	/**
	 * Layout inflated for both vod and playlist rows; it must contain every channel_row_* id those
	 * two branches look up, or the holder fields end up null.
	 */
	private int mResId;
	private ArrayList<ChannelListItem> mListData;
	private AQuery aq;
	/**
	 * Both flags are passed to every AQuery image call, so thumbnails are cached in memory and on
	 * file.
	 */
	private boolean memCache = true;
	private boolean fileCache = true;
	/**
	 * Position to the holder last bound at that position; entries are overwritten on rebind and
	 * nothing here removes them, so one recycled holder can sit under several positions.
	 */
	private HashMap<Integer, BaseViewHolder> mMap;
	/**
	 * Position to a native ad that finished loading; only onAdLoaded writes it, and getView reads
	 * it to bind that ad again without another load.
	 */
	private HashMap<Integer, NativeAd> mFacebookAdMap;
	/**
	 * When true, vod rows show the unsubscribed button whatever item.isSubscribe() says.
	 */
	private boolean mIsGuestMode = false;
	/**
	 * Picks the label source for the channel name and whether the two-child bottom strip is shown;
	 * when false, every vod or playlist item needs a child list with at least three entries.
	 */
	private boolean mIsTab1 = true;
	private MainListClickListener mListener;
	/**
	 * Passed to each requestAd call in the prism branch; it is null there until the matching
	 * setOnPrismListener overload is called.
	 */
	private PrismADPLayout.PrismADPLayoutListener mPrismADPLayoutListener;
	private PrismReadyListener mPrismListener;
	/**
	 * Screen width in pixels given to the constructor; 0 makes type-0 video rows fall back to a
	 * 212dp height instead of 16:9.
	 */
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;

	public Tab1Adapter(Context context, int resource, List<ChannelListItem> objects, int width, int height) {
		this.mContext = context;
		this.mResId = resource;
		// The cast keeps the caller's own list, so the caller must pass an ArrayList, and its
		// later changes show up in getCount and getView after the list is refreshed.
		this.mListData = (ArrayList<ChannelListItem>) objects;
		this.mMap = new HashMap<Integer, BaseViewHolder>();
		this.mFacebookAdMap = new HashMap<Integer, NativeAd>();
		// One AQuery instance serves every image load in the main rows, the poster strip, the
		// recommend pages and setPrismAd.
		aq = new AQuery(context);
		this.mScreenWidth = width;
		this.mScreenHeight = height;
	}

	public void setIsTab1(boolean bool) {
		mIsTab1 = bool;
	}

	public void setIsGuestMode(boolean bool) {
		mIsGuestMode = bool;
	}

	public void setMainListClickListener(MainListClickListener listener) {
		mListener = listener;
	}

	/**
	 * Overload for the ad layer listener; it only affects requestAd calls made after it is set.
	 */
	public void setOnPrismListener(PrismADPLayout.PrismADPLayoutListener listener) {
		mPrismADPLayoutListener = listener;
	}

	/**
	 * Overload for the ready listener; getView calls it with each prism holder after clearing its
	 * text and before a new ad layer is requested.
	 */
	public void setOnPrismListener(PrismReadyListener listener) {
		mPrismListener = listener;
	}

	@Override
	public ChannelListItem getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it follows the row slot rather than the item in it.
		return position;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public int getViewTypeCount() {
		// Must be greater than the largest TYPE_ id (TYPE_UNKNOWN is 6), or the list's recycler
		// would receive an out-of-range view type.
		return 7;
	}

	@Override
	public int getItemViewType(int position) {
		// A null list type is treated as "vod"; a string not in this chain maps to TYPE_UNKNOWN,
		// which matches no branch in getView, so such a row is returned as the convertView that
		// was passed in, or as an empty view when none was.
		return mListData.get(position).getListType() != null ? (mListData.get(position).getListType().equals("vod") ? TYPE_VOD
				: (mListData.get(position).getListType().equals("ani") ? TYPE_ANI
						: (mListData.get(position).getListType().equals("ad_ch") ? TYPE_ADCH
								: (mListData.get(position).getListType().equals("prism") ? TYPE_PRISM
										: (mListData.get(position).getListType().equals("facebook") ? TYPE_FACEBOOK
												: (mListData.get(position).getListType().equals("playlist") ? TYPE_PLAYLIST : TYPE_UNKNOWN)))))) : TYPE_VOD;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_VOD) {
			// A new holder is created even when a recycled view is passed in; it is replaced by
			// the view's tag in that case.
			ViewHolder holder = new ViewHolder();
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with a null parent, so root layout params from the XML are not applied;
				// the heights of the video area are set explicitly further down.
				v = inflater.inflate(mResId, null);
				holder.layout = (LinearLayout) v.findViewById(R.id.channel_row_vod_layout);
				holder.channelInfoLayout = (RelativeLayout) v.findViewById(R.id.channel_row_channel_info_layout);
				holder.channelImg = (RoundedImageView) v.findViewById(R.id.channel_row_img);
				holder.playlistImg = (ImageView) v.findViewById(R.id.channel_row_playlistimg);
				holder.channelName = (TextView) v.findViewById(R.id.channel_row_channel_name);
				holder.viewCount = (TextView) v.findViewById(R.id.channel_row_view_count);
				holder.channelY = (RelativeLayout) v.findViewById(R.id.channel_row_subscrbe_btn_y);
				holder.channelN = (RelativeLayout) v.findViewById(R.id.channel_row_subscrbe_btn_n);
				holder.playlistview = (RelativeLayout) v.findViewById(R.id.channel_row_playlistmove);
				holder.videoLayout = (RelativeLayout) v.findViewById(R.id.channel_row_video_layout);
				holder.videoEquilLayout = (RelativeLayout) v.findViewById(R.id.channel_row_equilizer_layout);
				holder.videoEquil = (ImageView) v.findViewById(R.id.channel_row_equilizer);
				holder.videoFullScreenayout = (RelativeLayout) v.findViewById(R.id.channel_row_fullscreen_layout);
				holder.videoFullScreen = (ImageView) v.findViewById(R.id.channel_row_fullscreen);
				holder.videoThumb = (ImageView) v.findViewById(R.id.channel_row_video_thumb);
				holder.video = (ExoListVideoView) v.findViewById(R.id.channel_row_videoview);
				holder.videoLoadingbar = (RelativeLayout) v.findViewById(R.id.channel_row_Loadingbar_layout);
				holder.title = (TextView) v.findViewById(R.id.channel_row_title);
				holder.playListAdd = (LinearLayout) v.findViewById(R.id.channel_row_add_btn);
				holder.bottomLayout = (LinearLayout) v.findViewById(R.id.channel_row_bottom_layout);
				holder.bottomLeftThumb = (ImageView) v.findViewById(R.id.channel_row_bottom_left_thumb);
				holder.bottomLeftTime = (TextView) v.findViewById(R.id.channel_row_bottom_left_time);
				holder.bottomLeftCount = (TextView) v.findViewById(R.id.channel_row_bottom_left_count);
				holder.bottomLeftTitle = (TextView) v.findViewById(R.id.channel_row_bottom_left_title);
				holder.bottomLeftPlayListAdd = (LinearLayout) v.findViewById(R.id.channel_row_bottom_left_add_btn);
				holder.bottomRightThumb = (ImageView) v.findViewById(R.id.channel_row_bottom_right_thumb);
				holder.bottomRightTime = (TextView) v.findViewById(R.id.channel_row_bottom_right_time);
				holder.bottomRightCount = (TextView) v.findViewById(R.id.channel_row_bottom_right_count);
				holder.bottomRightTitle = (TextView) v.findViewById(R.id.channel_row_bottom_right_title);
				holder.bottomRightPlayListAdd = (LinearLayout) v.findViewById(R.id.channel_row_bottom_right_add_btn);
				// The bottom thumbnails get CENTER_CROP once at inflation, and no later step
				// changes their scale type.
				holder.bottomLeftThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.bottomRightThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				v.setTag(holder);
			} else {
				BaseViewHolder baseholder = (BaseViewHolder) v.getTag();
				if (baseholder instanceof ViewHolder) {
					holder = (ViewHolder) baseholder;
					// When a row is recycled, its player is paused and the thumbnail, loading bar,
					// fullscreen and sound overlays are raised above the video, so the new item
					// starts as a still thumbnail. A player that is in full screen is left as it
					// is.
					if (!holder.video.getFullScreen()) {
						holder.video.pause();
						holder.videoLayout.bringChildToFront(holder.videoThumb);
						holder.videoLayout.bringChildToFront(holder.videoLoadingbar);
						holder.videoLayout.bringChildToFront(holder.videoFullScreenayout);
						holder.videoLayout.bringChildToFront(holder.videoEquilLayout);
					}
				} else {
					holder = null;
				}
			}

			// Null only when a recycled view carries a holder of another class; the view is then
			// returned unbound.
			if (holder != null) {
				mMap.put(position, holder);
				// The same holder moves between positions as rows recycle, so indexvalue records
				// which position it shows now.
				holder.indexvalue = position;

				ChannelListItem item = mListData.get(position);

				// Visibilities are reset on each bind because a recycled row can still show state
				// left by its earlier item, such as the loading bar.
				holder.channelImg.setVisibility(View.VISIBLE);
				holder.playlistImg.setVisibility(View.GONE);
				holder.playlistview.setVisibility(View.GONE);
				holder.videoLoadingbar.setVisibility(View.GONE);
				holder.videoEquil.setVisibility(View.VISIBLE);

				// The sound icon follows the player's own mute state rather than the item, so a
				// recycled player keeps its current mute setting.
				if (holder.video.isMute()) {
					holder.videoEquil.setBackgroundResource(R.drawable.btn_mute);
				} else {
					holder.videoEquil.setBackgroundResource(R.drawable.btn_sound);
				}

				// A guest can't be subscribed, so only the unsubscribed button is shown; otherwise
				// the item's flag decides which of the two buttons is visible.
				if (mIsGuestMode) {
					holder.channelY.setVisibility(View.GONE);
					holder.channelN.setVisibility(View.VISIBLE);
				} else {
					if (item.isSubscribe()) {
						holder.channelY.setVisibility(View.VISIBLE);
						holder.channelN.setVisibility(View.GONE);
					} else {
						holder.channelY.setVisibility(View.GONE);
						holder.channelN.setVisibility(View.VISIBLE);
					}
				}
				holder.title.setText(item.getTitle());
				if (!mIsTab1) {
					holder.channelName.setText(item.getPackageTitle());
				} else {
					holder.channelName.setText(item.getNickName());
				}
				holder.channelName.setSelected(true);
				holder.channelName.requestFocus();
				holder.viewCount
						.setText(Utils.getNumberValue(item.getViewCount()) + " " + mContext.getString(R.string.videoview_cnt) + " · " + item.getPassingTime());

				// Shows a solid colour behind the thumbnail while it loads; Color.parseColor
				// throws IllegalArgumentException for a string it can't parse.
				if (item.getBgColor() != null) {
					holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
				}

				holder.videoThumb.setVisibility(View.VISIBLE);
				// AQuery arguments: memory and file cache, target width 0 (no downsampling),
				// img_mych as the fallback image, and a fade-in animation.
				aq.id(holder.channelImg).image(item.getPackageIcon(), memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);

				// The video type picks the frame height: 1 gives a fixed 500dp, 0 gives 16:9 of
				// mScreenWidth, and any other value gives a square the size of the display width.
				if (item.getVideoType() == 1) {
					aq.id(holder.videoThumb).image(item.getVodThumb(), memCache, fileCache, 0, 0, new BitmapAjaxCallback() {
						@Override
						public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
							if (bm != null) {
								// Any bitmap wider than its height minus 30 px is treated as
								// landscape and rescaled to a 9:16 width at its own height. For
								// example, 1280x720 becomes 405x720, since 720/16 = 45 and 45*9 =
								// 405; a 720x1280 bitmap fails the test and is set unchanged. A
								// null bitmap, for instance from a failed load, leaves the view as
								// it was.
								if (bm.getWidth() > bm.getHeight() - 30) {
									int imagewidth = (bm.getHeight() / 16) * 9;
									iv.setImageBitmap(Bitmap.createScaledBitmap(bm, imagewidth, bm.getHeight(), false));
								} else {
									iv.setImageBitmap(bm);
								}
							}
						}
					});

					holder.videoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The outer LinearLayout and the inner video and thumbnail get the same
					// height, so the thumbnail lies exactly over the player.
					LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(mContext.getResources(), 500));
					holder.videoLayout.setLayoutParams(p);
					RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(mContext.getResources(), 500));
					holder.video.setLayoutParams(p2);
					holder.videoThumb.setLayoutParams(p2);

				} else if (item.getVideoType() == 0) {
					aq.id(holder.videoThumb).image(item.getVodThumb(), memCache, fileCache, 0, 0);

					holder.videoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LayoutParams p;
					if (mScreenWidth == 0) {
						p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(mContext.getResources(), 212));
					} else {
						// Integer math divides first: a width of 1080 gives 1080/16 = 67, then
						// 67*9 = 603 px, slightly under the exact 607.5.
						p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ((mScreenWidth / 16) * 9));
					}
					holder.videoLayout.setLayoutParams(p);
					RelativeLayout.LayoutParams p2;
					if (mScreenWidth == 0) {
						p2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(mContext.getResources(), 212));
					} else {
						p2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ((mScreenWidth / 16) * 9));
					}
					holder.video.setLayoutParams(p2);
					holder.videoThumb.setLayoutParams(p2);
				} else {
					aq.id(holder.videoThumb).image(item.getVodThumb(), memCache, fileCache, 0, 0);

					// Reads the live display width on each bind rather than mScreenWidth, so the
					// frame becomes a square of the current screen width.
					DisplayMetrics displayMetrics = new DisplayMetrics();
					((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					int screenWidth = displayMetrics.widthPixels;

					holder.videoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenWidth);
					holder.videoLayout.setLayoutParams(p);
					RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenWidth);
					holder.video.setLayoutParams(p2);
					holder.videoThumb.setLayoutParams(p2);
				}

				// Tab 1 hides the strip; other tabs show the item's children at indexes 1 and 2 on
				// the left and right, so getChildList() must be non-null with at least three
				// entries. Index 0 is not shown here.
				if (mIsTab1) {
					holder.bottomLayout.setVisibility(View.GONE);
				} else {
					holder.bottomLayout.setVisibility(View.VISIBLE);
					ArrayList<ChannelListItem> childlist = item.getChildList();
					aq.id(holder.bottomLeftThumb).image(childlist.get(1).getVodThumb(), memCache, fileCache, 0, 0);
					holder.bottomLeftTime.setText(childlist.get(1).getRuntime());
					// This count is the raw getViewCount() value, without the Utils.getNumberValue
					// formatting used in the main row text.
					holder.bottomLeftCount.setText(childlist.get(1).getViewCount() + " " + mContext.getString(R.string.videoview_cnt));
					holder.bottomLeftTitle.setText(childlist.get(1).getTitle());
					aq.id(holder.bottomRightThumb).image(childlist.get(2).getVodThumb(), memCache, fileCache, 0, 0);
					holder.bottomRightTime.setText(childlist.get(2).getRuntime());
					holder.bottomRightCount.setText(childlist.get(2).getViewCount() + " " + mContext.getString(R.string.videoview_cnt));
					holder.bottomRightTitle.setText(childlist.get(2).getTitle());
				}

				// One listener per bind carries this holder and position; it tells clicks apart by
				// comparing the clicked view with the holder's fields.
				MyClickListener clickListener = new MyClickListener(holder, position);
				holder.channelImg.setOnClickListener(clickListener);
				holder.channelName.setOnClickListener(clickListener);
				holder.channelY.setOnClickListener(clickListener);
				holder.channelN.setOnClickListener(clickListener);
				holder.videoThumb.setOnClickListener(clickListener);
				holder.video.setOnClickListener(clickListener);
				holder.videoEquil.setOnClickListener(clickListener);
				holder.playListAdd.setOnClickListener(clickListener);
				holder.bottomLeftThumb.setOnClickListener(clickListener);
				holder.bottomRightThumb.setOnClickListener(clickListener);
				holder.bottomLeftPlayListAdd.setOnClickListener(clickListener);
				holder.bottomRightPlayListAdd.setOnClickListener(clickListener);
				holder.videoFullScreenayout.setOnClickListener(clickListener);

			}
		} else if (getItemViewType(position) == TYPE_ANI) {
			ViewHolderAni holder = new ViewHolderAni();
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The poster layout is inflated once per view; posters themselves are added later
				// by addAniPoster.
				v = inflater.inflate(R.layout.channel_row_main_ani, null);
				holder.aniLayout = (RelativeLayout) v.findViewById(R.id.channel_row_ani_layout);
				holder.aniListLayout = (LinearLayout) v.findViewById(R.id.channel_row_ani_scrollview_layout);
				v.setTag(holder);
			} else {
				BaseViewHolder baseholder = (BaseViewHolder) v.getTag();
				if (baseholder instanceof ViewHolderAni) {
					holder = (ViewHolderAni) baseholder;
				} else {
					holder = null;
				}
			}

			if (holder != null) {
				ChannelListItem item = mListData.get(position);
				mMap.put(position, holder);
				// Posters are built by a background task and swapped in when it finishes, so a
				// recycled strip keeps the earlier item's posters until then.
				addAniPoster(item, holder);
			}
		} else if (getItemViewType(position) == TYPE_ADCH) {
			ViewHolderAdCh holder = new ViewHolderAdCh();
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.channel_row_main_adch, null);
				holder.recommendChannelLayout = (RelativeLayout) v.findViewById(R.id.channel_row_channel_layout);
				holder.recommendViewPager = (ViewPager) v.findViewById(R.id.channel_row_channel_viewpager);
				v.setTag(holder);
			} else {
				BaseViewHolder baseholder = (BaseViewHolder) v.getTag();
				if (baseholder instanceof ViewHolderAdCh) {
					holder = (ViewHolderAdCh) baseholder;
				} else {
					holder = null;
				}
			}

			if (holder != null) {
				ChannelListItem item = mListData.get(position);
				mMap.put(position, holder);
				// A new pager adapter is made on every bind. The list size is captured now, so the
				// pager's getCount does not follow later changes to that list until the next bind;
				// getRecomChannelList() must not be null.
				RecommendPageAdapter adapter = new RecommendPageAdapter(item.getRecomChannelList(), item.getRecomChannelList().size());
				holder.recommendViewPager.setAdapter(adapter);
				// Keeps the adapter on the holder so code reaching the row through getViewHolder
				// can refresh its pages.
				holder.adapter = adapter;
			}
		} else if (getItemViewType(position) == TYPE_FACEBOOK) {
			ViewHolderFacebook holder = new ViewHolderFacebook();
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.channel_row_main_facebook, null);
				holder.layout = (LinearLayout) v.findViewById(R.id.channel_row_layout_facebook_total_layout);
				holder.nativeAdIcon = (ImageView) holder.layout.findViewById(R.id.native_ad_icon);
				holder.nativeAdTitle = (TextView) holder.layout.findViewById(R.id.native_ad_title);
				holder.nativeAdBody = (TextView) holder.layout.findViewById(R.id.native_ad_body);
				holder.nativeAdMedia = (MediaView) holder.layout.findViewById(R.id.native_ad_media);
				holder.nativeAdSocialContext = (TextView) holder.layout.findViewById(R.id.native_ad_social_context);
				holder.nativeAdCallToAction = (Button) holder.layout.findViewById(R.id.native_ad_call_to_action);
				v.setTag(holder);
			} else {
				BaseViewHolder baseholder = (BaseViewHolder) v.getTag();
				if (baseholder instanceof ViewHolderFacebook) {
					holder = (ViewHolderFacebook) baseholder;
				} else {
					holder = null;
				}

				// A recycled ad row is blanked and its media view is given an empty NativeAd, so
				// the previous ad's text and media don't show while the next one loads.
				holder.nativeAdSocialContext.setText("");
				holder.nativeAdCallToAction.setText("");
				holder.nativeAdTitle.setText("");
				holder.nativeAdBody.setText("");
				holder.nativeAdIcon.setImageDrawable(new ColorDrawable(Color.WHITE));
				holder.nativeAdMedia.setNativeAd(new NativeAd(mContext, ""));
			}

			NativeAd temp;
			// Reuses the ad already loaded for this position; otherwise a new ad is created for
			// the placement id string and loaded below.
			if (mFacebookAdMap.get(position) == null) {
				temp = new NativeAd(mContext, "YOUR_FACEBOOK_PLACEMENT_ID");
			} else {
				temp = mFacebookAdMap.get(position);
			}

			mMap.put(position, holder);

			final NativeAd nativeAd = temp;
			// tempNativeAd is a single field shared by all Facebook rows, so onAdLoaded uses the
			// ad captured when the listener was created.
			tempNativeAd = nativeAd;
			// boundAd marks which ad this holder shows now; both callbacks compare against it so a
			// late callback can't overwrite a row that has moved to another ad.
			holder.boundAd = nativeAd;
			final ViewHolderFacebook facebook = holder;
			// The listener is set again on every bind, even for a cached ad, so its callbacks
			// capture the current holder and position.
			nativeAd.setAdListener(new AdListener() {

				@Override
				public void onError(Ad arg0, AdError error) {
					LogUtil.e("error = " + error.getErrorMessage());
					// A failed ad hides the whole row, unless the row now shows another ad.
					// onAdLoaded makes it visible again.
					if (facebook.boundAd == nativeAd)
						facebook.layout.setVisibility(View.GONE);
				}

				@Override
				public void onAdLoaded(Ad arg0) {
					// The ad is cached before the holder check, so a later bind of this position
					// reuses it even if this row has already moved on.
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

					nativeAd.getAdCoverImage();
					facebook.nativeAdMedia.setNativeAd(nativeAd);

					// The media height comes from the facebook_height dimension and replaces
					// whatever height the layout XML gave it.
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(
							R.dimen.facebook_height));
					facebook.nativeAdMedia.setLayoutParams(p);

					// Registers the whole row layout with the ad, so taps anywhere on the row are
					// handled by the ad SDK.
					nativeAd.registerViewForInteraction(facebook.layout);
					facebook.layout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdClicked(Ad ad) {
					LogUtil.d("onAdClicked");
				}
			});

			// A cached ad is bound at once with the same steps as onAdLoaded, and no new load is
			// requested; tempNativeAd was just set to that same ad.
			if (mFacebookAdMap.get(position) == null) {
				nativeAd.loadAd();
			} else {
				holder.nativeAdSocialContext.setText(tempNativeAd.getAdSocialContext());
				holder.nativeAdCallToAction.setText(tempNativeAd.getAdCallToAction());
				holder.nativeAdTitle.setText(tempNativeAd.getAdTitle());
				holder.nativeAdBody.setText(tempNativeAd.getAdBody());

				// Download and display the ad icon.
				NativeAd.Image adIcon = tempNativeAd.getAdIcon();
				NativeAd.downloadAndDisplayImage(adIcon, holder.nativeAdIcon);

				tempNativeAd.getAdCoverImage();
				holder.nativeAdMedia.setNativeAd(tempNativeAd);

				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(
						R.dimen.facebook_height));
				holder.nativeAdMedia.setLayoutParams(p);

				tempNativeAd.registerViewForInteraction(holder.layout);
				holder.layout.setVisibility(View.VISIBLE);
			}
		} else if (getItemViewType(position) == TYPE_PRISM) {
			ViewHolderPrism holder = new ViewHolderPrism();
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.channel_row_main_prism, null);
				holder.layout = (FrameLayout) v.findViewById(R.id.channel_row_layout_prism);
				holder.prismADPVideoView = (PrismADPVideoView) v.findViewById(R.id.channel_row_prism);
				holder.name = (TextView) v.findViewById(R.id.channel_row_layout_prism_name);
				holder.text = (TextView) v.findViewById(R.id.channel_row_layout_prism_text);
				holder.title = (TextView) v.findViewById(R.id.channel_row_layout_prism_title);
				holder.profile = (RoundedImageView) v.findViewById(R.id.channel_row_layout_prism_img);
				holder.totalLayout = (LinearLayout) v.findViewById(R.id.channel_row_layout_prism_total_layout);
				// The ad area height comes from the prism_height dimension and is set only once,
				// at inflation.
				LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.prism_height));
				holder.layout.setLayoutParams(p);
				v.setTag(holder);
			} else {
				BaseViewHolder baseholder = (BaseViewHolder) v.getTag();
				if (baseholder instanceof ViewHolderPrism) {
					holder = (ViewHolderPrism) baseholder;
				} else {
					holder = null;
				}
			}

			ChannelListItem item = mListData.get(position);

			mMap.put(position, holder);
			// Only the most recently bound prism holder is kept, and setPrismAd writes into that
			// one.
			mPrismHolder = holder;

			// Text and profile image are cleared so a recycled row shows no earlier ad data until
			// setPrismAd fills them.
			holder.totalLayout.setVisibility(View.VISIBLE);
			holder.text.setText("");
			holder.title.setText("");
			holder.name.setText("");
			holder.profile.setImageDrawable(new ColorDrawable(Color.WHITE));

			if (mPrismListener != null) {
				mPrismListener.onReady(holder);
			}

			// The previous ad layer is removed and playback stopped before a new layer is created,
			// so the FrameLayout holds one layer per bind.
			if (holder.prismADPLayout != null) {
				holder.layout.removeView(holder.prismADPLayout);
			}

			holder.prismADPVideoView.stopPlayback();
			holder.prismADPVideoView.setMediaController(null);

			holder.prismADPLayout = new PrismADPLayout(mContext);
			FrameLayout.LayoutParams layerParaml = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			holder.prismADPLayout.setLayoutParams(layerParaml);

			String adDuration = "";
			String adLabel = "STOP";
			holder.prismADPLayout.setSkipView(R.layout.layout_skip, R.id.adplayout_tv_duration, adDuration, adLabel, "on");
			holder.prismADPLayout.setSkipViewMargin(0, 0, 0, 12);

			holder.layout.addView(holder.prismADPLayout);
			String channel = "";
			String category = "";
			String IP = "";
			String country = "KR";
			String browser = "";
			String VAST_Tag = item.getPrismUrl();
			// Only country has a fixed value; the other parameters are empty. For a tag URL U the
			// request becomes U/?channel=&category=&IP=&country=KR&browser=.
			String callAdURL = VAST_Tag + "/?channel=" + channel + "&category=" + category + "&IP=" + IP + "&country=" + country + "&browser=" + browser;
			String adType = "native";
			Integer.toString(position);

			// Passes the listener set through setOnPrismListener(PrismADPLayoutListener), or null
			// if none was set.
			holder.prismADPLayout.requestAd(callAdURL, false, true, mPrismADPLayoutListener, adType);

		} else if (getItemViewType(position) == TYPE_PLAYLIST) {
			// Uses the same layout and holder class as vod rows. The differences are: the playlist
			// icon replaces the channel image, both subscribe buttons are hidden, playlistview is
			// shown, tab 1 labels the row with getChannelName, and the thumbnail is loaded without
			// the aspect callback.
			ViewHolder holder = new ViewHolder();
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(mResId, null);
				holder.layout = (LinearLayout) v.findViewById(R.id.channel_row_vod_layout);
				holder.channelInfoLayout = (RelativeLayout) v.findViewById(R.id.channel_row_channel_info_layout);
				holder.channelImg = (RoundedImageView) v.findViewById(R.id.channel_row_img);
				holder.playlistImg = (ImageView) v.findViewById(R.id.channel_row_playlistimg);
				holder.channelName = (TextView) v.findViewById(R.id.channel_row_channel_name);
				holder.viewCount = (TextView) v.findViewById(R.id.channel_row_view_count);
				holder.channelY = (RelativeLayout) v.findViewById(R.id.channel_row_subscrbe_btn_y);
				holder.channelN = (RelativeLayout) v.findViewById(R.id.channel_row_subscrbe_btn_n);
				holder.playlistview = (RelativeLayout) v.findViewById(R.id.channel_row_playlistmove);
				holder.videoLayout = (RelativeLayout) v.findViewById(R.id.channel_row_video_layout);
				holder.videoEquilLayout = (RelativeLayout) v.findViewById(R.id.channel_row_equilizer_layout);
				holder.videoEquil = (ImageView) v.findViewById(R.id.channel_row_equilizer);
				holder.videoFullScreenayout = (RelativeLayout) v.findViewById(R.id.channel_row_fullscreen_layout);
				holder.videoFullScreen = (ImageView) v.findViewById(R.id.channel_row_fullscreen);
				holder.videoThumb = (ImageView) v.findViewById(R.id.channel_row_video_thumb);
				holder.video = (ExoListVideoView) v.findViewById(R.id.channel_row_videoview);
				holder.videoLoadingbar = (RelativeLayout) v.findViewById(R.id.channel_row_Loadingbar_layout);
				holder.title = (TextView) v.findViewById(R.id.channel_row_title);
				holder.playListAdd = (LinearLayout) v.findViewById(R.id.channel_row_add_btn);
				holder.bottomLayout = (LinearLayout) v.findViewById(R.id.channel_row_bottom_layout);
				holder.bottomLeftThumb = (ImageView) v.findViewById(R.id.channel_row_bottom_left_thumb);
				holder.bottomLeftTime = (TextView) v.findViewById(R.id.channel_row_bottom_left_time);
				holder.bottomLeftCount = (TextView) v.findViewById(R.id.channel_row_bottom_left_count);
				holder.bottomLeftTitle = (TextView) v.findViewById(R.id.channel_row_bottom_left_title);
				holder.bottomLeftPlayListAdd = (LinearLayout) v.findViewById(R.id.channel_row_bottom_left_add_btn);
				holder.bottomRightThumb = (ImageView) v.findViewById(R.id.channel_row_bottom_right_thumb);
				holder.bottomRightTime = (TextView) v.findViewById(R.id.channel_row_bottom_right_time);
				holder.bottomRightCount = (TextView) v.findViewById(R.id.channel_row_bottom_right_count);
				holder.bottomRightTitle = (TextView) v.findViewById(R.id.channel_row_bottom_right_title);
				holder.bottomRightPlayListAdd = (LinearLayout) v.findViewById(R.id.channel_row_bottom_right_add_btn);
				holder.bottomLeftThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.bottomRightThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				v.setTag(holder);
			} else {
				BaseViewHolder baseholder = (BaseViewHolder) v.getTag();
				if (baseholder instanceof ViewHolder) {
					holder = (ViewHolder) baseholder;
					if (!holder.video.getFullScreen()) {
						holder.video.pause();
						holder.videoLayout.bringChildToFront(holder.videoThumb);
						holder.videoLayout.bringChildToFront(holder.videoLoadingbar);
						holder.videoLayout.bringChildToFront(holder.videoFullScreenayout);
						holder.videoLayout.bringChildToFront(holder.videoEquilLayout);
					}
				} else {
					holder = null;
				}
			}

			if (holder != null) {
				mMap.put(position, holder);
				holder.indexvalue = position;

				ChannelListItem item = mListData.get(position);

				holder.channelImg.setVisibility(View.GONE);
				holder.playlistImg.setVisibility(View.VISIBLE);
				holder.videoLoadingbar.setVisibility(View.GONE);
				holder.videoEquil.setVisibility(View.VISIBLE);

				if (holder.video.isMute()) {
					holder.videoEquil.setBackgroundResource(R.drawable.btn_mute);
				} else {
					holder.videoEquil.setBackgroundResource(R.drawable.btn_sound);
				}

				holder.channelY.setVisibility(View.GONE);
				holder.channelN.setVisibility(View.GONE);
				holder.playlistview.setVisibility(View.VISIBLE);

				holder.title.setText(item.getTitle());
				if (!mIsTab1) {
					holder.channelName.setText(item.getPackageTitle());
				} else {
					holder.channelName.setText(item.getChannelName());
				}
				holder.channelName.setSelected(true);
				holder.channelName.requestFocus();
				holder.viewCount.setText(Utils.getNumberValue(item.getViewCount()) + " " + mContext.getString(R.string.videoview_cnt) + " · " + item.getPassingTime());
				if (item.getBgColor() != null) {
					holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
				}

				aq.id(holder.videoThumb).image(item.getVodThumb(), memCache, fileCache, 0, 0);

				if (item.getVideoType() == 1) {
					holder.videoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(mContext.getResources(), 500));
					holder.videoLayout.setLayoutParams(p);
					RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(mContext.getResources(), 500));
					holder.video.setLayoutParams(p2);
					holder.videoThumb.setLayoutParams(p2);

				} else if (item.getVideoType() == 0) {
					holder.videoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LayoutParams p;
					if (mScreenWidth == 0) {
						p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(mContext.getResources(), 212));
					} else {
						p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ((mScreenWidth / 16) * 9));
					}
					holder.videoLayout.setLayoutParams(p);
					RelativeLayout.LayoutParams p2;
					if (mScreenWidth == 0) {
						p2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) Utils.dp2pixel(mContext.getResources(), 212));
					} else {
						p2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ((mScreenWidth / 16) * 9));
					}
					holder.video.setLayoutParams(p2);
					holder.videoThumb.setLayoutParams(p2);
				} else {
					DisplayMetrics displayMetrics = new DisplayMetrics();
					((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					int screenWidth = displayMetrics.widthPixels;

					holder.videoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenWidth);
					holder.videoLayout.setLayoutParams(p);
					RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenWidth);
					holder.video.setLayoutParams(p2);
					holder.videoThumb.setLayoutParams(p2);
				}

				if (mIsTab1) {
					holder.bottomLayout.setVisibility(View.GONE);
				} else {
					holder.bottomLayout.setVisibility(View.VISIBLE);
					ArrayList<ChannelListItem> childlist = item.getChildList();
					aq.id(holder.bottomLeftThumb).image(childlist.get(1).getVodThumb(), memCache, fileCache, 0, 0);
					holder.bottomLeftTime.setText(childlist.get(1).getRuntime());
					// Count and label are joined here without a space between them, for example 12
					// directly followed by the videoview_cnt string.
					holder.bottomLeftCount.setText(childlist.get(1).getViewCount() + mContext.getString(R.string.videoview_cnt));
					holder.bottomLeftTitle.setText(childlist.get(1).getTitle());
					aq.id(holder.bottomRightThumb).image(childlist.get(2).getVodThumb(), memCache, fileCache, 0, 0);
					holder.bottomRightTime.setText(childlist.get(2).getRuntime());
					holder.bottomRightCount.setText(childlist.get(2).getViewCount() + mContext.getString(R.string.videoview_cnt));
					holder.bottomRightTitle.setText(childlist.get(2).getTitle());
				}

				// Unlike vod rows, playlistImg and playlistview also get the listener; both route
				// to onChannelClick.
				MyClickListener clickListener = new MyClickListener(holder, position);
				holder.channelImg.setOnClickListener(clickListener);
				holder.playlistImg.setOnClickListener(clickListener);
				holder.channelName.setOnClickListener(clickListener);
				holder.channelY.setOnClickListener(clickListener);
				holder.channelN.setOnClickListener(clickListener);
				holder.playlistview.setOnClickListener(clickListener);
				holder.videoThumb.setOnClickListener(clickListener);
				holder.video.setOnClickListener(clickListener);
				holder.videoEquil.setOnClickListener(clickListener);
				holder.playListAdd.setOnClickListener(clickListener);
				holder.bottomLeftThumb.setOnClickListener(clickListener);
				holder.bottomRightThumb.setOnClickListener(clickListener);
				holder.bottomLeftPlayListAdd.setOnClickListener(clickListener);
				holder.bottomRightPlayListAdd.setOnClickListener(clickListener);
				holder.videoFullScreenayout.setOnClickListener(clickListener);

			}
		}
		// Covers TYPE_UNKNOWN with no convertView, so getView never returns null.
		if (v == null) {
			v = new View(mContext);
		}
		return v;
	}

	/**
	 * synchronized covers only the scheduling call, since the task runs later. doInBackground
	 * builds one AniPosterView per item off the UI thread, and onPostExecute replaces the strip's
	 * children on the UI thread.
	 */
	private synchronized void addAniPoster(final ChannelListItem item, ViewHolderAni holder) {
		final ArrayList<MainlistAniItem> aniList = item.getAniList();
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			private ArrayList<AniPosterView> list;

			@Override
			protected String doInBackground(String... params) {
				list = new ArrayList<AniPosterView>();
				for (int i = 0; i < aniList.size(); i++) {
					final MainlistAniItem ani = aniList.get(i);
					AniPosterView poster = new AniPosterView(mContext);
					// Each poster is 142dp wide and as tall as the strip.
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) Utils.dp2pixel(mContext.getResources(), 142), LayoutParams.MATCH_PARENT);
					// The first poster gets a wider left margin than the rest: 16dp against 12dp,
					// or 48dp against 24dp when Utils.getDensity reports 1.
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
					// A click passes the poster's channel user id to onAniPosterClick, if a
					// listener is set.
					poster.setOnClickListener(new OnClickListener() {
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
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				// Clearing first makes a rebind replace the strip rather than append to it.
				holder.aniListLayout.removeAllViews();
				for (AniPosterView v : list) {
					holder.aniListLayout.addView(v);
				}
			}
		};

		task.execute("");
	}

	/**
	 * Maps each clicked widget of a vod or playlist row to one callback. mPosition is fixed at
	 * bind time and is used to look up the item for subscribe clicks.
	 */
	private class MyClickListener implements OnClickListener {
		private ViewHolder mHolder;
		private int mPosition;

		public MyClickListener(ViewHolder holder, int position) {
			this.mHolder = holder;
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			if (v == mHolder.channelImg || v == mHolder.channelName || v == mHolder.playlistImg) {
				if (mListener != null) {
					mListener.onChannelClick(mPosition);
				}
			} else if (v == mHolder.channelY) {
				if (mListener != null) {
					mListener.onSubscribeClick(mPosition, mListData.get(mPosition).getUserId(), false, mHolder.channelY, mHolder.channelN);
				}
			} else if (v == mHolder.channelN) {
				if (mListener != null) {
					mListener.onSubscribeClick(mPosition, mListData.get(mPosition).getUserId(), true, mHolder.channelY, mHolder.channelN);
				}
			} else if (v == mHolder.video || v == mHolder.videoThumb) {
				if (mListener != null) {
					mListener.onVideoClick(mPosition);
				}
			} else if (v == mHolder.videoEquil) {
				if (mListener != null) {
					mListener.onSoundOnOff(mPosition);
				}
			} else if (v == mHolder.playListAdd) {
				// childIndex 0 is the row's main video; 1 and 2 are the left and right bottom
				// children, matching the child list indexes used in getView.
				if (mListener != null) {
					mListener.onPlayListAddClick(mPosition, 0);
				}
			} else if (v == mHolder.videoFullScreenayout) {
				if (mListener != null) {
					mListener.onFullViewClick(mPosition);
				}
			} else if (v == mHolder.bottomLeftThumb) {
				if (mListener != null) {
					mListener.onShowVideoViewClick(mPosition, 1);
				}
			} else if (v == mHolder.bottomRightThumb) {
				if (mListener != null) {
					mListener.onShowVideoViewClick(mPosition, 2);
				}
			} else if (v == mHolder.playlistview) {
				if (mListener != null) {
					mListener.onChannelClick(mPosition);
				}
			} else if (v == mHolder.bottomLeftPlayListAdd) {
				if (mListener != null) {
					mListener.onPlayListAddClick(mPosition, 1);
				}
			} else if (v == mHolder.bottomRightPlayListAdd) {
				if (mListener != null) {
					mListener.onPlayListAddClick(mPosition, 2);
				}
			}
		}
	}

	/**
	 * Expects regDate as a date and a time split by a space, the date written with '-' between
	 * digit groups and the time as hours:minutes. A malformed string throws NumberFormatException
	 * or IndexOutOfBoundsException.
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

		ArrayList<String> dateList = getToken(regDate, " ");
		// Removing '-' turns the date into one number, so later days compare as larger integers.
		int idate = Integer.valueOf(dateList.get(0).replace("-", ""));

		ArrayList<String> timelist = getToken(dateList.get(1), ":");
		int ihour = Integer.valueOf(timelist.get(0));
		int iinute = Integer.valueOf(timelist.get(1));

		// If today's number is larger, the registered date and hour:minute are returned as
		// written. Otherwise, if the current hour is larger, the hour difference plus the hour
		// suffix is returned (now 14, registered 11 gives 3). Otherwise a positive minute
		// difference gets the minute suffix, and any other case gives the "current" string.
		String result = cdate > idate ? dateList.get(0) + " " + timelist.get(0) + ":" + timelist.get(1) : chour > ihour ? String.valueOf(chour - ihour) + mContext.getResources()
				.getString(R.string.commentlist_time_hour) : cminute - iinute > 0 ? String.valueOf(cminute - iinute) + mContext.getResources().getString(R.string.commentlist_time_min) : mContext
				.getResources().getString(R.string.commentlist_time_cur);

		return result;
	}

	/**
	 * Splits on any character in tokenring; runs of separators give no empty tokens, and an empty
	 * or separator-only string gives an empty list.
	 */
	public ArrayList<String> getToken(String data, String tokenring) {
		StringTokenizer token = new StringTokenizer(data, tokenring);

		ArrayList<String> list = new ArrayList<String>();
		while (token.hasMoreTokens()) {
			list.add(token.nextToken());
		}

		return list;
	}

	/**
	 * Pages for an ad_ch row, one per recommended channel. mSize is fixed at construction and must
	 * not exceed mItem's size, or instantiateItem would index past the list.
	 */
	public class RecommendPageAdapter extends PagerAdapter {
		private ArrayList<MainRecommendChannelItem> mItem;
		private int mSize;

		public RecommendPageAdapter(ArrayList<MainRecommendChannelItem> item, int size) {
			this.mItem = item;
			this.mSize = size;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page gets a freshly inflated view; pages are not recycled.
			View v = LayoutInflater.from(mContext).inflate(R.layout.main_recommend_channel_item, null);
			ImageView img = (ImageView) v.findViewById(R.id.recommend_channel_img);
			TextView title = (TextView) v.findViewById(R.id.recommend_channel_name);
			TextView intro = (TextView) v.findViewById(R.id.recommend_channel_intro);
			TextView count = (TextView) v.findViewById(R.id.recommend_channel_count);
			final RelativeLayout y = (RelativeLayout) v.findViewById(R.id.recommend_channel_subscribe_y);
			final RelativeLayout n = (RelativeLayout) v.findViewById(R.id.recommend_channel_subscribe_n);

			// main_channel_count is a format string filled with the channel's count.
			String str = String.format(mContext.getResources().getString(R.string.main_channel_count), mItem.get(position).getCount());
			count.setText(str);
			title.setText(mItem.get(position).getChName());
			intro.setText(mItem.get(position).getChIntro());

			aq.id(img).image(mItem.get(position).getThumb(), memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);

			// Shows the subscribed or unsubscribed button from the item's flag, as the vod rows
			// do.
			if (mItem.get(position).isSubscribe()) {
				y.setVisibility(View.VISIBLE);
				n.setVisibility(View.GONE);
			} else {
				y.setVisibility(View.GONE);
				n.setVisibility(View.VISIBLE);
			}

			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onRecommendChannelClick(mItem.get(position).getChUserId());
					}
				}
			});

			y.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// Here position is the page index, not the list row, so the host must not
						// treat it as a row position.
						mListener.onSubscribeClick(position, mItem.get(position).getChUserId(), false, y, n);
					}
				}
			});

			n.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onSubscribeClick(position, mItem.get(position).getChUserId(), true, y, n);
					}
				}
			});
			// The page view is also its key object, which isViewFromObject checks by identity.
			container.addView(v, 0);
			return v;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page whenever this adapter's
			// data change is signalled.
			return POSITION_NONE;
		}

	}

	/**
	 * Common empty type so getView can read any row's tag and test it with instanceof, and mMap
	 * can hold all kinds of holder.
	 */
	public static class BaseViewHolder {

	}

	/**
	 * Field set shared by vod and playlist rows; MyClickListener tells clicks apart by comparing a
	 * clicked view with these fields.
	 */
	public static class ViewHolder extends BaseViewHolder implements Serializable {
		public LinearLayout layout;
		public RelativeLayout channelInfoLayout;
		public RoundedImageView channelImg;
		public TextView channelName;
		public TextView viewCount;

		public RelativeLayout channelY;
		public RelativeLayout channelN;
		public RelativeLayout playlistview;

		public RelativeLayout videoLayout;

		public RelativeLayout videoEquilLayout;
		public ImageView videoEquil;
		public RelativeLayout videoFullScreenayout;
		public ImageView videoFullScreen;

		public ImageView videoThumb;
		public ExoListVideoView video;
		public RelativeLayout videoLoadingbar;

		public TextView title;

		public LinearLayout playListAdd;

		public LinearLayout bottomLayout;
		public LinearLayout bottomLeftPlayListAdd;
		public ImageView bottomLeftThumb;
		public TextView bottomLeftTime;
		public TextView bottomLeftCount;
		public TextView bottomLeftTitle;
		public LinearLayout bottomRightPlayListAdd;
		public ImageView bottomRightThumb;
		public TextView bottomRightTime;
		public TextView bottomRightCount;
		public TextView bottomRightTitle;
		public ImageView playlistImg;
		public int topPosition = 0;

		/**
		 * Stays -1 until the holder is first bound; after that it is the position last bound.
		 */
		public int indexvalue = -1;
	}

	public class ViewHolderAdCh extends BaseViewHolder {
		public RelativeLayout recommendChannelLayout;
		public ViewPager recommendViewPager;
		/**
		 * The pager adapter bound by the latest getView call for this row.
		 */
		public RecommendPageAdapter adapter;
	}

	public class ViewHolderAni extends BaseViewHolder {
		public RelativeLayout aniLayout;
		/**
		 * Container that addAniPoster clears and refills with poster views.
		 */
		public LinearLayout aniListLayout;
	}

	public class ViewHolderPrism extends BaseViewHolder {
		public PrismADPVideoView prismADPVideoView;
		/**
		 * Ad layer made on each bind; getView removes the previous one from layout before adding a
		 * new one.
		 */
		public PrismADPLayout prismADPLayout;
		public FrameLayout layout;
		public TextView text;
		public TextView title;
		public TextView name;
		public RoundedImageView profile;
		public LinearLayout totalLayout;
	}

	public class ViewHolderFacebook extends BaseViewHolder {
		public LinearLayout layout;
		public TextView nativeAdSocialContext;
		public Button nativeAdCallToAction;
		public TextView nativeAdTitle;
		public TextView nativeAdBody;
		public ImageView nativeAdIcon;
		public MediaView nativeAdMedia;
		/**
		 * The ad this row was last bound to; the ad listeners compare against it before touching
		 * the row.
		 */
		public NativeAd boundAd;
	}

	/**
	 * Host callbacks for all row widgets; every call site checks for a null listener first, so
	 * leaving it unset just ignores clicks.
	 */
	public interface MainListClickListener {
		public void onChannelClick(int position);

		/**
		 * isSubscribe is the requested new state. Position is the list row when the call comes
		 * from MyClickListener, and the page index when it comes from RecommendPageAdapter.
		 */
		public void onSubscribeClick(int position, String chUserId, boolean isSubscribe, RelativeLayout y, RelativeLayout n);

		public void onVideoClick(int position);

		public void onSoundOnOff(int position);

		public void onPlayListAddClick(int position, int childIndex);

		/**
		 * leftOrRight is 1 for the left bottom child and 2 for the right, the same indexes as in
		 * the item's child list.
		 */
		public void onShowVideoViewClick(int position, int leftOrRight);

		public void onFullViewClick(int position);

		public void onAniPosterClick(String chUserId);

		public void onRecommendChannelClick(String chUserId);
	}

	/**
	 * Set in getView's ad branch just before the ad is bound; the cached-ad path reads it right
	 * after, when it still holds that bind's ad.
	 */
	private NativeAd tempNativeAd;
	private ViewHolderPrism mPrismHolder;

	/**
	 * Fills the last bound prism row from keys text0 (name), logoURL, text1 (title) and text2
	 * (text). All four are read before any view changes, so a missing key throws JSONException and
	 * leaves the row untouched; a null or empty object, or no bound prism row, does nothing.
	 */
	public void setPrismAd(JSONObject jsonStr) {
		if (mPrismHolder != null) {
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					String name = jsonStr.getString("text0");
					String profile = jsonStr.getString("logoURL");
					String title = jsonStr.getString("text1");
					String text = jsonStr.getString("text2");
					mPrismHolder.name.setText(name);
					mPrismHolder.title.setText(title);
					mPrismHolder.text.setText(text);
					aq.id(mPrismHolder.profile).image(profile, memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	public interface PrismReadyListener {
		public void onReady(ViewHolderPrism holder);
	}

	/**
	 * May return a holder that now shows another position, because entries are overwritten but
	 * never cleared; for vod and playlist holders, indexvalue tells which position they currently
	 * show.
	 */
	public BaseViewHolder getViewHolder(int position) {
		return mMap.get(position);
	}

	/**
	 * Counts distinct positions ever bound, not the rows currently on screen.
	 */
	public int getViewHolderSize() {
		return mMap.size();
	}
}
