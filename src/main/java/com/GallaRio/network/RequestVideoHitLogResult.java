/*
 * Records a play hit for a video by posting the channel user id and program id, and returns the
 * "request" flag from the JSON reply. send() adds device and login-level headers, executes the
 * form POST on the inherited client, and passes the first line of a 200 reply to parsing().
 * Non-200 statuses and transport errors give false, while a malformed reply reaches the caller as
 * JSONException.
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

public class RequestVideoHitLogResult extends PandoraAPI {

    /**
     * 생성자
     * 
     * @param context
     */
    public RequestVideoHitLogResult(Context context) {
        super(context);
    }

    /**
     * Hit 전달
     * 
     * @param chUserId
     * @param prgid
     * @return
     * @throws JSONException
     */
    public boolean send(String chUserId, String prgid) throws JSONException {

        HttpPost httppost = new HttpPost("http://new.pandora.tv/api/putVodPlayHit");

        // add header
        httppost.addHeader("Accept-Language", Utils.getCountry());
        httppost.addHeader("User-Device", Build.MODEL);
        httppost.addHeader("User-OS", Build.VERSION.RELEASE);
        httppost.addHeader("User-Type", "android");

        httppost.addHeader("LEVEL-TYPE",
                "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

        // Only the two ids are sent; no field here carries the viewer's own user id.
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

        nameValuePair.add(new BasicNameValuePair("ch_userid", chUserId));
        nameValuePair.add(new BasicNameValuePair("prgid", prgid));

        try {
            // Both ids are URL-encoded as UTF-8 in the form body.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

            // Execute HTTP Post Request
            HttpResponse response = mHttpClient.execute(httppost);

            if (response.getStatusLine().getStatusCode() == 200) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));

                // Only the first line is read, and the finally block closes the reader even if
                // readLine throws.
                String line;
                try {
                    line = rd.readLine();
                } finally {
                    rd.close();
                }
                // An empty body gives a null line and falls through to false. As with the ad log,
                // the line is not logged before parsing.
                if (line != null) {
                    return parsing(line);
                }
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
        // false covers a refused hit, a non-200 status and any caught I/O failure alike.
        return false;
    }

    /**
     * 파싱
     * 
     * @param data
     * @return
     * @throws JSONException
     */
    public boolean parsing(String data) throws JSONException {
        // For example {"request":true} gives true. A missing or non-boolean "request" throws
        // JSONException up through send().
        JSONObject obj = new JSONObject(data);

        boolean request = obj.getBoolean("request");

        return request;
    }

}
