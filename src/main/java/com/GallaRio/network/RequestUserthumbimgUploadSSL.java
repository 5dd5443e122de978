/*
 * Uploads a member profile image over HTTPS as a multipart POST and returns the server's first
 * reply line unparsed. Its client comes from PandoraSSLAPI rather than PandoraAPI, and its target
 * endpoint differs, but the steps are the same: device and login-level headers, a "userid" text
 * part, a "file" part, then execute. A 200 reply yields its first line, while another status or an
 * I/O failure yields null.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class RequestUserthumbimgUploadSSL extends PandoraSSLAPI {

    /**
     * 생성자
     * 
     * @param context
     */
    public RequestUserthumbimgUploadSSL(Context context) {
        super(context);
    }

    /**
     * 이미지 업로드
     * 
     * @param filpath
     * @param userId
     * @return
     * @throws UnsupportedEncodingException
     */
    public String upload(String filpath, String userId) throws UnsupportedEncodingException {

        // This HTTPS endpoint is what separates it from the plain upload. The request is executed
        // on the client supplied by the SSL base class.
        HttpPost httpPost = new HttpPost("https://ssl.pandora.tv/www/sign/new_app/set_member_profile_image.ptv");

        // add header
        httpPost.addHeader("Accept-Language", Utils.getCountry());
        httpPost.addHeader("User-Device", Build.MODEL);
        httpPost.addHeader("User-OS", Build.VERSION.RELEASE);
        httpPost.addHeader("User-Type", "android");

        httpPost.addHeader("LEVEL-TYPE",
                "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

        // Wrapping the path does not touch the file system; a missing or unreadable file is only
        // noticed while the body is being sent.
        File up_file = new File(filpath);

        // The userid part below is created outside the try, so an UnsupportedEncodingException
        // from StringBody propagates to the caller as declared, instead of being printed.
        final MultipartEntity builder = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        // add the file params
        builder.addPart("userid", new StringBody(userId));

        // FileBody uses the file's own name as the part's filename.
        final FileBody fb = new FileBody(up_file);
        builder.addPart("file", fb);

        try {
            httpPost.setEntity(builder);

            // Any IOException during sending, including one raised while reading the file, is
            // caught below and results in null.
            final HttpResponse response = mHttpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == 200) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));

                // Only the first line is read, and the finally block closes the reader on every
                // path.
                String line;
                try {
                    line = rd.readLine();
                } finally {
                    rd.close();
                }

                // An empty body gives a null line and falls through to the null return.
                if (line != null) {
                    LogUtil.d(line);
                    return line;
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
        return null;
    }

}
