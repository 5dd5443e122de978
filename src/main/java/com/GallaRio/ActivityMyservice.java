/*
 * Account-related menu screen. MakeData lists string resource ids that act both as labels and as
 * item identities. Clicks are dispatched by id, and some items first require Login.Check to pass,
 * or show a login alert instead. Upload offers camera or library in a dialog. The chosen video's
 * Uri is turned into a file path in onActivityResult and passed to ActivityMyserviceUpload.
 */
package com.GallaRio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/** マイサービス */
public class ActivityMyservice extends ActivityDefault {
	/**
	 * The order here sets the row positions; the click handler compares ids, not positions, so
	 * reordering needs no change there.
	 */
	ArrayList<Integer> menu = null;
	MyserviceMenu.MyserviceMenuAdapter menuadapter = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myservice);
        MakeData();
        CreateLogo();
        CreateSearch();
        CreateBody();
    }
    @Override
    public void onStart() {
    	super.onStart();
        Log.LogPageView(this,"","-1","0","","0","");
    }
    void MakeData() {
    	// メニュー項目を用意
    	menu = new ArrayList<Integer>();
    	menu.add(R.string.myservice_account);
    	menu.add(R.string.myservice_mychannel);
    	menu.add(R.string.myservice_joinchannel);
    	menu.add(R.string.myservice_playlist);
    	menu.add(R.string.myservice_upload);
    	menu.add(R.string.myservice_history);
    	menu.add(R.string.myservice_favorite);
        menuadapter = new MyserviceMenu.MyserviceMenuAdapter( ActivityMyservice.this, menu );
    }
    
    /** マイサービス表示 */
    void CreateBody() {
    	// Titlebar
    	TextView titlebar = (TextView) findViewById(R.id.titlebar);
    	titlebar.setText(R.string.myservice);
    	// Menu
    	ListView list = (ListView)findViewById(R.id.menu);
    	list.setAdapter(menuadapter);
    	list.setOnItemClickListener(new MenuOnItemClickListener());
    }
	// メニュー項目をクリックしたときの動き
    class MenuOnItemClickListener implements AdapterView.OnItemClickListener
    {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
    		int position = pos;
    		// The Integer from the list is unboxed to compare with the int resource id, so ==
    		// compares values here.
    		if( menu.get(position) == R.string.myservice_account ){
        		startActivity( new Intent(getApplicationContext(), ActivityMyserviceAccount.class) );
    		}else if( menu.get(position) == R.string.myservice_mychannel ){
    			// Login is required for my channel, joined channels, playlists and upload;
    			// account, history and favorites open without it.
    			if( !com.GallaRio.Login.Check() ){
    				(new Login.LoginAlert(ActivityMyservice.this)).Alert();
    			}else{
        			Intent intent = new Intent(getApplicationContext(), ActivityMyserviceChannel.class);
        			// The "parent" extra is "0" when opened from this menu.
        			intent.putExtra("parent", "0");
        			startActivity( intent );
    			}
    		}else if( menu.get(position) == R.string.myservice_joinchannel ){
    			if( !com.GallaRio.Login.Check() ){
    				(new Login.LoginAlert(ActivityMyservice.this)).Alert();
    			}else{
            		startActivity( new Intent(getApplicationContext(), ActivityMyserviceJoinchannel.class) );
    			}
    		}else if( menu.get(position) == R.string.myservice_playlist ){
    			if( !com.GallaRio.Login.Check() ){
    				(new Login.LoginAlert(ActivityMyservice.this)).Alert();
    			}else{
            		startActivity( new Intent(getApplicationContext(), ActivityMyservicePlaylist.class) );
    			}
    		}else if( menu.get(position) == R.string.myservice_upload ){
    			if( !com.GallaRio.Login.Check() ){
    				(new Login.LoginAlert(ActivityMyservice.this)).Alert();
    			}else{
        			ArrayList<String> items = new ArrayList<String>();
        			items.add( getResources().getString(R.string.myservice_upload_menu_cam) );
        			items.add( getResources().getString(R.string.myservice_upload_menu_lib) );
        			items.add( getResources().getString(R.string.myservice_upload_menu_cancel) );
        			AlertDialog.Builder ab = new AlertDialog.Builder(ActivityMyservice.this);
        			// The listener gets the index in the order added: 0 is camera, 1 is library,
        			// and 2 (cancel) matches no branch, so the dialog just closes.
        			ab.setItems(items.toArray(new CharSequence[items.size()]), new OnClickListenerUploadItem());
        			ab.show();
    			}
    		}else if( menu.get(position) == R.string.myservice_history ){
    			startActivity( new Intent(getApplicationContext(), ActivityMyserviceHistory.class) );
    		}else if( menu.get(position) == R.string.myservice_favorite ){
        		startActivity( new Intent(getApplicationContext(), ActivityMyserviceFavorite.class) );
    		}
    	}
    }
    class OnClickListenerUploadItem implements DialogInterface.OnClickListener{
    	public void onClick(DialogInterface dialog, int which){
    		if(which == 0){
    			Intent intent = new Intent();
    			intent.setAction(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
    			// Both choices use request code 0, and onActivityResult reads neither the request
    			// code nor the result code.
    			startActivityForResult(intent, 0);
    		}else if(which == 1){
    			Intent intent = new Intent();
    			intent.setAction(Intent.ACTION_GET_CONTENT);
    			intent.setType("video/*");
    			startActivityForResult(intent, 0);
    		}
    	}
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any result carrying a non-null Intent is treated as a picked video.
    	if( data != null ){
        	Uri uri = data.getData();
        	String path = getRealPathFromURI(uri);
    		Intent intent = new Intent(getApplicationContext(), ActivityMyserviceUpload.class);
    		intent.putExtra("path", path);
    		startActivity( intent );
    	}
    }
    
    public String getRealPathFromURI(Uri uri) {
        String result;
        String[] proj = {MediaStore.Video.Media.DATA };
        // Asks the media provider for the file path column of the Uri. If there is no cursor, no
        // such column or no row, the Uri's own path is used instead; for example, a file Uri gives
        // its path directly.
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if( cursor == null ){
            return uri.getPath();
        }
        int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        if( column_index < 0 || !cursor.moveToFirst() ){
            return uri.getPath();
        }
        // Uses the first row's value.
        result = cursor.getString(column_index);
        return result;
    }
}
