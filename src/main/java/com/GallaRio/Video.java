/*
 * Builds a paged, editable list of video entries for an Android ListView. VideoSet loads pages on
 * a background thread, VideoAdapter draws the rows, List parses entries from a Util_Http element
 * tree, and Item holds each entry's string fields. A subclass of VideoSet supplies NextData,
 * CheckEnd and NextDataLoaded; SetListView attaches the list and starts the first load, and each
 * footer click loads another page. Every fetch runs under the shared static lock, and its result
 * is merged on the thread that called Next. Rows open other activities by copying an Item's fields
 * into Intent extras, which Item(Intent) reads back.
 */
package com.GallaRio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Video {		
	/**
	 * DoEdit calls this once for each checked item, just before that item leaves the list.
	 */
	interface VideoDel {
		void DelProcess(Item item);
	}
	
	abstract static class VideoSet{
		VideoDel videodel = null;
		Video.List list = null;
		Video.VideoAdapter videoadapter = null;
		ListView listview = null;
		View footerview = null;
		/**
		 * A limit of zero or less means the list is never trimmed.
		 */
		int limit = 0;
		
		VideoSet(Activity context, int limit, VideoDel videodel){
			this.limit = limit;
			list = new List();
			this.videodel = videodel;
			videoadapter = new Video.VideoAdapter(context, R.layout.item_video, list);
		}
		
		/**
		 * When type is true, rows use the layout without a count view, which is why SetView checks
		 * count for null.
		 */
		VideoSet(Activity context, int limit, VideoDel videodel, boolean type){
			this.limit = limit;
			list = new List();
			this.videodel = videodel;
			videoadapter = new Video.VideoAdapter(context, type ? R.layout.item_video_nocount : R.layout.item_video, list);
		}
		
		/**
		 * The footer is added before the adapter is set, the order older ListView versions
		 * require. Only the first call triggers a load; later calls just drop the footer when
		 * CheckEnd reports no more pages.
		 */
		void SetListView(ListView listview, View footerview) {
			this.listview = listview;
			this.footerview = footerview;
			if(footerview != null) {
				listview.addFooterView(footerview);
				footerview.setOnClickListener(new OnClickListenerFooter());
			}
			listview.setAdapter(videoadapter);
			
			if(first) {
				first = false;
				Next();
			} else {
				if(CheckEnd() && footerview != null) listview.removeFooterView(footerview);
			}
		}
		
		class OnClickListenerFooter implements View.OnClickListener {
	    	public void onClick(View v) {
	    		Next();
			}
	    }
		
		/**
		 * The Handler is created on the calling thread, so Next must be called from a thread with
		 * a Looper, normally the UI thread, and that is where RunnableNext will run.
		 */
		void Next() {
			if(!CheckEnd()) new ThreadNext(new Handler()).start();
		}
		
	    class ThreadNext extends Thread {
			Handler handler;

			ThreadNext(Handler handler) {
				this.handler = handler;
			}

			public void run() {
				// The lock is static, so only one NextData runs at a time across all VideoSet
				// instances; the lock covers only the fetch and post, not the later merge.
				lock.lock();
				try {
					List nextdata = NextData();
					handler.post(new RunnableNext(nextdata));
				}finally{
					lock.unlock();
				}
			}
		}
	    
	    class RunnableNext implements Runnable {
	    	List nextdata;
	    	RunnableNext(List nextdata) {
				this.nextdata = nextdata;
			}
	    	
			/**
			 * Runs on the Handler's thread, so the list the adapter reads is only changed there.
			 * For example, with limit 20, 15 existing and 10 new items, the loop removes the last
			 * 5, leaving 20.
			 */
			public void run() {
				if (nextdata != null) list.addAll(nextdata);
				if (limit > 0) {
					while (list.size() > limit) {
						list.remove(list.size() - 1);
					}
				}
				if (footerview != null) {
					if (CheckEnd()) listview.removeFooterView(footerview);
					else footerview.setOnClickListener(new OnClickListenerFooter());
				}
				videoadapter.notifyDataSetChanged();
				NextDataLoaded();
			}
		}
	    
	    abstract Video.List NextData();
	    abstract boolean CheckEnd();
	    abstract void NextDataLoaded();
	    
	    /**
	     * Every check mark is cleared on both entering and leaving edit mode, so a new selection
	     * always starts empty.
	     */
	    void SetEdit(boolean edit){
	    	list.SetEdit(edit);
	    	for(int i=0; i<list.size(); i++) list.get(i).check = false;
	    	videoadapter.notifyDataSetChanged();
	    }
	    
	    void DoEdit(){
	    	// Checked items are gathered first, so removing them does not shift the indexes of the
	    	// scan. Item does not override equals, so remove drops the same object.
	    	ArrayList<Video.Item> editlist = new ArrayList<Video.Item>(); 
	    	for(int i=0; i<list.size(); i++) if(list.get(i).check) editlist.add(list.get(i));
	    	for(int i=0; i<editlist.size(); i++){
	    		if(videodel != null) videodel.DelProcess(editlist.get(i));
	    		list.remove(editlist.get(i));
	    	}
	    	videoadapter.notifyDataSetChanged();
	    }
	    
	    /**
	     * Guards SetListView so only the first attach starts loading.
	     */
	    boolean first = true;
	}
			
	// Serializes page loading across all video sets
	static Lock lock = new ReentrantLock();
	
	static public class VideoAdapter extends BaseAdapter  {
		LayoutInflater Inflater;
		List list;
		Activity maincon;
		int layout;
		
		public VideoAdapter(Activity context, int layout, List src) {
			maincon = context;
			Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			list = src;
			this.layout = layout;
		}

		public int getCount() {
			return list.size();
		}

		public String getItem(int i) {
			return String.valueOf(i); 
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Row views are recycled, so every call rebinds all content, listeners and tags. Each tag
		 * holds the row position, which the click and check listeners use to find the item.
		 */
		public View getView(int i, View view, final ViewGroup parent) {
			if(view == null) view = Inflater.inflate(layout, parent, false);
			
			list.get(i).SetView(view);
			
			CheckBox editview = (CheckBox)view.findViewById(R.id.edit);
			try{
				// The old listener is removed before setChecked; otherwise a recycled checkbox
				// would write the new state into the item it showed before.
				editview.setOnCheckedChangeListener(null);
				editview.setChecked(list.get(i).check);
				editview.setTag(i);
				editview.setOnCheckedChangeListener(new OnCheckedChangeListenerEdit());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			LinearLayout body = (LinearLayout)view.findViewById(R.id.body);
			body.setTag(i);
			
			View detail = view.findViewById(R.id.detail);
			detail.setTag(i);
			detail.setOnClickListener(new OnClickListenerDetail());
			
			View editlayerview = view.findViewById(R.id.edit_layer);
			// In edit mode the body stops opening the player and the detail button is hidden, so
			// taps only reach the checkbox layer.
			if(list.edit){
				editlayerview.setVisibility(View.VISIBLE);
				detail.setVisibility(View.GONE);
				body.setOnClickListener(null);
			}
			else{
				body.setOnClickListener(new OnClickListenerBody());
				editlayerview.setVisibility(View.GONE);
				detail.setVisibility(View.VISIBLE);
			}
			
			return view;
		}
		
		class OnCheckedChangeListenerEdit implements CompoundButton.OnCheckedChangeListener {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int i = (Integer)buttonView.getTag();
				list.get(i).check = isChecked;
			}
		}
		
		class OnClickListenerDetail implements View.OnClickListener {
	    	public void onClick(View v) {
	    		int i = (Integer)v.getTag();
	    		Intent intent = new Intent(maincon, ActivityVideoDetail.class);
				list.get(i).MakeIntent(intent);
				maincon.startActivity(intent);
			}
	    }

		class OnClickListenerBody implements View.OnClickListener {
	    	public void onClick(View v) {
	    		int i = (Integer)v.getTag();
	    		
	    		// On a mobile network without the Setting3G option enabled, an alert is shown
	    		// first, and its Ok opens the player the same way; on other networks the player
	    		// opens directly.
	    		if(Setting3G.isMobile(maincon)){
					if(!Setting3G.isSetting3G(maincon)){
						Setting3GAlert setting3galert = new Setting3GAlert(maincon, i);
						setting3galert.Alert();
					}
					else{
				    	Intent intent = new Intent(maincon, ActivityVideo.class);
						list.get(i).MakeIntent(intent);
						maincon.startActivityForResult(intent, 0);
					}
				}
				else{
			    	Intent intent = new Intent(maincon, ActivityVideo.class);
					list.get(i).MakeIntent(intent);
					maincon.startActivityForResult(intent, 0);
				}
			}
	    	
	    	class Setting3GAlert extends Setting3G.Setting3GAlert{
	    		int i;
	    		Setting3GAlert(Context context, int i){
					super(context);
					this.i = i;
				}

				@Override
				void Ok() {
			    	Intent intent = new Intent(maincon, ActivityVideo.class);
					list.get(i).MakeIntent(intent);
					maincon.startActivityForResult(intent, 0);
				}

				@Override
				void Cancel() {
					
				}
				
	    	}
	    }
	}
	
	/**
	 * The edit flag lives on the list so the adapter sharing it sees the current mode on each
	 * getView.
	 */
	static public class List extends ArrayList<Item>{
		private static final long serialVersionUID = 1L;
		
		boolean edit = false;
		
		public void SetEdit(boolean edit){this.edit = edit;}
		
		/**
		 * Appends rather than replaces. It returns silently when the root, its root child or its v
		 * children are missing, and a missing field becomes an empty string.
		 */
		public void Parse(Util_Http.Element root) {
			if(root == null) return;
			Util_Http.Element rootelement = root.Get("root", 0);
			if(rootelement == null) return;
			ArrayList<Util_Http.Element> tmp = rootelement.Get("v");
			if(tmp == null) return;
			
			for(int i=0; i<tmp.size(); i++){
				Item item = new Item();
				if(tmp.get(i).Get("i",0)!=null) item.i = tmp.get(i).Get("i",0).value;
				else item.i = "";
				if(tmp.get(i).Get("a",0)!=null) item.a = tmp.get(i).Get("a",0).value;
				else item.a = "";
				if(tmp.get(i).Get("c",0)!=null) item.c = tmp.get(i).Get("c",0).value;
				else item.c = "";
				if(tmp.get(i).Get("p",0)!=null) item.p = tmp.get(i).Get("p",0).value;
				else item.p = "";
				if(tmp.get(i).Get("u",0)!=null) item.u = tmp.get(i).Get("u",0).value;
				else item.u = "";
				if(tmp.get(i).Get("t",0)!=null) item.t = tmp.get(i).Get("t",0).value;
				else item.t = "";
				if(tmp.get(i).Get("d",0)!=null) item.d = tmp.get(i).Get("d",0).value;
				else item.d = "";
				if(tmp.get(i).Get("r",0)!=null) item.r = tmp.get(i).Get("r",0).value;
				else item.r = "";
				if(tmp.get(i).Get("h",0)!=null) item.h = tmp.get(i).Get("h",0).value;
				else item.h = "";
				if(tmp.get(i).Get("s",0)!=null) item.s = tmp.get(i).Get("s",0).value;
				else item.s = "";
				if(tmp.get(i).Get("l",0)!=null) item.l = tmp.get(i).Get("l",0).value;
				else item.l = "";
		        this.add(item);
			}
		}
	}
	
    static public class Item {
    	/**
    	 * Fetches the bitmap from the address in l off the UI thread, then posts the result to the
    	 * Handler given by SetView.
    	 */
    	class ThreadImageLoading extends Thread {
			Handler handler;
			Bitmap bitmap;
			ImageView imageview;
			Item item;

			ThreadImageLoading(Handler handler, Item item, ImageView imageview) {
				this.handler = handler;
				this.imageview = imageview;
				this.item = item;
			}

			public void run() {
				bitmap = Util_Http.GetRemoteImage(item.l);
				handler.post(new RunnableImageLoading(imageview, bitmap, item));
			}
			
			class RunnableImageLoading implements Runnable {
				ImageView imageview;
				Bitmap bitmap;
				Item item;
				
				RunnableImageLoading(ImageView imageview, Bitmap bitmap, Item item){
					this.imageview = imageview;
					this.bitmap = bitmap;
					this.item = item;
				}
				
				public void run() {
					// The tag check keeps a recycled ImageView, now showing another item, from
					// receiving this bitmap; the bitmap is cached on the item either way.
					if(imageview.getTag() == item) imageview.setImageBitmap(bitmap);
					item.l_bitmap = bitmap;
				}
			}
		}
		
		boolean check = false;

		Bitmap l_bitmap;
		
		String i;
		String a;
		String c;
		String p;
		String u;
		String t;
		String d;
		String r;
		String h;
		String s;
		String l;
		
    	/**
    	 * The fields start as null, so every one becomes an empty string; no field is ever left
    	 * null.
    	 */
    	Item(){
    		if(i == null) i = "";
			if(a == null) a = "";
			if(c == null) c = "";
			if(p == null) p = "";
			if(u == null) u = "";
			if(t == null) t = "";
			if(d == null) d = "";
			if(r == null) r = "";
			if(h == null) h = "";
			if(s == null) s = "";
			if(l == null) l = "";
		}
    	
    	/**
    	 * Reads the extras written by MakeIntent; any missing extra becomes an empty string.
    	 */
    	Item(Intent intent){
    		i = intent.getStringExtra("i");
    		a = intent.getStringExtra("a");
    		c = intent.getStringExtra("c");
    		p = intent.getStringExtra("p");
    		u = intent.getStringExtra("u");
    		t = intent.getStringExtra("t");
    		d = intent.getStringExtra("d");
    		r = intent.getStringExtra("r");
    		h = intent.getStringExtra("h");
    		s = intent.getStringExtra("s");
    		l = intent.getStringExtra("l");
    		
    		if(i == null) i = "";
			if(a == null) a = "";
			if(c == null) c = "";
			if(p == null) p = "";
			if(u == null) u = "";
			if(t == null) t = "";
			if(d == null) d = "";
			if(r == null) r = "";
			if(h == null) h = "";
			if(s == null) s = "";
			if(l == null) l = "";
		}
    	
		public void MakeIntent(Intent intent){
			intent.putExtra("i", i);
			intent.putExtra("a", a);
			intent.putExtra("c", c);
			intent.putExtra("p", p);
			intent.putExtra("u", u);
			intent.putExtra("t", t);
			intent.putExtra("d", d);
			intent.putExtra("r", r);
			intent.putExtra("h", h);
			intent.putExtra("s", s);
			intent.putExtra("l", l);
		}
		
    	public void SetView(View view){
    		ImageView image = (ImageView)view.findViewById(R.id.image);
			TextView title = (TextView)view.findViewById(R.id.title);
			TextView time = (TextView)view.findViewById(R.id.time);
			TextView date = (TextView)view.findViewById(R.id.date);
			TextView count = (TextView)view.findViewById(R.id.count);
			RatingBar rating = (RatingBar) view.findViewById(R.id.rating);
			
			// Tagging the image with this item lets the loader check later that the view still
			// belongs to it.
			image.setTag(this);
			// Nothing is cached until a load finishes, so each SetView call before that starts
			// another download thread.
			if(l_bitmap == null){
				image.setBackgroundResource(R.drawable.loading);
				new ThreadImageLoading(new Handler(), this, image).start();
			}
			else image.setImageBitmap(l_bitmap);
			
			title.setText(t.replace("<b>", "").replace("</b>", ""));
			
			// r is read as seconds and the fraction dropped: "3725.6" gives 3725, shown as
			// 01:02:05. Unparsable text gives 00:00:00.
			int t = 0; try{ t = (int)Float.parseFloat(r); }catch (Exception e){}
			time.setText(String.format("%02d:%02d:%02d", t / 3600, (t / 60) % 60, t % 60));
			
			// After dashes are removed, only an eight-digit value is split 4.2.2 with dots; any
			// other length leaves the date text as it was.
			String d = this.d.replace("-", "");
			if(d.length() == 8) date.setText(String.format("%4s.%2s.%2s", d.subSequence(0, 4), d.subSequence(4, 6), d.subSequence(6, 8)));
			
			// h is shown with grouping, so 1234567 becomes 1,234,567; a non-integer value shows 0.
			int h = 0; try { h = Integer.parseInt(this.h); }catch (Exception e) {}
			DecimalFormat f = new DecimalFormat("#,###");
			if(count != null) count.setText(String.format("%s:%s",view.getResources().getString(R.string.hit), f.format(h)));
			
			// A value that fails to parse sets the rating to 0.
			float score = 0; try { score = Float.parseFloat(s); }catch (Exception e) {}
			rating.setRating(score);
    	}
    }
}
