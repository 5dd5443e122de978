package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.GallaRio.R;

// ============================================================================


/**
 * A dialog offering playlist-add and delete actions for a channel item.
 */
public class ChannelItemMenuSelDialog extends Dialog {
	// ============================================================================
	/** Context that given in the constructor. */
	private Context mContext;

	/** Del Button */
	private Button mDelBtn;

	/** PlaylistAdd Button */
	private LinearLayout mPlaylistAddBtn;

	/** listener for Callback */
	private DialogSelCallback mListener;

	/** position */
	private int mPosition = 0;

	/**
	 * The listener is called before the dialog closes. Any click closes it, and a repeated dismiss
	 * on a closed dialog does nothing.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_channelitemeditsel_playlistaddbtn:
				if (mListener != null)
					mListener.onPlaylistadd(mPosition);
				dismiss();
				break;
			case R.id.dialog_channelitemeditsel_delbtn:
				if (mListener != null)
					mListener.onDelete(mPosition);
				dismiss();
				break;
			}
			dismiss();
		}
	};

	/**
	 * Constructor of this dialog.
	 * 
	 * @param context
	 *            Context
	 * @param position
	 *            position of long click
	 */
	public ChannelItemMenuSelDialog(Context context, int position) {
		// position is passed back unchanged to both callbacks. Touching outside closes the dialog
		// without calling either one.
		super(context);
		mContext = context;
		mPosition = position;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);

		setContentView(R.layout.dialog_channelitem_menusel);
		initLayouts();
	}

	/**
	 * Initialize all controls and set listener on them.
	 */
	private void initLayouts() {
		// The playlist-add control is a LinearLayout in this layout, so it is cast as one, not as
		// a Button.
		mPlaylistAddBtn = (LinearLayout) findViewById(R.id.dialog_channelitemeditsel_playlistaddbtn);
		mDelBtn = (Button) findViewById(R.id.dialog_channelitemeditsel_delbtn);

		mPlaylistAddBtn.setOnClickListener(mClickListener);
		mDelBtn.setOnClickListener(mClickListener);
	}

	/**
	 * Set the Callback listener.
	 * 
	 * @param l
	 *            The Callback listener.
	 */
	public void setListener(DialogSelCallback l) {
		mListener = l;
	}

	/**
	 * Interface used to allow the creator of this dialog to run some code when
	 * an user clicks due to item.
	 */
	public interface DialogSelCallback {
		void onPlaylistadd(int position);

		void onDelete(int position);
	}
}
// ============================================================================
