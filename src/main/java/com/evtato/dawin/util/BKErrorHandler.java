package com.evtato.dawin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.evtato.dawin.http.BKConnectionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the URLs of requests that failed to send, persists them as {"list":[...]} either in a file
 * on external storage or in SharedPreferences, and resends them through BKConnectionManager
 * callbacks.
 */
public class BKErrorHandler implements BKConnectionManager.RequestStateListener {
    
    public static final int WRITE_ON_FILE               = 100;
    public static final int WRITE_ON_PREFERENCES        = 200;
    
    private static final int REQUEST_RETRY_SEND_TAG     = 10000;
    private static final int REQUEST_ERROR_TAG          = 10001;
    
    private static final String FOLDER_NAME             = "/evtato/failedList/";
    private static final String FILE_NAME               = "failedlist.txt";
    
    private static final String BK_ERROR_HANDLER_KEY    = "bk_error_handler_key";
    private static final String PREF_ERROR              = "error_preferences_key";
    
    
    private Context mContext;
    private ArrayList<String> mFailedList;
    
    private String mPath;
    
    private File mSaveFile;
    private BKConnectionManager mConnectionManager;
    
    private int mSaveMode = WRITE_ON_FILE;
    private int mRetryCount = 0;

    private SharedPreferences mPrefs;
    
    /**
     * AT객체를 생성합니다. 인자로 타당한 Context객체를 넣어주어야 합니다.
     * 이 클래스는 디폴트로 외부 저장소의 파일에 진행상태를 저장합니다.
     * @param context
     */
    public BKErrorHandler(Context context) {
        mContext = context;
        init();
    }
    
    /**
     * AT객체를 생성합니다. 저장 모드를 지정 할 수 있습니다.
     * @param mode 상태를 저장할 방법을 지정합니다.
     * @param context
     */
    public BKErrorHandler(Context context, int mode) {
        // The mode is set before init so that the list is loaded from the chosen store.
        mSaveMode = mode;
        mContext = context;
        init();
    }
    
    private void init() {
        
        mPrefs = mContext.getSharedPreferences(BK_ERROR_HANDLER_KEY, Context.MODE_PRIVATE);
        
        mConnectionManager = new BKConnectionManager(mContext);
        mConnectionManager.setOnConnectionStateListener(this);
        
        mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        mPath += FOLDER_NAME;
        
        File directory = new File(mPath);
        
        if(directory.isDirectory() != true) {
            directory.mkdirs();
            BKLog.i("directory not exists. make directory.");
        }
        
        // The file name is appended only after mkdirs, so the created folder is
        // ".../evtato/failedList/" and not a folder named failedlist.txt.
        mPath += FILE_NAME;
        
        mSaveFile = new File(mPath);
        // This runs last because loadFromPreferneces needs mPrefs and loadFromFile needs mPath
        // with the file name already appended.
        mFailedList = getFailedWorks();
    }
    
    /**
     * 저장 모드를 설정합니다. 현재 WRITE_ON_FILE과 PREFERNECES를 지원합니다.
     * @param mode 파일 저장은 WRITE_ON_FILE, Preferences저장은 WRITE_ON_PREFERENCES를 각각 지정해주세요.
     */
    public void setSaveMode(int mode) {
        // This changes only where later saves go and where getFailedWorks reads. mFailedList,
        // loaded in init, is not reloaded.
        mSaveMode = mode;
    }
    
    /**
     * 실패한 패킷이 있는지 여부를 판별합니다.
     * @return 실패한 패킷이 있으면 true, 없다면 false를 반환합니다.
     */
    public boolean isFailedWorkAvailable() {
        boolean result = false;
        if(mFailedList.size() != 0) {
            result = true;
        }
        return result;
    }
    
    /**
     * 전송에 실패한 패킷의 URL을 저장합니다.
     * @param req_url 실패한 패킷의 URL을 인자로 넣어주세요.
     */
    public boolean saveFailedWork(String req_url) {
        
        // A null URL adds nothing but still rewrites the whole list. removeFailedWork(String) uses
        // this to persist a removal.
        if(req_url != null) {
            mFailedList.add(req_url);
        }
        
        boolean result = false;
        JSONObject saveContent = new JSONObject();
        
        boolean isSuccess = true;
        
        try {
            JSONArray arr = new JSONArray();
            for(int i=0; i<mFailedList.size(); i++) {
                arr.put(i, mFailedList.get(i));
            }
            saveContent.put("list", arr);
            // If the mode is neither constant, nothing is written and false is returned.
            if(mSaveMode == WRITE_ON_FILE) {
                isSuccess = saveToFile(saveContent.toString());
                result = isSuccess;
            } else if(mSaveMode == WRITE_ON_PREFERENCES) {
                // This returns true whatever edit.commit() reports.
                saveToPreferences(saveContent.toString());
                result = true;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            isSuccess = false;
        }
        
        return result;
    }
    
    /**
     * 전송에 실패한 패킷들을 리스트 형태로 불러옵니다. 
     * @return 전송에 실패한 패킷들이 있다면 그 리스트를, 없다면 빈 리스트를 반환합니다.
     */
    public ArrayList<String> getFailedWorks() {
        ArrayList<String> result = new ArrayList<String>();
        if(mSaveMode == WRITE_ON_FILE) {
            result = loadFromFile();
        } else if(mSaveMode == WRITE_ON_PREFERENCES) {
            result = loadFromPreferneces();
        }
        
        return result;
    }
    
    /**
     * 전송에 실패한 패킷들 중에서 원하는 패킷의 정보를 삭제합니다.
     * @param index 삭제할 패킷이 있는 위치(Index를) 인자로 입력해주세요.
     * @return 인자로 지정한 패킷이 존재한다면 해당 패킷을 삭제하고 true를 반환하며, 인자로 지정한 패킷이 없다면 false를 반환합니다.
     */
    public boolean removeFailedWork(int index) {
        BKLog.i("remove");
        boolean result = false;
        
        // An index out of range returns false and leaves both the list and the stored copy
        // unchanged.
        if(index >= 0 && index < mFailedList.size()) {
            mFailedList.remove(index);
            JSONObject saveContent = new JSONObject();
            JSONArray arr = new JSONArray();
            try {
                if(mFailedList.size() != 0) {
                    for(String str:mFailedList) {
                        arr.put(str);
                    }
                } 
                
                saveContent.put("list", arr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            boolean saveSuccess = saveFailedWork(null);
            BKLog.i("remove finish");
            
            result = true;
        }
        
        return result;
    }
    
    /**
     * 해당 URL을 가진 패킷의 전송 정보를 삭제합니다.
     * @param url 지우고자 하는 패킷의 URL을 인자로 입력해주세요.
     * @return URL에 해당하는 패킷이 있다면 해당 패킷을 삭제하고 true를 반환하며, URL에 해당하는 패킷이 없다면 false를 반환합니다.
     */
    public boolean removeFailedWork(String url) {
        
        boolean result = false;
        
        // A null or empty URL returns false and touches nothing. ArrayList.remove(Object) drops
        // only the first equal entry, so a URL saved twice stays once.
        if(url != null && url.equals("") != true) {
            result = mFailedList.remove(url);
            // re-save the remaining list in the current save mode
            saveFailedWork(null);
        }
        
        return result;
    }
    
    /**
     * 저장된 전송 실패 패킷을 하나씩 불러와서 다시 전송하기 시도합니다.
     * 성공 시 맨 처음 리스트의 한 인덱스를 삭제하고 다시 재귀적으로 이 메소드를 호출합니다.
     * @return
     */
    public int sendFailedRequest() {
        
        // Return codes: -1 once five consecutive failures have been counted, 0 when a resend of
        // the head entry was started, 10 when the list is empty. mRetryCount is reset only by a
        // successful resend, so once it reaches 5, every later call returns -1 and sends nothing.
        int status = -1; //-1 is error... 
        
        if(mRetryCount >= 5) {
            return status;
        }
        
        if(mFailedList.size() > 0) {
            status = 0;
            // Only the first entry is sent here. The next one is sent from onRequestFinished after
            // this one succeeds, so entries go out one at a time, oldest first.
            mConnectionManager.sendRequest(REQUEST_RETRY_SEND_TAG, mFailedList.get(0), null);            
        } else {
            status = 10; //10 is all sended.
            BKLog.w("No failed list or failed list send finished");
        }
        
        return status;
    }
    
    /**
     * JSONObject를 파일에 저장합니다.
     * @param content 저장할 JSONObject의 스트링을 인자로 넘겨주어야 합니다.
     * @return 저장이 성공하면 true, 실패하면 false를 반환합니다.
     */
    private boolean saveToFile(String content) {
        File temp = new File(mPath);
        FileOutputStream fos = null;
        
        if(temp.isFile() && temp.exists()) {
            temp.delete();
        }
        
        try {
            // mSaveFile points at the same path as mPath, so this rewrites the file deleted just
            // above.
            fos = new FileOutputStream(mSaveFile);
            fos.write(content.toString().getBytes());
            fos.close();
        } catch (IOException e) {
            if(fos != null) {
                try { fos.close(); } catch (IOException ignored) { }
            }
            return false;
        }
        
        BKLog.i("saveSuccess");
        
        return true;
    }
    
    /**
     * 파일 저장되어 있는 JSONObject문자열을 읽어서 불러옵니다.
     * @return 파일에 저장된 전송 실패 패킷들이 모여있는 String ArrayList를 반환합니다.
     * 저장된 데이터가 없으면, 혹은 로드하는 과정에서 오류가 발생하면 빈 리스트를 반환합니다.
     */
    private ArrayList<String> loadFromFile() {
        
        String contents = null;
        ArrayList<String> result = new ArrayList<String>();
        FileInputStream fis = null;
        File file = new File(mPath);
        
        try {
            // A missing file ends up here as an IOException, leaves contents null and yields an
            // empty list.
            fis = new FileInputStream(file);
            byte[] data = new byte[fis.available()];
            fis.read(data);
            contents = new String(data);
            fis.close();
        } catch (IOException e) {
            if(fis != null) {
                try { fis.close(); } catch (IOException ignored) { }
            }
            BKLog.w("SavedFile not found..");
        }
        
        JSONArray arr = null;
        
        if(contents != null) {
            try {
                JSONObject saved = new JSONObject(contents);
                arr = saved.getJSONArray("list");
                
                if(arr.length() != 0) {
                    for(int i=0; i<arr.length(); i++) {
                        result.add(arr.getString(i));
                    }
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        if(result.size() != 0) {
            for(String str:result) {
                BKLog.i("saved value : " + str);
            }
        }
        return result;
    }
    
    private void saveToPreferences(String content) {
        
        SharedPreferences.Editor edit = mPrefs.edit();
        edit.putString(PREF_ERROR, content);
        edit.commit();
        
    }
    
    private ArrayList<String> loadFromPreferneces() {
        
        ArrayList<String> result = new ArrayList<String>();
        // The empty default stands for never saved and gives an empty list.
        String content = mPrefs.getString(PREF_ERROR, "");
        
        if(content == null || content.equals("")) {
            return result;
        }
        
        JSONObject obj = null;
        
        try {
            obj = new JSONObject(content);
            JSONArray arr = obj.getJSONArray("list");
            
            if(arr == null || arr.length() == 0) {
                return result;
            }
            
            for(int i=0; i<arr.length(); i++) {
                result.add(arr.getString(i));
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    public void sendErrorTag(String url) {
        
        // A separate manager per call keeps error tags apart from the resend chain on
        // mConnectionManager. With a null URL it is created but nothing is sent.
        BKConnectionManager connManager = new BKConnectionManager(mContext);
        connManager.setOnConnectionStateListener(this);
        
        if(url != null) {
            connManager.sendRequest(REQUEST_ERROR_TAG, url, null);
            BKLog.e("Send error log : " + url);
        }
        
    }
    
    @Override
    public void onRequestFinished(int whichRequest, HttpResponse result, String extractString) {
        // The tag tells a resend apart from an error-tag request, since both managers report to
        // this listener. On success the head entry is dropped and the next one is sent, chaining
        // until the list is empty.
        if(whichRequest == REQUEST_RETRY_SEND_TAG) {
            mRetryCount = 0;
            BKLog.i("failed list before delete");
            for(String str:mFailedList) {
                BKLog.i(str);
            }
            removeFailedWork(0);
            BKLog.i("\n--------------------------------------------------------------------------------\n");
            BKLog.i("failed list after delete");
            for(String str:mFailedList) {
                BKLog.i(str);
            }
            
            if(mFailedList.size() > 0) {
                BKLog.i("failed list remained : " + mFailedList.size());
                sendFailedRequest();
            }
        } else if(whichRequest == REQUEST_ERROR_TAG) {
            BKLog.d("Error log send success");
        }
        
    }
    
    @Override
    public void onRequestError(int whichRequest, int errorCode, String result) {
        if(whichRequest == REQUEST_RETRY_SEND_TAG) {
            
            // Counts consecutive failures of the same head URL. Failures 1 to 4 resend it, and the
            // fifth stops the chain.
            mRetryCount ++;
            
            if (mRetryCount < 5) {
                BKLog.w("retry..." + mRetryCount);
                sendFailedRequest();
            } else {
                BKLog.e("Finish retry to send failed list.");
            }
        } else if(whichRequest == REQUEST_ERROR_TAG) {
            BKLog.e("Error log send failure");
        }
        
    }


}
