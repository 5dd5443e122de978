/*
 * RecyclerView adapter for recently searched words: each row shows a RecentWordItem's word and a
 * delete area, and reports taps through OnRecentListClickListener. onCreateViewHolder inflates
 * recent_word_row and RecentViewHolder looks its views up once; onBindViewHolder fills them and
 * rebinds both click listeners on every bind. setChannelSearch switches the text color and delete
 * icon between two styles, and the flag is read at bind time.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.db.RecentWordItem;

import java.util.ArrayList;

public class SearchRecentAdapter extends RecyclerView.Adapter<SearchRecentAdapter.RecentViewHolder>{

	private Context mContext;
	private ArrayList<RecentWordItem> mListData;
	private OnRecentListClickListener mListener;
	private boolean mIsChannelSearch = false;
	
	public class RecentViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public RelativeLayout del;
        public ImageView delIcon;

        public RecentViewHolder(View itemView) {
            super(itemView);
            text = (TextView)itemView.findViewById(R.id.recent_row_word);
            del = (RelativeLayout)itemView.findViewById(R.id.recent_row_del);
            delIcon = (ImageView)itemView.findViewById(R.id.recent_row_del_icon);
        }
    }
	
	public SearchRecentAdapter(Context context, ArrayList<RecentWordItem> list) {
		mContext = context;
		mListData = list;
	}
	
	/**
	 * Swaps the list without notifying RecyclerView; a notify call is needed afterwards for the
	 * item count and rows to follow the new list.
	 */
	public void setListData(ArrayList<RecentWordItem> list) {
		mListData = list;
	}
	
	public void setOnRecentListClickListener(OnRecentListClickListener l) {
		mListener = l;
	}
	
	public void setChannelSearch(boolean b) {
		mIsChannelSearch = b;
	}
	
     @Override
     public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // Inflated against parent with attachToRoot false, so the row gets the RecyclerView's
         // layout params while RecyclerView attaches it itself.
         View v = LayoutInflater.from(mContext).inflate(R.layout.recent_word_row, parent, false);
         RecentViewHolder vh = new RecentViewHolder(v);
         return vh;
     }
    
     @Override
     public void onBindViewHolder(RecentViewHolder holder, final int position) {
    	 
    	 final RecentWordItem item = mListData.get(position);
    	 
    	 // Each branch sets both color and icon, since a recycled holder may have been bound in
    	 // the other mode.
    	 if(mIsChannelSearch) {
    		 holder.text.setTextColor(Color.parseColor("#B4B4B4"));
    		 holder.delIcon.setImageResource(R.drawable.btn_ch_del);
    	 } else {
    		 holder.text.setTextColor(Color.parseColor("#464646"));
    		 holder.delIcon.setImageResource(R.drawable.btn_search_del);
    	 }
    	 
    	 holder.text.setText(item.getSearchWord());
    	 
    	 // A tap on the word hands back the word itself, not its position.
    	 holder.text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onWordClick(item.getSearchWord());
				}
			}
		});
    	 
    	 // Reports the position this row was bound at together with its word; the adapter does not
    	 // remove the item itself.
    	 holder.del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onDelClick(position, item.getSearchWord());
				}
			}
		});
     }
    
     @Override
     public int getItemCount() {
    	 // Reads whichever list is current, so the count follows setListData once RecyclerView is
    	 // notified.
    	 return mListData.size();
     }
    
    
    public interface OnRecentListClickListener {
    	public void onWordClick(String word);
    	public void onDelClick(int position, String word);
    }
}
