/*
 * Pages through the videos in one category and converts each result into a ChannelListItem. The
 * items go inside a SearchVideoData that also carries the total page and item counts. search first
 * checks stored login data; if it is absent, it sends an analytics event and returns null without
 * making any network call. Otherwise it posts the category code, a fixed page size of 10 and the
 * requested page number, and parsing reads the first line of a 200 reply. Per-item parsing mixes
 * required fields, which throw JSONException when missing, with optional ones that fall back to
 * defaults.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.LoginData;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;
import com.google.android.gms.analytics.HitBuilders;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCategorySearch extends PandoraAPI {

	public RequestCategorySearch(Context context) {
		super(context);
	}

	public SearchVideoData search(int page,String categoryCode) throws JSONException {
		HttpPost post = new HttpPost("http://api.videosite.example/api/searchCate");
		
		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
		post.addHeader("User-OS", Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		LoginData logindata = LoginDataManager.getInstance().getLoginData(getContext());
		// Without login data there is no level type for the LEVEL-TYPE header, so the request is
		// abandoned and the event records why.
		if(logindata==null) {
			PandoraPlusApplication.tracker.send(new HitBuilders.EventBuilder()
			.setCategory("Android_Plus")
			.setAction("CategorySearch")
			.setLabel("Logindata=null")
			.build());
			return null;
		}
		
		post.addHeader("LEVEL-TYPE", ""+logindata.getLevelType());

		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("cate", categoryCode));
		// The page size is fixed, so each reply holds at most the server's 10-item page; page is
		// sent as decimal text, for example 3 becomes "3".
		nameValuePair.add(new BasicNameValuePair("page_cnt", "10"));
		nameValuePair.add(new BasicNameValuePair("page", ""+page));
		
		try {
			
			
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
			HttpResponse response = mHttpClient.execute(post);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line;
				try {
					// Only the first line of the reply is read and parsed; the reader is closed in
					// finally.
					line = rd.readLine();
				} finally {
					rd.close();
				}

				if (line != null) {
					SearchVideoData data = parsing(line);
					return data;
				}

			} else {
				LogUtil.e("Error Code = "
						+ response.getStatusLine().getStatusCode());
				// Consuming the entity releases the connection after a non-200 reply.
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

	public SearchVideoData parsing(String jsonStr) throws JSONException {
		SearchVideoData data = new SearchVideoData();
		JSONObject jsonObject = new JSONObject(jsonStr);
		boolean jsonRequest = jsonObject.getBoolean("request");

		if (jsonRequest) {
			
			// total_page and total_cnt are required whenever "request" is true; if either is
			// missing, the whole page fails with JSONException.
			int totalPage = jsonObject.getInt("total_page");
			int totalCount = jsonObject.getInt("total_cnt");
			
			JSONArray jsonMainToday = jsonObject.getJSONArray("data");
			ArrayList<ChannelListItem> videoList = new ArrayList<ChannelListItem>();

			for (int i = 0; i < jsonMainToday.length(); i++) {
				JSONObject jsobj = jsonMainToday.getJSONObject(i);
				ChannelListItem single = new ChannelListItem();

				boolean isSubscribe = jsobj.getBoolean("user_recommen_flag");
				boolean isUserLike = jsobj.getBoolean("vote_status");
				String prgId = jsobj.getString("prgid");
				String userId = jsobj.getString("userid");		
				String channelName = jsobj.getString("channel_name");
				String userThumb = jsobj.getString("user_thumb");
				String uploadUserId = jsobj.getString("upload_userid");
				String runtime = jsobj.getString("runtime");
				String title = jsobj.getString("title");
				String body = jsobj.getString("body");
				String status = jsobj.getString("status");
				int likeCnt = jsobj.getInt("vote_cnt");
				int mentCnt = jsobj.getInt("ment_cnt");
				String vodUrl = jsobj.getString("vodUrl");	
				String viewCount = jsobj.getString("view_counter");	// 조회수 정보
				String bgColor = jsobj.getString("bgcolor");		// 배경 색상
				String uploadnickname = jsobj.getString("upload_nickname");
				String passing_time = jsobj.getString("passing_time");

				
				// The nested ani_info object and its three keys are required for every item.
				String aniFlag = jsobj.getJSONObject("ani_info").getString("ani_flag");
				String aniBander = jsobj.getJSONObject("ani_info").getString("ani_bander");
				String adViewMin = jsobj.getJSONObject("ani_info").getString("ad_view_min");
				// The share count is read from the key spelled shear_cnt.
				int shareCnt = jsobj.getInt("shear_cnt");
				String vodUrlmp4 = null;
				try {
					// vodSmartUrl is optional: if it is missing, the value stays null and the
					// exception is swallowed.
					vodUrlmp4 = jsobj.getString("vodSmartUrl");
				} catch(Exception e){
					
				}
				String regDate = null;
				try {
					// reg_date is optional in the same way and stays null when absent.
					regDate = jsobj.getString("reg_date");
				} catch(Exception e){
					
				}
				
				// height_flag picks the thumbnail. For example, 1 reads thumb_720, while 0 or any
				// negative value reads vodThumb. Only the chosen key has to exist.
				int videoType = jsobj.getInt("height_flag");	
				String vodThumb = null;
				if(videoType > 0) {
					vodThumb = jsobj.getString("thumb_720");				
				}
				else		
					vodThumb = jsobj.getString("vodThumb");
				
				try {
					// The nickname arrives URL-encoded, so "a%20b" becomes "a b". A malformed
					// escape such as "%zz" makes decode throw, and the name becomes "error".
					uploadnickname=URLDecoder.decode(uploadnickname, "utf-8");
				} catch(Exception e){
					uploadnickname="error";
					
				}
				String channel_status="0";
				// isNull is true both for a missing key and for a JSON null, so either case keeps
				// the default "0".
				if(jsobj.isNull("channel_status")){
					
				}
				else channel_status=jsobj.getString("channel_status");
				String cate_code="14";
				// A missing or null cate_code keeps the default "14".
				if(jsobj.isNull("cate_code")){

				}
				else try {
					cate_code=jsobj.getString("cate_code");
					// A two-character code is replaced by that same default. For example, "07"
					// becomes "14", while "0701" is kept.
					if(cate_code.length()==2) {
						cate_code="14";
					}
					
				} catch(Exception e){
					cate_code="14";					
				}
				String vodurllist="none";
				// A missing or null vod_list leaves the text "none" in place of a URL list.
				if(jsobj.isNull("vod_list")){

				}
				else {
					vodurllist=jsobj.getString("vod_list");
					
				}
					
					
				// HTML 태크 제거
		    	body = body.replaceAll("\\<.*?>", "");
		    	
				// The body had tags stripped just above. The lazy .*? stops at the first ">", so
				// "<b>Hi</b>" becomes "Hi" instead of the text between tags being removed.
				single.setBody(body);
				single.setChannelName(channelName);
				single.setMentCnt(mentCnt);
				single.setPrgId(prgId);
				single.setRuntime(runtime);
				single.setStatus(status);
				single.setSubscribe(isSubscribe);
				// HTML 태크 제거
				title = title.replaceAll("\\<.*?>", "");
				// The title was stripped of tags with the same pattern; for example, "<i>New</i>
				// clip" becomes "New clip".
				single.setTitle(title);
				single.setUploadUserId(uploadUserId);
				single.setUserId(userId);
				single.setUserLike(isUserLike);
				single.setUserThumb(userThumb);
				single.setVodThumb(vodThumb);
				single.setVodUrl(vodUrl);
				single.setVodUrlmp4(vodUrlmp4);
				single.setVoteCnt(likeCnt);
				single.setViewCount(viewCount);
				single.setBgColor(bgColor);
				single.setVideoType(videoType);
				
				single.setAniBander(aniBander);
				single.setAniFlag(aniFlag);
				single.setAdViewMin(adViewMin);
				
				single.setShareCnt(shareCnt);
				single.setRegDate(regDate);
				single.setNickName(uploadnickname);
				single.setPassingTime(passing_time);
				
				single.setChannel_Status(channel_status);
				single.setVideo_cateid(cate_code);
				single.setVodUrlList(vodurllist);
				
				videoList.add(single);
			}
			// The list is set even when "data" is empty, so a page with no results yields an empty
			// list rather than null.
			data.setVideoList(videoList);
			data.setTotalPage(totalPage);
			data.setTotalCount(totalCount);
		} else {
			// A false "request" flag discards the prepared object and returns null.
			data = null;
		}

		return data;
	}
}
