/*
 * Binds each row of a video search list to a ChannelListItem. The row is inflated once, its child
 * views are cached in a ViewVideoHolder kept as the view's tag, and each bind writes the thumbnail
 * background, runtime, like and view counts, title and a relative registration time. Thumbnails
 * load through AQuery with the file cache on and the memory cache off. Taps on the thumbnail, like
 * button and contents area go through a per-row MyClickListener to the ChannelListClickListener
 * set by the caller, which receives the row position. setChannelSearch switches text and divider
 * colours between two palettes.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.androidquery.AQuery;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class SearchVideoListAdapter extends ArrayAdapter<ChannelListItem> {
    private Context mContext;
    private int mResId;
    private AQuery aq;
    private ArrayList<ChannelListItem> mListData;
    private MyClickListener mClickListener;
    private ChannelListClickListener mListener;
    /**
     * mIsChannelSearch picks the colour palette in getView; memCache and fileCache are passed
     * straight to the AQuery image request.
     */
    private boolean mIsChannelSearch = false, memCache = false,
            fileCache = true;

    public SearchVideoListAdapter(Context context, int resource,
            List<ChannelListItem> objects) {
        super(context, resource, objects);
        mContext = context;
        mResId = resource;
        // The cast throws ClassCastException unless the caller passes an ArrayList, and getView
        // reads rows from this same list.
        mListData = (ArrayList<ChannelListItem>) objects;
        aq = new AQuery(context);
    }

    public void setChannelListClickListener(ChannelListClickListener listener) {
        mListener = listener;
    }

    public void setChannelSearch(boolean isChannelSearch) {
        mIsChannelSearch = isChannelSearch;
    }

    /**
     * Replaces only the list that getView reads. The ArrayAdapter base keeps the constructor's
     * list for getCount and getItem, so the new list needs at least as many rows as that one.
     */
    public void setChannelList(ArrayList<ChannelListItem> list) {
        mListData = list;
    }

    public ChannelListItem getItem(int position) {
        return super.getItem(position);
    }

    public View getView(final int position, View v, ViewGroup parent) {
        final ViewVideoHolder holder;
        // A null view means the list has no row to recycle, so a row is inflated and its children
        // are looked up once. Otherwise the holder is taken from the recycled row's tag.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(mResId, null);
            holder = new ViewVideoHolder();
            holder.layout = (LinearLayout) v
                    .findViewById(R.id.channel_search_row_total_layout);
            holder.videoThumb = (ImageView) v
                    .findViewById(R.id.channel_search_row_thumb);
            holder.timeLayout = (RelativeLayout) v
                    .findViewById(R.id.channel_search_row_time_layout);
            holder.videotime = (TextView) v
                    .findViewById(R.id.channel_search_row_time);
            holder.title = (TextView) v
                    .findViewById(R.id.channel_search_row_title);
            holder.likeBtn = (LinearLayout) v
                    .findViewById(R.id.channel_search_row_like_btn);
            holder.likeIcon = (ImageView) v
                    .findViewById(R.id.channel_search_row_like_icon);
            holder.likeCount = (TextView) v
                    .findViewById(R.id.channel_search_row_like_count);
            holder.viewIcon = (ImageView) v
                    .findViewById(R.id.channel_search_row_view_icon);
            holder.viewCount = (TextView) v
                    .findViewById(R.id.channel_search_row_view_count);
            holder.menuBtn = (Button) v
                    .findViewById(R.id.channel_search_row_menu_btn);
            // The menu button is hidden on every newly inflated row, and nothing in getView makes
            // it visible again.
            holder.menuBtn.setVisibility(View.GONE);
            holder.date = (TextView) v
                    .findViewById(R.id.channel_search_row_date);
            holder.contentsLayout = (LinearLayout) v
                    .findViewById(R.id.channel_search_row_contents_layout);
            v.setTag(holder);
        } else {
            holder = (ViewVideoHolder) v.getTag();
        }
        // Reads from mListData, so position must be below that list's size.
        ChannelListItem item = mListData.get(position);
        // A colour string is parsed only when it is longer than six characters: "#1A2B3C" is used,
        // while "1A2B3C" falls through to transparent. Resetting to transparent clears the colour
        // a recycled row kept from its previous item.
        if (item.getBgColor() != null && item.getBgColor().length() > 6) {
            holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));

        } else {
            holder.videoThumb.setBackgroundColor(Color.TRANSPARENT);
        }

        if (item.getRuntime() != null) {
            String runtime = item.getRuntime();
            // Drops a leading zero hour, so "00:03:25" becomes "03:25". A shorter runtime is shown
            // as is.
            if ((runtime.length() > 5) && runtime.substring(0, 2).equals("00")) {
                holder.videotime.setText(item.getRuntime()
                        .substring(3, runtime.length()));
            } else {
                holder.videotime.setText(item.getRuntime());
            }

        } else {
            // Clears the runtime a recycled row may still show.
            holder.videotime.setText("");
        }
        if (item.isUserLike()) {
            holder.likeIcon.setBackgroundResource(R.drawable.icon_like);
        } else {
            holder.likeIcon.setBackgroundResource(R.drawable.icon_like);
        }
        // Concatenating with an empty string turns the count into text, so setText shows it as
        // characters and does not treat a numeric count as a string resource id.
        holder.likeCount.setText(item.getVoteCnt() + "");
        holder.title.setText(item.getTitle());

        // 조회수 표시
        NumberFormat nf = NumberFormat.getInstance();
        // parseInt throws NumberFormatException on a null or non-numeric count. The default-locale
        // NumberFormat adds grouping, so 12345 shows as "12,345" in an English locale.
        int count = Integer.parseInt(item.getViewCount());
        holder.viewCount.setText(nf.format(count));

        // 등록 시간 표시.
        holder.date.setText(getTimeInterval(item.getRegDate()));

        // 배경색에 따라 글자색 및 하단선 색 변경.
        if (mIsChannelSearch) {
            // The channel-search palette uses a white title with a dark divider; the other palette
            // uses a dark grey title with a light divider. Both branches set every colour, so a
            // recycled row never keeps the other palette.
            holder.title.setTextColor(Color.parseColor("#FFFFFF"));
            holder.likeCount.setTextColor(Color.parseColor("#969696"));
            holder.viewCount.setTextColor(Color.parseColor("#969696"));
            v.findViewById(R.id.channel_search_row_divider).setBackgroundColor(
                    Color.parseColor("#2E2E2E"));
        } else {
            holder.title.setTextColor(Color.parseColor("#464646"));
            holder.likeCount.setTextColor(Color.parseColor("#B4B4B4"));
            holder.viewCount.setTextColor(Color.parseColor("#B4B4B4"));
            v.findViewById(R.id.channel_search_row_divider).setBackgroundColor(
                    Color.parseColor("#F0F0F0"));
        }


        if(item.getBgColor() != null && item.getBgColor().length() > 6)  holder.videoThumb.setBackgroundColor(Color.parseColor(item.getBgColor()));
        // Requests the thumbnail with a target width of 100, no fallback image (0) and no preset,
        // fading in with fade_in_300.
        aq.id(holder.videoThumb).image(item.getVodThumb(), memCache, fileCache, 100, 0, null, R.anim.fade_in_300);

        // A new listener is made on every bind so it holds this row's current position and not the
        // one from before the view was recycled. The field only keeps the last listener created.
        mClickListener = new MyClickListener(holder, position);
        holder.contentsLayout.setOnClickListener(mClickListener);
        holder.videoThumb.setOnClickListener(mClickListener);
        holder.likeBtn.setOnClickListener(mClickListener);
        holder.menuBtn.setOnClickListener(mClickListener);

        return v;
    }

    /**
     * Holds the child views of one row so findViewById runs only when a row is inflated.
     */
    public static class ViewVideoHolder implements Serializable {
        public LinearLayout layout, likeBtn, contentsLayout;
        public RelativeLayout timeLayout;
        public TextView videotime, title, likeCount, viewCount, date;
        public Button menuBtn;
        public ImageView videoThumb, likeIcon, viewIcon;
    }

    /**
     * Works out which child was tapped by comparing view identity with the holder's fields. A tap
     * does nothing when no ChannelListClickListener is set.
     */
    private class MyClickListener implements View.OnClickListener {
        private ViewVideoHolder mHolder;
        private int mPosition;

        public MyClickListener(ViewVideoHolder holder, int position) {
            mHolder = holder;
            mPosition = position;
        }

        public void onClick(View v) {
            if (v == mHolder.videoThumb) {
                if (mListener != null) {
                    mListener.onVideoClick(mPosition);
                }
            } else if (v == mHolder.likeBtn) {
                if (mListener != null) {
                    // Passes the item's current like state so the receiver can tell whether the
                    // tap should add or remove the like.
                    mListener.onLikeClick(mPosition,
                            mListData.get(mPosition).isUserLike());
                }
            } else if (v == mHolder.contentsLayout) {
                if (mListener != null)
                    mListener.onContentsClick(mPosition);
            }
        }
    }

    /**
     * Callbacks receive the adapter position of the tapped row.
     */
    public interface ChannelListClickListener {
        public void onVideoClick(int position);

        public void onLikeClick(int position, boolean islike);

        public void onMenuClick(int position);

        public void onContentsClick(int postion);
    }

    /**
     * Expects regDate as a dash-separated date, one space, then colon-separated hours and minutes.
     * Any earlier day returns the date part plus "HH:mm". On the same day, a later current hour
     * returns the hour difference alone, so 13:05 against a current 15:20 gives "2" plus the hour
     * string. Otherwise the minute difference is used, so 15:12 against 15:20 gives "8" plus the
     * minute string. Zero or negative minutes give the "current" string. Input without the space
     * or the colon throws IndexOutOfBoundsException.
     */
    private String getTimeInterval(String regDate) {
        // 현재 시스템 시간을 구한다.
        long now = System.currentTimeMillis();
        Date date = new Date(now);

        // These formats use the device's default time zone, so regDate is compared as if written
        // in that zone.
        SimpleDateFormat CurDateFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat CurHourFormat = new SimpleDateFormat("HH");
        SimpleDateFormat CurMinuteFormat = new SimpleDateFormat("mm");

        String strCurDate = CurDateFormat.format(date);
        String strCurHour = CurHourFormat.format(date);
        String strCurMinute = CurMinuteFormat.format(date);

        // A yyyyMMdd value read as an int grows with the calendar date, so plain integer
        // comparison orders days.
        int cdate = Integer.valueOf(strCurDate);
        int chour = Integer.valueOf(strCurHour);
        int cminute = Integer.valueOf(strCurMinute);

        ArrayList<String> dateList = getToken(regDate, " ");
        // Removing the dashes makes the registration date the same yyyyMMdd integer shape as
        // cdate.
        int idate = Integer.valueOf(dateList.get(0).replace("-", ""));

        ArrayList<String> timelist = getToken(dateList.get(1), ":");
        int ihour = Integer.valueOf(timelist.get(0));
        int iinute = Integer.valueOf(timelist.get(1));

        if (cdate > idate) {
            return dateList.get(0) + " " + timelist.get(0) + ":"
                    + timelist.get(1);
        } else {
            if (chour > ihour) {
                return String.valueOf(chour - ihour)
                        + mContext.getResources().getString(
                                R.string.commentlist_time_hour);
            } else {
                if (cminute - iinute > 0) {
                    return String.valueOf(cminute - iinute)
                            + mContext.getResources().getString(
                                    R.string.commentlist_time_min);
                } else {
                    return mContext.getResources().getString(
                            R.string.commentlist_time_cur);
                }
            }
        }

    }

    /**
     * StringTokenizer treats each character of Tokenring as a separate delimiter and skips empty
     * tokens, so "a::b" split on ":" gives two items. Empty data gives an empty list.
     */
    public ArrayList<String> getToken(String data, String Tokenring) {
        StringTokenizer token = new StringTokenizer(data, Tokenring);
        ArrayList<String> list = null;
        list = new ArrayList<String>();
        while (token.hasMoreTokens()) {
            list.add(token.nextToken());
        }
        return list;
    }

}
