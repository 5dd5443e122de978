/*
 * Loads a user's bookmarked programs into a ChannelData holding one ChannelListItem per entry.
 * getBookmarkList posts the user id as a UTF-8 form and parses the first line of the response.
 * parsing copies each entry's program, uploader, video and counter fields into an item. It also
 * attaches a CommentData with the total comment count and at most one sample comment. A false
 * request flag or a transport failure gives null, while a true flag with null data gives an empty
 * list.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.ChannelData;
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

public class RequestBookmarkList extends PandoraAPI {

	public RequestBookmarkList(Context context) {
		super(context);
	}
	
	public ChannelData getBookmarkList(String userId) throws JSONException {
		
		String response = null;
		HttpResponse resp = null;
		BufferedReader bufReader = null;
		// Stays null unless a non-empty 200 response is parsed.
		ChannelData info = null;

		HttpPost post = new HttpPost("http://www.videoportal.example/api/getPrgBookmarkList");
		
		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
		post.addHeader("User-OS", Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		post.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("userid", userId));

		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));

			resp = mHttpClient.execute(post);
		
			if(resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				bufReader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
				// Only the first line is parsed. A JSONException from parsing propagates to the
				// caller after finally closes the reader.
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
	
	public ChannelData parsing(String response) throws JSONException {
		
		ChannelData info = new ChannelData();
		
		JSONObject parser = new JSONObject(response);

		boolean result = parser.getBoolean("request");

		if (result) {
			
			// total_page is required whenever request is true. If it is absent, an exception is
			// thrown before any item is read.
			int totalPage = parser.getInt("total_page");
			info.setTotalPage(totalPage);
			
			ArrayList<ChannelListItem> array = new ArrayList<ChannelListItem>();
			// A missing or JSON-null data field is treated as no bookmarks and leaves an empty
			// list rather than null.
			if( !parser.isNull("data")) {

				JSONArray dataArray = parser.getJSONArray("data");

				for (int i = 0; i < dataArray.length(); ++i) {

					JSONObject object = dataArray.getJSONObject(i);

					ChannelListItem item = new ChannelListItem();

					// Most fields below are read with getX calls, which throw on a missing key, so
					// one incomplete entry fails the whole parse. Only vodSmartUrl and sample_row
					// may be absent.
					boolean isSubscribe = object.getBoolean("user_recommen_flag");
					boolean isUserLike = object.getBoolean("vote_status");
					String prgId = object.getString("prgid");
					String userId = object.getString("userid");
					String channelName = object.getString("channel_name");
					String userThumb = object.getString("user_thumb");
					String uploadUserId = object.getString("upload_userid");
					String runtime = object.getString("runtime");
					String title = object.getString("title");
					String body = object.getString("body");
					String status = object.getString("status");
					int likeCnt = object.getInt("vote_cnt");
					int mentCnt = object.getInt("ment_cnt");
					String vodUrl = object.getString("vodUrl");
					// view_counter is kept as a string, unlike vote_cnt and ment_cnt, which are
					// read as ints.
					String viewCount = object.getString("view_counter");
					String bgColor = object.getString("bgcolor");
					String vodUrlmp4 = null;
					
					// If vodSmartUrl is absent or unreadable, vodUrlmp4 stays null and is stored
					// on the item as null.
					try {
						vodUrlmp4 = object.getString("vodSmartUrl");
					} catch (Exception e) {
					}
					
					// The height_flag integer is stored unchanged as the item's video type.
					int videoType = object.getInt("height_flag");
					String vodThumb = object.getString("vodThumb");

					// Comment Data를 얻어오기 위해
					JSONObject objComment = object.getJSONObject("ment");
					ArrayList<CommentListItem> comment_list = new ArrayList<CommentListItem>();
					
					CommentData commentData = new CommentData();
				
					// total is the overall comment count and can exceed the list size, since at
					// most one sample row is included. For example, a total of 12 with a sample
					// gives a list of 1 and a count of 12.
					int mentTotal = objComment.getInt("total");
					
					// Without sample_row the comment list stays empty. When it is present, every
					// field inside it is required.
					if( objComment.has("sample_row") ) {
						CommentListItem comment = new CommentListItem();
						JSONObject objCommentInfo = objComment.getJSONObject("sample_row");

						String mentId = objCommentInfo.getString("ment_id");
						String userThumbC = objCommentInfo.getString("user_thumb");
						String parMentId = objCommentInfo.getString("par_ment_id");
						String mentC = objCommentInfo.getString("ment");
						String wUserId = objCommentInfo.getString("w_userid");
						String wName = objCommentInfo.getString("w_name");
						String regDate = objCommentInfo.getString("reg_date");
						int vote_num = objCommentInfo.getInt("vote_num");

						comment.setMent(mentC);
						comment.setMentId(mentId);
						comment.setParMentId(parMentId);
						comment.setRegDate(regDate);
						comment.setUserThumb(userThumbC);
						comment.setVoteCnt(vote_num);
						comment.setwName(wName);
						comment.setwUserId(wUserId);

						comment_list.add(comment);
					}
					
					commentData.setTotalCnt(mentTotal);
					commentData.setCommentList(comment_list);

					item.setBody(body);
					// Two comment counts are kept: ment_cnt on the item and ment.total in its
					// CommentData. They are read separately and never compared.
					item.setMentCnt(mentCnt);
					item.setPrgId(prgId);
					item.setChannelName(channelName);
					item.setRuntime(runtime);
					item.setStatus(status);
					item.setTitle(title);
					item.setUploadUserId(uploadUserId);
					item.setSubscribe(isSubscribe);
					item.setUserId(userId);
					item.setUserLike(isUserLike);
					item.setUserThumb(userThumb);
					item.setVodThumb(vodThumb);
					item.setBgColor(bgColor);
					item.setVodUrl(vodUrl);
					item.setVodUrlmp4(vodUrlmp4);
					item.setVoteCnt(likeCnt);
					item.setViewCount(viewCount);
					item.setCommentData(commentData);
					item.setVideoType(videoType);

					array.add(item);
					
				}
			}
			
			// The list is set even when empty, so a successful reply never leaves the channel list
			// unset.
			info.setChannelList(array);
		} else {
			// A false request flag returns null, the same value a network error produces.
			info = null;
		}
		
		return info;
	}
		
}
