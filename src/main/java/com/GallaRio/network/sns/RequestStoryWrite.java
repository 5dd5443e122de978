/*
 * Posts a new story, with optional images, as a multipart request and reports whether the server
 * accepted it. addStory sets the device and login headers and packs the text fields into a JSON
 * part named req. It adds each image file as img1, img2 and so on, then wraps the built entity in
 * MyHttpEntity together with the caller's progress listener before executing it. The first line of
 * a 200 reply goes to parsing, whose result becomes the method's result.
 */
package com.GallaRio.network.sns;

import android.content.Context;

import com.GallaRio.data.ImageListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.MyHttpEntity;
import com.GallaRio.network.PandoraAPI;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *   사진 여러장일 경우 param은 순번으로 1, 2, 3… 붙여서 전송
 * </pre>
 */
public class RequestStoryWrite extends PandoraAPI {

    public RequestStoryWrite(Context context) {
        super(context);
    }

    /**
     * writeUserId, body, loginId and ruid go into the JSON as uid, bdy, ruid and oruid
     * respectively. imgList must not be null; an empty list sends only the req part.
     */
    public boolean addStory(String writeUserId , String body , String loginId , String ruid , ArrayList<ImageListItem> imgList , MyHttpEntity.ProgressListener progressListener) throws JSONException, IOException {
        HttpPost post = new HttpPost("http://new.pandora.tv/jmid/Story/Story.swt");
        post.addHeader("Accept-Language", Utils.getCountry());
        post.addHeader("User-Device", android.os.Build.MODEL);
        post.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
        post.addHeader("User-Type", "android");
        post.addHeader("LEVEL-TYPE",  "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());


        // Declaring UTF-8 on the req part keeps non-ASCII text in the body intact.
        ContentType contentType = ContentType.create("text/plain", "UTF-8");

        JSONObject rootObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        dataObject.put("uid", writeUserId);
        dataObject.put("bdy", body);
        dataObject.put("ruid", loginId);
        dataObject.put("oruid", ruid);

        rootObject.put("data", dataObject);

        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        entityBuilder.addPart("req", new StringBody(rootObject.toString(), contentType));
        // Part numbers start at 1, so a list of three paths yields img1, img2 and img3 in list
        // order.
        for (int i=0 ; i<imgList.size() ; i++) {
            FileBody fileBody = new FileBody(new File(imgList.get(i).getPath()));
            entityBuilder.addPart("img" + (i+1), fileBody);
        }

        HttpEntity entity = entityBuilder.build();
        MyHttpEntity myHttpEntity = new MyHttpEntity(entity , progressListener);

        // UnsupportedEncodingException and ClientProtocolException are both subclasses of
        // IOException but are caught first, so they are only printed and the method returns false;
        // any other IOException is rethrown to the caller.
        try {
            post.setEntity(myHttpEntity);
            HttpResponse response = mHttpClient.execute(post);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String str;
                try {
                    str = reader.readLine();
                } finally {
                    reader.close();
                }
                if (str != null) {
                    LogUtil.d(str);
                    return parsing(str);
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
            throw e;
        }

        // Reached on a non-200 status, an empty body or a swallowed exception.
        return false;
    }

    /*
    ex) {"res":"ok"}
    */
    public boolean parsing(String str) throws JSONException {

        // Returns true only when res is exactly "ok"; any other value gives false, and a reply
        // without res throws JSONException.
        JSONObject rootObject = new JSONObject(str);
        String res = rootObject.getString("res");
        if (res.equals("ok")) {
            return true;
        }

        return false;
    }

}
