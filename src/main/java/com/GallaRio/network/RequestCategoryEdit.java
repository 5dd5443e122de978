/*
 * Updates an existing category's name and code and returns the server's copy as a
 * CategoryListItem. EditCategory posts userid, ch_userid, categ_name, categ_code and categ_id as a
 * UTF-8 form with the shared locale, device and login headers through the inherited client.
 * parsing reads the first line of a 200 reply, which has the same "data" object shape as the add
 * request. Null is returned on a transport error, a non-200 status, an empty body or a false
 * "request" flag, and JSON errors reach the caller.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.CategoryListItem;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCategoryEdit extends PandoraAPI {

	public RequestCategoryEdit(Context context) {
		super(context);
	}

	public CategoryListItem EditCategory(String userId, String chUserId,
			String cateName,String cateCode,String cateId) throws JSONException {

		HttpPost post = new HttpPost("http://api.videosite.example/api/categUpdate");
		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
		post.addHeader("User-OS", Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		post.addHeader("LEVEL-TYPE", ""+LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("userid", userId));
		nameValuePair.add(new BasicNameValuePair("ch_userid", chUserId));
		nameValuePair.add(new BasicNameValuePair("categ_name", cateName));
		nameValuePair.add(new BasicNameValuePair("categ_code", cateCode));
		nameValuePair.add(new BasicNameValuePair("categ_id", cateId));
		try {
			
			
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
			HttpResponse response = mHttpClient.execute(post);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line;
				try {
					// Only the first line is read; the finally block closes the reader even if
					// reading fails.
					line = rd.readLine();
				} finally {
					rd.close();
				}

				if (line != null) {
					LogUtil.d(line);
					CategoryListItem clitem = parsing(line);
					return clitem;
				}

			} else {
				// The entity is consumed before logging; reading the status code afterwards still
				// works because the status line belongs to the response, not to its entity.
				EntityUtils.consume(response.getEntity());
				LogUtil.e("Error Code = "
						+ response.getStatusLine().getStatusCode());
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
	 * A false "request" yields null; when true, the "data" object must hold categ_id, categ_name
	 * and categ_code, and a missing key throws JSONException rather than returning a partial item.
	 */
	public CategoryListItem parsing(String jsonStr) throws JSONException {
		CategoryListItem data = new CategoryListItem();
		JSONObject jsonObject = new JSONObject(jsonStr);
		boolean jsonRequest = jsonObject.getBoolean("request");

		if (jsonRequest) {
			JSONObject jsobj=jsonObject.getJSONObject("data");
			data.setCateId(jsobj.getString("categ_id"));
			data.setCateName(jsobj.getString("categ_name"));
			// No index is taken from this reply, so it is set to an empty string.
			data.setCateIndex("");
			data.setCateCode(jsobj.getString("categ_code"));
		} else {
			data = null;
		}

		return data;
	}
}
