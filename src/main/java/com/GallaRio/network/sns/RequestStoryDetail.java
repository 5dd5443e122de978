/*
 * Loads one story's detail view: the author fields, the body, the date, its comments and its
 * images, assembled into a StoryDetailData. getDetail posts the story id and the requesting user
 * id, then parses the first line of a 200 reply. Comments use the same keys and the same like-flag
 * rule as the comment list request, and images are read as url and color pairs. A null result
 * means either a failed request or a reply without a "data" object.
 */
package com.GallaRio.network.sns;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.StoryCommentListItem;
import com.GallaRio.data.StoryDetailData;
import com.GallaRio.data.StoryImageListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.PandoraAPI;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestStoryDetail extends PandoraAPI {

	public RequestStoryDetail(Context context) {
		super(context);
	}

	/**
	 * Story 상세
	 * 
	 * @throws JSONException
	 */
	public StoryDetailData getDetail(String rid, String ruid)
			throws JSONException {
		// The request sends a limit of 20 alongside rid and ruid, the same page size used by the
		// comment list request.
		HttpPost httpPost = new HttpPost(
				"http://new.pandora.tv/jmid/Story/Story.dv");

		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", Build.MODEL);
		httpPost.addHeader("User-OS", Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");
		httpPost.addHeader(
				"LEVEL-TYPE",
				""
						+ LoginDataManager.getInstance()
								.getLoginData(getContext()).getLevelType());
		JSONObject parameters = new JSONObject();
		JSONObject data = new JSONObject();
		data.put("rid", rid);
		data.put("limit", "20");
		data.put("ruid", ruid);
		parameters.put("data", data);

		HttpResponse httpResponse;
		try {
			httpPost.setEntity(new StringEntity(parameters.toString(), "UTF-8"));
			httpResponse = mHttpClient.execute(httpPost);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			if (responseCode == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				BufferedReader bufferReader = new BufferedReader(
						new InputStreamReader(httpEntity.getContent()));
				String str;
				try {
					str = bufferReader.readLine();
				} finally {
					bufferReader.close();
				}
				if (str != null) {
					LogUtil.d(str);
					// The parsed result is returned directly, so a reply lacking "data" also
					// surfaces here as null.
					return parsing(str);
				}
			} else {
				LogUtil.e("Error Code = "
						+ httpResponse.getStatusLine().getStatusCode());
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The method reaches this null after a non-200 status, an empty first line or a caught I/O
		// error.
		return null;
	}

	/**
	 * Public, so a reply string can be parsed separately. Inside "data", the keys rnm, turl,
	 * unick, bdy, rdt and the arrays rep and iurl are all required, since each getString or
	 * getJSONArray throws JSONException when its key is missing.
	 */
	public StoryDetailData parsing(String jsonString) throws JSONException {
		JSONObject object = new JSONObject(jsonString);
		StoryDetailData data = new StoryDetailData();
		if (object.has("data")) {
			JSONObject parentObject = object.getJSONObject("data");

			// The author's user id is read from "rnm", the same key that holds a commenter's id in
			// each comment entry.
			String userId = parentObject.getString("rnm");
			String thumb = parentObject.getString("turl");
			String nickname = parentObject.getString("unick");
			String body = parentObject.getString("bdy");
			String date = parentObject.getString("rdt");

			// 댓글 파싱
			JSONArray subArray = parentObject.getJSONArray("rep");
			ArrayList<StoryCommentListItem> commentList = new ArrayList<StoryCommentListItem>();
			for (int i = 0; i < subArray.length(); i++) {
				JSONObject subObject = subArray.getJSONObject(i);
				String commentId = subObject.getString("rid");
				String commentUserId = subObject.getString("rnm");
				String likeCnt = subObject.getString("lcnt");
				String commentBody = subObject.getString("bdy");
				String regDate = subObject.getString("rdt");
				String likeCheck = subObject.getString("lkck");
				boolean isUserLike = false;
				// Only "1" counts as liked by the requesting user. For example, "lkck":"0" leaves
				// isUserLike false.
				if (likeCheck.equals("1")) {
					isUserLike = true;
				}
				String commentCnt = subObject.getString("lcnt");
				String profileImg = subObject.getString("turl");
				String commentnickname = subObject.getString("unick");

				StoryCommentListItem storyItem = new StoryCommentListItem();
				storyItem.setBody(commentBody);
				storyItem.setCommentId(commentId);
				storyItem.setDate(regDate);
				storyItem.setLikeCnt(likeCnt);
				storyItem.setUserId(commentUserId);
				storyItem.setUserLike(isUserLike);
				storyItem.setCommnetCnt(commentCnt);
				storyItem.setProfileImg(profileImg);
				storyItem.setNickname(commentnickname);

				commentList.add(storyItem);
			}

			// 이미지 파싱
			ArrayList<StoryImageListItem> imageList = new ArrayList<StoryImageListItem>();
			// Each image entry must have both "url" and "color", and the color string is stored as
			// the item's background color.
			JSONArray subArray2 = parentObject.getJSONArray("iurl");
			for (int i = 0; i < subArray2.length(); i++) {
				StoryImageListItem item = new StoryImageListItem();
				JSONObject subObject2 = subArray2.getJSONObject(i);
				String url = subObject2.getString("url");
				String color = subObject2.getString("color");
				item.setBackgroundColor(color);
				item.setUrl(url);

				imageList.add(item);
			}

			// The fields are set only after both arrays parse fully, so an exception leaves no
			// half-filled result for the caller.
			data.setBody(body);
			data.setCommentList(commentList);
			data.setDate(date);
			data.setUserId(userId);
			data.setNickname(nickname);
			data.setThumb(thumb);
			data.setImageList(imageList);

		} else {
			// Clearing the freshly built object makes a reply without "data" indistinguishable, to
			// the caller, from a failed request.
			data = null;
		}

		return data;
	}
}
