/*
 * Binds each comment row of a story detail list to a StoryCommentListItem: nickname, body, like
 * count, time, like state and a profile image. Child views are found once per inflated row and
 * kept as its tag, and every bind also stores the holder by position for getViewHolder. Profile
 * images load asynchronously through Universal Image Loader, with img_mych shown on failure. A
 * best badge marks early rows that have likes. A like tap sends the position, current like state
 * and the row's holder to the CommentListClickListener.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.StoryCommentListItem;
import com.GallaRio.views.custom.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoryDetailCommentListAdapter extends ArrayAdapter<StoryCommentListItem> {
    private Context mContext;
    private int mResId;
    private ArrayList<StoryCommentListItem> mListData;
    private MyClickListener mClickListener;
    private CommentListClickListener mListener;
    /**
     * Holders keyed by bound position. A recycled holder can appear under several positions, and
     * only the latest one matches what the row shows.
     */
    private HashMap<Integer, ViewHolder> mMap;
    private ImageLoader mLoader;
    private DisplayImageOptions mOptions;

    public StoryDetailCommentListAdapter(Context context, int resource,
            List<StoryCommentListItem> objects) {
        super(context, resource, objects);
        mContext = context;
        mResId = resource;
        mListData = (ArrayList<StoryCommentListItem>) objects;
        mMap = new HashMap<Integer, ViewHolder>();

        mLoader = ImageLoader.getInstance();
        // Images are cached on disk but not in memory. RGB_565 uses two bytes per pixel instead of
        // four. The new Handler binds to the constructing thread's Looper and throws if that
        // thread has none, so the adapter must be built on a thread with a Looper, such as the
        // main thread.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler()).build();
    }

    public void setCommentListClickListener(CommentListClickListener listener) {
        mListener = listener;
    }

    public View getView(final int position, View v, ViewGroup parent) {
        final ViewHolder holder;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(mResId, null);
            holder = new ViewHolder();
            holder.commentUserThumb = (RoundedImageView) v
                    .findViewById(R.id.comment_user_thumb);
            holder.commentUserBesticon = (ImageView) v
                    .findViewById(R.id.comment_row_best_icon);
            holder.commentUserBesticon.setVisibility(View.GONE);
            holder.commentNickname = (TextView) v
                    .findViewById(R.id.comment_row_nickname);
            holder.commentTime = (TextView) v.findViewById(R.id.comment_row_time);
            holder.commentMessage = (TextView) v
                    .findViewById(R.id.comment_row_ment);
            holder.likeBtn = (LinearLayout) v.findViewById(R.id.comment_row_like_btn);
            holder.likeCount = (TextView) v.findViewById(R.id.comment_row_like_count);
            holder.likeIcon = (ImageView) v.findViewById(R.id.comment_row_like_icon);
            holder.commentBtn = (LinearLayout) v.findViewById(R.id.comment_row_comment_btn);
            holder.commentCount = (TextView) v.findViewById(R.id.comment_row_comment_count);
            holder.commentbottomLine = v
                    .findViewById(R.id.comment_row_bottom_line);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // The background is set on every bind, so recycled rows keep the same colour.
        v.setBackgroundColor(Color.parseColor("#F1F1F1"));

        mMap.put(position, holder);

        StoryCommentListItem item = mListData.get(position);

        // 좋아요 토글 버튼 처리 부분
        if (item.isUserLike()) { // 등록 했을때
            holder.likeIcon
                    .setBackgroundResource(R.drawable.btn_like3_focus);
        } else {
            holder.likeIcon
                    .setBackgroundResource(R.drawable.btn_like3_none);
        }

        // 베스트 배지 표시 부분
        if (Integer.valueOf(item.getLikeCnt()) > 0) {
            if (position < 5) { // 5번째 까지는 베스트 배지 표시 좋아요 1개이상
                holder.commentUserBesticon.setVisibility(View.VISIBLE);
            } else { // 그 이후는 베스트 배지 미표시
                holder.commentUserBesticon.setVisibility(View.GONE);
            }
        } else {
            holder.commentUserBesticon.setVisibility(View.GONE); // 좋아요가 없을때는 베스트
            // 배지 미표시
        }
        holder.commentbottomLine.setBackgroundColor(Color.parseColor("#dcdcdc"));
        holder.commentNickname.setText(item.getNickname());
        holder.commentMessage.setText(item.getBody());
        // The like count is already a String, so it is shown exactly as received.
        holder.likeCount.setText(item.getLikeCnt());
        holder.commentTime.setText(item.getDate());

        // Loading is asynchronous. The failure callback writes the placeholder into the holder
        // captured for this bind.
        mLoader.displayImage(item.getProfileImg(), holder.commentUserThumb,
                mOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                            FailReason arg2) {
                        holder.commentUserThumb
                                .setImageResource(R.drawable.img_mych);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                            Bitmap arg2) {

                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }

                });

        // Only the like button gets a listener in this adapter.
        mClickListener = new MyClickListener(holder, position);
        holder.likeBtn.setOnClickListener(mClickListener);
        return v;
    }

    public ViewHolder getViewHolder(int position) {
        return mMap.get(position);
    }

    public static class ViewHolder {
        public RoundedImageView commentUserThumb;
        public ImageView commentUserBesticon, likeIcon;
        public TextView commentNickname, commentTime, commentMessage,
                likeCount, commentCount;
        public View commentbottomLine;
        public LinearLayout likeBtn, commentBtn;

    }

    private class MyClickListener implements View.OnClickListener {
        private ViewHolder mHolder;
        private int mPosition;

        public MyClickListener(ViewHolder holder, int position) {
            mHolder = holder;
            mPosition = position;
        }

        /**
         * Passes the item's current like state and the row's holder so the receiver can update
         * that row's icon and count directly.
         */
        public void onClick(View v) {
            if (v == mHolder.likeBtn) {
                if (mListener != null) {
                    mListener.onLikeClick(mPosition, mListData.get(mPosition)
                            .isUserLike(), mHolder);
                }
            }
        }
    }

    /**
     * Positions are adapter positions. onLikeClick also receives the tapped row's holder.
     */
    public interface CommentListClickListener {
        public void onCommentClick(int position);

        public void onLikeClick(int position, boolean islike, ViewHolder holder);

    }
}
