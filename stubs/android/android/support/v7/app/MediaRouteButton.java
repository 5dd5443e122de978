/*
 * Stand-in for android.support.v7.app.MediaRouteButton (mediarouter-v7 is not served here): the
 * cast button in the action bars and players. With no route to choose it is a plain view the
 * app shows or hides.
 */
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
