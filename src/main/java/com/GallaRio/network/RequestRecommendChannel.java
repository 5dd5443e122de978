/*
 * Loads channels recommended to a user and converts them into LinkData of LinkListItem entries,
 * marking those the user already subscribes to. getRecommendChannel posts the userid, logs the
 * first line of a 200 reply and passes it to parsing. parsing URL-decodes the text fields of each
 * channel and compares each channel's userid with the subscribeChannel ids. A null return covers
 * several cases: transport failure, non-200 status, an empty data array and any error while
 * reading the entries.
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
import java.net.URLDecoder;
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

public class RequestRecommendChannel extends PandoraAPI
{

	@SuppressWarnings("unused")
	private Context mContext;

	public RequestRecommendChannel(Context context)
	{
		super(context);
		mContext = context;
	}

	/**
	 * Returns null on a non-200 status or an I/O failure; a body that cannot be parsed as a JSON
	 * object is thrown to the caller as JSONException.
	 */
	public LinkData getRecommendChannel(String userid) throws JSONException
	{
		HttpPost post = new HttpPost("http://new.videosite.example/api/main/recommended");

		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
		post.addHeader("User-OS", Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		post.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		nameValuePair.add(new BasicNameValuePair("userid", userid));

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

	public LinkData parsing(String result) throws JSONException
	{
		LinkData linkdata = new LinkData();

		// The reply is parsed here, outside the try below, so an unparsable body is thrown to the
		// caller, while failures inside the try turn into null.
		JSONObject obj = new JSONObject(result);

		String _userid = "";
		String _nickname = "";
		String _channel_name = "";
		String _channel_desc = "";
		String _thumb_ok = "";
		ArrayList<LinkListItem> list = new ArrayList<LinkListItem>();
		ArrayList<String> subscribelist = new ArrayList<String>();

		try
		{
			JSONArray arr = obj.getJSONArray("data");

			// An empty data array yields null rather than an empty LinkData, so a null result
			// stands both for no recommendations and for a failure.
			if(arr.length()==0){
				linkdata=null;
			}else{
				JSONArray slist = new JSONArray();
				if (!obj.isNull("subscribeChannel"))
				{
					slist = obj.getJSONArray("subscribeChannel");
				}
				// Ids are compared as strings via toString, so a numeric 42 in subscribeChannel
				// matches a channel whose userid reads "42".
				for (int j = 0; j < slist.length(); j++)
				{
					subscribelist.add(slist.get(j).toString());
				}
				for (int ii = 0; ii < arr.length(); ii++)
				{
					JSONObject dataobj = arr.getJSONObject(ii);

					_userid = dataobj.getString("userid");
					_channel_name = dataobj.getString("ch_name");
					_channel_desc = dataobj.getString("ch_intro");
					_nickname = dataobj.getString("nickname");
					_thumb_ok = dataobj.getString("thumb_url");

					try
					{
						// Each field is decoded separately, so a bad escape in one field replaces
						// only that field with the literal text "null". For example, "a%20b"
						// decodes to "a b", and "+" becomes a space.
						_channel_name = URLDecoder.decode(_channel_name, "utf-8");
					}
					catch (Exception e)
					{
						_channel_name = "null";
					}

					try
					{
						_nickname = URLDecoder.decode(_nickname, "utf-8");
					}
					catch (Exception e)
					{
						_nickname = "null";
					}

					try
					{
						_channel_desc = URLDecoder.decode(_channel_desc, "utf-8");
					}
					catch (Exception e)
					{
						_channel_desc = "null";
					}

					boolean useStatus = false;
					if (subscribelist.contains(_userid))
					{
						useStatus = true;
					}

					LinkListItem item = new LinkListItem();

					// The item's own user id and pub fields are filled with the text "null", and
					// the channel owner's id goes into the audience user id.
					item.setUserId("null");
					item.setAudienceChannelName(_channel_name);
					item.setAudienceNickname(_nickname);
					item.setaudiencedescription(_channel_desc);
					item.setAudiencePub("null");
					item.setAudienceUserId(_userid);
					item.setThumb(_thumb_ok);
					item.setUserStatus(useStatus);
					list.add(item);
				}

				linkdata.setListItem(list);
				int totalpage = 0;
				linkdata.setTotalPage(totalpage);
			}
		}catch (Exception e){
			linkdata=null;
			}

		return linkdata;
	}
}
