/*
 * Lists playlists in a ListView through a PlaylistSet. The PlaylistSet owns one List that its
 * adapter also reads, so changes made in the set show after notifyDataSetChanged. Subclasses page
 * the data through NextData and CheckEnd, and the footer view asks for the next page until
 * CheckEnd holds. In edit mode, rows carry checkboxes, and DoEdit removes the checked playlists
 * after handing each one to PlaylistDel.
 */
package com.GallaRio;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The user's playlists (answer of url_playlist: {@code <root><p><i>id</i><n>name</n></p>...}).
 * A row opens the playlist's videos; in edit mode rows are checked for deletion instead.
 */
public class Playlist {

	/**
	 * DoEdit calls this once for each checked playlist, just before dropping it from the list.
	 */
	interface PlaylistDel {
		void DelProcess(Item item);
	}

	abstract static class PlaylistSet {
		Context context;
		List list = new List();
		PlaylistAdapter adapter;
		ListView listview = null;
		View footerview = null;
		PlaylistDel playlistdel;
		/**
		 * Only the first SetListView loads a page. Later calls keep the loaded data and only drop
		 * the footer when paging is over.
		 */
		boolean first = true;

		PlaylistSet(Context acontext, PlaylistDel aplaylistdel) {
			context = acontext;
			playlistdel = aplaylistdel;
			adapter = new PlaylistAdapter(acontext, list);
		}

		void SetListView(ListView alistview, View afooterview) {
			listview = alistview;
			footerview = afooterview;
			if (footerview != null) {
				// The footer is added before setAdapter, as older ListView versions require.
				listview.addFooterView(footerview);
				footerview.setOnClickListener(new OnClickListenerFooter());
			}
			listview.setAdapter(adapter);
			if (first) {
				first = false;
				Next();
			} else if (CheckEnd() && footerview != null) {
				listview.removeFooterView(footerview);
			}
		}

		void Next() {
			// Once CheckEnd holds, Next does nothing. A null page adds nothing, but the footer can
			// still be removed.
			if (!CheckEnd()) {
				List sub = NextData();
				if (sub != null)
					list.addAll(sub);
				if (footerview != null && CheckEnd())
					listview.removeFooterView(footerview);
				adapter.notifyDataSetChanged();
			}
		}

		void SetEdit(boolean edit) {
			list.edit = edit;
			// Checks are cleared on entering and on leaving edit mode, so no stale check carries
			// over.
			for (int i = 0; i < list.size(); i++)
				list.get(i).check = false;
			adapter.notifyDataSetChanged();
		}

		void DoEdit() {
			// Checked items are collected first, because removing by index while walking would
			// skip the item after each removal: checked rows 1 and 2 would leave row 2 in place.
			ArrayList<Item> dellist = new ArrayList<Item>();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).check)
					dellist.add(list.get(i));
			}
			for (int i = 0; i < dellist.size(); i++) {
				if (playlistdel != null)
					playlistdel.DelProcess(dellist.get(i));
				// Item has no equals override, so remove drops this exact object.
				list.remove(dellist.get(i));
			}
			adapter.notifyDataSetChanged();
		}

		abstract List NextData();

		abstract boolean CheckEnd();

		class OnClickListenerFooter implements View.OnClickListener {
			public void onClick(View v) {
				Next();
			}
		}
	}

	static class Item {
		String i = "";
		String n = "";
		boolean check = false;
	}

	static class List extends ArrayList<Item> {
		private static final long serialVersionUID = 1L;

		boolean edit = false;

		public void Parse(Util_Http.Element el) {
			// A missing document, root or p element leaves the list as it was.
			if (el == null)
				return;
			Util_Http.Element root = el.Get("root", 0);
			if (root == null)
				return;
			ArrayList<Util_Http.Element> tmp = root.Get("p");
			if (tmp == null)
				return;
			for (int k = 0; k < tmp.size(); k++) {
				Item item = new Item();
				// A p without i or n keeps "" for that field.
				if (tmp.get(k).Get("i", 0) != null)
					item.i = tmp.get(k).Get("i", 0).value;
				if (tmp.get(k).Get("n", 0) != null)
					item.n = tmp.get(k).Get("n", 0).value;
				add(item);
			}
		}
	}

	static class PlaylistAdapter extends BaseAdapter {
		Context maincon;
		LayoutInflater Inflater;
		List playlists;

		PlaylistAdapter(Context context, List src) {
			maincon = context;
			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			playlists = src;
		}

		public int getCount() {
			return playlists.size();
		}

		/**
		 * Gives the position as text, not the Item; rows reach their items through view tags.
		 */
		public String getItem(int position) {
			return String.valueOf(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null)
				view = Inflater.inflate(R.layout.item_channel, parent, false);
			Item item = playlists.get(position);

			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(item.n);
			// Each clickable view is tagged with its position, so one listener class finds the
			// right item.
			title.setTag(position);

			CheckBox editview = (CheckBox) view.findViewById(R.id.edit);
			// The old listener is cleared before setChecked. Otherwise, on a recycled row, it
			// would fire with the old position tag and write this check into another playlist.
			editview.setOnCheckedChangeListener(null);
			editview.setChecked(item.check);
			editview.setTag(position);
			editview.setOnCheckedChangeListener(new OnCheckedChangeListenerEdit());

			View next = view.findViewById(R.id.next);
			next.setTag(position);
			View editlayer = view.findViewById(R.id.edit_layer);
			// Edit mode shows the checkbox layer, hides the arrow and turns off opening the
			// playlist.
			if (playlists.edit) {
				editlayer.setVisibility(View.VISIBLE);
				next.setVisibility(View.GONE);
				title.setOnClickListener(null);
				next.setOnClickListener(null);
			} else {
				editlayer.setVisibility(View.GONE);
				next.setVisibility(View.VISIBLE);
				title.setOnClickListener(new OnClickListenerBody());
				next.setOnClickListener(new OnClickListenerBody());
			}
			return view;
		}

		class OnCheckedChangeListenerEdit implements CompoundButton.OnCheckedChangeListener {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playlists.get((Integer) buttonView.getTag()).check = isChecked;
			}
		}

		class OnClickListenerBody implements View.OnClickListener {
			public void onClick(View v) {
				Item item = playlists.get((Integer) v.getTag());
				Intent intent = new Intent(maincon, ActivityMyservicePlaylistVideo.class);
				intent.putExtra("playlistid", item.i);
				intent.putExtra("title", item.n);
				maincon.startActivity(intent);
			}
		}
	}
}
