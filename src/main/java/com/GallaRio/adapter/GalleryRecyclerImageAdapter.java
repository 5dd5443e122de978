/*
 * Binds a list of GalleryImage entries to square grid cells in a RecyclerView and loads each
 * picture from its local file path through Universal Image Loader, with memory and disk caching
 * and a 300 ms fade-in. Every cell takes its width and height from the one size value set through
 * setSize, so that call has to come before binding; at the default of 0 the image and the overlay
 * get zero-by-zero layout params. Selected items show an overlay and a number badge, and
 * unselected ones hide both.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.GalleryImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class GalleryRecyclerImageAdapter extends RecyclerView.Adapter<GalleryRecyclerImageAdapter.GalleryImageViewHolder> {
    private Context mContext;
    /**
     * The list is kept by reference, not copied, and getItemCount reads its current size, so
     * changes made by the owner show up once the adapter is notified.
     */
    private ArrayList<GalleryImage> mListData;

    private int size = 0;
    private ImageLoader mLoader;
    private DisplayImageOptions mOptions;

    public GalleryRecyclerImageAdapter(Context context, ArrayList<GalleryImage> data) {
        mContext = context;
        mListData = data;
        mLoader = ImageLoader.getInstance();
        // RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory but drops
        // alpha. The Handler binds to the Looper of the thread that builds the adapter, so the
        // adapter must be created on a thread that has one, normally the main thread.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .handler(new Handler())
                .build();

    }

    /**
     * Only stores the value, so cells already bound keep their old size until they are bound
     * again.
     */
    public void setSize(int width) {
        size = width;
    }

    public class GalleryImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public ImageView select;
        public TextView number;

        public GalleryImageViewHolder(View itemView) {
            super(itemView);

            img = (ImageView) itemView.findViewById(R.id.gallery_row_image);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            select = (ImageView) itemView.findViewById(R.id.gallery_row_select);
            number = (TextView) itemView.findViewById(R.id.gallery_row_number);

        }
    }

    @Override
    public GalleryImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.gallery_image_row, parent, false);

        GalleryImageViewHolder holder = new GalleryImageViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(GalleryImageViewHolder holder, final int position) {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);

        // An opaque white placeholder replaces any bitmap a recycled holder still shows while the
        // new file loads.
        ColorDrawable cd = new ColorDrawable(0xFFFFFFFF);

        holder.img.setImageDrawable(cd);
        holder.img.setLayoutParams(params);
        // The selection overlay gets the same square so it covers the image exactly.
        holder.select.setLayoutParams(params);

            final GalleryImage data = mListData.get(position);
            if (data.isSelect()) {
                holder.select.setVisibility(View.VISIBLE);
                holder.number.setVisibility(View.VISIBLE);
                // Concatenating with an empty string turns the number into text before it is
                // shown.
                holder.number.setText(""+data.getNumber());
            } else {
                holder.select.setVisibility(View.GONE);
                holder.number.setVisibility(View.GONE);
            }

            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            mLoader.displayImage("file://" + data.getPath(), holder.img, mOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }
}
