/*
 * Provides a header view for an empty playlist that inflates header_playlist_empty into itself and
 * can fill a given LinearLayout with a native ad from the Facebook Audience Network SDK.
 * ShowFacebookAD picks a tablet or phone row layout, starts loading an ad and adds the row to the
 * parent right away. The row's fields are filled only when onAdLoaded fires, and the row's inner
 * layout is hidden if loading fails. The current row and ad are held in fields that each call
 * replaces.
 */
package com.GallaRio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class PlaylistEmptyHeaderView extends RelativeLayout {

	private Context mContext;
	
	private View mFacebookAd;
	private NativeAd mFacebookNativeAd;	
	
	public PlaylistEmptyHeaderView(Context context) {
		super(context);
		mContext = context;
		// Inflates with this as the root, so the layout's views become children of this
		// RelativeLayout.
		LayoutInflater.from(context).inflate(R.layout.header_playlist_empty, this);
	}
	
	private void ShowFacebookAD(LinearLayout parentlayout)
	{
		// A row from an earlier call is hidden before a new one replaces it; it stays attached to
		// its parent.
		if(mFacebookAd != null)
		{
			mFacebookAd.setVisibility(View.GONE);
			mFacebookAd = null;
		}
		
		parentlayout.setVisibility(View.VISIBLE);
		// The screen type decides both the row layout here and the media height in onAdLoaded.
		if(PandoraPlusApplication.getScreenType(mContext).equals("Tablet"))
		{
			mFacebookAd = LayoutInflater.from(mContext).inflate(R.layout.tab_channel_row_main_facebook_custom, null);
		}
		else
		{
			mFacebookAd = LayoutInflater.from(mContext).inflate(R.layout.channel_row_main_facebook_search, null);
		}
		final LinearLayout layout = (LinearLayout) mFacebookAd.findViewById(R.id.channel_row_layout_facebook_total_layout);
		// loadAd below is asynchronous, so the listener is set before it is called.
		mFacebookNativeAd = new NativeAd(mContext, "YOUR_FACEBOOK_PLACEMENT_ID");
		
		mFacebookNativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				LogUtil.e("error = "+adError.getErrorMessage());
				// Hides the inner layout, not the parent, so an empty row remains in parentlayout.
				layout.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// The row's views are looked up through the mFacebookAd field when the ad arrives,
				// not at inflation time.
				ImageView nativeAdIcon = (ImageView) mFacebookAd.findViewById(R.id.native_ad_icon);
		        TextView nativeAdTitle = (TextView) mFacebookAd.findViewById(R.id.native_ad_title);
		        TextView nativeAdBody = (TextView) mFacebookAd.findViewById(R.id.native_ad_body);
		        MediaView nativeAdMedia = (MediaView) mFacebookAd.findViewById(R.id.native_ad_media);
		        TextView nativeAdSocialContext = (TextView) mFacebookAd.findViewById(R.id.native_ad_social_context);
		        Button nativeAdCallToAction = (Button) mFacebookAd.findViewById(R.id.native_ad_call_to_action);
		        
		        nativeAdSocialContext.setText(mFacebookNativeAd.getAdSocialContext());
		        nativeAdCallToAction.setText(mFacebookNativeAd.getAdCallToAction());
		        nativeAdTitle.setText(mFacebookNativeAd.getAdTitle());
		        nativeAdBody.setText(mFacebookNativeAd.getAdBody());
		        
		        NativeAd.Image adIcon = mFacebookNativeAd.getAdIcon();
		        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

		        mFacebookNativeAd.getAdCoverImage();
		        
		        nativeAdMedia.setNativeAd(mFacebookNativeAd);
		        
		        if(PandoraPlusApplication.getScreenType(mContext).equals("Tablet"))
				{
		        	// LayoutParams is RelativeLayout's inner class, inherited by this view; 400 dp
		        	// is converted to pixels for the tablet media height.
		        	LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, (int)Utils.dp2pixel(getResources(), 400));
					nativeAdMedia.setLayoutParams(p);
				}
		        else
		        {
		        	LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.facebook_height));
					nativeAdMedia.setLayoutParams(p);
		        }
		        
		        // Makes the whole row layout report clicks and impressions to the ad.
		        mFacebookNativeAd.registerViewForInteraction(layout);
			}

			@Override
			public void onAdClicked(Ad ad) {
				LogUtil.d("onAdClicked");
			}
		});

		mFacebookNativeAd.loadAd();

		// Added before the ad loads, so the row shows unfilled until onAdLoaded runs.
		parentlayout.addView(mFacebookAd);
	}
}
