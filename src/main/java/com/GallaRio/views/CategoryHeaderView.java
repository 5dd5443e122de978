package com.GallaRio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;

// ============================================================================


/**
 * ListView header view
 * 
 */
public class CategoryHeaderView extends RelativeLayout {
	// ============================================================================


	private RelativeLayout mCategoryBtn;
	private RelativeLayout mAllAddBtn;
	private TextView mText;
	private ImageView mImg;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public CategoryHeaderView(Context context) {
		super(context);
		// Inflating into this view makes the layout's views children of this RelativeLayout, which
		// the findViewById calls below rely on.
		LayoutInflater.from(context).inflate(R.layout.header_category, this);
		mCategoryBtn = (RelativeLayout) findViewById(R.id.header_category_btn);
		mText = (TextView) findViewById(R.id.header_category_text);
		mImg = (ImageView) findViewById(R.id.header_category_arrow);
		mAllAddBtn = (RelativeLayout) findViewById(R.id.header_category_alladd);
		// Even a null listener marks the header as clickable, so taps on it are taken here instead
		// of passing through.
		setOnClickListener(null);
	}

	/**
	 * Set listener on category button.
	 * 
	 * @param listener
	 *            OnClickListener
	 */
	public void setOnCategoryClickListener(View.OnClickListener listener) {
		mCategoryBtn.setOnClickListener(listener);
	}

	/**
	 * Set listener on all-add button.
	 * 
	 * @param listener
	 *            OnClickListener
	 */
	public void setOnAlladdClickListener(View.OnClickListener listener) {
		mAllAddBtn.setOnClickListener(listener);
	}

	/**
	 * Set the visibility of the all-add button.
	 * 
	 * @param visible
	 *            Visible Rule
	 */
	public void setAllAddViewVisible(int visible) {
		// visible takes View.VISIBLE, View.INVISIBLE or View.GONE.
		mAllAddBtn.setVisibility(visible);
	}

	/**
	 * Set the text on the text view.
	 * 
	 * @param text
	 *            The text to set.
	 */
	public void setText(String text) {
		mText.setText(text);
	}

	/**
	 * Set the background of the arrow image view.
	 * 
	 * @param resource
	 *            The resource of the image view.
	 */
	public void setArrowImg(int resource) {
		// Sets the background of the arrow view, not its image source.
		mImg.setBackgroundResource(resource);
	}
}
// ============================================================================
