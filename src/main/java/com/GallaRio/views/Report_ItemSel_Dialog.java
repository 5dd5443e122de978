/*
 * Shows a dialog with four report choices, each selectable by its icon or its label, plus confirm
 * and cancel buttons. One shared click handler moves the focus icon to the tapped row and stores
 * that row's number from 1 to 4. Confirm passes the number to the callback's ok, cancel calls
 * cancel, and both then dismiss the dialog. The callback is optional and is read at click time, so
 * setListener works before or after show.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.GallaRio.R;

//신고하기 다이얼로그
public class Report_ItemSel_Dialog extends Dialog {
	/**
	 * Receives the dialog's outcome; ok gets the chosen row number, from 1 to 4.
	 */
	public interface Reqout_chk_Callback {
		public void ok(int iter_idx);
		public void cancel();
	}

	
	private ImageView mSel_report_1_iv ,mSel_report_2_iv ,mSel_report_3_iv ,mSel_report_4_iv;
	private TextView mSel_report_1_tv ,mSel_report_2_tv ,mSel_report_3_tv ,mSel_report_4_tv;
	private Button mOkBtn ,mCancelBtn;
	private Context mContext;
	/**
	 * Starts at 1, so confirming before any row is tapped reports row 1.
	 */
	private int mItemIndex = 1;
	private Reqout_chk_Callback mListener;
		
	public Report_ItemSel_Dialog(Context context) {
		super(context);

		this.mContext = context;

		// no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// transparent bacground
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// Tapping outside closes the dialog without going through the click handler, so neither ok
		// nor cancel is called then.
		setCanceledOnTouchOutside(true);
		// The no-title request above must come before this, because window features cannot be
		// requested once content is set.
		setContentView(R.layout.dialog_report);

		// Runs after setContentView so findViewById finds the views; mClickListener is already
		// assigned, since field initializers run after super and before the rest of the
		// constructor.
		initLayouts();
	}
	
	public void setListener(Reqout_chk_Callback listener) {
		this.mListener = listener;
	}
	
	/**
	 * Each row's icon and label share one case, and every row case sets all four icons, so exactly
	 * one shows focus. Tapping label 3, for example, sets mItemIndex to 3, and confirm then calls
	 * ok(3).
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.dialog_report_item_1_iv : case  R.id.dialog_report_item_1_tv :
				mSel_report_1_iv.setImageResource(R.drawable.btn_check_focus);
				mSel_report_2_iv.setImageResource(R.drawable.btn_check_none);
				mSel_report_3_iv.setImageResource(R.drawable.btn_check_none);
				mSel_report_4_iv.setImageResource(R.drawable.btn_check_none);
				mItemIndex = 1;
			break;
			case R.id.dialog_report_item_2_iv : case  R.id.dialog_report_item_2_tv :
				mSel_report_1_iv.setImageResource(R.drawable.btn_check_none);
				mSel_report_2_iv.setImageResource(R.drawable.btn_check_focus);
				mSel_report_3_iv.setImageResource(R.drawable.btn_check_none);
				mSel_report_4_iv.setImageResource(R.drawable.btn_check_none);
				mItemIndex = 2;
			break;
			case R.id.dialog_report_item_3_iv : case  R.id.dialog_report_item_3_tv :
				mSel_report_1_iv.setImageResource(R.drawable.btn_check_none);
				mSel_report_2_iv.setImageResource(R.drawable.btn_check_none);
				mSel_report_3_iv.setImageResource(R.drawable.btn_check_focus);
				mSel_report_4_iv.setImageResource(R.drawable.btn_check_none);
				mItemIndex = 3;
			break;
			case R.id.dialog_report_item_4_iv : case  R.id.dialog_report_item_4_tv :
				mSel_report_1_iv.setImageResource(R.drawable.btn_check_none);
				mSel_report_2_iv.setImageResource(R.drawable.btn_check_none);
				mSel_report_3_iv.setImageResource(R.drawable.btn_check_none);
				mSel_report_4_iv.setImageResource(R.drawable.btn_check_focus);
				mItemIndex = 4;
			break;
			case R.id.dialog_report_send_cancel :
				if (mListener != null) mListener.cancel();
				dismiss();
			break;
			case R.id.dialog_report_send_ok :
				if (mListener != null) mListener.ok(mItemIndex);
				dismiss();
			break;
			}
		}
	};
	
	/**
	 * Wires all ten views to the one shared handler.
	 */
	private void initLayouts() {
		
		mSel_report_1_iv = (ImageView) findViewById(R.id.dialog_report_item_1_iv);
		mSel_report_2_iv = (ImageView) findViewById(R.id.dialog_report_item_2_iv);
		mSel_report_3_iv = (ImageView) findViewById(R.id.dialog_report_item_3_iv);
		mSel_report_4_iv = (ImageView) findViewById(R.id.dialog_report_item_4_iv);
		mSel_report_1_tv = (TextView) findViewById(R.id.dialog_report_item_1_tv);
		mSel_report_2_tv = (TextView) findViewById(R.id.dialog_report_item_2_tv);
		mSel_report_3_tv = (TextView) findViewById(R.id.dialog_report_item_3_tv);
		mSel_report_4_tv = (TextView) findViewById(R.id.dialog_report_item_4_tv);
		mOkBtn = (Button) findViewById(R.id.dialog_report_send_ok);
		mCancelBtn = (Button) findViewById(R.id.dialog_report_send_cancel);
		
		mSel_report_1_iv.setOnClickListener(mClickListener);
		mSel_report_2_iv.setOnClickListener(mClickListener);
		mSel_report_3_iv.setOnClickListener(mClickListener);
		mSel_report_4_iv.setOnClickListener(mClickListener);
		mSel_report_1_tv.setOnClickListener(mClickListener);
		mSel_report_2_tv.setOnClickListener(mClickListener);
		mSel_report_3_tv.setOnClickListener(mClickListener);
		mSel_report_4_tv.setOnClickListener(mClickListener);
		mOkBtn.setOnClickListener(mClickListener);
		mCancelBtn.setOnClickListener(mClickListener);
	}
}
