package com.GallaRio.model;

import android.content.ClipData;
import android.content.Context;

/**
 * Puts text (a video's share URL) on the system clipboard.
 */
public class ClipboardManager {

	public void copyToClipboard(Context context, String text) {
		android.content.ClipboardManager clipboard =
				(android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("url", text));
	}
}
