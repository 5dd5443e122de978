package com.GallaRio.views.croplayout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.GallaRio.views.croplayout.handler.OnBoxChangedListener;
import com.GallaRio.views.croplayout.model.ScalableBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account screen's photo crop: it sets a box in image pixels, the user drags it in view
 * pixels, and the screen crops the image to the box the listener last reported.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPhotoViewTest {

	private final int[] reported = new int[4];

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void drag(View view, float x, float y, float toX, float toY) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
		touch(view, MotionEvent.ACTION_MOVE, toX, toY);
		touch(view, MotionEvent.ACTION_UP, toX, toY);
	}

	@Test
	public void theBoxMovesAndSizesInImagePixelsWithinTheImage() {
		Context context = ApplicationProvider.getApplicationContext();
		// 800x400 image in a 400x400 view: half scale, shown from y = 100 to 300.
		EditableImage image = new EditableImage(context, Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
		image.setBox(new ScalableBox(25, 25, 281, 281));
		EditPhotoView view = new EditPhotoView(context);
		view.initView(context, image);
		view.setOnBoxChangedListener(new OnBoxChangedListener() {
			@Override
			public void onChanged(int x1, int y1, int x2, int y2) {
				reported[0] = x1;
				reported[1] = y1;
				reported[2] = x2;
				reported[3] = y2;
			}
		});
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 400);

		// Inside the box (image 153,153 = view 76.5,176.5): 50 view px right is 100 image px.
		drag(view, 76, 176, 126, 176);
		assertEquals("125,25,381,281", reported[0] + "," + reported[1] + "," + reported[2] + "," + reported[3]);

		// Dragged far down, it stops at the image's bottom edge.
		drag(view, 126, 176, 126, 390);
		assertEquals("125,144,381,400", reported[0] + "," + reported[1] + "," + reported[2] + "," + reported[3]);

		// The bottom right corner (view 190.5,300) pulled left and up makes the box smaller.
		drag(view, 190, 300, 140, 250);
		assertEquals("125,144,281,300", reported[0] + "," + reported[1] + "," + reported[2] + "," + reported[3]);
		assertEquals(281, image.getBox().getX2());
	}
}
