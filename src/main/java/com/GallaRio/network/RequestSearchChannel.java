/*
 * Searches channels by a text query, one page of results at a time, and returns them as
 * SearchChannelData with page and item totals. search posts query, userid and page, reads the
 * first line of a 200 reply and passes it to parsing, which maps each entry of data to a
 * ChannelInfo. Non-200 statuses, transport errors and a false request flag all give null. A reply
 * missing any expected key throws JSONException out of search.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.ChannelInfo;
import com.GallaRio.data.SearchChannelData;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSearchChannel extends PandoraAPI
{

	public RequestSearchChannel(Context context)
	{
		super(context);
	}

	public SearchChannelData search(String query, String userid, int page) throws JSONException
	{
		HttpPost post = new HttpPost("http://new.videosite.example/api/searchChannel");

		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
		post.addHeader("User-OS", Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		post.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		nameValuePair.add(new BasicNameValuePair("query", query));
		nameValuePair.add(new BasicNameValuePair("userid", userid));
		// The page number is sent as decimal text; unlike the recent-video list, no page size is
		// sent with it.
		nameValuePair.add(new BasicNameValuePair("page", "" + page));

		try
		{
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));

			HttpResponse response = mHttpClient.execute(post);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String result;
				try
				{
					result = br.readLine();
				}
				finally
				{
					br.close();
				}

				if (result != null)
				{
					return parsing(result);
				}
			}
			else
			{
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Every key is read with a strict getter, so one entry missing, say, subscribe_cnt aborts the
	 * whole result with JSONException instead of skipping that entry.
	 */
	public SearchChannelData parsing(String result) throws JSONException
	{
		SearchChannelData data = new SearchChannelData();
		JSONObject obj = new JSONObject(result);

		boolean request = obj.getBoolean("request");

		if (request)
		{
			int totalPage = obj.getInt("total_page");
			int totalCnt = obj.getInt("total_cnt");

			JSONArray arr = obj.getJSONArray("data");

			ArrayList<ChannelInfo> channelList = new ArrayList<ChannelInfo>();

			for (int ii = 0; ii < arr.length(); ii++)
			{
				JSONObject dataobj = arr.getJSONObject(ii);
				boolean channelOwnStatus = dataobj.getBoolean("channel_own_status");
				String chName = dataobj.getString("ch_name");
				String nickname = dataobj.getString("nickname");
				String chUserId = dataobj.getString("ch_userid");
				// The thumbnail comes from the thumb_ok key, not from thumb_url as in the
				// recommendation reply.
				String chThumb = dataobj.getString("thumb_ok");
				int subscribeCnt = dataobj.getInt("subscribe_cnt");
				boolean subscribe = dataobj.getBoolean("subscribe");
				String status = dataobj.getString("status");

				// The channel type is nested, and only ch_type.code_type is kept:
				// {"ch_type":{"code_type":"X"}} gives a code type of "X".
				JSONObject typeobj = dataobj.getJSONObject("ch_type");

				String codeType = typeobj.getString("code_type");

				ChannelInfo chInfo = new ChannelInfo();

				chInfo.setChannelCodeType(codeType);
				chInfo.setChannelName(chName);
				chInfo.setChannelOwnStatus(channelOwnStatus);
				chInfo.setChannelThumb(chThumb);
				chInfo.setChUserId(chUserId);
				chInfo.setNickname(nickname);
				chInfo.setStatus(status);
				chInfo.setSubscribe(subscribe);
				chInfo.setSubscribeCnt(subscribeCnt);

				channelList.add(chInfo);
			}

			// The totals are copied from the reply as sent, not counted from the list, so
			// total_cnt can be larger than this page's list.
			data.setChannelList(channelList);
			data.setTotalPage(totalPage);
			data.setTotalCount(totalCnt);
		}
		else
		{
			data = null;
		}

		return data;
	}


}
