/*
 * A borderless popup with a text line, a thumbnail slot and play and cancel buttons, which reports
 * the choice to an optional callback. The caller sets the text with setMsg, fills the image
 * through getThumbimg and registers a PushSelCallback. Either button calls the matching callback
 * method when one is set, then closes the dialog.
 */
package com.GallaRio.gcm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.GallaRio.R;

//다이얼로그 Popup
public class GCMPushDialog extends Dialog {	
	 
	 private Context mContext;
	 private TextView mTitle;
	 private ImageView mThumbimg;
	  private Button mPlayBtn;
	  private Button mCancelBtn;
	  private PushSelCallback mListener;
	 
	 public GCMPushDialog(Context context) {
	  super(context);
	  mContext = context;
	   
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  // The transparent window background hides the default dialog frame, so only the layout's own
	  // shape shows.
	  getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	  // A touch outside closes the dialog without calling either callback method.
	  setCanceledOnTouchOutside(true);   
	  setContentView(R.layout.dialog_pushmsg);
	   
	  initLayouts();
	 }
	 
	  private void initLayouts() 
	  {
	    mTitle = (TextView)findViewById(R.id.dialog_push_txt);
	    mTitle.setText("");

	    mThumbimg = (ImageView)findViewById(R.id.dialog_push_thumb);
	    
	    mPlayBtn = (Button) findViewById(R.id.dialog_push_playbtn);
	    mCancelBtn = (Button) findViewById(R.id.dialog_push_cancelbtn);
	   
	    mPlayBtn.setOnClickListener(mClickListener);
	    mCancelBtn.setOnClickListener(mClickListener);
	  }
	 
	  public void setListener(PushSelCallback l) 
	  {
	    mListener = l;
	  }
	 
	  public void setMsg(String msg) 
	  {
		  mTitle.setText(msg);
		 
	  }	  
	  
	  public ImageView getThumbimg(){
	      return mThumbimg;
	  }
	   
	  private View.OnClickListener mClickListener = new View.OnClickListener() {
	  @Override
	  public void onClick(View v) 
	  {
		    switch (v.getId()) 
		    {
		    case R.id.dialog_push_playbtn:
		    	// The callback is optional; without one, the buttons only dismiss the dialog.
		    	if (mListener != null) 
		    	{
		    		mListener.play();
		        }
		    	dismiss();
		      	break;
		    case R.id.dialog_push_cancelbtn:
		    	if (mListener != null) 
		        {
		            mListener.cancel();
		        }
		    	dismiss();
		    	break;
		      
		    }
		    dismiss();
		  }
	  };
	  
	  public interface PushSelCallback {
	  
	  /**
	     * <h1>Play.</h1>
	     */
	    void play();
	 
	    /**
	     * <h1>Cancel.</h1>
	     */
	    void cancel();   
	  }
}
