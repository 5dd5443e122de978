package com.GallaRio.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical centre line from flat (0 degrees) to edge-on (90 degrees),
 * the first half of a card flip; the caller swaps the views when it ends.
 */
public class Flip3dAnimation extends Animation {
	private static final float FROM_DEGREES = 0f;
	private static final float TO_DEGREES = 90f;
	private static final float DEPTH_Z = 310f;

	private final View mView;
	private float mCenterX;
	private float mCenterY;
	private Camera mCamera;

	public Flip3dAnimation(View view) {
		mView = view;
	}

	/**
	 * Duration, easing and keeping the end state until the caller clears the animation.
	 */
	public void applyPropertiesInRotation() {
		setDuration(500);
		setFillAfter(true);
		setInterpolator(new AccelerateInterpolator());
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCenterX = mView.getWidth() / 2f;
		mCenterY = mView.getHeight() / 2f;
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = FROM_DEGREES + (TO_DEGREES - FROM_DEGREES) * interpolatedTime;
		Matrix matrix = t.getMatrix();

		mCamera.save();
		mCamera.translate(0f, 0f, DEPTH_Z * interpolatedTime);
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
