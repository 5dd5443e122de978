/*
 * Asks the server to delete a video, sending its program id, channel user id and category along
 * with the logged-in user's id, and returns the "request" flag from the reply. del() builds a form
 * POST with device and login-level headers, executes it on the inherited client, and passes the
 * first line of a 200 reply to parsing(). Network failures and other statuses give false. A reply
 * that is not valid JSON or lacks the flag escapes as JSONException.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestVideoDel extends PandoraAPI {

    /**
     * 생성자
     * 
     * @param context
     */
    public RequestVideoDel(Context context) {
        super(context);
    }

    /**
     * 해당 비디오에 대한 삭제요청
     * 
     * @param prgId
     * @param chUserId
     * @param categId
     * @return
     * @throws JSONException
     */
    public boolean del(String prgId, String chUserId, String categId) throws JSONException {
        HttpPost httppost = new HttpPost("http://new.pandora.tv/api/delVod");

        // add header
        httppost.addHeader("Accept-Language", Utils.getCountry());
        httppost.addHeader("User-Device", Build.MODEL);
        httppost.addHeader("User-OS", Build.VERSION.RELEASE);
        httppost.addHeader("User-Type", "android");

        httppost.addHeader("LEVEL-TYPE",
                "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

        // The requesting user's id comes from stored login data, not from an argument, so the
        // caller only names the video, its channel and its category.
        String userId = LoginDataManager.getInstance().getLoginData(getContext())
                .getUserId();

        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

        // The four fields are sent as a UTF-8 form; chUserId and userId travel separately, as
        // ch_userid and userid.
        nameValuePair.add(new BasicNameValuePair("prgid", prgId));
        nameValuePair.add(new BasicNameValuePair("ch_userid", chUserId));
        nameValuePair.add(new BasicNameValuePair("userid", userId));
        nameValuePair.add(new BasicNameValuePair("categ", categId));

        try {
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

            // Execute HTTP Post Request
            HttpResponse response = mHttpClient.execute(httppost);

            if (response.getStatusLine().getStatusCode() == 200) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));

                // The builder only ever holds the single first line, so the text parsed is exactly
                // that line.
                StringBuilder sb = new StringBuilder();

                String line = rd.readLine();
                if (line != null) {
                    // Closing before parsing means a JSONException thrown by parsing() does not
                    // leave the reader open.
                    rd.close();
                    sb.append(line);
                    LogUtil.d(sb.toString());
                    return parsing(sb.toString());
                }
                // Reached only when the body has no lines; the method then returns false.
                rd.close();
            } else {
                LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // false stands for a refusal from the server and for every caught failure alike.
        return false;
    }

    /**
     * 데이터 파싱
     * 
     * @param data
     * @return
     * @throws JSONException
     */
    public boolean parsing(String data) throws JSONException {

        // For example {"request":false} gives false. A missing or non-boolean "request" throws
        // JSONException, which del() does not catch.
        JSONObject obj = new JSONObject(data);

        boolean request = obj.getBoolean("request");

        return request;
    }
}
