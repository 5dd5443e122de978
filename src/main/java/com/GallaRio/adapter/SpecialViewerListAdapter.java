/*
 * Binds each row of a request list to a SpecialViewerListItem, showing user id, message, time text
 * and a rounded thumbnail. The thumbnail is loaded through AQuery with the memory cache on and the
 * file cache off. Child views are found once per inflated row and kept as the row's tag. Each bind
 * also records the holder under its position so getViewHolder can return it later. Accept and
 * reject taps report the row position to the SpecialViewerListClickListener.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.SpecialViewerListItem;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpecialViewerListAdapter extends ArrayAdapter<SpecialViewerListItem> {
    private Context mContext;
	private int mResId;
	private ArrayList<SpecialViewerListItem> mListData;
	private MyClickListener mClickListener;
	private SpecialViewerListClickListener mListener;
	/**
	 * Maps each bound position to its holder. Recycled rows can leave one holder stored under
	 * several positions, and only the last bound position matches what that row shows.
	 */
	private HashMap<Integer, ViewHolder> mMap;
	private AQuery aq;
	private boolean memCache = true, fileCache = false;

	public SpecialViewerListAdapter(Context context, int resource, List<SpecialViewerListItem> objects) {
		super(context, resource, objects);
		mContext = context;
		mResId = resource;
		mListData = (ArrayList<SpecialViewerListItem>)objects;
		mMap = new HashMap<Integer, ViewHolder>();
        aq = new AQuery(context);
	}

	public void setSpecialViewerListClickListener(SpecialViewerListClickListener listener) {
		mListener = listener;
	}

	public View getView(final int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		if(v == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(mResId, null);
			holder = new ViewHolder();
			holder.SpecialViewerUserThumb = (RoundedImageView)v.findViewById(R.id.specialviewer_user_thumb);
			holder.specialViewerChname = (TextView)v.findViewById(R.id.specialviewer_row_chname);
			holder.specialViewerMessage = (TextView)v.findViewById(R.id.specialviewer_row_msg);
			holder.specialViewerTime= (TextView)v.findViewById(R.id.specialviewer_row_time);
			holder.specialViewerAcceptBtn = (Button)v.findViewById(R.id.specialviewer_row_accept_btn);
			holder.specialViewerRejectBtn = (Button)v.findViewById(R.id.specialviewer_row_reject_btn);
			v.setTag(holder);
		} else {
			holder = (ViewHolder)v.getTag();
		}

		mMap.put(position, holder);

		SpecialViewerListItem item = mListData.get(position);
		holder.specialViewerChname.setText(item.getUserId());
		holder.specialViewerMessage.setText(item.getMsg());
		holder.specialViewerTime.setText(item.gettimeinterval());
        // Uses img_mych as the fallback image and 0 as the target width, so the image is not
        // downsampled.
        aq.id(holder.SpecialViewerUserThumb).image(item.getthumbimg(),memCache, fileCache,0,R.drawable.img_mych,null,R.anim.fade_in_300);

		mClickListener = new MyClickListener(holder, position);
		holder.specialViewerAcceptBtn.setOnClickListener(mClickListener);
		holder.specialViewerRejectBtn.setOnClickListener(mClickListener);

		return v;
	}

	/**
	 * Returns null for any position that has not been bound yet.
	 */
	public ViewHolder getViewHolder(int position) {
		return mMap.get(position);
	}

	public static class ViewHolder {
        public RoundedImageView SpecialViewerUserThumb;
        public TextView specialViewerChname;
        public TextView specialViewerMessage;
        public TextView specialViewerTime;
        public Button specialViewerAcceptBtn;
        public Button specialViewerRejectBtn;
	}

	private class MyClickListener implements View.OnClickListener {
		private ViewHolder mHolder;
		private int mPosition;

		public MyClickListener(ViewHolder holder, int position) {
			mHolder = holder;
			mPosition = position;
		}

		/**
		 * Tells accept from reject by view identity. A tap does nothing when no listener is set.
		 */
		public void onClick(View v) {
			if(v == mHolder.specialViewerAcceptBtn) {
				if(mListener != null) mListener.onAcceptClick(mPosition);
			} else if(v == mHolder.specialViewerRejectBtn) {
				if(mListener != null) mListener.onRejectClick(mPosition);
			}
		}
	}

	public interface SpecialViewerListClickListener {
		public void onAcceptClick(int position);
		public void onRejectClick(int position);
	}

}
