/*
 * Holds the bitmap together with the crop box that EditPhotoView draws over it and updates.
 */
package com.GallaRio.views.croplayout;

import android.content.Context;
import android.graphics.Bitmap;

import com.GallaRio.views.croplayout.model.ScalableBox;

/** The picked image and the crop box over it. */
public class EditableImage {

	private final Bitmap mOriginalImage;
	/**
	 * Null until setBox is called; while it is null, EditPhotoView draws no box and ignores
	 * touches.
	 */
	private ScalableBox mBox;

	public EditableImage(Context context, Bitmap originalImage) {
		mOriginalImage = originalImage;
	}

	public Bitmap getOriginalImage() {
		return mOriginalImage;
	}

	public ScalableBox getBox() {
		return mBox;
	}

	public void setBox(ScalableBox box) {
		mBox = box;
	}
}
