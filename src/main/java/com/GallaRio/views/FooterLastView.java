/*
 * Inflates one of two footer layouts into itself, to be placed as the last row of a list, picking
 * the layout by margintype.
 */
package com.GallaRio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;

/**
 * ListView's Last Footer .
 */
public class FooterLastView extends RelativeLayout {
	// ============================================================================


	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public FooterLastView(Context context, int margintype) {
			
		
		super(context);
		
		// The tablet and non-tablet branches inflate the same layouts, so only margintype decides:
		// 1 picks footer_last_1 and any other value picks footer_last.
		if(PandoraPlusApplication.getScreenType(context).equals("Tablet")){
			if(margintype == 1) {
				LayoutInflater.from(context).inflate(R.layout.footer_last_1, this);
			} else {
				LayoutInflater.from(context).inflate(R.layout.footer_last, this);
			}					
		}else{    			
			if(margintype == 1) {
				LayoutInflater.from(context).inflate(R.layout.footer_last_1, this);
			} else {
				LayoutInflater.from(context).inflate(R.layout.footer_last, this);
			}
			
		}
		
	}
	
	
	
}
