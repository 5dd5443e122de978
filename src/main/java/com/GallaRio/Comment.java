/*
 * Handles comments on a program. CommentAlert shows a dialog and posts a new comment. CommentSet
 * pages existing comments into a ListView through CommentAdapter. List.Parse appends Items to the
 * list the adapter reads, so a fetch followed by notifyDataSetChanged refreshes the screen.
 * Success, Failure and Cancel are empty hooks that a subclass can override to react to the
 * dialog's outcome.
 */
package com.GallaRio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Comment {
	public static class CommentAlert {	
		Context context;
		View alert_comment = null;
		LayoutInflater inflater;
		String ch_userid = "";
		String prgid = "";

		
		CommentAlert(Context acontext) {
			context = acontext;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
		}
		
		/**
		 * Each call inflates a new dialog view and stores the ids. The OK listener reads the text
		 * from the latest view and sends the latest ids.
		 */
		void Alert(String ach_userid, String aprgid) {
			ch_userid = ach_userid;
			prgid = aprgid;
			alert_comment = inflater.inflate(R.layout.alert_comment, null);
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setView(alert_comment);
			ab.setPositiveButton(android.R.string.ok, new OnClickListenerWrite());
			ab.setNegativeButton(android.R.string.cancel, new OnClickListenerCancel());
			ab.show();
		}
		
		class OnClickListenerWrite implements DialogInterface.OnClickListener{ 
			public void onClick(DialogInterface dialog, int which) {
				EditText in_comment = (EditText)alert_comment.findViewById(R.id.comment);
				String comment = in_comment.getText().toString();
				ArrayList<NameValuePair> param = new ArrayList<NameValuePair>(); 
				param.add(new BasicNameValuePair("userid", Login.GetId())); 
				param.add(new BasicNameValuePair("ch_userid", ch_userid)); 
				param.add(new BasicNameValuePair("prgid", prgid)); 
				param.add(new BasicNameValuePair("ment", comment)); 
				
				// The reply is walked from root to i. A missing level at any step leaves result as
				// "".
				Util_Http.Element el = Util_Http.XmlParse(Comm.http.HttpCallPost(Comm.url_comment_add, param));
				if (el != null)
					el = el.Get("root", 0);
				if (el != null)
					el = el.Get("i", 0);
				String result = (el != null) ? el.value : "";
								
				// "0" or an empty result goes to Failure, and any other value goes to Success. A
				// reply with no root, for example, counts as a failure.
				if (result.equals("0") || result.equals(""))
					Failure();
				else
					Success();	
			}
		}
		
		class OnClickListenerCancel implements DialogInterface.OnClickListener{ 
			public void onClick(DialogInterface dialog, int which) {
				Cancel();
			}
		}
		
		/**
		 * These bodies are empty, so without an override the dialog's buttons just close it.
		 */
		void Success() {
			
		}
		
		void Failure() {
			
		}
		
		void Cancel() {
			
		}		
	}

	public static class CommentSet {
		List commentlist = null;
		CommentAdapter commentadaper = null;
		View footerview = null;	
		/**
		 * 1-based offset sent as idx. It advances by pagesize on every fetch.
		 */
		int index = 1;
		int pagesize = 100;
		boolean first = true;
		boolean end = false;
		ListView listview = null;
		String userid, prgid; 
		
		/**
		 * The footer inflated here is replaced by whatever SetListView receives, null included.
		 */
		CommentSet(Activity activity, String auserid, String aprgid) {
			commentlist = new List();				
			commentadaper = new CommentAdapter(activity, R.layout.item_comment, commentlist);	
			footerview = activity.getLayoutInflater().inflate(R.layout.more, null, false);		
			userid = auserid;
			prgid = aprgid;
		}
		
		/**
		 * Only the first call after construction or Clear fetches. Later calls only remove the
		 * footer if the end was already reached.
		 */
		void SetListView(ListView alistview, View afooterview) {
			listview = alistview;
			footerview = afooterview;
			if (footerview != null) {
				listview.addFooterView(footerview);
				footerview.setOnClickListener(new OnClickListenerFooter());
			}
			listview.setAdapter(commentadaper);
			
    		if (first) {
    			first = false;
    			NextData();
    		} else {			
    			if (end) {
    				if (footerview != null)
    					listview.removeFooterView(footerview);
    			}
    		}
		}
		
		/**
		 * index moves forward before the response is parsed, so a failed fetch still skips that
		 * range. Trace: index 1 requests idx 1, len 100, then becomes 101. If 37 comments arrive,
		 * 37 < 100 marks the end.
		 */
		void NextData() {
			int size_before = commentlist.size();
			String url = String.format(Comm.url_comments, userid, prgid, index, pagesize);
			index += pagesize;
			commentlist.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(url)));

			int size_after = commentlist.size();
			// A page shorter than pagesize, including an empty one, counts as the last. end is
			// only set together with removing a non-null footer.
			if (size_after - size_before < pagesize) {
				if (footerview != null) {
					end = true;
					listview.removeFooterView(footerview);
				}
			}
			commentadaper.notifyDataSetChanged();
		}
		
		/**
		 * After this, the next SetListView fetches from idx 1 again.
		 */
		void Clear() {
			first = true;
			end = false;
			commentlist.clear();
			index = 1;
		}
		
	    class OnClickListenerFooter implements View.OnClickListener {
			public void onClick(View v) {		
				NextData();							
			}					
		}		
	}
		
	public static class Item {
		String i;
		String w;
		String d;
		String u;
		String c;
		
		public void SetView(View v) {
			
			TextView user = (TextView)v.findViewById(R.id.user);
			TextView date = (TextView)v.findViewById(R.id.date);
			TextView comment = (TextView)v.findViewById(R.id.comment);		
		
			user.setText(u);
			// The first eight characters are split 4-2-2 with dots. "ABCDEFGH" shows as
			// "ABCD.EF.GH". Shorter values are shown unchanged.
			if (d.length() >= 8)
				date.setText(String.format("%4s.%2s.%2s", d.subSequence(0, 4),d.subSequence(4, 6),d.subSequence(6, 8)));
			else
				date.setText(d);
			comment.setText(c);
		}
	}
	
	public static class List extends ArrayList<Item> {		
		private static final long serialVersionUID = 1L;
		    			
		/**
		 * Each m element under root becomes one Item, and a missing field becomes "". Without root
		 * nothing is added. Items are appended to what is already held.
		 */
		public void Parse(Util_Http.Element el) {	
			if (el != null && el.Get("root", 0) != null) {
	    		ArrayList<Util_Http.Element> tmp = el.Get("root",0).Get("m");
	    		if (tmp != null){
		    		for(int i = 0 ; i < tmp.size(); i++ ) {
		    			Item item = new Item();
		    			if (tmp.get(i).Get("i",0) != null)
		    				item.i = tmp.get(i).Get("i",0).value;
		    			else
		    				item.i = "";
		    			
		    			if (tmp.get(i).Get("c",0) != null)
		    				item.c = tmp.get(i).Get("c",0).value;
		    			else
		    				item.c = "";
		    			
		    			if (tmp.get(i).Get("w",0) != null)
		    				item.w = tmp.get(i).Get("w",0).value;
		    			else
		    				item.w = "";
		    			
		    			if (tmp.get(i).Get("u",0) != null)
		    				item.u = tmp.get(i).Get("u",0).value;
		    			else
		    				item.u = "";
		    			
		    			if (tmp.get(i).Get("d",0) != null) {
		    				item.d = tmp.get(i).Get("d",0).value;    				
		    			}
		    			else
		    				item.d = "";
				    	    		            					    			
		    			add(item);
		    		}
	    		}
			}
    	}
	}	
	
	public static class CommentAdapter extends BaseAdapter {
		Context maincon;
	    LayoutInflater Inflater;
	    List comments;
	    int layout;
	       
	    public CommentAdapter(Context context, int alayout, List src) {
	        maincon = context;
	        
	        Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        comments = src;
	        layout = alayout;
	    }
	       
	    public int getCount() {
	        return comments.size();
	    }
	         
	    /**
	     * Returns the position as text rather than the Item.
	     */
	    public String getItem(int position) {
	        return String.valueOf(position);
	    }
	       
	    public long getItemId(int position) {
	        return position;
	    }
	       
	    /**
	     * Recycled rows are safe to reuse because SetView overwrites all three text fields.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View view;
	       
	        view = convertView;
	        if(view == null) {
	            view = Inflater.inflate(layout, parent, false);
	        }
	          
	        comments.get(position).SetView(view);
	        
	        return view;
	    }
	}
}
