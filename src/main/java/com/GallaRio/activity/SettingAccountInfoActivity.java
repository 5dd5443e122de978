/*
 * Shows and edits the signed-in user's account settings: channel name, nickname, email (only for
 * the two social login types) and a profile picture. onCreate fills the fields from the stored
 * login data. Picking a gallery image opens an in-place crop editor, whose box coordinates are
 * kept in mX1..mY2. Confirming the crop renders a 512x512 JPEG at a fixed temp path and records it
 * in mThumbfilePath. The save button starts the image upload when a picture is pending and then
 * the account write; the write's completion handler caches the returned login data, reads the
 * upload's failure flag and decides whether to close the screen.
 */
package com.GallaRio.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.data.LoginData;
import com.GallaRio.model.FileCache;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestAccountInfoWriteSSL;
import com.GallaRio.network.RequestUserthumbimgUploadSSL;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Preference;
import com.GallaRio.utils.Utils;
import com.GallaRio.views.Loading;
import com.GallaRio.views.SoftKeyboardDectectorView;
import com.GallaRio.views.croplayout.EditPhotoView;
import com.GallaRio.views.croplayout.EditableImage;
import com.GallaRio.views.croplayout.handler.OnBoxChangedListener;
import com.GallaRio.views.croplayout.model.ScalableBox;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingAccountInfoActivity extends BaseActivity {

    private Context mContext;

    private EditPhotoView mEditPhotoView;
    private View mEditPhotoViewParent;

    private RelativeLayout mSetting_activity_accountinfo_userthumb_layout;
    /**
     * Shows the current server thumbnail at start and the locally cropped 512x512 preview after a
     * crop is confirmed; touching or clicking it also enables the save button and opens the
     * gallery.
     */
    private RoundedImageView mSetting_activity_accountinfo_userthumb; //userthumb
    private ImageView mSetting_activity_accountinfo_camera;
    private ImageView mSetting_activity_accountinfo_logintype;
    private TextView mSetting_activity_accountinfo_userid; //userid => name
    private EditText mSetting_activity_accountinfo_channelname;
    private EditText mSetting_activity_accountinfo_nickname;
    private EditText mSetting_activity_accountinfo_email;
    private LinearLayout mSetting_activity_accountinfo_email_layout;
    private LinearLayout mSetting_activity_accountinfo_layout;
    private SoftKeyboardDectectorView softKeyboardDecector;

    private Button mBackBtn;          // 백버튼
    private TextView mTitleText;      // 타이틀
    private TextView mSetting_activity_accountinfo_chk;

    private String mUserLoginid;
    private String mUserLoginType;
    private String mUserName;
    private String mUserNickName;
    private String mUserChannelName;
    private String mUserEmail;

    /**
     * Path of the cropped JPEG waiting to be uploaded, or null when no new picture is pending; it
     * decides which task shows the loading dialog and whether a successful save closes the screen.
     */
    private String mThumbfilePath = null;
    private Bitmap mUserImage = null;
    /**
     * Set by the upload task when its request returns no result, and read by the account write's
     * completion handler to choose between the retry message and the success message.
     */
    private boolean mThumbUploadFailed = false;

    /**
     * Request code matched in onActivityResult to recognize the gallery pick started by
     * ShowImageGallery.
     */
    private final int REQ_CODE_SELECT_IMAGE = 100;

    private static final String TEMP_PHOTO_FILE = "temp.jpg";

    private Loading mLoading;

    private AQuery aq;
    /**
     * Cache flags passed to AQuery when loading the thumbnail: memory caching on, file caching
     * off.
     */
    private boolean memCache = true;
    private boolean fileCache = false;

    private RelativeLayout mCropImageBase;
    private Button mCropImageCancel;
    private Button mCropImageOk;

    /**
     * Crop box corners in original-image pixels, seeded in onActivityResult and updated by the box
     * listener while the user drags; NextCropEidt crops with them.
     */
    private int mX1, mX2, mY1, mY2;
    private EditableImage mEditableImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String screensize = PandoraPlusApplication.getScreenType(this);

        // Tablets may rotate freely, while other screen types are locked to portrait.
        if (screensize.equals("Tablet")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_setting_accountinfo);

        mContext = this;
        aq = new AQuery(this);
        mLoading = new Loading(this);

        // Views must be bound before getAppAccountInfo writes the stored values into them.
        initLayouts();

        getAppAccountInfo();
        // remove a leftover temp photo
        mThumbfilePath = Environment.getExternalStorageDirectory() + "/Application/GallaRio/" + TEMP_PHOTO_FILE;
        // Clears a leftover crop file from an earlier visit and resets the path, so the screen
        // starts with no pending picture and the first save runs only the account write.
        File file = new File(mThumbfilePath);
        file.delete();
        mThumbfilePath = null;
        SendPV_Log("setting");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        launchPushMessage(intent);
    }

    private void initLayouts() {

        mBackBtn = (Button) findViewById(R.id.Setting_activity_accountinfo_back);
        mBackBtn.setOnClickListener(onClickListener);

        mTitleText = (TextView) findViewById(R.id.Setting_activity_accountinfo_title);
        mTitleText.setOnClickListener(onClickListener);

        mSetting_activity_accountinfo_chk = (TextView) findViewById(R.id.Setting_activity_accountinfo_chk);
        mSetting_activity_accountinfo_chk.setOnClickListener(onClickListener);
        // The save label starts disabled and turns clickable only once onTouchListener sees a
        // touch on the thumbnail or one of the text fields.
        mSetting_activity_accountinfo_chk.setClickable(false);

        mSetting_activity_accountinfo_userthumb_layout = (RelativeLayout) findViewById(R.id.Setting_activity_accountinfo_userthumb_layout);
        mSetting_activity_accountinfo_userthumb = (RoundedImageView) findViewById(R.id.Setting_activity_accountinfo_userthumb);
        // The touch listener only enables the save button and returns false, so the same touch
        // still reaches the click listener that opens the gallery.
        mSetting_activity_accountinfo_userthumb.setOnTouchListener(onTouchListener);
        mSetting_activity_accountinfo_userthumb.setOnClickListener(onClickListener);
        mSetting_activity_accountinfo_camera = (ImageView) findViewById(R.id.Setting_activity_accountinfo_camera);

        mSetting_activity_accountinfo_layout = (LinearLayout) findViewById(R.id.Setting_activity_accountinfo_layout);

        mSetting_activity_accountinfo_logintype = (ImageView) findViewById(R.id.Setting_activity_accountinfo_logintype);
        mSetting_activity_accountinfo_userid = (TextView) findViewById(R.id.Setting_activity_accountinfo_userid);

        mSetting_activity_accountinfo_channelname = (EditText) findViewById(R.id.Setting_activity_accountinfo_channelname);
        mSetting_activity_accountinfo_channelname.setOnTouchListener(onTouchListener);

        mSetting_activity_accountinfo_nickname = (EditText) findViewById(R.id.Setting_activity_accountinfo_nickname);
        mSetting_activity_accountinfo_nickname.setOnTouchListener(onTouchListener);

        mCropImageBase = (RelativeLayout) findViewById(R.id.Setting_activity_accountinfo_cropbase);
        mCropImageCancel = (Button) findViewById(R.id.Setting_activity_accountinfo_edit_cancel);
        mCropImageOk = (Button) findViewById(R.id.Setting_activity_accountinfo_edit_ok);
        mCropImageCancel.setOnClickListener(onClickListener);
        mCropImageOk.setOnClickListener(onClickListener);

        mSetting_activity_accountinfo_email_layout = (LinearLayout) findViewById(R.id.Setting_activity_accountinfo_email_layout);
        mSetting_activity_accountinfo_email = (EditText) findViewById(R.id.Setting_activity_accountinfo_email);
        mSetting_activity_accountinfo_email.setOnTouchListener(onTouchListener);

        softKeyboardDecector = (SoftKeyboardDectectorView) findViewById(R.id.Setting_activity_accountinfo_softkeychk);
        // When the soft keyboard appears, the form slides up by the thumbnail block's height over
        // 70 ms and the block is then hidden, so the text fields take the freed space.
        softKeyboardDecector.setOnShownKeyboard(new SoftKeyboardDectectorView.OnShownKeyboardListener(){
            @Override
            public void onShowSoftKeyboard() {
                // 애니메이션
                Animation anim = new TranslateAnimation(0, 0, 0, (-1) * mSetting_activity_accountinfo_userthumb_layout.getHeight());
                anim.setDuration(70);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mSetting_activity_accountinfo_userthumb_layout.setVisibility(View.GONE);
                    }
                });
                mSetting_activity_accountinfo_layout.startAnimation(anim);
            }
        });

        softKeyboardDecector.setOnHiddenKeyboard(new SoftKeyboardDectectorView.OnHiddenKeyboardListener() {
            @Override
            public void onHiddenSoftKeyboard() {
                // 애니메이션
                Animation anim = new TranslateAnimation(0, 0, (-1) * mSetting_activity_accountinfo_userthumb_layout.getHeight(), 0);
                anim.setDuration(70);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mSetting_activity_accountinfo_userthumb_layout.setVisibility(View.VISIBLE);
                    }
                });
                mSetting_activity_accountinfo_layout.startAnimation(anim);
            }
        });
    }

    /* 내정보 UI 설정 */
    private void getAppAccountInfo() {
        // When no login data is stored, nothing is filled in and the fields keep their layout
        // defaults.
        LoginData logindata = LoginDataManager.getInstance().getLoginData(this);

        if (logindata != null) {
            mUserLoginid = logindata.getUserId();
            mUserName = logindata.getUserName();
            mUserLoginType = logindata.getLoginType();
            mUserNickName = logindata.getNickName();
            mUserChannelName = logindata.getChannelName();
            mUserEmail = logindata.getEmail();

            // The email row is shown only for the two social login types; for any other type both
            // the badge and the email row are hidden, which also exempts the email from the empty
            // check in WriteAccountData.
            if (mUserLoginType.equals("facebook")) {
                mSetting_activity_accountinfo_logintype.setBackgroundResource(R.drawable.icon_prof_fb);
                mSetting_activity_accountinfo_email_layout.setVisibility(View.VISIBLE);
            } else if (mUserLoginType.equals("kakao")) {
            	mSetting_activity_accountinfo_logintype.setBackgroundResource(R.drawable.icon_prof_kao);
                mSetting_activity_accountinfo_email_layout.setVisibility(View.VISIBLE);
            } else {
                mSetting_activity_accountinfo_logintype.setVisibility(View.GONE);
                mSetting_activity_accountinfo_email_layout.setVisibility(View.GONE);
            }
            // 사용자 이미지
            String userThumb = LoginDataManager.getInstance().getLoginData(this).getThumbImg();
            userThumb = userThumb + "?" + System.currentTimeMillis();
            // Loads the picture through Utils.getOriginUserThumb with a placeholder drawable shown
            // until the image arrives and a 300 ms fade-in animation.
            aq.id(mSetting_activity_accountinfo_userthumb).image(Utils.getOriginUserThumb(userThumb),memCache,fileCache,0,R.drawable.img_mych,null,R.anim.fade_in_300);

            mSetting_activity_accountinfo_userid.setText(mUserName);
            mSetting_activity_accountinfo_channelname.setText(mUserChannelName);
            mSetting_activity_accountinfo_nickname.setText(mUserNickName);
            mSetting_activity_accountinfo_email.setText(mUserEmail);

            mSetting_activity_accountinfo_channelname.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count){}
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

                @Override
                public void afterTextChanged(Editable s){
                }         
            });

            mSetting_activity_accountinfo_nickname.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged (CharSequence s,  int start,  int before,  int count){  }
                @Override
                public void beforeTextChanged (CharSequence s,  int start,  int count,  int after){ }

                @Override
                public void afterTextChanged(Editable s){
                }
            });
        }
    }

    private void WriteAccountData() {

        // Hides the keyboard for each editable field before validating, so the toasts and the
        // result are not covered.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSetting_activity_accountinfo_channelname.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mSetting_activity_accountinfo_nickname.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mSetting_activity_accountinfo_email.getWindowToken(), 0);

        // Checks run in this order: channel name, nickname, then email, and the email check
        // applies only while the email row is visible. For example, an empty email with a hidden
        // row passes through to the nickname length check.
        if (mSetting_activity_accountinfo_channelname.getText().length() == 0) {
            showToastMsgUpdate(getResources().getString(R.string.setting_accountinfo_ch_null_msg));
            mSetting_activity_accountinfo_channelname.setFocusable(true);
            return;
        } else if (mSetting_activity_accountinfo_nickname.getText().length() == 0) {
            showToastMsgUpdate(getResources().getString(R.string.setting_accountinfo_nick_null_msg));
            mSetting_activity_accountinfo_nickname.setFocusable(true);
            return;
        } else if (mSetting_activity_accountinfo_email.getText().length() == 0) {
            if (mSetting_activity_accountinfo_email_layout.getVisibility() == View.VISIBLE) {
                showToastMsgUpdate(getResources().getString(R.string.setting_accountinfo_email_null_msg));
                mSetting_activity_accountinfo_email.setFocusable(true);
                return;
            }
        }
        // A nickname must have at least three characters, so "ab" passes the empty check above but
        // stops here with the nickname hint.
        if (mSetting_activity_accountinfo_nickname.getText().length() < 3) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.setting_accountinfo_nicknameinfo_msg), Toast.LENGTH_SHORT).show();
            return;
        }


        // The field values are copied into members before the task starts, because doInBackground
        // reads these members on the worker thread.
        mUserChannelName = mSetting_activity_accountinfo_channelname.getText().toString();
        mUserNickName = mSetting_activity_accountinfo_nickname.getText().toString();
        mUserEmail = mSetting_activity_accountinfo_email.getText().toString();

        // 통신 시작
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // When a picture is pending, the upload task has already shown the loading dialog,
                // so it is only shown here for a text-only save.
                if (mThumbfilePath == null) {
                    mLoading.show();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                String writedata = null;

                try {
                    // A JSONException while building the request leaves writedata null, which
                    // onPostExecute reports as a retry message.
                    writedata = new RequestAccountInfoWriteSSL(SettingAccountInfoActivity.this).AccountWrite(mUserLoginid, mUserNickName, mUserChannelName, mUserEmail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return writedata;
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Skips all UI work if the activity was already destroyed while the request ran;
                // isDestroyed is only consulted on API 21 and later.
                if(Build.VERSION.SDK_INT >= 21){
                    if(isDestroyed()) return;
                }

                // This handler dismisses the loading dialog for both flows, including the one
                // shown by the upload task.
                if (mLoading.isShowing()) {
                    mLoading.dismiss();
                }

                if (result == null) {
                    showToastMsgUpdate(getResources().getString(R.string.please_try_again_later));
                } else {
                    String response_write = result;
                    JSONObject jo = null;
                    String duplication_msg = mContext.getString(R.string.setting_accountinfo_duplication_msg); //중복되는 닉네임입니다.
                    try {
                        // A response that is not valid JSON or lacks the boolean "request" key is
                        // only logged, with no toast shown.
                        jo = new JSONObject(result);
                        boolean b = jo.getBoolean("request");

                        if (b == true) {
                            // keep the social login type in the cached login data
                            if (mUserLoginType.equals("facebook")) {
                                // The write response reports the login type with a fixed value, so
                                // for a social login the raw JSON text is rewritten before
                                // caching. The cached login data then keeps the real type, and the
                                // next getAppAccountInfo shows the right badge and email row.
                                response_write = response_write.replace("\"loginType\":\"pandora\"", "\"loginType\":\"facebook\"");
                            } else if (mUserLoginType.equals("kakao")) {
                            	response_write = response_write.replace("\"loginType\":\"pandora\"", "\"loginType\":\"kakao\"");
                            }
                            // The same response text is stored both in the file cache under
                            // "login" and in preferences, so either place reads the updated
                            // profile.
                            FileCache.writeAllCachedText(SettingAccountInfoActivity.this, "login", response_write);
                            Preference.setLoginInfo(mContext, response_write);// login data 저장
                            // the My page header reads the new login data when it is shown next
                            PandoraPlusApplication.Tab4Update = true;
                            
                            // Greys the save label after a successful write.
                            mSetting_activity_accountinfo_chk.setTextColor(Color.rgb(150, 150, 150));

                            // A failed upload flagged by WriteAccountImg turns the success message
                            // into the retry message even though the text fields were saved.
                            if (mThumbfilePath != null && mThumbUploadFailed) {
                                showToastMsgUpdate(getResources().getString(R.string.please_try_again_later));
                            } else {
                                showToastMsgUpdate(getResources().getString(R.string.setting_accountinfo_complete_msg));
                            }
                            // With a picture pending, the screen stays open after a successful
                            // write; a text-only save closes it.
                            if (mThumbfilePath == null) {
                                finish();
                            }
                        } else {
                            try {
                                // Maps known error codes to specific messages; any other code
                                // keeps the default duplicate-nickname message set above.
                                String errorCode = jo.getString("error_code");

                                if (errorCode.equals("1010")) {
                                    duplication_msg = "userid is empty";
                                } else if (errorCode.equals("1011")) {
                                    duplication_msg = "nickname is empty";
                                } else if (errorCode.equals("1012")) {
                                    duplication_msg = "channel_name is empty";
                                } else if (errorCode.equals("1013")) {
                                    duplication_msg = "email is empty";
                                }else if (errorCode.equals("1015")) {
                                	duplication_msg =mContext.getString(R.string.login_error1015);
                                }else if (errorCode.equals("1016")) {
                                	duplication_msg =mContext.getString(R.string.login_error1016);
                                } else if (errorCode.equals("1017")) {
                                	duplication_msg =mContext.getString(R.string.login_error1017);
                                }else if (errorCode.equals("1020")) {
                                	duplication_msg = mContext.getString(R.string.setting_accountinfo_complete_msg);
                                }
                                showToastMsgUpdate(duplication_msg);
                            } catch (Exception ex) {
                                showToastMsgUpdate(getResources().getString(R.string.setting_accountinfo_duplication_msg));
                                mSetting_activity_accountinfo_nickname.setFocusable(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        /** 인자를 넘기면서 통신 시작*/
        task.execute("");
    }

    /* 내정보 사용자 이미지 저장 */
    private void WriteAccountImg(final String filepath) {
        // Cleared at the start of every upload so a failure from an earlier save does not affect
        // this one.
        mThumbUploadFailed = false;
        // 통신 시작
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The caller starts this task only when mThumbfilePath is non-null, so the loading
                // dialog is shown here, and WriteAccountData's completion dismisses it.
                if (mThumbfilePath != null) {
                    mLoading.show();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                String writedata = null;
                try {
                    // Uploads the file at the given path for the current user id; an encoding
                    // error leaves the result null and is treated as a failed upload.
                    writedata = new RequestUserthumbimgUploadSSL(SettingAccountInfoActivity.this).upload(filepath, mUserLoginid);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return writedata;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // A null upload result is reported when the account write finishes.
                if (result == null) {
                    // No toast is shown here; the flag is read later by the account write's
                    // completion handler.
                    mThumbUploadFailed = true;
                } else {
                    try {
                        JSONObject jo = new JSONObject(result);
                        boolean b = jo.getBoolean("request");

                        if (b == true) {
                            LogUtil.d(result);
                        } else {
                            // A response whose "request" is false shows the duplicate message
                            // here, separate from the account write's own message.
                            showToastMsgUpdate(getResources().getString(R.string.setting_accountinfo_duplication_msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        /** 인자를 넘기면서 통신 시작*/
        task.execute("");
    }

    private void ShowImageGallery() {
        // getTempFile creates the temp file if it is missing, so the delete here clears any
        // earlier crop file before a new pick.
        if (getTempFile() != null) {
            getTempFile().delete();
        }
        // Asks the system for any image; the chosen content URI comes back to onActivityResult
        // under REQ_CODE_SELECT_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        startActivityForResult(intent, REQ_CODE_SELECT_IMAGE);
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns the fixed temp JPEG under the external storage root, creating it empty when absent.
     * A failed creation is ignored, so the returned File may not exist.
     */
    private File getTempFile() {
        File f = new File(Environment.getExternalStorageDirectory(),
                "/Application/GallaRio/"+ TEMP_PHOTO_FILE);
        try {
            f.createNewFile();
        } catch (IOException e) {

        }
        return f;
    }

    /**
     * True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount counts
     * as not mounted.
     */
    private boolean isSDCARDMOUNTED() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageData) {
        super.onActivityResult(requestCode, resultCode, imageData);

        switch (requestCode) {

            case REQ_CODE_SELECT_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The crop layout is inflated fresh for each pick and added to the overlay; it
                    // is removed again below when the image cannot be decoded, or later by
                    // CloseCropEdit.
                    mCropImageBase.setVisibility(View.VISIBLE);
                    mEditPhotoViewParent = LayoutInflater.from(mContext).inflate(R.layout.crop_image_layout, null);
                    mEditPhotoView = (EditPhotoView) mEditPhotoViewParent.findViewById(R.id.Setting_activity_accountinfo_editphotoview);

                    mCropImageBase.addView(mEditPhotoViewParent);
                    mEditableImage = null;
                    try {
                        // Any exception while decoding the picked image leaves mEditableImage null
                        // and falls into the error path below.
                        mEditableImage = new EditableImage(this, MediaStore.Images.Media.getBitmap(getContentResolver(), imageData.getData()));
                    } catch (Exception ex){}
                    if (mEditableImage == null || mEditableImage.getOriginalImage() == null) {
                        mCropImageBase.removeView(mEditPhotoViewParent);
                        mCropImageBase.setVisibility(View.GONE);
                        showToastMsgUpdate(getResources().getString(R.string.main_no_channelList));
                        break;
                    }

                    int twidth = mEditableImage.getOriginalImage().getWidth();
                    int theight = mEditableImage.getOriginalImage().getHeight();

                    // Seeds a square crop box at (25,25). Images up to 1024 px on both sides get a
                    // 256 px box ending at 281, larger ones a 1024 px box ending at 1049. A side
                    // shorter than that end shrinks the box to that side minus 30. For example,
                    // 200x600 gives (25,25)-(170,170), and 2000x900 gives (25,25)-(870,870).
                    if (twidth <= 1024 && theight <= 1024) {
                        mX1 = 25; mY1 = 25; mX2 = 281; mY2 = 281;
                        if (twidth < 281) { mX2 = twidth - 30; mY2 = mX2; }
                        if (theight < 281) { mY2 = theight - 30; mX2 = mY2; }
                    } else {
                        mX1 = 25; mY1 = 25; mX2 = 1049; mY2 = 1049;
                        if (twidth < 1049) { mX2 = twidth - 30; mY2 = mX2; }
                        if (theight < 1049) { mY2 = theight - 30; mX2 = mY2; }
                    }

                    mEditableImage.setBox(new ScalableBox(mX1, mY1, mX2, mY2));
                    mEditPhotoView.initView(this, mEditableImage);
                    // Keeps the crop fields in sync with the box as the user moves it, so
                    // NextCropEidt crops exactly what is shown.
                    mEditPhotoView.setOnBoxChangedListener(new OnBoxChangedListener() {
                        @Override
                        public void onChanged(int x1, int y1, int x2, int y2) {
                            mX1 = x1;
                            mX2 = x2;
                            mY1 = y1;
                            mY2 = y2;
                        }
                    });
                } else {
                    showToastMsgUpdate(getResources().getString(R.string.main_no_channelList));
                }
                break;
        }
    }

    /**
     * Discards the crop editor and recycles the decoded original. It expects the editor to be
     * open, with mEditableImage and mEditPhotoView set by onActivityResult.
     */
    public void CloseCropEdit() {
        mCropImageBase.removeView(mEditPhotoViewParent);
        mEditableImage.getOriginalImage().recycle();
        mEditPhotoView.removeAllViews();
        mEditPhotoView = null;
        mEditPhotoViewParent = null;
        mCropImageBase.setVisibility(View.GONE);
    }

    public void NextCropEidt() {

        mCropImageBase.setVisibility(View.GONE);

        if (mEditableImage != null) {
            // Setting the path marks a pending picture; every failure branch below resets it to
            // null, so a failed crop does not upload anything.
            mThumbfilePath = Environment.getExternalStorageDirectory() + "/Application/GallaRio/"+ TEMP_PHOTO_FILE;
            Bitmap tempmUserImage = null;
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap tempimage = mEditableImage.getOriginalImage();

            if (tempimage != null) {
                ShowScreenLog("setting imagedata = " + tempimage.getWidth());
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;


            Bitmap tempimage2 = null;
            try {
                // Crops the box from the original image; a box outside the bitmap throws, leaving
                // tempimage2 null and taking the error branch.
                tempimage2 = Bitmap.createBitmap(tempimage, mX1, mY1, mX2 - mX1, mY2 - mY1);

            } catch (Exception ex){}

            if (tempimage2 != null) {
                float tempwidth = tempimage2.getWidth();
                float tempheight = tempimage2.getHeight();

                float tempratiowidth = 0.0f;
                float tempratioheight = 0.0f;

                float leftpadding = 0.0f;
                float toppadding = 0.0f;

                // Scales the crop so its shorter side becomes 512 and centres it on a 512x512
                // white canvas, where the longer side overflows by equal amounts. For example, a
                // 300x200 crop scales to 768x512 with leftpadding (512-768)/2 = -128, while a
                // square crop gets 512x512 and no padding.
                if (tempwidth >= tempheight) {
                    tempratiowidth = tempwidth / tempheight;
                    tempratiowidth = 512.0f * tempratiowidth;
                    tempratioheight = 512.0f;

                    leftpadding = (512.0f - tempratiowidth) / 2.0f;
                } else {
                    tempratiowidth = 512.0f;
                    tempratioheight = tempheight / tempwidth;
                    tempratioheight = 512.0f * tempratioheight;

                    toppadding = (512.0f - tempratioheight) / 2.0f;
                }

                mUserImage = Bitmap.createScaledBitmap(tempimage2, (int)tempratiowidth, (int)tempratioheight, true);

                tempmUserImage = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);

                Canvas comboImage = new Canvas(tempmUserImage);

                comboImage.drawColor(Color.WHITE);
                comboImage.drawBitmap(mUserImage, leftpadding, toppadding, null);

                // Shows the composed square as a preview before it is written to disk, so the
                // preview appears even if the save below fails.
                mSetting_activity_accountinfo_userthumb.setImageBitmap(tempmUserImage);


                try {
                    // Deletes the old file and creates the parent folders before writing the
                    // composed square as a quality-100 JPEG to the temp path.
                    File file = new File(mThumbfilePath);
                    file.delete();
                    file.getParentFile().mkdirs();

                    OutputStream outStream = new FileOutputStream(file);

                    tempmUserImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                    outStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mThumbfilePath = null;
                    showToastMsgUpdate(getResources().getString(R.string.please_try_again_later));
                } catch (IOException e) {
                    e.printStackTrace();
                    mThumbfilePath = null;
                    showToastMsgUpdate(getResources().getString(R.string.please_try_again_later));
                }
            } else {
                mThumbfilePath = null;
                showToastMsgUpdate(getResources().getString(R.string.main_no_channelList));
            }
        }
    }

    /**
     * Looks up the picked image's file path through the media store DATA column and returns the
     * text after the last slash, so "/dir/pic.jpg" yields "pic.jpg".
     */
    public String getImageNameToUri(Uri data) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(data, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        String imgPath = cursor.getString(column_index);
        String imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1);

        return imgName;
    }

    private void ShowScreenLog(String txt) {
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.Setting_activity_accountinfo_back:
                case R.id.Setting_activity_accountinfo_title:
                    finish();
                    break;

                case R.id.Setting_activity_accountinfo_chk:
                    // When a picture is pending, the upload starts before the account write. The
                    // write's completion handler reads the upload failure flag and dismisses the
                    // loading dialog that the upload task showed.
                    if (mThumbfilePath != null) {
                        WriteAccountImg(mThumbfilePath);
                    }
                    WriteAccountData();
                    break;

                case R.id.Setting_activity_accountinfo_userthumb:
                    ShowImageGallery();
                    break;

                case R.id.Setting_activity_accountinfo_edit_cancel:
                    CloseCropEdit();
                    break;

                case R.id.Setting_activity_accountinfo_edit_ok:
                    NextCropEidt();
                    break;
            }
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch on the thumbnail or a text field marks the form as editable: the save
            // label turns red and becomes clickable. Returning false lets the view still handle
            // the touch normally.
            mSetting_activity_accountinfo_chk.setTextColor(Color.rgb(255,91,91));
            mSetting_activity_accountinfo_chk.setClickable(true);
            return false;
        }
    };

    /**
     * One Toast instance is reused so a new message replaces the current one instead of queueing
     * behind it.
     */
    private Toast m_ToastMessage = null;
    // Toast 메세지
    @Override
    public void showToastMsgUpdate(String msg) {
        // An empty message cancels the visible toast and shows nothing.
        if (msg.compareTo("") == 0) {
            try {
                if (m_ToastMessage != null) {
                    m_ToastMessage.cancel();
                }
                return;
            } catch (Exception ex){}
        }

        if (m_ToastMessage != null) {
            try {
                m_ToastMessage.setText(msg);
                m_ToastMessage.show();
            } catch (Exception ex){}
        } else {
            // Built with the application context so the reused toast does not hold on to this
            // activity.
            m_ToastMessage = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
            m_ToastMessage.show();
        }
    }
}
