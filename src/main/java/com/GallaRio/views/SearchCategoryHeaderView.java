/*
 * Builds a header of six recommended-tag tiles from a six-item tag list, each tile showing a
 * remotely loaded image, the tag text and a tinted background. The constructor inflates the
 * layout, then initLayouts finds the views, then setImage fills them; setImage depends on the
 * views already being found. Tile clicks go to an internal forwarder that passes them on to
 * whatever listener setClickListener installed, so the listener can be set after construction.
 */
package com.GallaRio.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.R;
import com.GallaRio.data.HashTagItem;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class SearchCategoryHeaderView extends RelativeLayout  {

	private ImageView mRecomImg1, mRecomImg2,
					  mRecomImg3, mRecomImg4, mRecomImg5, mRecomImg6;
	private RelativeLayout mRecomBtn1, mRecomBtn2,
				  mRecomBtn3, mRecomBtn4, mRecomBtn5, mRecomBtn6;
	private TextView mRecomText1, mRecomText2,
	  mRecomText3, mRecomText4, mRecomText5, mRecomText6;
	private ImageView mRecomBack1, mRecomBack2,
					  mRecomBack3, mRecomBack4, mRecomBack5, mRecomBack6;
	private Context mContext;

	/**
	 * Passed to AQuery for every image: keep images in the memory cache, skip the file cache.
	 */
	private boolean memCache = true, fileCache = false;

	private ArrayList<HashTagItem> mTagList;

	private AQuery aq;
	/**
	 * The list is kept by reference and read only once, during construction.
	 */
	public SearchCategoryHeaderView(Context context,  ArrayList<HashTagItem> tagList) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.header_search_recommend, this);
		aq = new AQuery(context);
		mContext = context;
		mTagList = tagList;

		initLayouts();
		setImage();
	}

	/**
	 * Every tile is wired to this first instance. While the field still holds it, the check fails
	 * and clicks do nothing; once setClickListener replaces the field, this instance forwards each
	 * click to the new listener, and the check keeps it from calling itself endlessly.
	 */
	private OnClickListener mClickListener = 
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != this) mClickListener.onClick(v);
				}
			};

	/**
	 * Only swaps the field; the tiles keep the original forwarder, which reads this field on each
	 * click.
	 */
	public void setClickListener(OnClickListener clickListener) {
				mClickListener = clickListener;
			}

	

	private void setImage() {

		// A null list or any size other than six fills nothing and shows an error toast instead.
		if (mTagList != null && mTagList.size() == 6) {
			// AQuery loads each image asynchronously with the fade-in animation; tile n gets item
			// n-1.
			aq.id(mRecomImg1).image(mTagList.get(0).getImgPath(), memCache, fileCache, 0, 0, null, R.anim.fade_in_300);
			aq.id(mRecomImg2).image(mTagList.get(1).getImgPath(), memCache, fileCache, 0, 0, null, R.anim.fade_in_300);
			aq.id(mRecomImg3).image(mTagList.get(2).getImgPath(), memCache, fileCache, 0, 0, null, R.anim.fade_in_300);
			aq.id(mRecomImg4).image(mTagList.get(3).getImgPath(), memCache, fileCache, 0, 0, null, R.anim.fade_in_300);
			aq.id(mRecomImg5).image(mTagList.get(4).getImgPath(), memCache, fileCache, 0, 0, null, R.anim.fade_in_300);
			aq.id(mRecomImg6).image(mTagList.get(5).getImgPath(), memCache, fileCache, 0, 0, null, R.anim.fade_in_300);

			mRecomText1.setText(mTagList.get(0).getTag());
			mRecomText2.setText(mTagList.get(1).getTag());
			mRecomText3.setText(mTagList.get(2).getTag());
			mRecomText4.setText(mTagList.get(3).getTag());
			mRecomText5.setText(mTagList.get(4).getTag());
			mRecomText6.setText(mTagList.get(5).getTag());

			// Only the first item's alpha, a percentage, is used for all six backgrounds; a
			// non-numeric value makes parseInt throw NumberFormatException. Example: 50 gives
			// 50*255/100 = 127, hex 7f.
			int keyAlpha = Integer.parseInt(mTagList.get(0).getAlpha());
			keyAlpha = keyAlpha*255 / 100;
			String hexAlpha = Integer.toHexString(keyAlpha);
			// the alpha part of #AARRGGBB needs two digits
			if (hexAlpha.length() < 2) hexAlpha = "0" + hexAlpha;

			// Each colour is # plus the two alpha digits plus the item's rgb text, e.g. #7f
			// followed by ff0000; Color.parseColor throws IllegalArgumentException if the result
			// is not a valid colour.
			mRecomBack1.setImageDrawable(new ColorDrawable(Color.parseColor("#" + hexAlpha + mTagList.get(0).getRgb())));
			mRecomBack2.setImageDrawable(new ColorDrawable(Color.parseColor("#" + hexAlpha + mTagList.get(1).getRgb())));
			mRecomBack3.setImageDrawable(new ColorDrawable(Color.parseColor("#" + hexAlpha + mTagList.get(2).getRgb())));
			mRecomBack4.setImageDrawable(new ColorDrawable(Color.parseColor("#" + hexAlpha + mTagList.get(3).getRgb())));
			mRecomBack5.setImageDrawable(new ColorDrawable(Color.parseColor("#" + hexAlpha + mTagList.get(4).getRgb())));
			mRecomBack6.setImageDrawable(new ColorDrawable(Color.parseColor("#" + hexAlpha + mTagList.get(5).getRgb())));

		} else {
			Toast.makeText(mContext, mContext.getString(R.string.search_tag_list_error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Only the six tile containers get the click listener, not their image or text views.
	 */
	private void initLayouts() {

		// image
		mRecomBtn1 = (RelativeLayout) findViewById(R.id.search_recom_btn1);
		mRecomImg1 = (ImageView) findViewById(R.id.search_recom_btn1_img);
		mRecomText1 = (TextView) findViewById(R.id.search_recom_btn1_text);
		mRecomBtn2 = (RelativeLayout) findViewById(R.id.search_recom_btn2);
		mRecomImg2 = (ImageView) findViewById(R.id.search_recom_btn2_img);
		mRecomText2 = (TextView) findViewById(R.id.search_recom_btn2_text);
		mRecomBtn3 = (RelativeLayout) findViewById(R.id.search_recom_btn3);
		mRecomImg3 = (ImageView) findViewById(R.id.search_recom_btn3_img);
		mRecomText3 = (TextView) findViewById(R.id.search_recom_btn3_text);
		mRecomBtn4 = (RelativeLayout) findViewById(R.id.search_recom_btn4);
		mRecomImg4 = (ImageView) findViewById(R.id.search_recom_btn4_img);
		mRecomText4 = (TextView) findViewById(R.id.search_recom_btn4_text);
		mRecomBtn5 = (RelativeLayout) findViewById(R.id.search_recom_btn5);
		mRecomImg5 = (ImageView) findViewById(R.id.search_recom_btn5_img);
		mRecomText5 = (TextView) findViewById(R.id.search_recom_btn5_text);
		mRecomBtn6 = (RelativeLayout) findViewById(R.id.search_recom_btn6);
		mRecomImg6 = (ImageView) findViewById(R.id.search_recom_btn6_img);
		mRecomText6 = (TextView) findViewById(R.id.search_recom_btn6_text);

		mRecomBack1 = (ImageView) findViewById(R.id.search_recom_btn1_back);
		mRecomBack2 = (ImageView) findViewById(R.id.search_recom_btn2_back);
		mRecomBack3 = (ImageView) findViewById(R.id.search_recom_btn3_back);
		mRecomBack4 = (ImageView) findViewById(R.id.search_recom_btn4_back);
		mRecomBack5 = (ImageView) findViewById(R.id.search_recom_btn5_back);
		mRecomBack6 = (ImageView) findViewById(R.id.search_recom_btn6_back);

		// recom button
		mRecomBtn1.setOnClickListener(mClickListener);
		mRecomBtn2.setOnClickListener(mClickListener);
		mRecomBtn3.setOnClickListener(mClickListener);
		mRecomBtn4.setOnClickListener(mClickListener);
		mRecomBtn5.setOnClickListener(mClickListener);
		mRecomBtn6.setOnClickListener(mClickListener);

	}

	/**
	 * Returns the first tile's clickable container; the other five getters follow the same
	 * pattern.
	 */
	public RelativeLayout getRecomImg1() {
		return mRecomBtn1;
	}

	public RelativeLayout getRecomImg2() {
		return mRecomBtn2;
	}

	public RelativeLayout getRecomImg3() {
		return mRecomBtn3;
	}

	public RelativeLayout getRecomImg4() {
		return mRecomBtn4;
	}

	public RelativeLayout getRecomImg5() {
		return mRecomBtn5;
	}

	public RelativeLayout getRecomImg6() {
		return mRecomBtn6;
	}
}
