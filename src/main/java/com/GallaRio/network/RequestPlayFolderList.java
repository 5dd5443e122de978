/*
 * Fetches one page of a channel's playlist folders from the server and sorts them into two lists
 * for display. getData stores the login and channel user ids in fields, posts the paging form, and
 * reads the first line of a 200 response. It hands that line to parsing, which reads the same
 * fields to decide which folders each list keeps. Because of that shared state, parsing called on
 * a fresh instance compares two empty strings and uses the owner rules. Encoding or network
 * failures, a non-200 status or an empty body give null, while malformed top-level JSON throws
 * JSONException to the caller.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.GallaRio.data.PlayFolderListItem;
import com.GallaRio.data.PlayListFolderData;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPlayFolderList extends PandoraAPI {
	/**
	 * Written by getData and read by parsing. When it equals mchuserid, parsing applies the owner
	 * filtering rules.
	 */
	private String mloginuserid = "";
	private String mchuserid = "";

	public RequestPlayFolderList(Context context) {
		super(context);
	}

	/**
	 * Returns parsed folder data for the given page, or null when the request fails, the status is
	 * not 200 or the body is empty.
	 */
	public PlayListFolderData getData(String loginuserId, String chuserid, int page) throws JSONException {
		HttpPost post = new HttpPost("https://api.videoportal.example/api/getPlaylist2");

		mloginuserid = loginuserId;
		mchuserid = chuserid;

		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", android.os.Build.MODEL);
		post.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		// The level type comes from the stored login data and is concatenated with "" so that it
		// is sent as a string header value.
		post.addHeader("LEVEL-TYPE", LoginDataManager.getInstance().getLoginData(getContext()).getLevelType() + "");

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("loginid", loginuserId));
		nameValuePair.add(new BasicNameValuePair("userid", chuserid));
		nameValuePair.add(new BasicNameValuePair("page", "" + page));
		// Page size is fixed at 200 folders per request, and the page number is sent as its
		// decimal string.
		nameValuePair.add(new BasicNameValuePair("limit", "200"));

		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			HttpResponse response = mHttpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String result;
				try {
					// Only the first line of the body is read, so the JSON must arrive on one
					// line; a body split across lines would be cut short and fail to parse.
					result = reader.readLine();
				} finally {
					reader.close();
				}
				// readLine gives null for an empty body, which falls through to the final return
				// null.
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

	/**
	 * Returns null when "request" is false rather than an empty object. A missing "request",
	 * "total_page", "total_cnt" or "data" key throws JSONException out of this method.
	 */
	public PlayListFolderData parsing(String jsonStr) throws JSONException {
		PlayListFolderData playListFolderData = new PlayListFolderData();

		JSONObject data = new JSONObject(jsonStr);
		boolean isSuccess = data.getBoolean("request");

		if (isSuccess) {
			int totalPage = data.getInt("total_page");
			int totalCount = data.getInt("total_cnt");

			JSONArray dataArray = data.getJSONArray("data");

			ArrayList<PlayFolderListItem> allFolderList = new ArrayList<PlayFolderListItem>();
			
			ArrayList<PlayFolderListItem> myFolderList = new ArrayList<PlayFolderListItem>();

			for (int i = 0; i < dataArray.length(); i++) {

				PlayFolderListItem info = null;
				// The eight fields read first are required: if any is missing, the catch below
				// drops only this entry and the loop continues.
				try {
					JSONObject obj = dataArray.getJSONObject(i);

					info = new PlayFolderListItem();
					String ch_userId = obj.getString("ch_userid");
					String folderName = obj.getString("categ_name");
					String folderId = obj.getString("categ_id");
					String openchk = obj.getString("categ_open_pub");
					String index = obj.getString("categ_index");
					int folderCount = obj.getInt("vod_cnt");
					String folderImage = obj.getString("thumbnail");
					String listtype = obj.getString("playlist_type");

					// The optional fields below fall back to fixed defaults when absent: scrap
					// flag "0", pub_categ_id "1", pub_del_flag and pub_open_flag "0", and empty
					// strings for the rest.
					String categ_scrap_flag = "0";
					try {
						categ_scrap_flag = obj.getString("categ_scrap_flag");
					} catch (Exception e) {
						categ_scrap_flag = "0";
					}

					String pub_categ_id = "1";
					try {
						pub_categ_id = obj.getString("pub_categ_id");
					} catch (Exception e) {
						pub_categ_id = "1";
					}

					String pub_nickname = "";
					try {
						pub_nickname = obj.getString("pub_nickname");
					} catch (Exception e) {
						pub_nickname = "";
					}

					String pub_del_flag = "0";
					try {
						pub_del_flag = obj.getString("pub_del_flag");
					} catch (Exception e) {
						pub_del_flag = "0";
					}

					String pub_open_flag = "0";
					try {
						pub_open_flag = obj.getString("pub_open_flag");
					} catch (Exception e) {
						pub_open_flag = "0";
					}

					String last_update = "";
					try {
						last_update = obj.getString("last_update");
					} catch (Exception e) {
						last_update = "";
					}

					String pub_userid = "";
					try {
						pub_userid = obj.getString("pub_userid");
					} catch (Exception e) {
						pub_userid = "";
					}

					// Removes anything shaped like an HTML tag. The match is non-greedy, so
					// "<b>Trip</b> 2" becomes "Trip 2" rather than losing the text between the
					// tags.
					folderName = folderName.replaceAll("\\<.*?>", "");

					info.setName(folderName);
					info.setCh_userId(ch_userId);
					info.setFolderId(folderId);
					info.setVideoCnt(folderCount + "");
					info.setOpenchk(openchk);
					info.setIndex(index);
					info.setFolderImg(folderImage);
					info.setPubCategId(pub_categ_id);
					info.setpub_nickname(pub_nickname);
					info.setLast_update(last_update);
					info.setcateg_scrap_flag(categ_scrap_flag);
					info.setpub_del_flag(pub_del_flag);
					info.setpub_open_flag(pub_open_flag);
					info.setpub_userid(pub_userid);
					info.setListtype(listtype);
				} catch (Exception e) {
					Log.e("playlist_chk", "error = " + e.getMessage());
					// a partly parsed entry is skipped
					info = null;
				}

				if (info != null) {
					// Owner rules: an entry with scrap flag "1" reaches the all-list only when
					// both pub_del_flag and pub_open_flag are "1", and any other entry always
					// does. Only a scrap flag of exactly "0" puts it in myFolderList, so a flag of
					// "2" shows in the all-list but not in the owner's list.
					if (mloginuserid.equals(mchuserid)) {
						if (info.getcateg_scrap_flag().equals("1")) {
							if (info.getpub_del_flag().equals("1") && info.getpub_open_flag().equals("1")) {
								allFolderList.add(info);
							}
						} else {
							allFolderList.add(info);
						}

						if (info.getcateg_scrap_flag().equals("0")) {
							myFolderList.add(info);
						}
					} else {
						// Non-owner rules: scrap entries pass the same two-flag test, and other
						// entries appear only when categ_open_pub is "1". myFolderList stays empty
						// on this branch.
						if (info.getcateg_scrap_flag().equals("1")) {
							if (info.getpub_del_flag().equals("1") && info.getpub_open_flag().equals("1")) {
								allFolderList.add(info);
							}
						} else {
							if (info.getOpenchk().equals("1")) {
								allFolderList.add(info);
							}
						}
					}
				}
			}

			// The totals are the server's values and are not reduced for entries filtered out
			// above. For example, total_cnt may be 10 while allFolderList holds 7.
			playListFolderData.setAllFolderList(allFolderList);
			playListFolderData.setMyFolderList(myFolderList);
			playListFolderData.setTotalPage(totalPage);
			playListFolderData.setTotalCount(totalCount);
		} else {
			playListFolderData = null;
		}

		return playListFolderData;
	}
}
