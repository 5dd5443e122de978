/*
 * Fetches one page of comments for a story and turns the JSON reply into StoryCommentListItem
 * objects. getCommentList sends the story id, the requesting user, a fixed page size and a skip
 * offset, then passes the first response line to parsing. parsing is public, so an already fetched
 * reply string can be parsed without a request. A null result means the request failed or the
 * reply carried no "data" array. An empty list means the page had no comments.
 */
package com.GallaRio.network.sns;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.StoryCommentListItem;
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

public class RequestStoryCommentList extends PandoraAPI {

	public RequestStoryCommentList(Context context) {
		super(context);
	}

	/**
	 * skip is passed through as a string and used as the page offset. For example, "0" requests
	 * the first page and "20" the next one, given the fixed limit of 20.
	 */
	public ArrayList<StoryCommentListItem> getCommentList(String storyId,
			String userId, String skip) throws JSONException {
		HttpPost httpPost = new HttpPost(
				"http://new.pandora.tv/jmid/Story/Story.rl");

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
		data.put("rid", storyId);
		// The page size is fixed at 20, so callers should advance skip by 20 for each page.
		data.put("limit", "20");
		data.put("ruid", userId);
		data.put("skip", skip);

		parameters.put("data", data);
		LogUtil.d("data = " + parameters.toString());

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

		// The method reaches this null after a non-200 status, an empty body or a caught I/O
		// exception.
		return null;
	}

	public ArrayList<StoryCommentListItem> parsing(String jsonString)
			throws JSONException {
		JSONObject object = new JSONObject(jsonString);
		ArrayList<StoryCommentListItem> commentList = null;
		// A reply without "data" yields null rather than an empty list. Inside each element, every
		// listed key is required, because a missing one makes getString throw and no partial list
		// is returned.
		if (object.has("data")) {

			JSONArray array = object.getJSONArray("data");
			commentList = new ArrayList<StoryCommentListItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject subObject = array.getJSONObject(i);
				String commentId = subObject.getString("rid");
				String commentUserId = subObject.getString("rnm");
				String likeCnt = subObject.getString("lcnt");
				String commentBody = subObject.getString("bdy");
				String regDate = subObject.getString("rdt");
				String likeCheck = subObject.getString("lkck");
				boolean isUserLike = false;
				// Only the exact string "1" marks the comment as liked by the requesting user. Any
				// other value, such as "0", leaves the flag false.
				if (likeCheck.equals("1")) {
					isUserLike = true;
				}
				String commentCnt = subObject.getString("lcnt");
				String profileImg = subObject.getString("turl");
				String nickname = subObject.getString("unick");

				StoryCommentListItem storyItem = new StoryCommentListItem();
				storyItem.setBody(commentBody);
				storyItem.setCommentId(commentId);
				storyItem.setDate(regDate);
				storyItem.setLikeCnt(likeCnt);
				storyItem.setUserId(commentUserId);
				storyItem.setUserLike(isUserLike);
				storyItem.setCommnetCnt(commentCnt);
				storyItem.setProfileImg(profileImg);
				storyItem.setNickname(nickname);

				// Items are appended in the order the server's array lists them.
				commentList.add(storyItem);
			}
		}

		return commentList;
	}
}
