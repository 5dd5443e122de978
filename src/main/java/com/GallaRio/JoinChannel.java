/*
 * Models the list of joined channels. List.Parse turns each c element under root of a parsed
 * response into an Item, and JoinChannelAdapter shows those Items in a ListView using the
 * item_channel row layout.
 */
package com.GallaRio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class JoinChannel {
	public static class Item {	
		String p;
		String u;
		String n;
		
		/**
		 * Only the title is set. Other views in the item_channel layout keep their inflated state
		 * or whatever a recycled row last held.
		 */
		public void SetView(View v) {
			TextView title = (TextView)v.findViewById(R.id.title);
			title.setText(n);
		}
	}
	
	public static class List extends ArrayList<Item> {	
		private static final long serialVersionUID = 1L;
			
    	/**
    	 * A response without root adds nothing. A missing u, n or p becomes "". Items are
    	 * appended, so calling Parse twice doubles any repeats.
    	 */
    	public void Parse(Util_Http.Element el) {
    		if (el != null && el.Get("root", 0) != null) {
    			ArrayList<Util_Http.Element> tmp = el.Get("root",0).Get("c");
	    		if (tmp != null){
		    		for(int i = 0 ; i < tmp.size(); i++ ) {
		    			Item item = new Item();
		    			if (tmp.get(i).Get("u",0) != null)
		    				item.u = tmp.get(i).Get("u",0).value;	
		    			else
		    				item.u = "";
		    			
		    			if (tmp.get(i).Get("n",0) != null)
		    				item.n = tmp.get(i).Get("n",0).value;
		    			else
		    				item.n = "";
		    			
		    			if (tmp.get(i).Get("p",0) != null)
		    				item.p = tmp.get(i).Get("p",0).value;
		    			else
		    				item.p = "";
				    			
		    			add(item);
		    		}
	    		}   			
    		}
    	}	
	}


	public static class JoinChannelAdapter extends BaseAdapter {
		Context maincon;
	    LayoutInflater Inflater;
	    List channels;
	    int layout;
	       
	    public JoinChannelAdapter(Context context, List src) {
	        maincon = context;

	        Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        channels = src;
	        layout = R.layout.item_channel;
	    }
	       
	    public int getCount() {
	        return channels.size();
	    }
	         
	    /**
	     * Returns the position as text, not the Item.
	     */
	    public String getItem(int position) {
	        return String.valueOf(position);
	    }
	       
	    public long getItemId(int position) {
	        return position;
	    }
	       
	    /**
	     * Recycled rows only need their title reset, since SetView writes nothing else.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View view;
	       
	        view = convertView;
	        if(view == null) {
	            view = Inflater.inflate(layout, parent, false);
	        }
	        channels.get(position).SetView(view);
	       
			return view;
	    }
	}
}
