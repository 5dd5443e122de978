/*
 * Shows a vertical list of local images, each as wide as the screen minus 20 dp side margins and
 * as tall as its own aspect ratio requires, with a delete button on each row. The usable width is
 * measured once in the constructor, so the context passed in must be an Activity. Each getView
 * call works out the row height from that width, loads the file through Universal Image Loader and
 * connects the delete button to the registered ImageDeleteClickListener.
 */
package com.GallaRio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.GallaRio.R;
import com.GallaRio.data.ImageListItem;
import com.GallaRio.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class ImageListAdapter extends ArrayAdapter<ImageListItem> {
    private Context mContext;
    private int mResId;
    private ArrayList<ImageListItem> mListData;
    private ImageDeleteClickListener mListener;

    /**
     * Screen width in pixels less 40 dp, matching the 20 dp left and right margins that every
     * image gets.
     */
    private int mDeviceWidth = 0;
    private ImageLoader mLoader;
    private DisplayImageOptions mOptions;

    public ImageListAdapter(Context context, int resource, ArrayList<ImageListItem> data) {
        super(context, resource, data);
        mContext = context;
        mResId = resource;
        mListData = data;
        mLoader = ImageLoader.getInstance();
        // The plain displayer shows images at once, with no fade-in.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();

        // The context is cast to Activity here, so passing any other kind of Context throws
        // ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: on a 1080 px wide screen where dp2pixel gives 120 for 40, mDeviceWidth is 960.
        mDeviceWidth = dm.widthPixels - (int)Utils.dp2pixel(mContext.getResources(), 40);
        
    }

    public class ViewHolder {
        public ImageView img;
        public Button delete;
    }

    public void setImageDeleteClickListener(ImageDeleteClickListener l) {
        mListener = l;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder = null;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(mResId, null);

            holder = new ViewHolder();
            holder.img = (ImageView) v.findViewById(R.id.story_write_row_img);
            holder.delete = (Button) v.findViewById(R.id.story_write_row_delete);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        
        int sampleImageHeight = mListData.get(position).getSize().height;
        // Integer arithmetic keeps the source aspect ratio: with mDeviceWidth 960 and a 4000x3000
        // image, height = 960*3000/4000 = 720. A stored width of 0 throws ArithmeticException.
        int height = mDeviceWidth * sampleImageHeight / mListData.get(position).getSize().width;
        
        // When the list spans the screen, MATCH_PARENT less the two 20 dp margins equals the
        // mDeviceWidth used for the height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.topMargin = (int)Utils.dp2pixel(mContext.getResources(), 20);
        params.leftMargin = (int)Utils.dp2pixel(mContext.getResources(), 20);
        params.rightMargin = (int)Utils.dp2pixel(mContext.getResources(), 20);
        
        holder.img.setLayoutParams(params);
        holder.img.setAdjustViewBounds(true);
        // A transparent placeholder clears the previous bitmap of a reused row while the new one
        // loads.
        holder.img.setImageDrawable(new ColorDrawable(0x00000000));

        mLoader.displayImage("file://" + mListData.get(position).getPath(), holder.img, mOptions);

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The position captured at bind time is passed on; the listener does the
                    // actual removal.
                    mListener.onDelete(position);
                }
            }
        });

        return v;
    }

    public static interface ImageDeleteClickListener {
        public void onDelete(int position);
    }

    @Override
    public int getItemViewType(int position) {
        // AdapterView does not recycle views of this type, so getView usually gets a null
        // convertView and inflates a fresh row.
        return IGNORE_ITEM_VIEW_TYPE;
    }
}
