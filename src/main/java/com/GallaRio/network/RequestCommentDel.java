/*
 * Deletes one comment on a video through the comment-delete endpoint and reports whether the
 * server accepted it. delComment identifies the comment by mentid, together with the caller's id,
 * the channel owner, the video id and the comment writer's id. It posts these as a UTF-8 form with
 * device and login-level headers and passes the first line of a 200 reply to parsing, which
 * returns the request flag.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 동영상 댓글을 삭제하기 위한 HTTP PROTOCOL
 * 
 * 
 */
public class RequestCommentDel extends PandoraAPI {

	public RequestCommentDel(Context context) {
		super(context);
	}

	/**
	 * False covers a non-200 status, an empty body, a caught network or encoding error and a
	 * server refusal alike. Malformed JSON, or a reply without request, throws JSONException to
	 * the caller.
	 */
	public boolean delComment(String userId,String chuserid,String prgId,String wuserid,String mentid) throws JSONException{

		HttpPost httpPost = new HttpPost("http://api.videoportal.example/api/delPrgComment");
		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", Build.MODEL);
		httpPost.addHeader("User-OS", Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");
		httpPost.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("userid", userId));
		pair.add(new BasicNameValuePair("ch_userid", chuserid));
		// This endpoint names the video field prg_id, unlike the prgid used by the list, add and
		// report requests.
		pair.add(new BasicNameValuePair("prg_id", prgId));
		pair.add(new BasicNameValuePair("w_userid", wuserid));
		pair.add(new BasicNameValuePair("mentid", mentid));
		pair.add(new BasicNameValuePair("passwd",""));
		
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));

			HttpResponse response = mHttpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line;
				try {
					line = reader.readLine();
				} finally {
					// The reader is closed in finally, so the response stream is released even
					// when readLine throws.
					reader.close();
				}
				if (line != null) {

					LogUtil.d(line);
					
					return parsing(line);
				}
			}else {
				LogUtil.e("Error Code = "+response.getStatusLine().getStatusCode());
				// Consuming the entity on an error status closes its stream and frees the
				// connection.
				EntityUtils.consume(response.getEntity());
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

	public boolean parsing(String result) throws JSONException{

		JSONObject object = new JSONObject(result);

		boolean status = object.getBoolean("request");

		return status;
	}

}
