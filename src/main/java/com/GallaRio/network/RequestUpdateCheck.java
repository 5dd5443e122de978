/*
 * Asks the server for version and update information with an empty form POST, and turns the
 * one-line JSON reply into an UpdateCheck. update() builds the request, sends it on the inherited
 * client, reads the first line of a 200 reply and hands it to parsing(). Every failure becomes
 * null: another status, a network error or malformed JSON is logged or printed. Callers must
 * therefore handle a null result, and also an UpdateCheck whose fields were never set.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.UpdateCheck;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestUpdateCheck extends PandoraAPI {

    /**
     * 생성자
     * 
     * @param context
     */
    public RequestUpdateCheck(Context context) {
        super(context);
    }

    /**
     * 버전체크를 요청한다.
     * 
     * @return
     */
    public UpdateCheck update() {
        HttpPost httppost = new HttpPost("http://new.pandora.tv/app/get_data");

        // add header
        httppost.addHeader("Accept-Language", Utils.getCountry());
        httppost.addHeader("User-Device", Build.MODEL);
        httppost.addHeader("User-OS", Build.VERSION.RELEASE);
        httppost.addHeader("User-Type", "android");

        // The list stays empty, so the POST body is an empty form. Unlike the other requests here,
        // no LEVEL-TYPE header is added, so this call does not depend on login data.
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

        try {
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

            // Execute HTTP Post Request
            HttpResponse response = mHttpClient.execute(httppost);

            if (response.getStatusLine().getStatusCode() == 200) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));

                // Only the first line of the body is read, and the reader is closed in finally
                // whether or not reading throws.
                String line;
                try {
                    line = rd.readLine();
                } finally {
                    rd.close();
                }
                // A body with no lines gives a null line, which skips parsing and falls through to
                // the null return below.
                if (line != null) {
                    LogUtil.d(line);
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
        } catch (JSONException e) {
            // A reply that is not valid JSON or lacks a required field ends up here, so the caller
            // gets null rather than an exception.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 데이터 파싱
     * 
     * @param data
     * @return
     * @throws JSONException
     */
    private UpdateCheck parsing(String data) throws JSONException {
        // The object is created before anything is read, so a reply whose request flag is false
        // still yields a non-null UpdateCheck with nothing set on it.
        UpdateCheck update = new UpdateCheck();

        JSONObject obj = new JSONObject(data);

        // getBoolean throws JSONException when the key is absent or not a boolean; update() turns
        // that into a null result.
        boolean request = obj.getBoolean("request");

        if (request) {
            JSONObject subObj = obj.getJSONObject("data");

            // All four data fields are required, and each is read before any setter runs. A
            // missing field therefore throws before the object is filled, and no partly filled
            // result is returned.
            String updateStr = subObj.getString("update");
            String message = subObj.getString("message");
            int version = subObj.getInt("version");

            ArrayList<String> ad_except_list = new ArrayList<String>();
            JSONArray listdata = subObj.getJSONArray("ad_except_status");

            // Each array entry is read as a string in order; for example ["a","b"] gives a
            // two-element list ["a","b"].
            for (int i = 0; i < listdata.length(); i++) {
                String type = listdata.getString(i);
                ad_except_list.add(type);
            }

            update.setMessage(message);
            update.setVersion(version);
            update.setUpdateType(updateStr);
            update.setAd_Except(ad_except_list);
        }

        return update;

    }
}
