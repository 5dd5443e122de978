/*
 * Fetches one page of the videos a user has liked and returns them as a ChannelData.
 * getLikeVideoList posts the user id and page and passes the first line of a 200 reply to parsing.
 * parsing converts each element of the "data" array with the inherited parsing_VideoItem and skips
 * any element that fails. Transport errors and non-200 replies give null.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.ChannelData;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestLikeVideoList extends PandoraAPI_BaseParser 
{
	public RequestLikeVideoList(Context context)
	{
		super(context);
	}
	
	/**
	 * The page number is sent as decimal text, so page 3 is posted as "3".
	 */
	public ChannelData getLikeVideoList(String userid, int page ) throws JSONException
	{
		HttpPost request = new HttpPost("http://new.videoportal.example/api/main/vodLike");

		request.addHeader("Accept-Language", Utils.getCountry());
		request.addHeader("User-Device", Build.MODEL);
		request.addHeader("User-OS", Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");
		request.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() +"");

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("userid", userid));
		nameValuePair.add(new BasicNameValuePair("page", page + ""));

		try
		{
			request.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));

			HttpResponse response = mHttpClient.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK)
			{
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String jsonString = null;
				try
				{
					jsonString = rd.readLine();
				}
				finally
				{
					rd.close();
				}

				if (jsonString != null)
				{
					// The raw reply is logged before parsing.
					LogUtil.d(jsonString);

					return parsing(jsonString);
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
	
	public ChannelData parsing(String jsonString) throws JSONException
	{
		ChannelData channelData = new ChannelData();

		JSONObject json = new JSONObject(jsonString);

		// The total page count is always set to 100. Any page count in the reply is never read.
		channelData.setTotalPage(100);

		ArrayList<ChannelListItem> arData = new ArrayList<ChannelListItem>();

		// isNull is true both when "data" is absent and when it is JSON null, and either case
		// yields an empty list. The "request" flag is not checked here.
		if (!json.isNull("data"))
		{
			JSONArray array = json.getJSONArray("data");

			for (int i = 0; i < array.length(); i++)
			{
				ChannelListItem data = null;

				// Each element is turned back into text and parsed again by parsing_VideoItem. Any
				// exception, including a non-object element, is swallowed and leaves data null, so
				// one bad item drops only itself.
				try
				{
					JSONObject obj = array.getJSONObject(i);
					data = parsing_VideoItem(obj.toString(), false, "none");
				}
				catch (Exception e)
				{
				}
				// This also drops items for which parsing_VideoItem returned null.
				if (data != null)
				{
					arData.add(data);
				}
			}
		}

		// The list is always set, and is empty rather than null when nothing parsed.
		channelData.setChannelList(arData);

		return channelData;
	}
}
