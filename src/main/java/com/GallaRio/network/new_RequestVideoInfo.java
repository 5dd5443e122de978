/*
 * Fetches the detail record of one video and turns it into a ChannelListItem. getData posts the
 * program id, the channel owner's id and the logged-in user's id, then hands the full reply body
 * to parsing. parsing unwraps the reply's "data" object and delegates the field mapping to
 * parsing_VideoItem from PandoraAPI_BaseParser. Any HTTP or parse failure along the way ends in
 * null.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.ChannelListItem;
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class new_RequestVideoInfo extends PandoraAPI_BaseParser {

    public new_RequestVideoInfo(Context context) {
        super(context);
    }

    /**
     * The caller supplies the program id and channel owner. The viewer's own id is taken from the
     * stored login data, so that data must be available. A non-200 status or an I/O failure
     * returns null, and a JSONException from reading "request" propagates.
     */
    public ChannelListItem getData(String prgId, String chUserId) throws JSONException {

        HttpPost post = new HttpPost("http://api.videoservice.example/api/view/detail");

        post.addHeader("Accept-Language", Utils.getCountry());
        post.addHeader("User-Device", Build.MODEL);
        post.addHeader("User-OS", Build.VERSION.RELEASE);
        post.addHeader("User-Type", "android");
        post.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

        String userId = LoginDataManager.getInstance().getLoginData(getContext()).getUserId();
        //parameter set....
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        nameValuePair.add(new BasicNameValuePair("prgid", prgId));
        nameValuePair.add(new BasicNameValuePair("ch_userid", chUserId));
        nameValuePair.add(new BasicNameValuePair("userid", userId));

        //send post
        try {
            post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
            HttpResponse response = mHttpClient.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuilder sb = new StringBuilder();
                try {
                    String line = "";
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    rd.close();
                }

                ChannelListItem data = parsing(sb.toString());
                return data;
            } else {
                LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
                // The error body is drained so that the HTTP client can reuse the connection.
                EntityUtils.consume(response.getEntity());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when "request" is false. Any exception while reading "data" or mapping it is
     * caught and logged, which also yields null. The item is passed as text with favoriteList
     * false and "0" as the last argument.
     */
    public ChannelListItem parsing(String str) throws JSONException {

        JSONObject parent = new JSONObject(str);
        boolean favoriteList = false;
        boolean request = parent.getBoolean("request");
        ChannelListItem data = null;
        if (request == true) {
            try {
                JSONObject item = parent.getJSONObject("data");
                data = parsing_VideoItem(item.toString(), favoriteList, "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
