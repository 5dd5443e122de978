/*
 * A flow layout that places TextViews into horizontal rows, moving one child per draw pass.
 * addChildItem queues a child and schedules a redraw. Each onDraw moves the next queued child into
 * the current row. Once the row is as wide as this layout, the last placed child moves to a newly
 * created row, so rows wrap without measuring children ahead of time.
 */
package com.GallaRio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GallaRio.utils.Utils;

import java.util.ArrayList;

public class AutoLayout extends LinearLayout{
	private ArrayList<LinearLayout> mBaseList = new ArrayList<LinearLayout>();
	private ArrayList<TextView> mChildList = new ArrayList<TextView>();
	private Handler mAddHandler = new Handler();
	/**
	 * Starts at 10 ms and grows by one for each added child, so the nth child schedules its redraw
	 * at 10+n ms. This spreads out the invalidations that drive onDraw.
	 */
	private int delaytime = 10;
	
	private int baseindex = 0;
	private int childindex = 0;
	
	private LinearLayout mCurrent;
	private Context mContext;
	
	public AutoLayout(Context context) {
		super(context);
		mContext = context;
		mCurrent = this;
	}
	
	public AutoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mCurrent = this;
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		// Only this constructor creates the first row. addChildItem queues a child only when a row
		// exists.
		mBaseList.add(CreateBaseLayout());
	}
	
	public void setChildItem(ArrayList<TextView> child_list) {
	}
	
	public void addChildItem(TextView childItem) {
		delaytime++;
		mAddHandler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				mCurrent.invalidate();
			}
		}, delaytime);
		
		if(mBaseList.size() > 0) {
			mChildList.add(childItem);
		}
	}
	
	// Moves one pending child per draw pass, starting a new row when the current one is full.
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mChildList.size() > 0 && childindex < mChildList.size()) {
			if(mBaseList.get(baseindex).getWidth() < getWidth()) {
				((ViewGroup)mChildList.get(childindex).getParent()).removeView(mChildList.get(childindex));
				mBaseList.get(baseindex).addView(mChildList.get(childindex));
			} else {
				// The row has reached full width, so the child placed last is stepped back,
				// removed, and put at the start of a new row. For example, with children 0..2 in a
				// full row, the index drops from 3 to 2, child 2 moves down, and the increment
				// below returns the index to 3.
				childindex--;
				mBaseList.get(baseindex).removeView(mChildList.get(childindex));
				baseindex++;
				mBaseList.add(CreateBaseLayout());
				mBaseList.get(baseindex).addView(mChildList.get(childindex));
			}
									
			childindex++;
		}
	}
	
	/**
	 * Builds a wrap-content horizontal row with an 8 dp bottom margin, appends it below the
	 * existing rows of this layout, and returns it.
	 */
	private LinearLayout CreateBaseLayout() {
		LinearLayout returnvalue = new LinearLayout(mContext);
		
		LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.bottomMargin = (int)Utils.dp2pixel(mContext.getResources(), 8.0f);
		returnvalue.setLayoutParams(llp);
		returnvalue.setOrientation(LinearLayout.HORIZONTAL);
		
		addView(returnvalue);
		return returnvalue;
	}
}
