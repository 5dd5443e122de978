/*
 * Fetches the category codes with their titles and image paths. getCategoryCodeList posts an empty
 * form carrying the same locale, device and login-level headers as the other category requests. It
 * reads the first line of a 200 reply and passes it to parsing, which builds one
 * CategoryCodeListItem per element of the "data" array, keeping the array order. Null comes back
 * on a transport error, a non-200 status, an empty body or a "request" flag of false, while a
 * JSONException from parsing propagates. Stored login data is needed before the call, since its
 * level type fills a header.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.CategoryCodeListItem;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCategoryCode extends PandoraAPI {

	public RequestCategoryCode(Context context) {
		super(context);
	}

	public ArrayList<CategoryCodeListItem> getCategoryCodeList() throws JSONException {
		HttpPost post = new HttpPost("http://api.videosite.example/api/categCode");
		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
		post.addHeader("User-OS", Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		post.addHeader("LEVEL-TYPE", ""+LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

		// No parameters are added; the empty list still gives a valid, empty url-encoded body.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
	
		try {
			
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
			HttpResponse response = mHttpClient.execute(post);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line;
				try {
					// Only the first line of the reply is read, and the reader is closed in
					// finally whether or not the read succeeds.
					line = rd.readLine();
				} finally {
					rd.close();
				}

				if (line != null) {
					LogUtil.d(line);
					ArrayList<CategoryCodeListItem> clitem = parsing(line);
					return clitem;
				}

			} else {
				LogUtil.e("Error Code = "
						+ response.getStatusLine().getStatusCode());
				// Consuming the entity on a non-200 reply frees the connection for the next
				// request.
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
	 * An empty "data" array gives an empty list, not null, so callers can tell "no codes" apart
	 * from a refused request. For example, two objects in "data" produce a list of size two in the
	 * same order. Each element needs ptv_cate, title and img_path, or a JSONException is thrown.
	 */
	public ArrayList<CategoryCodeListItem> parsing(String jsonStr) throws JSONException {
		ArrayList<CategoryCodeListItem> data = new ArrayList<CategoryCodeListItem>();
		JSONObject jsonObject = new JSONObject(jsonStr);
		boolean jsonRequest = jsonObject.getBoolean("request");

		if (jsonRequest) {
			

			JSONArray jsonChannelList = jsonObject.getJSONArray("data");
			

			for (int i = 0; i < jsonChannelList.length(); i++) {
				JSONObject jsobj = jsonChannelList.getJSONObject(i);
				String ptv_cate=jsobj.getString("ptv_cate");
				String title=jsobj.getString("title");
				String img_path=jsobj.getString("img_path");

				CategoryCodeListItem single = new CategoryCodeListItem();
				// The server's ptv_cate value becomes the item's code.
				single.setCode(ptv_cate);
				single.setTitle(title);
				single.setImgPath(img_path);
				data.add(single);
			}
		} else {
			data = null;
		}

		return data;
	}
}
