/*
 * Holds the views of one video row. Each view is looked up by id once, when the holder is created,
 * so a recycled row can be filled again without searching its layout.
 */
package com.GallaRio.tablet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.R;

import java.io.Serializable;

public class Tab_ViewVideoHolder extends RecyclerView.ViewHolder implements Serializable {

	public LinearLayout layout;
	public RelativeLayout thumbLayout;
	public ImageView Thumb;

	public RelativeLayout timeLayout;
	public TextView videotime;

	public TextView title;
	public TextView chname;
	public TextView viewCountanddate;
	public RelativeLayout status_videoEncoding;
	public RelativeLayout status_deleteLayout;

	/**
	 * Every field is filled here from this row's own view. An id that the layout lacks leaves its
	 * field null.
	 */
	public Tab_ViewVideoHolder(View view) {
		super(view);
		
		this.layout = (LinearLayout) view.findViewById(R.id.vv_boardtype_row_total_layout);
		this.thumbLayout = (RelativeLayout) view.findViewById(R.id.vv_boardtype_row_thumb_layout);
		this.Thumb = (ImageView) view.findViewById(R.id.vv_boardtype_row_thumb);
		this.timeLayout = (RelativeLayout) view.findViewById(R.id.vv_boardtype_row_time_layout);
		this.videotime = (TextView) view.findViewById(R.id.vv_boardtype_row_time);
		this.title = (TextView) view.findViewById(R.id.vv_boardtype_row_title);
		this.chname = (TextView) view.findViewById(R.id.vv_boardtype_row_channelname);
		this.viewCountanddate = (TextView) view.findViewById(R.id.vv_boardtype_row_viewcountanddate);
		this.status_videoEncoding = (RelativeLayout) view.findViewById(R.id.vv_boardtype_row_status_encoding_layout);
		this.status_deleteLayout = (RelativeLayout) view.findViewById(R.id.vv_boardtype_row_status_delete_layout);
		
	}

	/**
	 * Shows a short toast with the holder's position, read through getPosition at the time of the
	 * click.
	 */
	public void onClick(View view) {
		Toast.makeText(view.getContext(),
				"Clicked Position = " + getPosition(), Toast.LENGTH_SHORT)
				.show();

	}

}
