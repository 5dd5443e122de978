/*
 * Fetches one page of a user's activity history and converts it into a SearchVideoData list.
 * getHistoryList posts userid, page and a fixed page size of 30, then passes only the first line
 * of the body to parsing. parsing uses parsing_VideoItem from the parent parser to build each
 * ChannelListItem from the entry's video info. It then adds who acted, when, and a localized
 * message built from mContext strings. Entries whose video info can't be parsed are dropped
 * instead of failing the page.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.SearchVideoData;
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

/**
 * 특정 히스토리 정보 얻어오기 
 *
 */
public class RequestActivityHistoryList extends PandoraAPI_BaseParser {

	/**
	 * Set once in the constructor and used by parsing to resolve localized message strings.
	 */
	private Context mContext;

	public RequestActivityHistoryList(Context context) {
		super(context);
		mContext = context;
	}
	
	public SearchVideoData getHistoryList(String userId, int page) throws JSONException {
		
		String response = null;
		HttpResponse resp = null;
		BufferedReader bufReader = null;
		SearchVideoData info = null;

		HttpPost post = new HttpPost("http://www.videoportal.example/api/main/activity");
		
		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
		post.addHeader("User-OS", Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		post.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("userid", userId));
		nameValuePair.add(new BasicNameValuePair("page", "" + page));
		// The page size is always 30, whatever the caller passes as page.
		nameValuePair.add(new BasicNameValuePair("page_cnt", "30"));
		
		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));

			resp = mHttpClient.execute(post);
		
			if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				bufReader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
				// Only the first line is parsed, so the whole JSON reply must arrive on a single
				// line. An empty body leaves info null.
				if ((response = bufReader.readLine()) != null) {
					info = parsing(response);
				} 
				
			} else {
				LogUtil.e("Error Code = " + resp.getStatusLine().getStatusCode());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}
	
	public SearchVideoData parsing(String response) throws JSONException {
		
		SearchVideoData info = new SearchVideoData();
		ChannelListItem item = null;
		
		JSONObject parser = new JSONObject(response);

		// A missing "request" key throws JSONException, which escapes getHistoryList because that
		// method catches only I/O-related exceptions.
		boolean result = parser.getBoolean("request");

		if (result) {
			
			// These values are stored as-is and never read from the reply, so each successful
			// result reports 100 total pages and a total count of 0.
			int totalPage = 100;
			int totalCnt = 0;
			
			JSONArray dataArray = parser.getJSONArray("data");
			ArrayList<ChannelListItem> array = new ArrayList<ChannelListItem>();
			
			for (int i = 0; i < dataArray.length(); ++i) {
				
				JSONObject obj = null;
				JSONObject objVod = null;
				
				// Reset for each entry so that a failure below leaves null and the entry is
				// skipped, instead of re-adding the previous item.
				item = null;
				
				// Any exception while reading dtl_data.vodInfo or parsing it is swallowed, and the
				// entry is then dropped by the null check.
				try {
					
					obj = dataArray.getJSONObject(i);
					objVod = obj.getJSONObject("dtl_data").getJSONObject("vodInfo");
					
					// The video object is turned back into JSON text because parsing_VideoItem
					// takes a string. The false and "none" arguments are passed through unchanged.
					item = parsing_VideoItem(objVod.toString(), false, "none");
					
				} catch (Exception e) {
					
				}
				
				
				if( item != null ) {
					
					// obj is non-null here because item is only set after obj was assigned. Unlike
					// the video parse, failures in these lookups are not caught and abort the
					// whole parse with JSONException.
					item.setHistoryFromUserid(obj.getString("from_userid"));
					item.setHistoryFromRegdate(obj.getString("reg_date"));
					
					String nickname = obj.getJSONObject("chinfo").getJSONObject("from").getString("nickname");

					try {
						// Nicknames arrive URL-encoded. For example, "Kim%20Lee" decodes to "Kim
						// Lee", and a malformed escape sequence yields "error".
						nickname = URLDecoder.decode(nickname, "utf-8");
					} catch (Exception e) {
						nickname = "error";
					}
					
					// An empty decoded nickname is shown as "guest".
					if( nickname.length() == 0 ) {
						nickname = "guest";
					}
						
					item.setHistoryFromUserNickname(nickname);
					String type = obj.getString("act_type");
					
					// Only "Vodlike" and "Comment" (case-sensitive) set a type and a message. Any
					// other act_type still adds the item, but with neither set.
					if( type.equals("Vodlike")) {
						
						item.setHistoryType("vodlike");
						item.setHistoryMsg(item.getHistoryFromUserNickname() + " " + mContext.getString(R.string.activityhistory_like));
						
					} else if( type.equals("Comment")) {
						
						item.setHistoryType("comment");
						
						// The comment text sits in dtl_data.ment and is URL-decoded the same way
						// as the nickname.
						String ment = obj.getJSONObject("dtl_data").getString("ment");
						
						try {
							ment = URLDecoder.decode(ment, "utf-8");
						} catch (Exception e) {
							ment = "error";					
						}
						
						item.setHistoryFromData(ment);
						item.setHistoryMsg(item.getHistoryFromUserNickname() + " " + mContext.getString(R.string.activityhistory_comment));
					}
					
					array.add(item);
				}
			}
			
			info.setVideoList(array);
			info.setTotalPage(totalPage);
			info.setTotalCount(totalCnt);
			
			
		} else {
			
			// A false request flag returns null rather than an empty list, so callers get the same
			// value as for a network failure.
			info = null;
			
		}
		
		return info;
	}

}
