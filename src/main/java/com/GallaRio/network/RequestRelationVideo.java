/*
 * Fetches the videos listed alongside a given program of a channel and returns them as
 * ChannelData, flagging those from channels the user subscribes to. getRelationVideoList posts
 * userid, ch_userid and prg_id, logs the first line of a 200 reply and passes it to parsing.
 * Transport errors and non-200 statuses give null, and so does a reply whose request flag is
 * false.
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

public class RequestRelationVideo extends PandoraAPI_BaseParser
{
	private Context mContext;

	public RequestRelationVideo(Context context)
	{
		super(context);
		mContext = context;
	}

	/**
	 * Returns null on a non-200 status or an I/O failure; JSON errors propagate to the caller as
	 * JSONException.
	 */
	public ChannelData getRelationVideoList(String userid, String chuserid, String prgid) throws JSONException
	{
		HttpPost post = new HttpPost("http://new.videosite.example/api/view/prgList");

		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
		post.addHeader("User-OS", Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		post.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		nameValuePair.add(new BasicNameValuePair("userid", userid));
		nameValuePair.add(new BasicNameValuePair("ch_userid", chuserid));
		nameValuePair.add(new BasicNameValuePair("prg_id", prgid));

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
					LogUtil.d(result);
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
	 * Unlike the item loop, the top-level reads are not guarded. A missing request key throws
	 * JSONException to the caller, and so does a missing subscribeChannel array when request is
	 * true.
	 */
	public ChannelData parsing(String result) throws JSONException
	{
		ChannelData data = new ChannelData();

		JSONObject obj = new JSONObject(result);

		ArrayList<String> subscribelist = new ArrayList<String>();

		boolean request = obj.getBoolean("request");

		if (request)
		{
			// The page total is set to 100 whatever the reply contains.
			data.setTotalPage(100);

			JSONArray slist = obj.getJSONArray("subscribeChannel");

			for (int j = 0; j < slist.length(); j++)
			{
				subscribelist.add(slist.get(j).toString());
			}

			ArrayList<ChannelListItem> video_list = new ArrayList<ChannelListItem>();

			if (!obj.isNull("data"))
			{
				JSONArray arr = obj.getJSONArray("data");

				for (int ii = 0; ii < arr.length(); ii++)
				{
					ChannelListItem video_item = null;


						// An entry that fails in parsing_VideoItem is skipped without logging, so
						// the list can be shorter than the data array.
						try
						{
							JSONObject dataobj = arr.getJSONObject(ii);

							video_item = parsing_VideoItem(dataobj.toString(), false, "none");
						}
						catch (Exception e)
						{
						}


					if (video_item != null)
					{
						// The item's user id is matched against the subscribeChannel strings. An
						// item whose id is "17", with ["17","30"] in that array, gets
						// setSubscribe(true); other items keep whatever parsing_VideoItem set.
						if (subscribelist.contains(video_item.getUserId()))
							video_item.setSubscribe(true);

						video_list.add(video_item);
					}
				}
			}

			data.setChannelList(video_list);
		}
		else
		{
			data = null;
		}

		return data;
	}
}
