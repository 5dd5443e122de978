/*
 * Fetches the category list with an empty-bodied POST over the HTTP client inherited from
 * PandoraAPI and converts the JSON reply into PandoraCategoryListItem objects. getCategoryList
 * adds device headers plus a LEVEL-TYPE header. That header comes from the logged-in user's level
 * or, if reading the level throws, from the country. On HTTP 200 it reads the first line and hands
 * it to parsing. parsing assigns each category a drawable by its code and leaves out two category
 * keys.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.R;
import com.GallaRio.data.PandoraCategoryListItem;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPandoraCategoryList extends PandoraAPI {

	public RequestPandoraCategoryList(Context context) {
		super(context);
	}

	/**
	 * Returns null on a non-200 status, an empty first line, or a caught encoding, protocol or I/O
	 * exception. A JSONException from parsing propagates to the caller.
	 */
	public ArrayList<PandoraCategoryListItem> getCategoryList()
													throws JSONException {
		HttpPost httppost = new HttpPost("http://new.tvsite.example/api/getCate");
		httppost.addHeader("Accept-Language", Utils.getCountry());
		httppost.addHeader("User-Device", Build.MODEL);
		httppost.addHeader("User-OS", Build.VERSION.RELEASE);
		httppost.addHeader("User-Type", "android");
		
		try {
			// Any exception while reading the level falls back to a country default: "9" when
			// Utils.getCountry() is "kr", otherwise "1". One example is a NullPointerException if
			// getLoginData returns null.
			httppost.addHeader("LEVEL-TYPE", ""+LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());
		} catch (Exception e) {
			if (Utils.getCountry().equals("kr")) {
				//kr
				httppost.addHeader("LEVEL-TYPE", "9");
			} else {
				httppost.addHeader("LEVEL-TYPE", "1");
			}
		}
		
		
		String resp = null;
		// The list stays empty, so the form body carries no fields and the request is shaped only
		// by its headers.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		try {
			httppost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			HttpResponse response = mHttpClient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));

				// The reader is closed before parsing runs, so the stream is closed even if
				// parsing throws.
				try {
					resp = reader.readLine();
				} finally {
					reader.close();
				}
				if (resp != null) {
					return parsing(resp);
				}
			} else {
				LogUtil.e("Error Code = " + response.getStatusLine()
						.getStatusCode());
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

	public ArrayList<PandoraCategoryListItem> parsing(String data)
										throws JSONException {
		ArrayList<PandoraCategoryListItem> cateResult =
								new ArrayList<PandoraCategoryListItem>();

		// 데이터 구조
		JSONObject jsonData = new JSONObject(data);
		boolean isSuccess = jsonData.getBoolean("request");

		// A false request flag makes parsing return null, the same value getCategoryList returns
		// for transport failures.
		if (isSuccess) {
			JSONArray jsonArrayEntity = jsonData.getJSONArray("data");
			for (int i = 0; i < jsonArrayEntity.length(); ++i) {
				JSONObject jsonEntity = jsonArrayEntity.getJSONObject(i);
				String cateKey = jsonEntity.getString("key");
				String cateName = jsonEntity.getString("title");
				String cateCode = jsonEntity.getString("code");
				int resId = 0;
				
				PandoraCategoryListItem pandoraCategoryListItem =
									new PandoraCategoryListItem();
				pandoraCategoryListItem.setCateCode(cateCode);
				pandoraCategoryListItem.setCateName(cateName);
				pandoraCategoryListItem.setKey(cateKey);

				// Unlisted codes keep resId 0. Codes "2" and "8" both map to icon_cate08, and "9"
				// maps to icon_cate02.
				if (cateCode.equals("1")) {
					resId = R.drawable.icon_cate01;
				} else if (cateCode.equals("2")) {
					resId = R.drawable.icon_cate08;
				} else if (cateCode.equals("3")) {
					resId = R.drawable.icon_cate03;
				} else if (cateCode.equals("4")) {
					resId = R.drawable.icon_cate04;
				} else if (cateCode.equals("5")) {
					resId = R.drawable.icon_cate05;
				} else if (cateCode.equals("6")) {
					resId = R.drawable.icon_cate06;
				} else if (cateCode.equals("7")) {
					resId = R.drawable.icon_cate07;
				} else if (cateCode.equals("8")) {
					resId = R.drawable.icon_cate08;
				} else if (cateCode.equals("9")) {
					resId = R.drawable.icon_cate02;
				}

				pandoraCategoryListItem.setResId(resId);

				// Items keyed CATE_CODE_SEXY or CATE_CODE_ALL are built but not added. The
				// returned list can therefore be shorter than the data array, e.g. 10 entries that
				// include both keys yield 8 items.
				if (cateKey.equals("CATE_CODE_SEXY")
						|| cateKey.equals("CATE_CODE_ALL")) {
					//do nothing
					//성인 카테고리와 전체 카테고리는 추가 안함
				} else {
					cateResult.add(pandoraCategoryListItem);
				}
			}
		} else {
			// 에러가 발생하는 경우
			cateResult = null;
		}
		return cateResult;
	}
}
