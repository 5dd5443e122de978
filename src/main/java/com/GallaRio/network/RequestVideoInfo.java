/*
 * Fetches the details of one video from a remote endpoint and turns the JSON reply into a
 * ChannelListItem. getData sends a form POST with device and login headers, reads the whole body
 * when the status is 200, and hands the text to parsing. parsing reads the "data" object, picks a
 * thumbnail according to height_flag, reads at most one sample comment, and fills the item.
 * Network failures and most malformed replies give null rather than an exception, so callers must
 * check the result for null.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.CommentListItem;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestVideoInfo extends PandoraAPI {
	public RequestVideoInfo(Context context) {
		super(context);
	}

	/**
	 * Returns null on a non-200 status or on any of the caught I/O exceptions. A 200 body that is
	 * not valid JSON is different: parsing throws JSONException, and that exception reaches the
	 * caller.
	 */
	public ChannelListItem getData(String prgId, String chUserId)
			throws JSONException {

		HttpPost httpPost = new HttpPost("http://new.streamsite.example/api/getVodInfo");
		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", Build.MODEL);
		httpPost.addHeader("User-OS", Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");
		// The login data is read twice, once for this header and once for the userid form field;
		// appending "" turns the level type into a header string.
		httpPost.addHeader("LEVEL-TYPE", LoginDataManager.getInstance()
				.getLoginData(getContext()).getLevelType() + "");
		String userid = LoginDataManager.getInstance().getLoginData(getContext())
				.getUserId();

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("prgid", prgId));
		nameValuePair.add(new BasicNameValuePair("ch_userid", chUserId));
		nameValuePair.add(new BasicNameValuePair("userid", userid));

		try {
			// The form is encoded as UTF-8, so non-ASCII ids are sent as UTF-8 percent escapes.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			HttpResponse responsePost = mHttpClient.execute(httpPost);

			if ((responsePost.getStatusLine().getStatusCode()) == 200) {

				// No charset is given, so the reader uses the platform default. readLine drops
				// line breaks, so a JSON reply split over several lines is joined into one string,
				// which the JSON parser still accepts.
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						responsePost.getEntity().getContent()));

				StringBuilder sb = new StringBuilder();
				try {
					String line = "";
					while ((line = rd.readLine()) != null) {
						sb.append(line);
					}
				} finally {
					// Closing in finally releases the response stream even when reading fails
					// partway.
					rd.close();
				}
				return parsing(sb.toString());
			} else {
				// A non-200 reply is only logged, and the method falls through to return null.
				LogUtil.e("Error Code = "
						+ responsePost.getStatusLine().getStatusCode());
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
	 * The top-level JSONObject constructor sits outside the try, so invalid JSON throws to the
	 * caller. Inside the try, a missing key or a wrongly typed value is caught, logged and turned
	 * into null. Every field read below is required except vodSmartUrl.
	 */
	public ChannelListItem parsing(String jsonstr) throws JSONException {
		JSONObject jsObj = new JSONObject(jsonstr);

		try {
			JSONObject jsDataObj = jsObj.getJSONObject("data");

			ChannelListItem channelListItem = new ChannelListItem();

			boolean isUserLike = false;
			// The false default is replaced at once; a missing vote_status makes the whole parse
			// return null.
			isUserLike = jsDataObj.getBoolean("vote_status");

			String prgid = jsDataObj.getString("prgid");
			String userid = jsDataObj.getString("userid");
			String channelName = jsDataObj.getString("channel_name");
			String userThumb = jsDataObj.getString("user_thumb");
			String upload_userid = jsDataObj.getString("upload_userid");
			String runtime = jsDataObj.getString("runtime");
			String title = jsDataObj.getString("title");
			String body = jsDataObj.getString("body");
			String status = jsDataObj.getString("status");
			int voteCnt = jsDataObj.getInt("vote_cnt");
			int mentCnt = jsDataObj.getInt("ment_cnt");
			String vodUrl = jsDataObj.getString("vodUrl");
			String viewcount = jsDataObj.getString("view_counter");
			int heightflag = jsDataObj.getInt("height_flag");
			boolean subscribe = jsDataObj.getBoolean("subscribe");
			String vodTumnail = null;
			
			// For example, height_flag 1 selects thumb_720, while 0 or a negative value selects
			// vodThumb. The same number is also stored as the video type further down.
			if (heightflag > 0) {
				vodTumnail = jsDataObj.getString("thumb_720");
			} else {
				vodTumnail = jsDataObj.getString("vodThumb");
			}
			
			String vodSmartUrl = null;
			
			// vodSmartUrl is optional: when it is absent the exception is ignored, and
			// setVodUrlmp4 receives null.
			try {
				vodSmartUrl = jsDataObj.getString("vodSmartUrl");
			} catch (Exception e) {

			}

			String nickName = jsDataObj.getString("upload_nickname");
			// URL decoding turns "a%20b" or "a+b" into "a b". A malformed escape such as "%zz"
			// throws, and the nickname becomes the literal "error" instead of failing the whole
			// parse.
			try {
				nickName = URLDecoder.decode(nickName, "utf-8");
			} catch (Exception e) {
				nickName = "error";
			}

			String passingTime = jsDataObj.getString("passing_time");

			JSONObject jsMentObj = jsDataObj.getJSONObject("ment");

			ArrayList<CommentListItem> commentList = new ArrayList<CommentListItem>();
			CommentData commentData = new CommentData();

			// The total comes from the server and is independent of how many comments are parsed.
			// For example, a total of 12 with a sample_row gives a list of one comment and a total
			// count of 12.
			int totalCount = jsMentObj.getInt("total");

			if (jsMentObj.has("sample_row")) {

				CommentListItem commentItem = new CommentListItem();
				// jsMentObj is reassigned to the sample row here, so "total" must be read before
				// this line.
				jsMentObj = jsMentObj.getJSONObject("sample_row");

				String mentId = jsMentObj.getString("ment_id");
				String mentUserThumb = jsMentObj.getString("user_thumb");
				String mentParMentId = jsMentObj.getString("par_ment_id");
				String mentText = jsMentObj.getString("ment");
				String wUserId = jsMentObj.getString("w_userid");
				String wName = jsMentObj.getString("w_name");
				String regDate = jsMentObj.getString("reg_date");
				int voteNum = jsMentObj.getInt("vote_num");

				commentItem.setMent(mentText);
				commentItem.setMentId(mentId);
				commentItem.setParMentId(mentParMentId);
				commentItem.setRegDate(regDate);
				commentItem.setUserThumb(mentUserThumb);
				commentItem.setVoteCnt(voteNum);
				commentItem.setwName(wName);
				commentItem.setwUserId(wUserId);

				commentList.add(commentItem);
			}

			commentData.setTotalCnt(totalCount);
			commentData.setCommentList(commentList);

			channelListItem.setBody(body);
			channelListItem.setMentCnt(mentCnt);
			channelListItem.setPrgId(prgid);
			channelListItem.setChannelName(channelName);
			channelListItem.setRuntime(runtime);
			channelListItem.setStatus(status);
			channelListItem.setSubscribe(subscribe);
			channelListItem.setTitle(title);
			channelListItem.setUploadUserId(upload_userid);
			channelListItem.setUserId(userid);
			channelListItem.setUserLike(isUserLike);
			channelListItem.setUserThumb(userThumb);
			channelListItem.setVodThumb(vodTumnail);
			channelListItem.setVodUrl(vodUrl);
			channelListItem.setVodUrlmp4(vodSmartUrl);
			channelListItem.setVoteCnt(voteCnt);
			channelListItem.setViewCount(viewcount);
			channelListItem.setCommentData(null);
			channelListItem.setVideoType(heightflag);
			// Every item built here is labelled with the list type "vod".
			channelListItem.setListType("vod");
			channelListItem.setCommentData(commentData);
			channelListItem.setNickName(nickName);
			channelListItem.setPassingTime(passingTime);

			return channelListItem;
		} catch (Exception e) {
			// Only the exception message is logged, and the caller gets null.
			Log.i("hsw_chk", "requstvideoinfo error e = " + e.getMessage());
			return null;
		}
	}
}
