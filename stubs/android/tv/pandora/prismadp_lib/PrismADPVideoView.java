/*
 * Stand-in for tv.pandora.prismadp_lib.PrismADPVideoView (the Prism ad library): the video view
 * of a Prism ad row, a plain VideoView.
 */
package tv.pandora.prismadp_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class PrismADPVideoView extends VideoView {

    public PrismADPVideoView(Context context) {
        super(context);
    }

    public PrismADPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
