/*
 * Lists the My service menu rows, each labelled from a string resource id.
 */
package com.GallaRio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The rows of the My service menu, one per string resource id. */
public class MyserviceMenu {

	public static class MyserviceMenuAdapter extends BaseAdapter {
		Context maincon;
		LayoutInflater Inflater;
		ArrayList<Integer> menu;

		public MyserviceMenuAdapter(Context context, ArrayList<Integer> amenu) {
			maincon = context;
			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			menu = amenu;
		}

		public int getCount() {
			return menu.size();
		}

		public Integer getItem(int position) {
			return menu.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the id, because the rows have no other key.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null)
				view = Inflater.inflate(R.layout.item_myservice_menu, parent, false);
			TextView title = (TextView) view.findViewById(R.id.title);
			// The Integer unboxes to int, so setText treats it as a string resource id rather than
			// text.
			title.setText(menu.get(position));
			return view;
		}
	}
}
