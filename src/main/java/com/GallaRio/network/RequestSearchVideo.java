/*
 * Posts a video search to the remote API and turns the JSON reply into a SearchVideoData that
 * holds one page of ChannelListItem results plus paging totals. search builds the form request
 * with device and login headers, reads the reply and hands it to parsing. parsing can also be
 * called on its own with a JSON string. Transport errors, non-200 replies and empty bodies give
 * null, while a reply missing a required key surfaces as a JSONException to the caller.
 */
package com.GallaRio.network;

import android.content.Context;

import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.CommentListItem;
import com.GallaRio.data.SearchVideoData;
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

/** 检索视频列表*/
public class RequestSearchVideo extends PandoraAPI {

	public RequestSearchVideo(Context context) {
		super(context);
	}
	
	/**
	 * page and itemcnt are sent as decimal strings, so page 2 with itemcnt 20 posts "2" and "20".
	 * ch_userid is optional and is added to the form only when it is non-null.
	 */
	public SearchVideoData search(String query, String userId, int page, int itemcnt, String ch_userid) throws JSONException{
		HttpPost httpPost = new HttpPost("http://new.pandora.tv/api/searchMovie");
		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", android.os.Build.MODEL);
		httpPost.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");
		// The level type is read from the login data each time the method runs, so a change in
		// login state applies to the next search.
		httpPost.addHeader("LEVEL-TYPE", ""+LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("userid", userId));
		nameValuePair.add(new BasicNameValuePair("page", page+""));
		nameValuePair.add(new BasicNameValuePair("query", query));
		nameValuePair.add(new BasicNameValuePair("page_cnt", itemcnt+""));
		if( ch_userid !=null)
			nameValuePair.add(new BasicNameValuePair("ch_userid", ch_userid));
		
		try {
			// The form is encoded as UTF-8, so a non-ASCII query is percent-encoded as UTF-8
			// bytes.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
			HttpResponse response =  mHttpClient.execute(httpPost);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Only the first line of the body is read, so the whole JSON reply has to arrive
				// on one line. The reader is closed in the finally block even if readLine throws.
				BufferedReader br= new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line;
				try {
					line = br.readLine();
				} finally {
					br.close();
				}
				// An empty body leaves line null and falls through to return null, the same result
				// as a failed request.
				if(line != null) {
					return parsing(line);
				}
			}
			else 
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// null covers an exception while sending, a non-200 status and an empty body alike, so
		// callers must check for it before use.
		return null;
	}
	
	/**
	 * Returns null when "request" is false; otherwise it builds one ChannelListItem per element of
	 * "data". Keys read with plain getters are required and throw JSONException when absent, which
	 * aborts the whole page. Optional keys fall back to defaults.
	 */
	public SearchVideoData parsing(String jsonStr) throws JSONException {
		SearchVideoData data = new SearchVideoData();
		
		JSONObject jsonObject = new JSONObject(jsonStr);
		boolean status = jsonObject.getBoolean("request");
		if(status) {
			int totalPage = jsonObject.getInt("total_page");
			int totalCount = jsonObject.getInt("total_cnt");
			JSONArray jArray = jsonObject.getJSONArray("data");
			ArrayList<ChannelListItem> videoList = new ArrayList<ChannelListItem>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject dataObject = jArray.getJSONObject(i);
				ChannelListItem item = new ChannelListItem();
				boolean isSubscribe = dataObject.getBoolean("user_recommen_flag");
				boolean isUserLike = dataObject.getBoolean("vote_status");
				String prgId = dataObject.getString("prgid");
				String userId = dataObject.getString("userid");
				String channelName = dataObject.getString("channel_name");
				String userThumb = dataObject.getString("user_thumb");
				String uploadUserId = dataObject.getString("upload_userid");
				String runtime = dataObject.getString("runtime");
				String title = dataObject.getString("title");
				String body = dataObject.getString("body");
				String status1 = dataObject.getString("status");
				int likeCnt = dataObject.getInt("vote_cnt");
				int mentCnt = dataObject.getInt("ment_cnt");
				String vodUrl = dataObject.getString("vodUrl");
				String viewCount = dataObject.getString("view_counter");
				String uploadnickname = dataObject.getString("upload_nickname");
				String passing_time =  dataObject.getString("passing_time");
				// vodSmartUrl is optional: the item keeps null if the key is missing or cannot be
				// read.
				String vodUrlmp4 = null;
				try
				{
					vodUrlmp4 =  dataObject.getString("vodSmartUrl");
				}catch(Exception e)
				{
				}
				int videoType = dataObject.getInt("height_flag");
				String vodThumb = dataObject.getString("vodThumb");
				try
				{
					// The nickname is URL-decoded, so "a%20b" becomes "a b". A malformed escape
					// replaces it with the literal "error" instead of failing the whole parse.
					uploadnickname = java.net.URLDecoder.decode(uploadnickname,"utf-8");
				}
				catch(Exception e)
				{
					uploadnickname = "error";
				}
				
				String bgColor = dataObject.getString("bgcolor");
				
				// channel_status falls back to "0" when the key is missing or holds JSON null.
				String channel_status = "0";
				if(!dataObject.isNull("channel_status"))
				{
					channel_status = dataObject.getString("channel_status");
				}
				// cate_code falls back to "14". A present value is kept only when its length is
				// not 2, so "05" or any other two-character code also becomes "14", as does a read
				// failure.
				String cate_code = "14";
				if(!dataObject.isNull("cate_code"))
				{
					try
					{
						cate_code = dataObject.getString("cate_code");
						if(cate_code.length()==2)
							cate_code= "14";
					}
					catch(Exception e)
					{
						cate_code= "14";
					}
				}
				
				// vod_list is stored as its raw JSON text, or "none" when the key is missing or
				// null.
				String vodurllist = "none";
				if(!dataObject.isNull("vod_list"))
				{
					vodurllist = dataObject.getString("vod_list");
				}
				
				///////////// 애니메이션 정보 /////////////////////////////
				JSONObject j = dataObject.getJSONObject("ani_info");
				// ani_info and its three fields are required; reading them throws if any is
				// missing.
				String aniFlag = j.getString("ani_flag");
				String aniBander = j.getString("ani_bander");
				String adViewMin = j.getString("ad_view_min");
				
				
				// regdate is optional and falls back to an empty string.
				String videoRegDate = "";
				try
				{
					videoRegDate = dataObject.getString("regdate");
				}
				catch(Exception e)
				{
				}
				
				// At most one sample comment is parsed, so commentList holds zero or one item
				// while the total keeps the server's full count.
				JSONObject ment = dataObject.getJSONObject("ment");
				ArrayList<CommentListItem> commentList = new ArrayList<CommentListItem>();
				CommentData cd = new CommentData();
				int mentTotal = ment.getInt("total");
				if(ment.has("sample_row")) {
					CommentListItem cli = new CommentListItem();
					JSONObject mentSampleData = ment.getJSONObject("sample_row");
					String mentId = mentSampleData.getString("ment_id");
					String mentUserThumb = mentSampleData.getString("user_thumb");
					String parMentId = mentSampleData.getString("par_ment_id");
					String ment_v = mentSampleData.getString("ment");
					String wUserId = mentSampleData.getString("w_userid");
					String wName = mentSampleData.getString("w_name");
					String regDate = mentSampleData.getString("reg_date");
					int like = mentSampleData.getInt("vote_num");
					
					cli.setMent(ment_v);
					cli.setMentId(mentId);
					cli.setParMentId(parMentId);
					cli.setRegDate(regDate);
					cli.setUserThumb(mentUserThumb);
					cli.setVoteCnt(like);
					cli.setwName(wName);
					cli.setwUserId(wUserId);
					
					commentList.add(cli);
				}
				cd.setTotalCnt(mentTotal);
				cd.setCommentList(commentList);
				
				// remove HTML Tags
				body = body.replaceAll("\\<.*?\\>", "");
				item.setBody(body);
				item.setChannelName(channelName);
				item.setMentCnt(mentCnt);
				item.setPrgId(prgId);
				item.setRuntime(runtime);
				item.setStatus(status1);
				item.setSubscribe(isSubscribe);
				
				// remove HTML Tags
				title = title.replaceAll("\\<.*?\\>", "");
				item.setTitle(title);
				item.setUploadUserId(uploadUserId);
				item.setUserId(userId);
				item.setUserLike(isUserLike);
				item.setUserThumb(userThumb);
				item.setVodThumb(vodThumb);
				item.setVodUrl(vodUrl);
				item.setVodUrlmp4(vodUrlmp4);
				item.setVoteCnt(likeCnt);
				item.setViewCount(viewCount);
				item.setCommentData(cd);
				item.setBgColor(bgColor);
				item.setVideoType(videoType);
				item.setAniBander(aniBander);
				item.setAniFlag(aniFlag);
				item.setAdViewMin(adViewMin);
				item.setRegDate(videoRegDate);
				item.setNickName(uploadnickname);
				item.setPassingTime(passing_time);
				item.setChannel_Status(channel_status);
				item.setVideo_cateid(cate_code);
				item.setVodUrlList(vodurllist);
				videoList.add(item);
			}
			// The totals and the list are set only on the success branch; a failed request returns
			// null rather than an empty result.
			data.setVideoList(videoList);
			data.setTotalPage(totalPage);
			data.setTotalCount(totalCount);
		}
		else 
			data = null;
		
		return data;
	}
}
