/*
 * Fetches video details from a second endpoint and builds a ChannelListItem. Most of the fields
 * are parsed by parsing_VideoItem, inherited from PandoraAPI_BaseParser; this code then overlays
 * the comment count, the like count, the like status and the subscription flag taken from the
 * wrapper object. getData takes the user id from its caller rather than from the login data, and
 * it consumes the body of a non-200 reply. A reply whose "data" is missing or null yields null.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestVideoInfo_new extends PandoraAPI_BaseParser {
	public RequestVideoInfo_new(Context context) {
		super(context);
	}

	/**
	 * Returns null on a non-200 status or on a caught I/O exception. A 200 body that is not JSON
	 * throws JSONException from parsing.
	 */
	public ChannelListItem getData(String prgId, String chUserId, String userId)
			throws JSONException {

		HttpPost httpPost = new HttpPost("http://new.streamsite.example/api/view/detail");
		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", Build.MODEL);
		httpPost.addHeader("User-OS", Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");
		httpPost.addHeader("LEVEL-TYPE", LoginDataManager.getInstance()
				.getLoginData(getContext()).getLevelType() + "");

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("prg_id", prgId));
		nameValuePair.add(new BasicNameValuePair("ch_userid", chUserId));
		nameValuePair.add(new BasicNameValuePair("userid", userId));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			HttpResponse responsePost = mHttpClient.execute(httpPost);

			if ((responsePost.getStatusLine().getStatusCode()) == 200) {

				BufferedReader rd = new BufferedReader(new InputStreamReader(
						responsePost.getEntity().getContent()));

				StringBuilder sb = new StringBuilder();
				String line = "";
				try {
					while ((line = rd.readLine()) != null) {
						sb.append(line);
					}
				} finally {
					rd.close();
				}
				return parsing(sb.toString());
			} else {
				LogUtil.e("Error Code = "
						+ responsePost.getStatusLine().getStatusCode());
				// Consuming the entity releases the connection so the shared client can reuse it.
				EntityUtils.consume(responsePost.getEntity());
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

	public ChannelListItem parsing(String jsonstr) throws JSONException {
		JSONObject jsObj = new JSONObject(jsonstr);
		ArrayList<String> subscribelist = new ArrayList<String>();
		ChannelListItem channelListItem = null;
		try {
			// subscribeChannel is required: if it is missing, the outer catch returns null even
			// when data is present. Each element is converted with toString, so numeric ids are
			// compared as strings against getUserId.
			JSONArray slist = jsObj.getJSONArray("subscribeChannel");
			for (int i = 0; i < slist.length(); i++) {
				subscribelist.add(slist.get(i).toString());
			}

			// isNull is true both for a missing key and for a JSON null; in either case the result
			// is null.
			if (!jsObj.isNull("data")) {
				JSONObject jsDataObj = jsObj.getJSONObject("data");

				String commentcnt = jsDataObj.getString("commentCnt");
				String likestatus = jsDataObj.getJSONObject("likeData")
						.getString("status");
				String likecnt = jsDataObj.getJSONObject("likeData").getString(
						"cnt");
				// The counts are read from the outer data object first; jsDataObj is then rebound
				// to vodData, so "time" below is read from vodData.
				jsDataObj = jsDataObj.getJSONObject("vodData");
				// A failure in parsing_VideoItem is only logged and leaves channelListItem null.
				// The setRuntime call below then throws, and the outer catch turns that into a
				// null result.
				try {
					channelListItem = parsing_VideoItem(jsDataObj.toString(),
							false, "none");
				} catch (Exception e) {
					Log.i("hsw_chk", "video info item error " + e.getMessage());
				}
				String runtime = jsDataObj.getString("time");
				channelListItem.setRuntime(runtime);

				if (channelListItem != null) {
					// This can only set the subscription to true; otherwise the value produced by
					// parsing_VideoItem stays.
					if (subscribelist.contains(channelListItem.getUserId())) {
						channelListItem.setSubscribe(true);
					}
					// Integer.valueOf throws NumberFormatException on text such as "12a"; the
					// outer catch then returns null.
					channelListItem.setMentCnt(Integer.valueOf(commentcnt));
					channelListItem.setVoteCnt(Integer.valueOf(likecnt));
					// Only the exact string "on" counts as liked; "ON", "off" or any other value
					// gives false.
					if (likestatus.equals("on")) {
						channelListItem.setUserLike(true);
					} else {
						channelListItem.setUserLike(false);
					}
				}
			}
		} catch (Exception e) {
			Log.e("hsw_chk", "video info parse error " + e.getMessage(), e);
			channelListItem = null;
		}

		return channelListItem;
	}
}
