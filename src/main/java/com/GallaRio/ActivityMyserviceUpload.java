/*
 * Collects a title, body, tags, a two-level category and an adult flag, then posts them with the
 * file at the path from the launching intent as the multipart part "pAttachFile". Category lists
 * come from the channel URL: the first level with parent "0", the second with the chosen
 * first-level item's i. The indices cate1 and cate2 point into channel1 and channel2, and picking
 * a new first category resets cate2. The upload runs on its own thread and posts progress and the
 * result to the progress bar, so UI changes happen on the main thread, and the activity finishes
 * after the result toast.
 */
package com.GallaRio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityMyserviceUpload extends ActivityDefault {
	
	/**
	 * File to attach, read from the "path" intent extra in MakeData and handed unchanged to the
	 * upload post.
	 */
	String path = "";
	/**
	 * First-level categories; replaced with a fresh list each time the first category label is
	 * tapped.
	 */
	Channel.List channel1 = null;
	/**
	 * Second-level categories for the current first choice, with the parent entry already filtered
	 * out so indices match the dialog rows.
	 */
	Channel.List channel2 = null;
	/**
	 * Index into channel1, -1 until the user picks one; OK refuses to submit while it is -1.
	 */
	int cate1 = -1;
	/**
	 * Index into the filtered channel2, -1 when no second level is chosen, in which case the
	 * first-level item is uploaded as the category.
	 */
	int cate2 = -1;
	
	ArrayList<Integer> menu = null;
    MyserviceMenu.MyserviceMenuAdapter menuadapter = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myservice_upload);
        
        // MakeData runs first so path is set before any listener can start an upload.
        this.MakeData();
        this.CreateLogo();
        this.CreateBody();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Log.LogPageView(this, "", "-1", "0", "", "0", "");
	}
	
	void MakeData() {
		path = this.getIntent().getStringExtra("path");
	}
	
	void CreateBody() {
		((TextView)this.findViewById(R.id.titlebar)).setText(R.string.myservice_upload);
		
		TextView cate1view = (TextView)this.findViewById(R.id.cate1);
		TextView cate2view = (TextView)this.findViewById(R.id.cate2);
		cate1view.setOnClickListener(new OnClickListenerCate1());
		cate2view.setOnClickListener(new OnClickListenerCate2());
		
		View cancelview = this.findViewById(R.id.cancel);
		cancelview.setOnClickListener(new OnClickListenerCancel());
		
		TextView okview = (TextView)this.findViewById(R.id.edit);
		okview.setText(R.string.complete);
		okview.setOnClickListener(new OnClickListenerOk());
	}
	
	class OnClickListenerCancel implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			ActivityMyserviceUpload.this.startActivity(new Intent(ActivityMyserviceUpload.this.getApplicationContext(), ActivityMyservice.class));
		}
		
	}
	
	class OnClickListenerCate1 implements View.OnClickListener {
		
		@Override
		public void onClick(final View v) {
			// The second argument is the parent id; "0" requests the top level, while the
			// second-level request passes the chosen item's i in the same place.
			final String _url = String.format(Comm.url_channel, Login.GetId(), "0", 1, 100);
			// The HTTP call and parse run off the main thread; only the finished list is handed to
			// the UI through v.post, where the dialog is built.
			new Thread() {
				public void run() {
					final Channel.List list = new Channel.List();
					list.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(_url)));
					v.post(new Runnable() {
						public void run() {
							// channel1 is assigned on the main thread just before the dialog is
							// shown, so the item handler's index reads the same list the dialog
							// displays.
							ActivityMyserviceUpload.this.channel1 = list;
							
							ArrayList<String> items = new ArrayList<String>();
							for(int i = 0; i < ActivityMyserviceUpload.this.channel1.size() ; i++) {
								items.add(ActivityMyserviceUpload.this.channel1.get(i).n);
							}
							
							AlertDialog.Builder ab = new AlertDialog.Builder(ActivityMyserviceUpload.this);  
							// Rows are added in channel1 order, so the dialog's which is directly
							// an index into channel1.
							ab.setItems(items.toArray(new CharSequence[items.size()]), new OnClickListenerCate1Item());
							ab.show();
						}
					});
				}
			}.start();
		}
		
		class OnClickListenerCate1Item implements DialogInterface.OnClickListener {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityMyserviceUpload.this.cate1 = which;
				
				TextView cate1view = (TextView)ActivityMyserviceUpload.this.findViewById(R.id.cate1);
				TextView cate2view = (TextView)ActivityMyserviceUpload.this.findViewById(R.id.cate2);
				
				cate1view.setText(ActivityMyserviceUpload.this.channel1.get(cate1).n);
				
				// A previous second-level index belonged to the old parent's list, so it is
				// cleared whenever the first category changes.
				ActivityMyserviceUpload.this.cate2 = -1;
				// An s of "0" marks a first-level item with no sub-categories; the label then
				// shows the unable text, and the second-level click handler returns early for it.
				if(ActivityMyserviceUpload.this.channel1.get(cate1).s.equals("0")) {
					cate2view.setText(R.string.myservice_upload_cate2_unable);
				} else {
					cate2view.setText(R.string.myservice_upload_cate2);
				}
			}
			
		}
	}
	
	class OnClickListenerCate2 implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// No second-level list is fetched until a first category is chosen and that category
			// allows sub-categories.
			if(ActivityMyserviceUpload.this.cate1 == -1 || ActivityMyserviceUpload.this.channel1.get(ActivityMyserviceUpload.this.cate1).s.equals("0")) {
				return;
			}
			
			// Unlike the first level, this list is fetched and parsed within the click handler
			// before the dialog is built.
			ActivityMyserviceUpload.this.channel2 = new Channel.List();
			String _url = String.format(Comm.url_channel, Login.GetId(), ActivityMyserviceUpload.this.channel1.get(ActivityMyserviceUpload.this.cate1).i, 1, 100);
			ActivityMyserviceUpload.this.channel2.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(_url)));
			
			ArrayList<String> items = new ArrayList<String>();
			for(int i = 0; i < ActivityMyserviceUpload.this.channel2.size() ; i++) {
				// The response can contain the parent itself, and it is removed so channel2 and
				// items stay index-aligned; i-- re-examines the element that shifted into the
				// freed slot. With [P, A, B] and parent P, P is removed at 0, i returns to -1,
				// then A at 0 and B at 1 are added, giving items [A, B] that match channel2.
				if(ActivityMyserviceUpload.this.channel1.get(ActivityMyserviceUpload.this.cate1).i.equals(ActivityMyserviceUpload.this.channel2.get(i).i)) {
					ActivityMyserviceUpload.this.channel2.remove(i);
					i--;
				} else {
					items.add(ActivityMyserviceUpload.this.channel2.get(i).n);
				}
			}
				
			AlertDialog.Builder ab = new AlertDialog.Builder(ActivityMyserviceUpload.this);  
			ab.setItems(items.toArray(new CharSequence[items.size()]), new OnClickListenerCate2Item());
			ab.show();
		}
		
		class OnClickListenerCate2Item implements DialogInterface.OnClickListener {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the filtered channel2, matching the rows built in the click
				// handler.
				ActivityMyserviceUpload.this.cate2 = which;
				
				TextView cate2view = (TextView)ActivityMyserviceUpload.this.findViewById(R.id.cate2);
				cate2view.setText(ActivityMyserviceUpload.this.channel2.get(cate2).n);
			}
			
		}
		
	}
	
	class OnClickListenerOk implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			TextView titleview = (TextView)ActivityMyserviceUpload.this.findViewById(R.id.title);
			TextView bodyview = (TextView)ActivityMyserviceUpload.this.findViewById(R.id.body);
			TextView tagview = (TextView)ActivityMyserviceUpload.this.findViewById(R.id.tag);
			RadioButton age_yes_view = (RadioButton)ActivityMyserviceUpload.this.findViewById(R.id.age_yes);
			
			// Checks run in order and stop at the first failure, showing one toast and sending
			// nothing; the second category is optional.
			if(titleview.getText().length() == 0) {
				Toast.makeText(ActivityMyserviceUpload.this, "Please enter the subject", Toast.LENGTH_SHORT).show();
			} else if(bodyview.getText().length() == 0) {
				Toast.makeText(ActivityMyserviceUpload.this, "Please enter the contents", Toast.LENGTH_SHORT).show();
			} else if(tagview.getText().length() == 0) {
				Toast.makeText(ActivityMyserviceUpload.this, "Please enter the tags", Toast.LENGTH_SHORT).show();
			} else if(ActivityMyserviceUpload.this.cate1 == -1) {
				Toast.makeText(ActivityMyserviceUpload.this, "Please select 1st category", Toast.LENGTH_SHORT).show();
			} else {
				// A chosen second-level item takes priority; otherwise the first-level item
				// supplies the id, t and b codes sent below.
				Channel.Item cate = null;
				if(ActivityMyserviceUpload.this.cate1 != -1) {
					if(ActivityMyserviceUpload.this.cate2 != -1) {
						cate = ActivityMyserviceUpload.this.channel2.get(cate2);
					} else {
						cate = ActivityMyserviceUpload.this.channel1.get(cate1);
					}
				}
				
				// "19" is sent when the yes radio button is checked, otherwise "0".
				String age = "0";
				if(age_yes_view.isChecked()) {
					age = "19";
				}
				
				// The name joins the user id and a 17-digit timestamp down to milliseconds, so two
				// uploads by the same user get different names unless they start in the same
				// millisecond.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String filename = String.format("%s_%s.Of_android", Login.GetId(), sdf.format(Calendar.getInstance().getTime()));
				
				ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("f_userid", Login.GetId()));
				param.add(new BasicNameValuePair("f_title", titleview.getText().toString()));
				param.add(new BasicNameValuePair("f_body", bodyview.getText().toString()));
				param.add(new BasicNameValuePair("f_categ_id", cate.i));
				param.add(new BasicNameValuePair("f_tag", tagview.getText().toString()));
				param.add(new BasicNameValuePair("f_adult_chk_age", age));
				param.add(new BasicNameValuePair("f_language", Comm.GetCountryCode(ActivityMyserviceUpload.this)));
				param.add(new BasicNameValuePair("f_upper_class_code", cate.t));
				param.add(new BasicNameValuePair("f_class_code", cate.b));
				param.add(new BasicNameValuePair("f_prg_pub", "0"));
				param.add(new BasicNameValuePair("f_embed_pub", "0"));
				param.add(new BasicNameValuePair("f_edit_pub", "0"));
				param.add(new BasicNameValuePair("f_scrap_pub", "0"));
				param.add(new BasicNameValuePair("f_filename", filename));
				
				// Hiding cancel, showing progress and detaching the OK listener keep a second tap
				// from starting a parallel upload while this one runs.
				ActivityMyserviceUpload.this.findViewById(R.id.cancel).setVisibility(View.GONE);
				((ProgressBar)ActivityMyserviceUpload.this.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
				((TextView)ActivityMyserviceUpload.this.findViewById(R.id.edit)).setOnClickListener(null);
				
				new Upload(param).start();
			}
		}
	}
	
	/**
	 * Background thread that performs the blocking multipart post with the collected fields and
	 * the file at path.
	 */
	class Upload extends Thread {
		
		ArrayList<NameValuePair> param;
		
		Upload(ArrayList<NameValuePair> aparam) {
			param = aparam;
		}
		
		public void run() {
			// HttpCallPost sends the fields plus the file under "pAttachFile", reporting
			// percentages through Callback as it goes; the response body is read into rtn.
			String rtn = Comm.http.InputStream2String(Comm.http.HttpCallPost(Comm.url_upload, param, "pAttachFile", ActivityMyserviceUpload.this.path, new Callback()));
			
			ProgressBar progress = (ProgressBar)ActivityMyserviceUpload.this.findViewById(R.id.progress);
			// UI work cannot run on this thread, so the result is handed to the main thread
			// through the progress bar's message queue.
			progress.post(new UploadEnd(rtn));
		}
		
		class Callback implements Util_Http.CallbackFileupload {
			
			@Override
			public void Run(int percent) {
				ProgressBar progress = (ProgressBar)ActivityMyserviceUpload.this.findViewById(R.id.progress);
				progress.post(new ProgressUpdata(percent));
			}
			
		}
		
	}
	
	/**
	 * Runs on the main thread and sets the progress bar to the percent reported by the upload
	 * callback.
	 */
	class ProgressUpdata implements Runnable {
		int percent;
		ProgressUpdata(int apercent) {
			percent = apercent;
		}
        public void run() {
        	ProgressBar progress = (ProgressBar)ActivityMyserviceUpload.this.findViewById(R.id.progress);
        	progress.setProgress(percent);
        }
    }
	
	/**
	 * Runs on the main thread with the server's reply once the post returns.
	 */
	class UploadEnd implements Runnable {
		String rtn;
		UploadEnd(String artn) {
			rtn = artn;
		}
        public void run() {
        	// Only an exact "SUCC" reply counts as success and is logged as an upload; any other
        	// reply text is shown verbatim in the toast.
        	if(rtn.equals("SUCC")) {
        		String msg = ActivityMyserviceUpload.this.getResources().getString(R.string.myservice_upload);
        		msg = msg + " " + ActivityMyserviceUpload.this.getResources().getString(R.string.complete);
        		Toast.makeText(ActivityMyserviceUpload.this, msg, Toast.LENGTH_SHORT).show();
        		
        		Log.LogUpload(ActivityMyserviceUpload.this);
        	} else {
        		String msg = rtn;
        		Toast.makeText(ActivityMyserviceUpload.this, msg, Toast.LENGTH_SHORT).show();
        	}
        	
        	// The screen closes after either outcome, so a failed upload has to be started again
        	// from a new screen.
        	ActivityMyserviceUpload.this.finish();
        }
    }

}
