/*
 * Fetches one page of the videos in a playlist folder and builds a ChannelListItem for each, with
 * its first sample comment attached. PlayList posts the user id, folder id and page with a fixed
 * limit of 50. It reads the first line of a 200 response and passes it to parsing. Network
 * failures, a non-200 status or an empty body give null. parsing returns null when "request" is
 * false, and otherwise returns the video list with the server's page and item totals.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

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
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPlayVideoList extends PandoraAPI {
	public RequestPlayVideoList(Context context) {
		super(context);
	}

	/**
	 * Same request shape as the folder list: device headers, a form body, and only the first
	 * response line read. The result is null on any failure path.
	 */
	public SearchVideoData PlayList(String userId, String folderid, int page) throws JSONException {
		HttpPost post = new HttpPost("https://api.videoportal.example/api/getPlaylistVodList");

		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", android.os.Build.MODEL);
		post.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		post.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() + "");

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("userid", userId));
		nameValuePair.add(new BasicNameValuePair("categ_id", folderid));
		nameValuePair.add(new BasicNameValuePair("page", "" + page));
		// Fifty videos per page, and the page number is sent as a decimal string.
		nameValuePair.add(new BasicNameValuePair("limit", "50"));

		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			HttpResponse response = mHttpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String result;
				try {
					result = reader.readLine();
				} finally {
					reader.close();
				}
				if (result != null) {
					return parsing(result);
				}
			} else {
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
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
		SearchVideoData searchVideoData = new SearchVideoData();

		JSONObject data = new JSONObject(jsonStr);
		boolean isSuccess = data.getBoolean("request");

		if (isSuccess) {
			int totalPage = data.getInt("total_page");
			int totalCount = data.getInt("total_cnt");

			JSONArray dataArray = data.getJSONArray("data");

			ArrayList<ChannelListItem> videoList = new ArrayList<ChannelListItem>();

			for (int i = 0; i < dataArray.length(); i++) {
				// This lookup and the subscribe, vote_status and prg_id reads sit outside the
				// per-entry try. If one of these fails for a single entry, JSONException leaves
				// parsing and the whole page is lost instead of just that entry.
				JSONObject obj = dataArray.getJSONObject(i);
				ChannelListItem info = new ChannelListItem();

				boolean isSubscribe = obj.getBoolean("subscribe");
				boolean isUserLike = obj.getBoolean("vote_status");

				// prg_id (with underscore) is kept separately from prgid read below; the two end
				// up in different setters.
				String prg_Id = obj.getString("prg_id");

				// From here on, a missing required field drops only this entry, through the empty
				// catch at the end of the loop body.
				try {
					String prgId = obj.getString("prgid");
					String userId = obj.getString("userid");
					String channelName = obj.getString("channel_name");
					String userThumb = obj.getString("user_thumb");
					String uploadUserId = obj.getString("upload_userid");
					String runTime = obj.getString("runtime");
					String title = obj.getString("title");
					String body = obj.getString("body");
					String status = obj.getString("status");
					int likeCnt = obj.getInt("vote_cnt");
					int mentCnt = obj.getInt("ment_cnt");
					String adultchkage = obj.getString("adult_chk_age");
					String vodUrl = obj.getString("vodUrl");
					String viewCount = obj.getString("view_counter");
					String uploadnickname = obj.getString("upload_nickname");
					String passing_time = "";
					// passing_time stays "" when the key is absent or holds JSON null.
					if (!obj.isNull("passing_time")) {
						passing_time = obj.getString("passing_time");
					}

					String vodUrlmp4 = obj.getString("vodSmartUrl");

					// height_flag is optional, defaults to 0, and is stored as the video type.
					int heightflag = 0;
					try {
						heightflag = obj.getInt("height_flag");
					} catch (Exception e) {
						heightflag = 0;
					}

					try {
						// The nickname is URL-decoded, so "Jo%20Kim" or "Jo+Kim" becomes "Jo Kim".
						// A malformed escape such as "%zz" throws, and the nickname becomes the
						// literal "error".
						uploadnickname = URLDecoder.decode(uploadnickname, "utf-8");
					} catch (Exception e) {
						uploadnickname = "error";
					}

					String channel_status = "0";
					if (!obj.isNull("channel_status")) {
						channel_status = obj.getString("channel_status");
					}

					// cate_code defaults to "14" when absent, null or unreadable. Any
					// two-character code is also replaced by "14", so "03" becomes "14" while
					// "1403" is kept.
					String cate_code = "14";
					if (!obj.isNull("cate_code")) {
						try {
							cate_code = obj.getString("cate_code");

							if (cate_code.length() == 2) {
								cate_code = "14";
							}
						} catch (Exception e) {
							cate_code = "14";
						}

					}

					// vod_list becomes "none" when absent or null, which gives callers a sentinel
					// distinct from an empty string.
					String vodurllist = "none";
					if (!obj.isNull("vod_list")) {
						vodurllist = obj.getString("vod_list");
					}

					String vodThumb = obj.getString("vodThumb");
					String bgColor = obj.getString("bgcolor");
					// ani_info and its three fields are required; if any is missing, this entry is
					// dropped.
					String ani_flag = obj.getJSONObject("ani_info").getString("ani_flag");
					String ani_bander = obj.getJSONObject("ani_info").getString("ani_bander");
					String adviewmin = obj.getJSONObject("ani_info").getString("ad_view_min");

					JSONObject ment = obj.getJSONObject("ment");

					ArrayList<CommentListItem> commentList = new ArrayList<CommentListItem>();
					CommentData commentData = new CommentData();

					// "total" is required, but "sample_row" is optional, so commentList ends up
					// with zero or one comment while the count holds the server's full total. A
					// sample_row present as JSON null still passes has() and then drops the entry
					// at getJSONObject.
					int total_ment = ment.getInt("total");

					if (ment.has("sample_row")) {
						CommentListItem comment = new CommentListItem();
						JSONObject commentData1 = ment.getJSONObject("sample_row");

						String mentId = commentData1.getString("ment_id");
						String parMentId = commentData1.getString("par_ment_id");
						String strComment = commentData1.getString("ment");
						String wUserId = commentData1.getString("w_userid");
						String wName = commentData1.getString("w_name");
						String regDate = commentData1.getString("reg_date");
						String comment_thumb = commentData1.getString("user_thumb");
						int voteNum = commentData1.getInt("vote_num");

						comment.setMent(strComment);
						comment.setMentId(mentId);
						comment.setParMentId(parMentId);
						comment.setRegDate(regDate);
						comment.setUserThumb(comment_thumb);
						comment.setVoteCnt(voteNum);
						comment.setwName(wName);
						comment.setwUserId(wUserId);

						commentList.add(comment);
					}

					commentData.setTotalCnt(total_ment);
					commentData.setCommentList(commentList);

					// Tag-like text is stripped from the body and title with the same non-greedy
					// pattern used for folder names.
					body = body.replaceAll("\\<.*?>", "");
					info.setBody(body);

					info.setChannelName(channelName);
					info.setMentCnt(mentCnt);
					info.setPrgId(prgId);
					info.setRuntime(runTime);
					info.setStatus(status);
					info.setSubscribe(isSubscribe);

					title = title.replaceAll("\\<.*?>", "");

					info.setTitle(title);
					info.setUploadUserId(uploadUserId);
					info.setUserId(userId);
					info.setUserLike(isUserLike);
					info.setUserThumb(userThumb);
					info.setVodThumb(vodThumb);
					info.setVodUrl(vodUrl);
					info.setVodUrlmp4(vodUrlmp4);
					info.setVoteCnt(likeCnt);
					info.setViewCount(viewCount);
					info.setCommentData(commentData);
					info.setBgColor(bgColor);
					info.setVideoType(heightflag);
					info.setAniBander(ani_bander);
					info.setAniFlag(ani_flag);
					info.setAdViewMin(adviewmin);
					info.setAdultChkAge(adultchkage);
					info.setListItemPrg_Id(prg_Id);
					info.setNickName(uploadnickname);
					info.setPassingTime(passing_time);
					info.setChannel_Status(channel_status);
					info.setVideo_cateid(cate_code);
					info.setVodUrlList(vodurllist);

					// An item is added only after every field above has been read, so a partly
					// filled item never reaches the list.
					videoList.add(info);
				} catch (Exception e) {
					// entries with missing fields are skipped
				}

			}

			// The totals come from the server unchanged and include any entries dropped above.
			searchVideoData.setVideoList(videoList);
			searchVideoData.setTotalPage(totalPage);
			searchVideoData.setTotalCount(totalCount);
		} else {
			searchVideoData = null;
		}

		return searchVideoData;
	}
}
