/*
 * Dialog listing the logged-in user's playlist folders, loaded from the server as soon as it is
 * constructed. getPlayFolderList fetches on a background thread into mPlayFolderData, then on the
 * main thread copies the folder list into mListItem and builds a new adapter over it in
 * setListData. Tapping the add-folder text opens PlayFolderList_AddDialog, whose OK callback posts
 * the new folder in the background, then clears the list and fetches it again. Row taps go to the
 * listener passed to setItemClickListener.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.PlayFolderListItem;
import com.GallaRio.data.PlayListFolderData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestPlayFolderList;
import com.GallaRio.network.RequestPlaylistFolderAdd;

import java.util.ArrayList;

import org.json.JSONException;

public class PlayFolderListDialog extends Dialog {

	private Context mContext;
	private ListView mListView;
	private ListAdapter mAdapter;
	/**
	 * Read by the adapter by position; null until the first successful load and replaced on each
	 * reload.
	 */
	private ArrayList<PlayFolderListItem> mListItem;
	/**
	 * Never assigned, so it stays 0 and setSelection always scrolls to the first row.
	 */
	private int mIndex;
	/**
	 * Written on the background thread and read in onPostExecute on the main thread.
	 */
	private PlayListFolderData mPlayFolderData = null;
	private ProgressBar mLoadingProgress;
	private TextView mTitleText,mAddFolderText;
	
	public PlayFolderListDialog(Context context) {
		super(context);
		mContext = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);

		setContentView(R.layout.dialog_playfolder_list);

		initLayouts();
		
		// Because the fetch starts in the constructor, the list fills in asynchronously, often
		// after show().
		getPlayFolderList();
	}

	/**
	 * This only redraws rows; calling it before the first load finishes throws, because mAdapter
	 * is still null.
	 */
	public void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	private void initLayouts() {
		mListView = (ListView) findViewById(R.id.dialog_playfolderlist_listview);
		mTitleText = (TextView) findViewById(R.id.dialog_playfolderlist_title);
		mAddFolderText = (TextView) findViewById(R.id.dialog_playfolderlist_addfolder);
		mLoadingProgress = (ProgressBar) findViewById(R.id.dialog_playfolderlist_loadingProgress);
		
		mLoadingProgress.setVisibility(View.GONE);
		mAddFolderText.setOnClickListener(onClickListener);
	}

	private void setListData() {
		
		mLoadingProgress.setVisibility(View.GONE);
		
		// The views are rebound only when both lookups are null, which cannot happen after the
		// constructor's initLayouts call.
		if(mListView == null && mTitleText == null)
		{
			initLayouts();
		}
		
		mListView.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.VISIBLE);
		mAddFolderText.setVisibility(View.VISIBLE);
		// A new adapter is built on every load instead of updating the old one.
		mAdapter = null;
		mAdapter = new ListAdapter(mContext, R.layout.category_list_row);
		mListView.setAdapter(mAdapter);
		mListView.setSelection(mIndex);
		
		// With 100 or more folders the add-folder text is disabled and greyed. Nothing here
		// re-enables it, even if a later reload returns fewer folders.
		if(mListItem.size() > 99)
		{
			mAddFolderText.setEnabled(false);
			mAddFolderText.setTextColor(Color.parseColor("#d2d2d2"));
		}
	}

	/**
	 * The listener receives row views whose tag is the folder id set in getView.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener l) {
		mListView.setOnItemClickListener(l);
	}
	
	private class ListAdapter extends ArrayAdapter<PlayFolderListItem>{
		
		private int mResId;
		
		public ListAdapter(Context context, int resource) {
			super(context, resource);
			mResId = resource;
		}

		/**
		 * Recycled rows are reused. The ArrayAdapter's own storage stays empty, and rows are read
		 * from mListItem by position, the same list getCount measures.
		 */
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if(v == null) {
				v = LayoutInflater.from(mContext).inflate(mResId, null);
			}
			TextView tv = (TextView)v.findViewById(R.id.category_list_row_title);
			tv.setText(mListItem.get(position).getFolderName());
			
			ImageView delImg = (ImageView)v.findViewById(R.id.category_list_row_menu);
			// The row layout's menu icon is hidden in every row of this list.
			delImg.setVisibility(View.GONE);
			
			v.setTag(mListItem.get(position).getFolderId());
			
			return v;
		}

		@Override
		public int getCount() {
			return mListItem.size();
		}
	}

	private void getPlayFolderList() {
		
		mLoadingProgress.setVisibility(View.VISIBLE);
		
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Both ids come from the same login data, so the request asks for the logged-in
				// user's own folders.
				String loginuserId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
				String chuserId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();

				try {
					// On a JSON error mPlayFolderData is cleared so no earlier load is reused.
					mPlayFolderData = new RequestPlayFolderList(mContext).getData(loginuserId, chuserId, 0);
				} catch (JSONException e) {
					e.printStackTrace();
					mPlayFolderData = null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// If the request failed or returned no folder list, the spinner shown above stays
				// visible and the current rows are left unchanged.
				if(mPlayFolderData != null && mPlayFolderData.getMyFolderList() != null) {
					mListItem = mPlayFolderData.getMyFolderList();
					setListData();
				}
			}
		};
		task.execute("");
	}

	private void addPlayFolder(String folderName,String openyn) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			int returnvalue;

			@Override
			protected String doInBackground(String... params) {

				// The execute call below passes its arguments in the order folderName, openyn.
				String folderName = params[0];
				String openyn = params[1];
				String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();

				try {
					returnvalue = new RequestPlaylistFolderAdd(mContext).addPlaylistFolder(userId,folderName,openyn);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);
				
				// The list is reloaded whether the add succeeded or not.
				UpdatePlayFolderList();
			}
		};
		task.execute(folderName,openyn);
	}
	
	private void UpdatePlayFolderList() {

		// Clearing and notifying empties the visible rows while the reload runs; onPostExecute
		// then replaces mListItem with the new list.
		if(mListItem != null) {
			mListItem.clear();
			if(mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		getPlayFolderList();
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Only the add-folder text is registered with this listener.
			if(v == mAddFolderText)
			{
				PlayFolderList_AddDialog dialog = new PlayFolderList_AddDialog(mContext);
				dialog.setListener(new PlayFolderList_AddDialog.PlayFolderList_Add_Callback(){

					@Override
					public void ok(String folderName, String openyn) {
						PlayFolderListDialog.this.addPlayFolder(folderName, openyn);
					}

					// Cancelling adds nothing and leaves the list as it is.
					@Override
					public void cancel() {
						
					}});
				dialog.show();
			}
		}
	};
	
	
}
