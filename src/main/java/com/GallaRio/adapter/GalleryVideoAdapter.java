/*
 * Feeds video thumbnails into an AdapterView as square cells and reuses row views through a
 * ViewHolder kept in each view's tag. Each getView call records the holder under its position,
 * applies the shared size to the image, the overlay and the background, shows the time text and
 * toggles the overlay and checkbox from the item's selection flag. It then starts an asynchronous
 * thumbnail load. Taps on the image or the overlay report the position and the holder to the
 * registered GalleryClickListener, and a tap on the image also plays a zoom animation.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.GalleryVideo;
import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryVideoAdapter extends ArrayAdapter<GalleryVideo> {
    private Context mContext;
    private ArrayList<GalleryVideo> mListData;
    private int mResId;
    /**
     * Maps a position to the holder last bound there. Entries are never removed, and one recycled
     * holder can sit under several positions, so a holder found here may now be showing a
     * different item.
     */
    private HashMap<Integer, ViewHolder> mMap;
    private int size = 0;

    private boolean memCache = false;
    private ImageLoader mLoader;
    private DisplayImageOptions mOptions;
    private AQuery aq;
    private GalleryClickListener mListener;

    public GalleryVideoAdapter(Context context, int resource, ArrayList<GalleryVideo> data) {
        super(context, resource, data);
        mContext = context;
        mResId = resource;
        mListData = data;
        aq = new AQuery(context);

        mLoader = ImageLoader.getInstance();
        mMap = new HashMap<Integer, GalleryVideoAdapter.ViewHolder>();
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .handler(new Handler())
                .build();

    }

    public void setSize(int width) {
        size = width;
    }

    public void setGalleryClickListener(GalleryClickListener l) {
        mListener = l;
    }

    public class ViewHolder {
        public ImageView img;
        public ImageView select;
        public RelativeLayout checkbox;
        public TextView time;
        public RelativeLayout graImg;
    }

    /**
     * Returns null for any position that getView has not built yet.
     */
    public ViewHolder getHolder(int pos) {
        return mMap.get(pos);
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        ViewHolder holder = null;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflating without a parent means the layout_ attributes on the row's root element
            // are ignored.
            v = inflater.inflate(mResId, null);
            holder = new ViewHolder();

            holder.img = (ImageView) v.findViewById(R.id.gallery_row_image);
            holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            holder.select = (ImageView) v.findViewById(R.id.gallery_row_select);
            holder.checkbox = (RelativeLayout) v.findViewById(R.id.gallery_row_checkbox);
            holder.time = (TextView) v.findViewById(R.id.gallery_row_time);
            holder.graImg = (RelativeLayout) v.findViewById(R.id.gallery_row_back);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();

            // 이미지가 로딩 되기 전에 나타나는 것 처리
            ColorDrawable cd = new ColorDrawable(0xFFFFFFFF);

            // Only reused rows are reset here; a newly inflated row starts with whatever its
            // layout defines.
            holder.img.setImageDrawable(cd);
        }

        mMap.put(position, holder);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        holder.img.setLayoutParams(params);
        holder.select.setLayoutParams(params);
        // All three views share the same square, so the overlay and the background line up with
        // the thumbnail.
        holder.graImg.setLayoutParams(params);
        GalleryVideo data = mListData.get(position);

        holder.time.setText(data.getTime());
        if (data.isSelect()) {
            holder.select.setVisibility(View.VISIBLE);
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.GONE);
            holder.checkbox.setVisibility(View.GONE);
        }

        // An anonymous listener can capture only a final local, so the holder is copied into one.
        final ViewHolder clickHolder = holder;

        // Listeners are replaced on every bind, so the captured position always matches the item
        // this row now shows. The callback runs before the animation starts.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(position, clickHolder);
                }
                Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out1);
                clickHolder.img.startAnimation(ani);

            }
        });

        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(position, clickHolder);
                }
            }
        });

        mLoader.displayImage(data.getUriString(), holder.img, mOptions);

        return v;
    }

    /**
     * Gets the holder as well as the position, so the caller can change the row's views directly.
     */
    public static interface GalleryClickListener {
        public void onClick(int position, ViewHolder holder);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
