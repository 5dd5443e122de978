/*
 * Lists favourite videos held in the local database through Comm.db, with an edit mode for
 * removing them. Favorite returns whatever GetFavorite gives on each NextData call, and its
 * CheckEnd returns false in every case, so how often the base set calls NextData decides what is
 * loaded. Deletions pass the item to DelFavorite. The edit and delete buttons work as on the
 * channel screens.
 */
package com.GallaRio;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityMyserviceFavorite extends ActivityDefault {

	Video.VideoSet favorite = null;
	boolean edit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myservice_favorite);
		ad.set(findViewById(R.id.adView));

		//make data
		MakeData();

		CreateLogo();
		CreateBody();
	}	
	
	@Override
	public void onStart() {
		super.onStart();
		Log.LogPageView(this, "", "-1", "0", "", "1", "");
	}
	
	void MakeData() {
		favorite = new Favorite();
	}
	
	void CreateBody() {
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(R.string.myservice_favorite);

		ListView list = (ListView) findViewById(R.id.videos);
		// No footer view is passed, unlike the channel screens, which pass an inflated "more"
		// footer.
		favorite.SetListView(list, null);

		View editview = findViewById(R.id.edit);
		editview.setOnClickListener(new OnClickListenerEdit());

		View deleteview = findViewById(R.id.delete);
		deleteview.setOnClickListener(new OnClickListenerDelete());
	}
	
	class Favorite extends Video.VideoSet {
		Favorite() {
			super(ActivityMyserviceFavorite.this, 0, new FavoriteDel());
		}

		@Override
		boolean CheckEnd() {
			// Hard-coded to false, so the end of the data is never reported.
			return false;
		}

		@Override
		Video.List NextData() {
			Video.List nextdata = Comm.db.GetFavorite();
			return nextdata;
		}
		@Override
		void NextDataLoaded() {
		}
	}
	
	class FavoriteDel implements Video.VideoDel {
		@Override
		public void DelProcess(Video.Item item) {
			// Removal goes to the local database only; no HTTP request is made.
			Comm.db.DelFavorite(item);
		}
	}
	
	class OnClickListenerEdit implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ListView list = (ListView) findViewById(R.id.videos);
			View delete_layer_view = findViewById(R.id.delete_layer);
			Button editview = (Button) findViewById(R.id.edit);
			if ( edit == true) {
				edit = false;
				favorite.SetEdit(edit);
				list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				editview.setText(R.string.edit);
			} else {
				edit = true;
				favorite.SetEdit(edit);

				// Edit mode shrinks the list by the delete layer's measured height. For example, a
				// 900-pixel list with a 120-pixel layer becomes 780 pixels, and leaving edit mode
				// restores FILL_PARENT.
				list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, list.getHeight() - delete_layer_view.getHeight()));
				editview.setText(R.string.complete);
			}
		}
	}
	
	class OnClickListenerDelete implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Applies the pending edits through the video set, which uses FavoriteDel for each
			// removal.
			favorite.DoEdit();
		}
	}	
}
