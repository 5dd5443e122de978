package com.GallaRio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONObject;

/**
 * The banner of an old screen: while the screen is started it asks its ad URL (main, search,
 * detail, or list for the others) for {"Image":..., "TargetLink":...} and shows the image in
 * the view given to set; a tap opens the link. Screens that set no view show no banner.
 */
public class Ad {
	Activity activity;
	ViewGroup adview = null;
	Thread loading = null;
	String target = "";

	Ad(Activity aactivity) {
		activity = aactivity;
	}

	void set(View view) {
		adview = (ViewGroup) view;
	}

	String Url() {
		if (activity instanceof ActivityHome)
			return Comm.url_ad_main;
		if (activity instanceof ActivitySearch)
			return Comm.url_ad_search;
		if (activity instanceof ActivityVideoDetail)
			return Comm.url_ad_detail;
		return Comm.url_ad_list;
	}

	void start() {
		if (adview == null || Comm.http == null)
			return;
		final String url = Url();
		loading = new Thread() {
			public void run() {
				try {
					JSONObject obj = new JSONObject(Comm.http.InputStream2String(Comm.http.HttpCallGet(url)));
					final String link = obj.getString("TargetLink");
					final Bitmap image = Util_Http.GetRemoteImage(obj.getString("Image"));
					if (image == null || isInterrupted())
						return;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Show(image, link);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		loading.start();
	}

	void Show(Bitmap image, String link) {
		if (adview == null || loading == null)
			return;
		target = link;
		adview.removeAllViews();
		ImageView banner = new ImageView(activity);
		banner.setImageBitmap(image);
		banner.setAdjustViewBounds(true);
		banner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				activity.startActivity(intent);
			}
		});
		adview.addView(banner);
	}

	void stop() {
		if (loading != null) {
			loading.interrupt();
			loading = null;
		}
	}

	void destroy() {
		stop();
		if (adview != null)
			adview.removeAllViews();
		adview = null;
	}
}
