/*
 * Stand-in for com.facebook.ads.NativeAd (Facebook Audience Network, not served here; an ad
 * service). No paid ad is served here: loadAd answers onError with AdError.NO_FILL on the main
 * thread, so the app hides the ad row and the list goes on. An ad that never loaded has no
 * texts or images.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    private final Context mContext;
    private final String mPlacementId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;
    private boolean mMediaViewAutoplay;
    private View mRegisteredView;
    private boolean mDestroyed;

    public NativeAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    @Override
    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mAdListener != null) {
                    mAdListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** Stops a pending load from answering. */
    @Override
    public void destroy() {
        mDestroyed = true;
        mRegisteredView = null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public void setMediaViewAutoplay(boolean autoplay) {
        mMediaViewAutoplay = autoplay;
    }

    /** The view whose clicks would go to the ad. */
    public void registerViewForInteraction(View view) {
        mRegisteredView = view;
    }

    /** Shows the ad image in the view. No ad loads here, so there is none and the view is cleared. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    /** An ad image; only a loaded ad has one. */
    public static class Image {

        private Image() {
        }
    }
}
