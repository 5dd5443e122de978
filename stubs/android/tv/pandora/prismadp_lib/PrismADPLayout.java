/*
 * Stand-in for tv.pandora.prismadp_lib.PrismADPLayout (the Prism ad library, not served here; an
 * ad service). It keeps the skip-view and timing settings it is given; no paid ad is served
 * here, so requestAd answers onAdNo on the main thread and the app goes on to the video or the
 * list. There is then nothing to start or stop.
 */
package tv.pandora.prismadp_lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class PrismADPLayout extends RelativeLayout {

    /** What an ad request and the ad's playback report. */
    public interface PrismADPLayoutListener {

        void onNativeListItem(JSONObject jsonObject, boolean isLast);

        void onReqNative(JSONObject jsonObject);

        void onAdVideoLoadError();

        void onAdStart();

        void onAdSkipped(int remainTime);

        void onAdRequestFail(String message);

        void onAdPrepared();

        void onAdNo();

        void onAdCompletion();

        void onAdClicked(int position);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mSkipLayoutId;
    private int mSkipDurationTextId;
    private String mSkipDurationText;
    private String mSkipText;
    private String mSkipMode;
    private int mSkipMarginLeft;
    private int mSkipMarginTop;
    private int mSkipMarginRight;
    private int mSkipMarginBottom;
    private int mDelayTime;
    private int mBufferingCount;
    private boolean mUseVideoView;
    private String mAdUrl;
    private String mAdType;

    public PrismADPLayout(Context context) {
        super(context);
    }

    public void setSkipView(int layoutId, int durationTextId, String durationText, String skipText, String mode) {
        mSkipLayoutId = layoutId;
        mSkipDurationTextId = durationTextId;
        mSkipDurationText = durationText;
        mSkipText = skipText;
        mSkipMode = mode;
    }

    public void setSkipViewMargin(int left, int top, int right, int bottom) {
        mSkipMarginLeft = left;
        mSkipMarginTop = top;
        mSkipMarginRight = right;
        mSkipMarginBottom = bottom;
    }

    public void setDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }

    public void setBufferingCount(int bufferingCount) {
        mBufferingCount = bufferingCount;
    }

    public void setVideoView(boolean useVideoView) {
        mUseVideoView = useVideoView;
    }

    /** Asks for an ad; the listener (if any) hears onAdNo. */
    public void requestAd(String adUrl, boolean autoPlay, boolean showPosterAtEnd,
            final PrismADPLayoutListener listener, String adType) {
        mAdUrl = adUrl;
        mAdType = adType;
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdNo();
            }
        });
    }

    /** Plays a prepared ad; none is ever prepared here. */
    public void start() {
    }

    public void forceStop() {
    }

    public void onDestroyTimer() {
    }

    public void clearMediaPlayer() {
    }
}
