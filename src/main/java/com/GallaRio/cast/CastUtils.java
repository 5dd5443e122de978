package com.GallaRio.cast;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.views.CastMenuDialog;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

/**
 * Cast helpers for the players.
 */
public class CastUtils {

	private CastUtils() {
	}

	/**
	 * Offers the cast menu for media: "play now" replaces the cast queue with it, "add to queue"
	 * appends it (or starts a queue when none is loaded). The view is not used: the menu is a
	 * dialog. Failures (no device connected) are only logged; the menu closes either way.
	 */
	public static void showQueuePopup(final Context context, View view, final MediaInfo media) {
		final MediaQueueItem queueItem = new MediaQueueItem.Builder(media).build();
		CastMenuDialog dialog = new CastMenuDialog(context);
		dialog.setMenuDialogClickListener(new CastMenuDialog.MenuDialogClickListener() {

			@Override
			public void onPlay_now(Context con, Dialog dlg) {
				try {
					loadQueue(con, queueItem);
				} catch (Exception e) {
					Log.e("dev_error", "cast play now failed: " + e.getMessage());
				}
				dlg.dismiss();
			}

			@Override
			public void onAddto_Queue(Context con, Dialog dlg) {
				try {
					VideoCastManager castManager = VideoCastManager.getInstance();
					if (castManager.getMediaQueue().getCount() == 0) {
						loadQueue(con, queueItem);
					} else {
						castManager.queueAppendItem(queueItem, null);
					}
				} catch (Exception e) {
					Log.e("dev_error", "cast add to queue failed: " + e.getMessage());
				}
				dlg.dismiss();
			}
		});
		dialog.show();
	}

	private static void loadQueue(Context context, MediaQueueItem item) throws Exception {
		((PandoraPlusApplication) context.getApplicationContext()).loadQueue(new MediaQueueItem[] { item }, 0);
	}
}
