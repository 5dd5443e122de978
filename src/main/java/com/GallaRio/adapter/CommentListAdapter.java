/*
 * Binds CommentListItem entries to comment rows, inflating the layout only for new views and
 * keeping child views in a ViewHolder set as the view's tag. A normal row shows like state, vote
 * count, time, author thumbnail and a report or delete action. When the item's ment id is the text
 * "null", the row shows only an empty placeholder. The signed-in user id, read once in the
 * constructor, decides between report and delete. Taps go to a per-row MyClickListener, which
 * forwards the row position to the caller's CommentListClickListener.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.CommentListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentListAdapter extends ArrayAdapter<CommentListItem> {

	/**
	 * onLikeClick receives the item's like state at the moment of the tap, before any change.
	 * Thumbnail and nickname taps both arrive as onThumbClick.
	 */
	public interface CommentListClickListener {
		public void onThumbClick(int position);
		public void onLikeClick(int position, boolean isLiked);
		public void onCommentClick(int position);
		public void onReportClick(int position);
		public void onDelClick(int position);
	}
	
	private ArrayList<CommentListItem> mListData;
	
	private Context mContext;
	
	/**
	 * Position-to-holder map filled in getView. Recycling means one holder can appear under
	 * several positions, and entries are never removed.
	 */
	private HashMap<Integer, ViewHolder> mMap;
	
	private int mResId;
	
	private CommentListClickListener mListener;
	private MyClickListener mClickListener;
	/**
	 * Read once at construction, so a later change of signed-in user is not seen by this adapter.
	 */
	private String mLoginid;
	//---- AQuery -----
	private AQuery aq;
	private boolean memCache = true;
	private boolean fileCache = false;
	
	
	/**
	 * objects must be an ArrayList, or the cast throws ClassCastException. LoginDataManager must
	 * already hold login data for this context.
	 */
	public CommentListAdapter(Context context, int resource,
			List<CommentListItem> objects) {
		super(context, resource, objects);
		mContext = context;
		mResId = resource;
		
		mListData = (ArrayList<CommentListItem>) objects;
		mLoginid = LoginDataManager.getInstance().getLoginData(context).getUserId();
		mMap = new HashMap<Integer, ViewHolder>();
		
		aq = new AQuery(context);
	}
	
	public void setCommentListClickListener(CommentListClickListener l) {
		mListener = l;
	}
	
	
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(mResId, null);
			
			holder = new ViewHolder();
			holder.comment_base_layout = (LinearLayout) v.findViewById(R.id.comment_base_layout);
			holder.commentUserThumb = (RoundedImageView) v.findViewById(R.id.comment_row_user_thumb);
			holder.commentUserBesticon = (ImageView) v.findViewById(R.id.comment_row_best_icon);
			// Hidden at inflation; getView sets its visibility again on every bind of a real
			// comment.
			holder.commentUserBesticon.setVisibility(View.GONE);

			holder.commentNickname = (TextView) v.findViewById(R.id.comment_row_nickname);
			holder.commentTime = (TextView) v.findViewById(R.id.comment_row_time);
			holder.commentMessage = (TextView) v.findViewById(R.id.comment_row_ment);
			holder.likeBtn = (LinearLayout) v.findViewById(R.id.comment_row_like_btn);
			holder.likeCount = (TextView) v.findViewById(R.id.comment_row_like_count);
			holder.likeIcon = (ImageView) v.findViewById(R.id.comment_row_like_icon);
			holder.commentBtn = (LinearLayout) v.findViewById(R.id.comment_row_comment_btn);
			holder.commentCount = (TextView) v.findViewById(R.id.comment_row_comment_count);
			holder.commentReport = (TextView) v.findViewById(R.id.comment_row_report);

			holder.commentDel = (TextView) v.findViewById(R.id.comment_row_del);
			holder.comment_row_empty = (TextView) v.findViewById(R.id.comment_row_empty);
			
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}
		
		mMap.put(position, holder);
		CommentListItem item = mListData.get(position);
		
		// The ment id is compared as text with "null". Rows holding that value show
		// comment_row_empty with the base layout hidden, and get no click listeners in this pass.
		if (!item.getMentId().equals("null")) {
			
			holder.comment_base_layout.setVisibility(View.VISIBLE);
			holder.comment_row_empty.setVisibility(View.GONE);
			
			if (item.isUserLike()) {
				holder.likeIcon.setBackgroundResource(R.drawable.btn_like3_focus);
			} else {
				holder.likeIcon.setBackgroundResource(R.drawable.btn_like3_none);
			}
			
			// The best icon needs at least one vote and a position from 0 to 4. A comment at
			// position 5 with 10 votes gets none.
			if (item.getVoteCnt() > 0 && position < 5) {
				holder.commentUserBesticon.setVisibility(View.VISIBLE);
			} else {
				holder.commentUserBesticon.setVisibility(View.GONE);
			}
			// The author's own comments offer delete instead of report.
			if (mLoginid.equals(item.getwUserId())){
				holder.commentReport.setVisibility(View.GONE);
				holder.commentDel.setVisibility(View.VISIBLE);
			}
			else {
				holder.commentReport.setVisibility(View.VISIBLE);
				holder.commentDel.setVisibility(View.GONE);
				}
			
			holder.commentNickname.setText(item.getwName());
			holder.commentMessage.setText(item.getMent());
			// Concatenating with "" turns the int into text; passing the int alone to setText
			// would be read as a string resource id.
			holder.likeCount.setText(""+item.getVoteCnt());
			holder.commentTime.setText(item.getTimeInterval());
			// Loads the author image with no target width, falling back to img_mych.
			aq.id(holder.commentUserThumb).image(item.getUserThumb(), memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
			mClickListener = new MyClickListener(holder, position);
			holder.likeBtn.setOnClickListener(mClickListener);
			holder.commentUserThumb.setOnClickListener(mClickListener);
			holder.commentNickname.setOnClickListener(mClickListener);
			holder.commentReport.setOnClickListener(mClickListener);
			holder.commentDel.setOnClickListener(mClickListener);
		
		}
		else{
			holder.comment_base_layout.setVisibility(View.GONE);
			holder.comment_row_empty.setVisibility(View.VISIBLE);
		}
		
		return v;
	}
	
	/**
	 * Null for a position never bound; otherwise the holder last used there, possibly rebound
	 * since.
	 */
	public ViewHolder getViewHolder(int position) {
		return mMap.get(position);
	}
	
	public static class ViewHolder {
		public LinearLayout comment_base_layout;
		public TextView comment_row_empty;
		
		public RoundedImageView commentUserThumb;
		public ImageView commentUserBesticon;
		public TextView  commentNickname;
		public TextView  commentTime;
		public TextView  commentMessage;
		public LinearLayout likeBtn;
		public TextView  likeCount;
		public ImageView likeIcon;
		public LinearLayout commentBtn;
		public TextView commentCount;
		public TextView commentReport;
		public TextView  commentDel;
	}
	
	private class MyClickListener implements View.OnClickListener {

		private ViewHolder mHolder;
		private int mPosition;
		
		public MyClickListener(ViewHolder holder, int position) {
			mHolder = holder;
			mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			// Each branch matches the tapped view by identity against the holder captured at bind
			// time.
			if (v == mHolder.likeBtn) {
				if (mListener != null) {
					// The like state is read from the list at tap time, so the callback sees any
					// change made to the item after binding.
					mListener.onLikeClick(mPosition, mListData.get(mPosition).isUserLike());
				}
			}
			else if (v == mHolder.commentUserThumb) {
				if (mListener != null) {
					mListener.onThumbClick(mPosition);
				}
			}
			else if (v == mHolder.commentNickname) {
				if (mListener != null) {
					mListener.onThumbClick(mPosition);
				}
			}
			 
			
			else if ( v == mHolder.commentReport) {
				if (mListener != null) {
					mListener.onReportClick(mPosition);
				}
			}
			
			else if ( v == mHolder.commentDel) {
				if (mListener != null) {
					mListener.onDelClick(mPosition);
				}
			}

		}
	}
	
	
	
}
