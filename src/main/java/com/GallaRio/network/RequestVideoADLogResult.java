/*
 * Reports an ad event for a video to the server as a GET whose query carries five values, and
 * returns the "request" flag of the one-line JSON reply. send() builds the query with
 * String.format and checks the URL by constructing the HttpGet. It then adds device and
 * login-level headers and runs the request on the inherited client. Unusable parameters, non-200
 * statuses and transport errors give false, while malformed JSON propagates as JSONException.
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

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestVideoADLogResult extends PandoraAPI {

    /**
     * 생성자
     * 
     * @param context
     */
    public RequestVideoADLogResult(Context context) {
        super(context);
    }

    /**
     * 광고 로그를 전달하고 리턴값 확인
     * 
     * @param gubun
     * @param device
     * @param chUserId
     * @param prgid
     * @param grpid
     * @return
     * @throws JSONException
     */
    public boolean send(String gubun, String device, String chUserId, String prgid, String grpid) throws JSONException {

        // Values are inserted as given, without URL encoding. For example "a","b","c","d","e" give
        // ?gubun=a&device=b&userid=c&prgid=d&grpid=e, and a null argument becomes the text "null".
        String ParamValue = String.format("?gubun=%s&device=%s&userid=%s&prgid=%s&grpid=%s",
                gubun, device, chUserId, prgid, grpid);

        HttpGet httpget;
        // HttpGet throws IllegalArgumentException for a string that is not a valid URI, such as
        // one containing a space. Catching it returns false before any header is built or the
        // network is used.
        try {
            httpget = new HttpGet("http://new.pandora.tv/api/log/playerAD" + ParamValue);
        } catch (Exception e) {
            // URL로 만들 수 없는 파라미터면 요청하지 않는다
            return false;
        }
        // add header
        httpget.addHeader("Accept-Language", Utils.getCountry());
        httpget.addHeader("User-Device", Build.MODEL);
        httpget.addHeader("User-OS", Build.VERSION.RELEASE);
        httpget.addHeader("User-Type", "android");

        httpget.addHeader("LEVEL-TYPE",
                "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

        try {
            // Execute HTTP Get Request
            HttpResponse httpResponse = mHttpClient.execute(httpget);

            // Only status 200 is parsed. Other statuses are logged and end in false.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity()
                        .getContent()));

                String line;
                // Only the first line is read, and the reader is closed in finally even if reading
                // throws.
                try {
                    line = rd.readLine();
                } finally {
                    rd.close();
                }
                // Unlike most requests here, the reply line is parsed without being logged first.
                if (line != null) {
                    return parsing(line);
                }
            } else {
                LogUtil.e("Error Code = " + httpResponse.getStatusLine()
                        .getStatusCode());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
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
        // For example {"request":true} gives true. A missing or non-boolean "request" throws
        // JSONException up through send().
        JSONObject obj = new JSONObject(data);

        boolean request = obj.getBoolean("request");

        return request;
    }

}
