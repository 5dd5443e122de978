/*
 * Posts a channel id, viewer id, page number and category to the channel-view endpoint and turns
 * the single-line JSON reply into a ChannelViewData holding the channel's ChannelInfo, the total
 * page count and one page of ChannelListItem videos. getChannelView builds the POST with device
 * and login-level headers, runs it on the inherited mHttpClient and hands the first line of a 200
 * body to parsing. Every other outcome ends in null. parsing is public, so it can also be called
 * directly with a stored reply string. Network and encoding errors are printed and swallowed,
 * while JSON errors in the channel header propagate to the caller.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.ChannelInfo;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.ChannelViewData;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.CommentListItem;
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

/**
 * 채널 정보와 동영상을 받아오기 위한 HTTP PROTOCOL
 *
 */
public class RequestChannelView extends PandoraAPI {

	public RequestChannelView(Context context) {
		super(context);
	}


	/**
	 * Returns null when the status is not 200, the body is empty, the encoding or the request
	 * throws, or the server's request flag is false. A reply that is not JSON, or that lacks a
	 * required channel field, throws JSONException instead.
	 */
	public ChannelViewData getChannelView(String ch_userId,String userId,int page,String categId) throws JSONException{

		HttpPost httpPost = new HttpPost("http://api.videoportal.example/api/channelview");
		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", Build.MODEL);
		httpPost.addHeader("User-OS", Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");
		// The level type from the current login data becomes header text by being concatenated
		// onto a string literal.
		httpPost.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("ch_userid", ch_userId));
		pair.add(new BasicNameValuePair("userid", userId));
		// The int page is sent as decimal text, so page 3 becomes the form value "3".
		pair.add(new BasicNameValuePair("page", page+""));
		pair.add(new BasicNameValuePair("categ", categId));
		
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));

			HttpResponse response = mHttpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				// Only the first line of the body is read, so the reply must arrive as single-line
				// JSON. The reader is closed in finally even if readLine throws.
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line;
				try {
					line = reader.readLine();
				} finally {
					reader.close();
				}
				if (line != null) {
					return parsing(line);
				}
			}else {
				LogUtil.e("Error Code = "+response.getStatusLine().getStatusCode());
				// Consuming the entity drains and closes its stream, which releases the connection
				// for reuse by the client.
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

	/**
	 * Fields under info are read with strict getters, so a missing channel field throws
	 * JSONException out of this method. Each video entry, by contrast, is parsed inside its own
	 * try block and is dropped on any failure.
	 */
	public ChannelViewData parsing(String result) throws JSONException{

		ChannelViewData channelViewData = new ChannelViewData();
		
		JSONObject object = new JSONObject(result);
		
		boolean status = object.getBoolean("request");
		if (status) {
			int totalPage = object.getInt("total_page");
			JSONObject infoObj = object.getJSONObject("info");
			
			boolean channelOwnStatus = infoObj.getBoolean("channel_own_status");
			String chUserId = infoObj.getString("ch_userid");
			String chName = infoObj.getString("ch_name");
			String nickName = infoObj.getString("nickname");
			String chThumb = infoObj.getString("thumb_ok");
			int subscribeCnt = infoObj.getInt("subscribe_cnt");
			boolean subscribe = infoObj.getBoolean("subscribe");
			String channelStatus = infoObj.getString("status");
			JSONObject tmpChType = infoObj.getJSONObject("ch_type");
			String channelType = tmpChType.getString("code_type");
			String special = infoObj.getString("is_special");
			boolean special_new = infoObj.getBoolean("special_new_flag");
			// chtop_mark_use is optional: when the key is absent the getter throws, the catch
			// swallows it, and the value stays "N".
			String chtop_mark="N";
			try {
				chtop_mark = infoObj.getString("chtop_mark_use");
			} catch (Exception e) {
			}
			
			
			ChannelInfo channelInfo = new ChannelInfo();
			channelInfo.setChannelCodeType(channelType);
			channelInfo.setChannelName(chName);
			channelInfo.setChannelOwnStatus(channelOwnStatus);
			channelInfo.setChannelThumb(chThumb);
			channelInfo.setChUserId(chUserId);
			channelInfo.setNickname(nickName);
			channelInfo.setStatus(channelStatus);
			channelInfo.setSubscribe(subscribe);
			channelInfo.setSubscribeCnt(subscribeCnt);
			channelInfo.setSpecial(special);
			channelInfo.setSpecial_new(special_new);
			channelInfo.setChtop_mark(chtop_mark);
			channelViewData.setTotalPage(totalPage);
			channelViewData.setChannelInfo(channelInfo);
			
			// The list is always set, even when data is missing or null, so a successful result
			// carries an empty list rather than null.
			ArrayList<ChannelListItem> videoList = new ArrayList<ChannelListItem>();
			if (!object.isNull("data")) {
				JSONArray dataArray = object.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					ChannelListItem dLibList = null;
					// Any exception while reading this entry nulls dLibList, so the entry is
					// skipped and the loop moves on. This covers a missing required key or an int
					// field holding non-numeric text. With three entries where the second lacks
					// title, the result holds two items.
					try {
						JSONObject dataObj = dataArray.getJSONObject(i);
						dLibList = new ChannelListItem();

						boolean vote_status = dataObj.getBoolean("vote_status");
						String prgid = dataObj.getString("prgid");
						String userid = dataObj.getString("userid");
						String user_thumb = dataObj.getString("user_thumb");
						String upload_userid = dataObj.getString("upload_userid");
						String runtime = dataObj.getString("runtime");
						String title = dataObj.getString("title");
						String body = dataObj.getString("body");
						String videoStatus = dataObj.getString("status");
						int vote_cnt = dataObj.getInt("vote_cnt");
						int ment_cnt = dataObj.getInt("ment_cnt");
						String vodUrl = dataObj.getString("vodUrl");
						String view_count = dataObj.getString("view_counter");
						String nickname = dataObj.getString("upload_nickname");
						String passing_time = dataObj.getString("passing_time");
						
						String vodUrlmp4;
						// vodSmartUrl is optional and becomes null when absent, whereas a missing
						// vodUrl discards the whole entry.
						try {
							vodUrlmp4 = dataObj.getString("vodSmartUrl");
						} catch (Exception e) {
							vodUrlmp4 = null;
						}
						
						// Doubled ampersands in the stream URL are collapsed, so "a=1&&b=2"
						// becomes "a=1&b=2".
						if(vodUrl.contains("&&")){
							vodUrl = vodUrl.replace("&&", "&");
						}
						
						int video_type = 0;
						// isNull is true both for a missing key and for JSON null, so either case
						// leaves video_type at 0. channel_status falls back to "0" by the same
						// rule.
						if(!dataObj.isNull("height_flag")){
							video_type = dataObj.getInt("height_flag");
						}
						String vodThumb = dataObj.getString("vodThumb");
						String channel_status = "0";
						if(!dataObj.isNull("channel_status")){
							channel_status = dataObj.getString("channel_status");
						}
						// 두 자리 카테고리 코드는 기본값 "14"로 처리
						String vodcateid = "14";
						
						// Worked through: "07" becomes "14", "0701" is kept as is, and a missing
						// or null key or a failed read also leaves "14".
						if(!dataObj.isNull("cate_code")){
							try {
								vodcateid = dataObj.getString("cate_code");
								if (vodcateid.length()==2) {
									vodcateid="14";
								}
							}catch (Exception e) {
								vodcateid="14";
							}
						}
						
						String bgColor = dataObj.getString("bgcolor");
						String categId = null;
						// categ is read whenever the key exists; otherwise categId stays null.
						// has, unlike the isNull checks, does not test for JSON null.
						if(dataObj.has("categ"))
							categId = dataObj.getString("categ");
						
						String vodurllist="none";
						// vod_list falls back to the text "none" when it is missing or null.
						if(!dataObj.isNull("vod_list")){
							 vodurllist= dataObj.getString("vod_list");
						}
						
						// ani_info and ment are required objects; if either is missing, the catch
						// below discards the entry.
						JSONObject timeObj = dataObj.getJSONObject("ani_info");
						
						String ani_flag = timeObj.getString("ani_flag");
						String ani_bander = timeObj.getString("ani_bander");
						String ad_view_min = timeObj.getString("ad_view_min");

						
						JSONObject commentObj = dataObj.getJSONObject("ment");
						ArrayList<CommentListItem> commentList = new ArrayList<CommentListItem>();
						CommentData commentData = new CommentData();
						int total = commentObj.getInt("total");
						
						// At most one sample comment is attached, so commentList holds zero or one
						// item while TotalCnt carries the server's full count, for example 1 item
						// against a total of 37.
						if(commentObj.has("sample_row")){
							CommentListItem comments = new CommentListItem();
							JSONObject samplerow = commentObj.getJSONObject("sample_row");

							String ment_id = samplerow.getString("ment_id");
							String user_thumb_ment = samplerow.getString("user_thumb");
							String par_ment_id = samplerow.getString("par_ment_id");
							String ment = samplerow.getString("ment");
							String w_userid = samplerow.getString("w_userid");
							String w_name = samplerow.getString("w_name");
							String reg_date = samplerow.getString("reg_date");
							int vote_num = samplerow.getInt("vote_num");
							
							comments.setMent(ment);
							comments.setMentId(ment_id);
							comments.setParMentId(par_ment_id);
							comments.setRegDate(reg_date);
							comments.setUserThumb(user_thumb_ment);
							comments.setVoteCnt(vote_num);
							comments.setwName(w_name);
							comments.setwUserId(w_userid);
							
							commentList.add(comments);
						}
						commentData.setTotalCnt(total);
						commentData.setCommentList(commentList);
						
						dLibList.setBody(body);
						dLibList.setMentCnt(ment_cnt);
						dLibList.setPrgId(prgid);
						dLibList.setRuntime(runtime);
						dLibList.setStatus(videoStatus);
						dLibList.setTitle(title);
						dLibList.setUploadUserId(upload_userid);
						dLibList.setUserId(userid);
						dLibList.setUserLike(vote_status);
						dLibList.setUserThumb(user_thumb);
						dLibList.setVodThumb(vodThumb);
						dLibList.setVodUrl(vodUrl);
						dLibList.setVodUrlmp4(vodUrlmp4);
						dLibList.setVoteCnt(vote_cnt);
						dLibList.setViewCount(view_count);
						dLibList.setCommentData(commentData);
						dLibList.setVideoType(video_type);
						dLibList.setBgColor(bgColor);
						dLibList.setCategId(categId);
						dLibList.setAniBander(ani_bander);
						dLibList.setAniFlag(ani_flag);
						dLibList.setAdViewMin(ad_view_min);
						dLibList.setNickName(nickname);
						dLibList.setPassingTime(passing_time);
						dLibList.setChannel_Status(channel_status);
						dLibList.setVideo_cateid(vodcateid);
						
						dLibList.setVodUrlList(vodurllist);
						
						
					} catch (Exception e) {
						dLibList=null;
					}
					if(dLibList!=null)
							videoList.add(dLibList);
				}
			}
			
			channelViewData.setVideoList(videoList);
			
		}else {
			// A false request flag yields null, the same value getChannelView returns on a network
			// failure, so callers cannot tell the two cases apart.
			channelViewData = null;
		}
		
		return channelViewData;
	}
	
}
