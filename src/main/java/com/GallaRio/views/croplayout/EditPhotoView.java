/*
 * Maps each touch from view pixels to image pixels through the same fit-centre scale and offsets
 * that drawing uses. A down event picks a handle with handleAt and records the point in mHandle,
 * mLastX and mLastY. Later move events pass whole-pixel deltas to drag, which clamps them, writes
 * the shared box, redraws and notifies the listener. Until initView has supplied an image and that
 * image holds a box, drawing adds nothing and touches are refused.
 */
package com.GallaRio.views.croplayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.GallaRio.views.croplayout.handler.OnBoxChangedListener;
import com.GallaRio.views.croplayout.model.ScalableBox;

/**
 * Shows an EditableImage fitted to the view with its crop box on top. Dragging inside the box
 * moves it, dragging near a corner moves that corner; the box stays inside the image and at
 * least MIN_BOX image pixels wide and high. Each change goes to the OnBoxChangedListener in
 * image pixels.
 */
public class EditPhotoView extends FrameLayout {

	/**
	 * Measured in image pixels, not view pixels; drag keeps each side at least this far from the
	 * opposite one.
	 */
	private static final int MIN_BOX = 32;
	/**
	 * Converted to image pixels on each down event, so the grab area stays the same size on screen
	 * at any zoom.
	 */
	private static final int TOUCH_CORNER_DP = 24;

	/**
	 * Corners are 0 to 3: bit 0 set means the right edge, bit 1 set means the bottom edge.
	 */
	private static final int NONE = -1, MOVE = 4;

	private EditableImage mImage;
	private OnBoxChangedListener mListener;
	private final Paint mShade = new Paint();
	private final Paint mFrame = new Paint();

	private int mHandle = NONE;
	/**
	 * Last touch in image pixels; it advances only by the rounded delta that was applied, so
	 * fractional motion is not lost.
	 */
	private float mLastX, mLastY;

	public EditPhotoView(Context context) {
		super(context);
		init();
	}

	public EditPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		// Translucent black that dims the image outside the box.
		mShade.setColor(Color.argb(0x99, 0, 0, 0));
		mFrame.setColor(Color.WHITE);
		mFrame.setStyle(Paint.Style.STROKE);
		// A 2 dp frame, converted to pixels.
		mFrame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void initView(Context context, EditableImage image) {
		mImage = image;
		// Replaces any ImageView left from an earlier call, so only one image is ever shown.
		removeAllViews();
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(image.getOriginalImage());
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		invalidate();
	}

	public void setOnBoxChangedListener(OnBoxChangedListener listener) {
		mListener = listener;
	}

	/** View pixels per image pixel, as FIT_CENTER shows the image. */
	private float scale() {
		int iw = mImage.getOriginalImage().getWidth(), ih = mImage.getOriginalImage().getHeight();
		// Example: a 1000x500 image in a 500x500 view gives min(0.5, 1.0) = 0.5, and offsetY is
		// (500 - 250) / 2 = 125.
		return Math.min((float) getWidth() / iw, (float) getHeight() / ih);
	}

	private float offsetX() {
		return (getWidth() - mImage.getOriginalImage().getWidth() * scale()) / 2f;
	}

	private float offsetY() {
		return (getHeight() - mImage.getOriginalImage().getHeight() * scale()) / 2f;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mImage == null || mImage.getBox() == null || getWidth() == 0)
			return;
		ScalableBox box = mImage.getBox();
		float s = scale(), ox = offsetX(), oy = offsetY();
		float l = ox + box.getX1() * s, t = oy + box.getY1() * s, r = ox + box.getX2() * s, b = oy + box.getY2() * s;
		// The four shade bands are above the box, below it, and left and right of it between t and
		// b, so no strip is darkened twice.
		canvas.drawRect(0, 0, getWidth(), t, mShade);
		canvas.drawRect(0, b, getWidth(), getHeight(), mShade);
		canvas.drawRect(0, t, l, b, mShade);
		canvas.drawRect(r, t, getWidth(), b, mShade);
		canvas.drawRect(l, t, r, b, mFrame);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mImage == null || mImage.getBox() == null || getWidth() == 0)
			return false;
		float s = scale();
		float x = (event.getX() - offsetX()) / s, y = (event.getY() - offsetY()) / s;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Example: at density 2 and scale 0.5, the 24 dp reach is 96 image pixels.
				mHandle = handleAt(x, y, TOUCH_CORNER_DP * getResources().getDisplayMetrics().density / s);
				mLastX = x;
				mLastY = y;
				// Refusing a down event that hits nothing lets the rest of that gesture go to
				// other views.
				return mHandle != NONE;
			case MotionEvent.ACTION_MOVE:
				if (mHandle == NONE)
					return false;
				// Example: a raw move of 0.6 gives dx = 1 and leaves -0.4 to be counted at the
				// next move.
				int dx = Math.round(x - mLastX), dy = Math.round(y - mLastY);
				mLastX += dx;
				mLastY += dy;
				drag(dx, dy);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mHandle = NONE;
				return true;
		}
		return false;
	}

	/** 0 top left, 1 top right, 2 bottom left, 3 bottom right, MOVE inside the box, else NONE. */
	private int handleAt(float x, float y, float reach) {
		ScalableBox box = mImage.getBox();
		// Corners are tested before the inside, so a touch near a corner resizes the box rather
		// than moving it.
		for (int corner = 0; corner < 4; corner++) {
			int cx = (corner & 1) == 0 ? box.getX1() : box.getX2();
			int cy = (corner & 2) == 0 ? box.getY1() : box.getY2();
			if (Math.abs(x - cx) <= reach && Math.abs(y - cy) <= reach)
				return corner;
		}
		if (x > box.getX1() && x < box.getX2() && y > box.getY1() && y < box.getY2())
			return MOVE;
		return NONE;
	}

	private void drag(int dx, int dy) {
		ScalableBox box = mImage.getBox();
		int w = mImage.getOriginalImage().getWidth(), h = mImage.getOriginalImage().getHeight();
		int x1 = box.getX1(), y1 = box.getY1(), x2 = box.getX2(), y2 = box.getY2();
		if (mHandle == MOVE) {
			// Limits the shift so the whole box stays in the image: with x1 = 10, x2 = 110, w =
			// 200 and dx = -30, the shift becomes -10.
			dx = Math.max(-x1, Math.min(w - x2, dx));
			dy = Math.max(-y1, Math.min(h - y2, dy));
			x1 += dx;
			x2 += dx;
			y1 += dy;
			y2 += dy;
		} else {
			// Example: with x2 = 100, a left edge dragged to 90 stops at 68, which is MIN_BOX
			// short of x2.
			if ((mHandle & 1) == 0)
				x1 = Math.max(0, Math.min(x2 - MIN_BOX, x1 + dx));
			else
				x2 = Math.min(w, Math.max(x1 + MIN_BOX, x2 + dx));
			if ((mHandle & 2) == 0)
				y1 = Math.max(0, Math.min(y2 - MIN_BOX, y1 + dy));
			else
				y2 = Math.min(h, Math.max(y1 + MIN_BOX, y2 + dy));
		}
		// When clamping absorbs the whole drag, there is no redraw and no listener call.
		if (x1 == box.getX1() && y1 == box.getY1() && x2 == box.getX2() && y2 == box.getY2())
			return;
		// Changes the box object in place, so the EditableImage holding it sees the new edges.
		box.set(x1, y1, x2, y2);
		invalidate();
		if (mListener != null)
			mListener.onChanged(x1, y1, x2, y2);
	}
}
