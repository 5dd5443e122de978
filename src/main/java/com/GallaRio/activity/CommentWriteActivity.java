/*
 * Collects a comment for one video and posts it to the server. The program id, channel user id and
 * video title come from intent extras. Tapping send copies the text into mSendMent, clears the
 * field and calls SendComment, which posts the comment in an AsyncTask together with the logged-in
 * user's id and nickname. The screen closes on success and gets the text back on failure.
 */
package com.GallaRio.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestCommentAdd;

import org.json.JSONException;

/**
 * activity for comment write
 */
public class CommentWriteActivity extends BaseActivity {


    private EditText mcomment_wriet_input;
    private TextView mcomment_write_send;


    /**
     * Text of the comment being sent; kept so a failed request can put it back in the input.
     */
    private String mSendMent = "";
    private String mPrgId = null;
    private String mChUserId = null;
    private String mVideoTitle = null;

    private LinearLayout mcomment_write_layout;

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only an exactly empty string is rejected; text made up only of spaces is still sent.
            if (v == mcomment_write_send) {
                mSendMent = mcomment_wriet_input.getText().toString();
                if (mSendMent.equals("")) {
                    showTost(getResources().getString(R.string.commentlist_msg_null));
                } else {
                    // Clears the field and swaps the hint while the request runs; on failure
                    // onPostExecute puts the text back.
                    mcomment_wriet_input.setText("");
                    mcomment_wriet_input.setHint(getString(R.string.send_comment));
                    SendComment();
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(PandoraPlusApplication.getScreenType(this).equals("Tablet")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_comment_write);
        Intent i = getIntent();
        // An absent extra leaves its field null, and that null is passed to the request as it is.
        mPrgId = i.getStringExtra("prgId");
        mChUserId = i.getStringExtra("chUserId");
        mVideoTitle = i.getStringExtra("title");

        initLayouts();
        SendPV_Log("commentwrite");
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    private void initLayouts() {
        mcomment_write_layout = (LinearLayout) findViewById(R.id.comment_write_layout);
        mcomment_wriet_input = (EditText) findViewById(R.id.comment_wriet_input);

        mcomment_write_send = (TextView) findViewById(R.id.comment_write_send);

        mcomment_write_send.setOnClickListener(mClickListener);
        // Any keyboard editor action turns the send label red; returning false keeps the default
        // handling of that action.
        mcomment_wriet_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                mcomment_write_send.setTextColor(Color.parseColor("#ff5b5b"));
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void finish() {

        super.finish();
    }

    /*!
    * @brief 서버에 댓글 등록 요청
    */
    private void SendComment() {
        // Both views are disabled so a second tap cannot send the comment twice. They are
        // re-enabled only if the request fails; otherwise the screen closes.
        mcomment_wriet_input.setEnabled(false);
        mcomment_write_send.setEnabled(false);
        AsyncTask<String, String, Boolean> thread = new AsyncTask<String, String, Boolean>() {
            private boolean requset;

            @Override
            protected Boolean doInBackground(String... params) {
                Boolean b = false;
                // mSendMent was set on the UI thread before execute, so the text sent is the one
                // captured when send was tapped.
                String prgId = mPrgId;
                String chuserid = mChUserId;
                String ment = mSendMent;
                // The id and nickname are both read from the current login data and go out with
                // the comment.
                String userId = LoginDataManager.getInstance().getLoginData(CommentWriteActivity.this).getUserId();
                String userNickname = LoginDataManager.getInstance().getLoginData(CommentWriteActivity.this).getNickName();
                String title = mVideoTitle;
                try {
                    // b starts false, so a JSONException yields false and onPostExecute treats it
                    // as a failed send.
                    requset = new RequestCommentAdd(CommentWriteActivity.this).addComment(userId, prgId, chuserid, userNickname, ment, title);
                    b = requset;
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // The screen closes only if the server accepted the comment. Otherwise the text
                // is restored so the user can try again.
                if (Boolean.TRUE.equals(result)) {
                    onBackPressed();
                } else {
                    mcomment_wriet_input.setText(mSendMent);
                    mcomment_wriet_input.setEnabled(true);
                    mcomment_write_send.setEnabled(true);
                    showTost(getString(R.string.story_detail_addcomment_error));
                }


            }
        };
        thread.execute("");
    }

    /***
     * Toast 출력
     */
    private void showTost(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


}
