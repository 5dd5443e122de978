/*
 * Lists channels with a round thumbnail, the channel name, the owner's nickname and a pair of
 * subscribe buttons. The buttons are hidden for the logged-in user's own channel, whose id is read
 * once when the adapter is created. Otherwise exactly one button is shown, chosen by the item's
 * status, unless showSubscrebeBtn(false) hides both. Taps on the thumbnail, the name or the
 * nickname go to onChannelClick, and a tap on either button goes to onSubscribeClick.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.LinkListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class LinkListAdapter extends ArrayAdapter<LinkListItem> {
    private int mMode = 10;
    private boolean mShowSubscreibeBtn = true;
    
    private Context mContext;
    private int mResId; 
    private ArrayList<LinkListItem> mListData;
    private LinkListClickListener mListener;
    
    private AQuery aq;
    /**
     * AQuery caching flags for thumbnails: they are kept in memory but not written to the file
     * cache.
     */
    private boolean memCache = true;
    private boolean fileCache = false;
    private String mMyUserId;
    
    public LinkListAdapter(Context context, int resource, ArrayList<LinkListItem> data) {
        super(context, resource, data);
        mContext = context;
        mResId = resource;
        mListData = data;
        
        aq = new AQuery(context);

        // Read only once, here, so a later change of logged-in user does not show until the
        // adapter is created again.
        mMyUserId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
    }

    
//---------------------------------------------------------------------------------------------------------------------
    // public method (to setter)
    public void setMode(int mode) {
        mMode = mode;
    }
    
    public void showSubscrebeBtn(boolean value) {
        // Only stores the flag; rows already bound pick it up after notifyDataSetChanged.
        mShowSubscreibeBtn = value;
    }
    
    public void setLinkListClickListener(LinkListClickListener l) {
        mListener = l;
    }
    
//---------------------------------------------------------------------------------------------------------------------    
    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        // Every visibility and listener is set again on each call, because a reused view keeps the
        // state of the row it showed before.
        LinkListViewHolder holder = null;
        if (v == null) {
            // Inflating without a parent means the layout_ attributes on the row's root element
            // are ignored.
            v = LayoutInflater.from(mContext).inflate(mResId, null);
            
            holder = new LinkListViewHolder();
            
            holder.channelImg = (RoundedImageView) v.findViewById(R.id.link_list_row_thumb);
            holder.channelName = (TextView) v.findViewById(R.id.link_list_row_title);
            holder.channelNickname = (TextView) v.findViewById(R.id.link_list_row_nickname);
            holder.channelY = (RelativeLayout) v.findViewById(R.id.link_list_row_subscrbe_btn_y);
            holder.channelN = (RelativeLayout) v.findViewById(R.id.link_list_row_subscrbe_btn_n);
            
            v.setTag(holder);
        } else {
            holder = (LinkListViewHolder) v.getTag();
        }

        LinkListItem data = mListData.get(position);
        holder.channelName.setText(data.getAudienceChannelName());
        holder.channelNickname.setText(data.getAudienceNickname());
        
        // equals is called on the item's id, so that id must not be null; a null mMyUserId only
        // makes the test false.
        if (data.getAudienceUserId().equals(mMyUserId)) {  // (내 아이디 == API에서 알려준 userId) ==> 채널 구독,구독취소 버튼 제거.
            holder.channelY.setVisibility(View.GONE);
            holder.channelN.setVisibility(View.GONE);
        } else {
            if (data.isUserStatus()) {    // API에서 받은 subscribe=true ==> Y: 표시. N: 투명.
                holder.channelY.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the hidden button's space so the visible one stays in place,
                // while GONE in the other branches removes that space.
                holder.channelN.setVisibility(View.INVISIBLE);
            } else {
                holder.channelY.setVisibility(View.INVISIBLE);
                holder.channelN.setVisibility(View.VISIBLE);
            }
            
            // Checked after the status branch, so it overrides whichever button that branch
            // showed.
            if (!mShowSubscreibeBtn) {      // 채널 구독,구독취소 버튼을 안보이게 설정했다면. ==> 뷰 안보이게 처리.
                holder.channelY.setVisibility(View.GONE);
                holder.channelN.setVisibility(View.GONE);
            }
        }
        
        // The arguments are the URL, the memory cache flag, the file cache flag, a target width of
        // 0 so the image is not downscaled, the img_mych fallback drawable, no preset bitmap and a
        // fade-in animation. The (Bitmap) cast picks the right overload when null is passed.
        aq.id(holder.channelImg)
        .image(data.getThumb(), 
                memCache,
                fileCache,
                0,
                R.drawable.img_mych, 
                (Bitmap)null, 
                R.anim.fade_in_300);
        
        
        holder.channelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onChannelClick(position);
                }
            }
        });
        
        holder.channelN.setOnClickListener(new View.OnClickListener() {   // N버튼은 구독
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onSubscribeClick(position);      
                }
            }
        });
        
        holder.channelName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChannelClick(position);
                }
            }
        });
        
        holder.channelNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChannelClick(position);
                }
            }
        });
        
        // Both buttons pass only the position to the same callback, so the listener has to check
        // the item's status to know which action applies.
        holder.channelY.setOnClickListener(new View.OnClickListener() {  // Y버튼은 구독취소
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onSubscribeClick(position);
                }
            }
        });
        
        return v;
    }



//---------------------------------------------------------------------------------------------------------------------
// inner class - view holder, interface.    
    public static class LinkListViewHolder {
        public RoundedImageView channelImg;     // 채널 이미지
        public TextView channelName;            // 채널 이름
        public TextView channelNickname;        // 채널주 
        public RelativeLayout channelY;         // 채널 구독 중 버튼
        public RelativeLayout channelN;         // 채널 구독 버튼
    }
    
    /**
     * Positions are indexes into the adapter's list as it stood when the row was bound.
     */
    public static interface LinkListClickListener {
        public void onChannelClick(int position);
        public void onSubscribeClick(int position);
    }
}
