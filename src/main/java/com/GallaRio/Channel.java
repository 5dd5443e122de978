/*
 * Drives a pageable, editable list of entries shown in a ListView. ChannelSet owns one List of
 * Items and a ChannelAdapter that reads that same List, so changing the List and then calling
 * notifyDataSetChanged is how the screen updates. Subclasses supply NextData, CheckEnd and
 * NextDataLoaded. Next appends each page and drops the footer row once CheckEnd reports the end.
 * SetEdit and DoEdit switch the adapter into a checkbox mode and delete the checked rows through a
 * ChannelDel callback.
 */
package com.GallaRio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Channel {
	
	/**
	 * DoEdit calls this once for each checked Item, before that Item is taken out of the list.
	 */
	interface ChannelDel {
		public void DelProcess(Item i);
	}
	
	abstract static class ChannelSet {
		List list = null;
		ChannelAdapter channeladapter = null;
		ListView listview = null;
		View footerview = null;
		ChannelDel channeldel = null;
		String parent = "";
		/**
		 * Stays true until the first SetListView call, which is the only call that loads the first
		 * page.
		 */
		boolean first = true;
		
		ChannelSet(Context acontext, ChannelDel achanneldel, String aparent, View.OnClickListener alistner) {
			list = new List();				
			channeldel = achanneldel;
			parent = aparent;
			channeladapter = new ChannelAdapter(acontext, list, aparent, alistner);
		}
		
		/**
		 * On a later call, such as attaching to a new ListView, nothing is fetched. The footer is
		 * only removed again if CheckEnd already reports the end.
		 */
		void SetListView(ListView alistview, View afooterview) {
			listview = alistview;
			footerview = afooterview;
			if (footerview != null) {
	        	listview.addFooterView(footerview);
	        	footerview.setOnClickListener(new OnClickListenerFooter());
			}

    		listview.setAdapter(channeladapter);

    		if (first) {
    			first = false;
    			Next();			
    		} else {			
    			if (CheckEnd()) {
    				if (footerview != null)
    					listview.removeFooterView(footerview);
    			}
    		}
		}
		
		/**
		 * Does nothing once CheckEnd is true. A null page leaves the items and ct unchanged, but
		 * the footer check, the refresh and NextDataLoaded still run. ct is replaced by the page's
		 * own ct, not merged. CheckEnd is asked again after the add, so it must reflect the list
		 * as it is after the new page.
		 */
		void Next() {
			if (!CheckEnd()) {
				List sub = NextData();
				if (sub != null) {
					list.addAll(sub);
					list.ct = sub.ct;
				}
			
				if (footerview != null) {
					if (CheckEnd())
						listview.removeFooterView(footerview);
					else
						footerview.setOnClickListener(new OnClickListenerFooter());						
				}
				channeladapter.notifyDataSetChanged();
				NextDataLoaded();
			}
		}
		
		/**
		 * Switching mode either way clears every check mark, so no selection carries into or out
		 * of edit mode.
		 */
		void SetEdit(boolean edit) {
			list.edit = edit;
			
			for (int i = 0; i < list.size(); i++ ) {
				list.get(i).check = false;
			}			
			channeladapter.notifyDataSetChanged();
		}
		
		/**
		 * Checked items are gathered first and removed in a second pass, because removing while
		 * walking by index would skip the element after each removal. remove matches by identity,
		 * since Item does not override equals.
		 */
		void DoEdit() {
			ArrayList<Item> dellist = new ArrayList<Item>();
			for(int i = 0 ; i < list.size(); i++ ) {
				if (list.get(i).check)
					dellist.add(list.get(i));
			}
	
			for(int i = 0 ; i < dellist.size(); i++ ) {
				if (channeldel != null)
					channeldel.DelProcess(dellist.get(i));
				list.remove(dellist.get(i));
			}
			
			channeladapter.notifyDataSetChanged();
		}
		abstract List NextData();
		abstract boolean CheckEnd();
		abstract void NextDataLoaded();	
		
	    class OnClickListenerFooter implements View.OnClickListener {
			public void onClick(View v) {		
				Next();
			}				
		}
	}
	
	static class Item {
		
		String p;
		String i;
		String n;
		String b;
		String t;
		String s;
		boolean check = false;
		
		public void SetView(View v) {
			TextView title = (TextView)v.findViewById(R.id.title);
			title.setText(n);

		}
	}
	
	/**
	 * ct keeps the value from the last parsed or loaded page. edit is read by the adapter on every
	 * getView.
	 */
	static class List extends ArrayList<Item> {
		
		private static final long serialVersionUID = 1L;
		
		String ct = "";
    	boolean edit = false;
		
    	/**
    	 * A response without a root element is ignored. A missing child field becomes "", so the
    	 * adapter's equals calls on s and i do not meet null. Parsed items are appended, so
    	 * repeated calls accumulate.
    	 */
    	public void Parse(Util_Http.Element el) {
    		if (el != null && el.Get("root", 0) != null) {
	    		ct = el.Get("root", 0).Get("ct", 0).value;	    			    		
	    		ArrayList<Util_Http.Element> tmp = el.Get("root",0).Get("c");
	    		if (tmp != null){
		    		for(int i = 0 ; i < tmp.size(); i++ ) {
		    			Item item = new Item();
		    			if (tmp.get(i).Get("s",0) != null)
		    				item.s = tmp.get(i).Get("s",0).value;		 
		    			else
		    				item.s = "";
		    			
		    			if (tmp.get(i).Get("i",0) != null)
		    				item.i = tmp.get(i).Get("i",0).value;
		    			else
		    				item.i = "";
		    			
		    			if (tmp.get(i).Get("p",0) != null)
		    				item.p = tmp.get(i).Get("p",0).value;	
		    			else
		    				item.p = "";
		    			
		    			if (tmp.get(i).Get("n",0) != null)
		    				item.n = tmp.get(i).Get("n",0).value;		 
		    			else
		    				item.n = "";
		    			
		    			if (tmp.get(i).Get("t",0) != null)
		    				item.t = tmp.get(i).Get("t",0).value;	
		    			else
		    				item.t = "";
		    			
		    			if (tmp.get(i).Get("b",0) != null)
		    				item.b = tmp.get(i).Get("b",0).value;		
		    			else
		    				item.b = "";
				    			
		    			add(item);
		    		}
	    		}   			
    		}
    	}
	}
	
	public static class ChannelAdapter extends BaseAdapter {
		Context maincon;
	    LayoutInflater Inflater;
	    List channels;
	    int layout;
	    String parent;
	    View.OnClickListener listner;
	       
	    public ChannelAdapter(Context context, List src, String aparent, View.OnClickListener alistner) {
	        maincon = context;
	        
	        Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        channels = src;
	        layout = R.layout.item_channel;
	        parent = aparent;
	        listner = alistner;
	    }
	       
	    public int getCount() {
	        return channels.size();
	    }
	         
	    /**
	     * Returns the position as text, not the Item; callers needing the Item must index the
	     * List.
	     */
	    public String getItem(int position) {
	        return String.valueOf(position);
	    }
	       
	    public long getItemId(int position) {
	        return position;
	    }
	       
	    /**
	     * Rows are recycled, so every listener, tag and visibility is set again on each call.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View view;
	       
	        view = convertView;
	        if(view == null) {
	            view = Inflater.inflate(layout, parent, false);
	        }
	         
	        channels.get(position).SetView(view);
	        
	        CheckBox editview = (CheckBox)view.findViewById(R.id.edit);		        
	        try
	    	{
	    		// The old listener is detached before setChecked. Otherwise, restoring a recycled
	    		// row's state would fire it and write the check into the item its old tag points
	    		// at.
	    		editview.setOnCheckedChangeListener(null);
	    		editview.setChecked(channels.get(position).check);
	    		editview.setTag(position);
	    		editview.setOnCheckedChangeListener(new OnCheckedChangeListenerEdit());
	    	} catch(Exception e) {
	    		e.printStackTrace();
	    	}
	        
	        TextView body = (TextView)view.findViewById(R.id.title);
	        body.setTag(position);
	        View next = view.findViewById(R.id.next);
	        next.setTag(position);
	        next.setOnClickListener(listner);
	        
	        // In edit mode the check layer shows, and the next button and title clicks are off.
	        // Otherwise the next button shows only when s is not "0".
	        View editlayerview = view.findViewById(R.id.edit_layer);
	        if (channels.edit) {
	        	editlayerview.setVisibility(View.VISIBLE);
	        	next.setVisibility(View.GONE);
	        	body.setOnClickListener(null);
	        } else {
	        	body.setOnClickListener(listner);
	        	editlayerview.setVisibility(View.GONE);
	        	
	        	if (channels.get(position).s.equals("0"))
	        		next.setVisibility(View.GONE);
	        	else
	        		next.setVisibility(View.VISIBLE);
	        }
	        
	        return view;
	    }
	    
	    /**
	     * If the item's i equals the adapter's parent, or its s is anything but "0", the box is
	     * forced off. That setChecked(false) fires this listener again with isChecked false, which
	     * stores check = false. So only items with s "0" and an i other than parent can stay
	     * checked for DoEdit.
	     */
	    class OnCheckedChangeListenerEdit implements CompoundButton.OnCheckedChangeListener {
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	int position = (Integer)buttonView.getTag();
		        channels.get(position).check = isChecked;

		        if (channels.get(position).i.equals(parent))
		        	buttonView.setChecked(false);
		        
		        if (!channels.get(position).s.equals("0"))
		        	buttonView.setChecked(false);
		    }
		}
	}
}
