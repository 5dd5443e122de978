/*
 * Sends the user's chosen category code to the server as a form POST and returns nothing, so
 * callers learn neither success nor failure. The request carries device headers and the login
 * level type, and sendType() runs it on the HTTP client inherited from PandoraAPI.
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
import org.apache.http.util.EntityUtils;

public class RequestTypeSelect extends PandoraAPI {

    /**
     * 생성자
     * 
     * @param context
     */
    public RequestTypeSelect(Context context) {
        super(context);
    }

    /**
     * 선택한 카테고리 코드를 전달한다. 리턴값이 없음 주의
     * 
     * @param userId
     * @param type
     */
    public void sendType(String userId, String type) {

        HttpPost httppost = new HttpPost("http://new.pandora.tv/api/recomCode");

        // add header
        httppost.addHeader("Accept-Language", Utils.getCountry());
        httppost.addHeader("User-Device", Build.MODEL);
        httppost.addHeader("User-OS", Build.VERSION.RELEASE);
        httppost.addHeader("User-Type", "android");

        // The level type is read from the stored login data at call time. Prefixing it with an
        // empty string turns whatever type it has into text for the header.
        httppost.addHeader("LEVEL-TYPE",
                "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

        nameValuePair.add(new BasicNameValuePair("userid", userId));
        nameValuePair.add(new BasicNameValuePair("cateCode", type));

        try {
            // Form fields are URL-encoded as UTF-8, so a category code with non-ASCII characters
            // is sent as percent-encoded UTF-8 bytes.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

            // Execute HTTP Post Request
            HttpResponse response = mHttpClient.execute(httppost);

            // Only status 200 counts as a reply. Every line of its body is logged and then
            // dropped, because the method has no result to return.
            if (response.getStatusLine().getStatusCode() == 200) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));

                String line = "";
                while ((line = rd.readLine()) != null) {
                    LogUtil.d(line);
                }

            } else {
                LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
                // Consuming the error body reads it to the end, so the connection can be released
                // back to the client for reuse.
                EntityUtils.consume(response.getEntity());
            }

        } catch (UnsupportedEncodingException e) {
            // Failures are only printed and never reported to the caller, which therefore cannot
            // tell a sent code from a lost one.
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
