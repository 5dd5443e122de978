/*
 * Fetches one page of linked users for a user, either against a recommended user or against a
 * channel user, and maps the reply into a LinkData. getLinkList posts the form and passes the
 * first line of a 200 reply to parsing. parsing reads the "request" flag, "total_page" and the
 * "data" array, building one LinkListItem per entry. Each entry's audience fields come from its
 * audience_* or ch_name keys, falling back to remote_* keys when those are absent. The result is
 * null on a non-200 status, an empty body, "request" false or an I/O error.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.LinkData;
import com.GallaRio.data.LinkListItem;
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

public class RequestLinkList extends PandoraAPI
{
	public RequestLinkList(Context context)
	{
		super(context);
	}
	
	/**
	 * type chooses the form key for channeluserid: true sends it as "recom_userid", false as
	 * "ch_userid". Only one of the two keys is ever sent.
	 */
	public LinkData getLinkList(String userid, String channeluserid, boolean type, int page) throws JSONException
	{
		HttpPost request = new HttpPost("http://new.videoportal.example/api/linkedlist");

		request.addHeader("Accept-Language", Utils.getCountry());
		request.addHeader("User-Device", Build.MODEL);
		request.addHeader("User-OS", Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");
		request.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() +"");

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("userid", userid));

		if (type)
		{
			nameValuePair.add(new BasicNameValuePair("recom_userid", channeluserid));
		}
		else
		{
			nameValuePair.add(new BasicNameValuePair("ch_userid", channeluserid));
		}

		// The page is sent as text, so page 2 becomes "2".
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
					// Only the first line of the reply is read, so the JSON must be on one line.
					jsonString = rd.readLine();
				}
				finally
				{
					rd.close();
				}

				if (jsonString != null)
				{
					return parsing(jsonString);
				}
			}
			else
			{
				// The error status is logged and null is returned without reading the body.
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
	 * When "request" is true, "total_page" and "data" are required. Any entry that lacks "userid",
	 * "userid_thumb" or "user_status", or lacks both keys of a pair, throws JSONException for the
	 * whole parse, so no partial list is returned.
	 */
	public LinkData parsing(String jsonString) throws JSONException
	{
		LinkData linkData = new LinkData();

		JSONObject json = new JSONObject(jsonString);

		boolean request = json.getBoolean("request");
		if (request)
		{

			int totalPage = json.getInt("total_page");
			JSONArray array = json.getJSONArray("data");
			ArrayList<LinkListItem> arData = new ArrayList<LinkListItem>();

			for (int i = 0; i < array.length(); i++)
			{
				JSONObject data = array.getJSONObject(i);
				String userid = data.getString("userid");
				String audience_userid = "";
				// The audience_* key wins when present. Otherwise the remote_* key must exist, or
				// getString throws.
				if (data.has("audience_userid"))
				{
					audience_userid = data.getString("audience_userid");
				}
				else
				{
					audience_userid = data.getString("remote_userid");
				}
				
				String audience_nickname = "";
				if (data.has("audience_nickname"))
				{
					audience_nickname = data.getString("audience_nickname");
				}
				else
				{
					audience_nickname = data.getString("remote_nickname");
				} 
				
				String audience_pub = "";
				if (data.has("audience_pub"))
				{
					audience_pub = data.getString("audience_pub");
				}
				else
				{
					audience_pub = data.getString("remote_pub");
				} 
				
				// This pair breaks the naming pattern: the primary key is "ch_name" and the
				// fallback is "remote_ch_name".
				String audienceChannelName = "";
				if (data.has("ch_name"))
				{
					audienceChannelName = data.getString("ch_name");
				}
				else
				{
					audienceChannelName = data.getString("remote_ch_name");
				} 
				
				String thumb = data.getString("userid_thumb");
				boolean userStatus = data.getBoolean("user_status");
				
				LinkListItem linkitem = new LinkListItem();
				linkitem.setUserId(userid);
				linkitem.setAudienceNickname(audience_nickname);
				linkitem.setAudiencePub(audience_pub);
				linkitem.setAudienceUserId(audience_userid);
				linkitem.setAudienceChannelName(audienceChannelName);
				linkitem.setThumb(thumb);
				linkitem.setUserStatus(userStatus); 

				arData.add(linkitem);
			}

			// The items keep the order of the "data" array.
			linkData.setListItem(arData);
			linkData.setTotalPage(totalPage);
		}
		else
		{
			// A reply with "request" false gives null, the same result the caller gets from a
			// transport failure.
			linkData = null;
		}

		return linkData;
	}
}
