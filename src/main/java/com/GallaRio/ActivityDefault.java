/*
 * Base screen that the other screens extend. It creates an Ad in onCreate, starts it in onStart,
 * stops it in onStop and destroys it in onDestroy. Between onResume and onPause it keeps a
 * NetworkReceiver registered for connectivity changes. Subclasses call setContentView and then the
 * CreateLogo and CreateSearch helpers to wire the shared header. The options menu moves between
 * the main screens and skips the screen already showing.
 */
package com.GallaRio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class ActivityDefault extends Activity {
	/**
	 * Built in onCreate; subclasses that show an ad hand it their ad view with ad.set after
	 * setContentView, and the lifecycle methods below drive it.
	 */
	Ad ad = null;
	BroadcastReceiver br = null;
	View searchview = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        ad = new Ad(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// A new receiver is made on each resume, and br keeps the reference that onPause must pass
    	// to unregisterReceiver.
    	br = new NetworkReceiver();
    	registerReceiver(br, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStart() {
    	super.onStart();
    	ad.start();
    }

    @Override
    protected void onStop() {
    	// The ad is stopped before the base class finishes onStop, the reverse of the order used
    	// in onStart.
    	ad.stop();
    	super.onStop();
    }
    
    @Override
    protected void onPause() {
    	// onPause always follows an onResume, so br holds the instance registered there.
    	unregisterReceiver(br);
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	ad.destroy();
    	super.onDestroy();
    }
    
    /** ロゴ作成 */
    void CreateLogo() {
        // ロゴを押したときにHome画面へ移動する
        View panadoralogoview = findViewById(R.id.pandoralogo);
        // Layouts without the logo id skip this, so the helper can be called from any screen.
        if( panadoralogoview != null ){
        	panadoralogoview.setOnClickListener(new OnClickListenerPandoralogo());
        }
    }
    /** ロゴを押したときの動き */
    class OnClickListenerPandoralogo implements View.OnClickListener {
    	/** コンストラクタ */
    	public OnClickListenerPandoralogo(){
    		
    	}
    	/** クリックしたときのメッセージ */
    	@Override
    	public void onClick(View v) {
    		startActivity(new Intent(getApplicationContext(), ActivityHome.class));
    	}
    }

    /** 検索アイコンを作成 */
    void CreateSearch() {
        // Unlike CreateLogo this has no null checks, so the current layout must contain search,
        // search_button and search_text, and setContentView must already have run.
        View search = findViewById(R.id.search);
        search.setOnClickListener(new OnClickListenerSearch());
        View search_button = findViewById(R.id.search_button);
    	search_button.setOnClickListener(new OnClickListenerSearchButton());
    	EditText search_text = (EditText)findViewById(R.id.search_text);
    	search_text.setOnEditorActionListener(new OnEditorActionListenerSearchText());
    }
    /** 検索アイコンを押したときの動き */
    class OnClickListenerSearch implements View.OnClickListener {
    	/** コンストラクタ */
    	public OnClickListenerSearch(){
    		
    	}
    	/** クリックしたときのメッセージ */
    	@Override
    	public void onClick(View v) {
    		View search_view = findViewById( R.id.search_view );
    		// Any state other than GONE, including INVISIBLE, hides the panel, so taps alternate
    		// between shown and gone.
    		if( search_view.getVisibility() == View.GONE ){
    			search_view.setVisibility(View.VISIBLE);
    		}else{
    			search_view.setVisibility(View.GONE);
    		}
    	}
    }
    /** 検索ボタンを押したときの動き */
    class OnClickListenerSearchButton implements View.OnClickListener {
    	/** コンストラクタ */
    	public OnClickListenerSearchButton(){
    		
    	}
    	/** クリックしたときのメッセージ */
    	@Override
    	public void onClick(View v) {
    		EditText search_text = (EditText)findViewById(R.id.search_text);
    		Intent intent = new Intent(getApplicationContext(), ActivitySearch.class);
    		// The text is sent as typed under "query", even when it is empty.
    		String query = search_text.getText().toString();
    		intent.putExtra("query", query);
    		startActivity(intent);
    	}
    }
    /**
     * Runs for any editor action id. It builds the same search Intent as the search button, and
     * also hides the soft keyboard.
     */
    class OnEditorActionListenerSearchText implements TextView.OnEditorActionListener {
    	/** コンストラクタ */
    	public OnEditorActionListenerSearchText(){
    		
    	}
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    		EditText search_text = (EditText)findViewById(R.id.search_text);
    		Intent intent = new Intent(getApplicationContext(), ActivitySearch.class);
    		String query = search_text.getText().toString();
    		intent.putExtra("query", query);
    		// 検索文字を入力した後にキーボードをおろす
    		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    		// The keyboard is hidden before the next screen starts, so it does not stay open over
    		// it.
    		imm.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
    		startActivity(intent);
			// Returning true marks the action as handled.
			return true;
		}
    }
    
    /** メニューを作る */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inf = getMenuInflater();
        inf.inflate(R.menu.menu, menu);
        return true;
    }
    
    /** メニュー項目の選択イベント */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        // メイン画面へ
        case R.id.menu_home:
        	// Compares the exact runtime class, so only the screen that is already showing skips
        	// the start; a subclass of ActivityHome would still start a new home screen.
        	if( !ActivityHome.class.equals(getClass()) ){
        		startActivity(new Intent(getApplicationContext(), ActivityHome.class));
        	}
            return true;
        // Pickedへ
        case R.id.menu_pick:
        	if( !ActivityPick.class.equals(getClass()) ){
        		startActivity(new Intent(getApplicationContext(), ActivityPick.class));
        	}
            return true;
        // カテゴリへ
        case R.id.menu_category:
        	if( !ActivityCategory.class.equals(getClass()) ){
        		startActivity(new Intent(getApplicationContext(), ActivityCategory.class));
        	}
            return true;
        // マイサービスへ
        case R.id.menu_myservice:
        	if( !ActivityMyservice.class.equals(getClass()) ){
        		startActivity(new Intent(getApplicationContext(), ActivityMyservice.class));
        	}
            return true;
        }
        // Items not matched above are reported as unhandled.
        return false;
   }
}
