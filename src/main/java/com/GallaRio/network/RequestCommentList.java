/*
 * Fetches one page of comments on a video and turns the reply into a CommentData holding the total
 * comment count, the total page count and one CommentListItem per returned comment. getCommentList
 * posts the caller, video, channel and page as a UTF-8 form with device and login-level headers.
 * It then hands the first line of a 200 reply to parsing. Network and encoding errors are printed
 * and yield null, while JSON and number-format errors propagate to the caller.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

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
 * 서버로 동영상 댓글 리스트를 요청하여 받아오기 위한 HTTP PROTOCOL
 * 
 *
 */
public class RequestCommentList extends PandoraAPI {
	
	public RequestCommentList(Context context) {
		super(context);
	}

	/**
	 * page is passed through as text, unlike the channel view request, which takes an int. Returns
	 * null on a non-200 status, an empty body, a caught network or encoding error, or a false
	 * request flag.
	 */
	public CommentData getCommentList(String userId,String prgId,String chUserId,String page) throws JSONException{

		HttpPost httpPost = new HttpPost("http://api.videoportal.example/api/commentlist");
		httpPost.addHeader("Accept-Language", Utils.getCountry());
		httpPost.addHeader("User-Device", Build.MODEL);
		httpPost.addHeader("User-OS", Build.VERSION.RELEASE);
		httpPost.addHeader("User-Type", "android");
		httpPost.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("userid", userId));
		pair.add(new BasicNameValuePair("prgid", prgId));
		pair.add(new BasicNameValuePair("ch_userid", chUserId));
		pair.add(new BasicNameValuePair("page", page));
		
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));

			HttpResponse response = mHttpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line;
				try {
					line = reader.readLine();
				} finally {
					reader.close();
				}
				if (line != null) {

					LogUtil.d(line);
					
					return parsing(line);
				}
			}else {
				LogUtil.e("Error Code = "+response.getStatusLine().getStatusCode());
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
	 * Unlike the channel view parser, this one does not skip a single malformed comment: any
	 * missing key throws JSONException and the whole page is lost.
	 */
	public CommentData parsing(String result) throws JSONException{

		
		CommentData comments = new CommentData();
		
		JSONObject object = new JSONObject(result);
		boolean status = object.getBoolean("request");
		
		if (status) {
			// total and page_total arrive as strings and are converted with Integer.parseInt
			// further down. A value like "12" works, but non-numeric text throws
			// NumberFormatException, which no catch in this class handles.
			String total = object.getString("total");
			String page_total = object.getString("page_total");
			
			ArrayList<CommentListItem> commentList = new ArrayList<CommentListItem>();
			// A missing or null data key still produces a result, with an empty list and the
			// server's totals.
			if (!object.isNull("data")) {
				JSONArray dataArray = object.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					CommentListItem commentListItem = new CommentListItem();
					
					JSONObject samplerow = dataArray.getJSONObject(i);
					
					String ment_id = samplerow.getString("ment_id");
					// The writer's thumbnail is read from w_user_thumb here, whereas the channel
					// view's sample comment uses user_thumb.
					String user_thumb_ment = samplerow.getString("w_user_thumb");
					String par_ment_id = samplerow.getString("par_ment_id");
					String ment = samplerow.getString("ment");
					String w_userid = samplerow.getString("w_userid");
					String w_name = samplerow.getString("w_name");
					String reg_date = samplerow.getString("reg_date");
					String reg_time = samplerow.getString("reg_time");
					
					// vote_num is read as text and parsed to a long, so "42" becomes 42;
					// non-numeric text throws NumberFormatException out of parsing.
					String vote_Cnt = samplerow.getString("vote_num");
					boolean vote_status = samplerow.getBoolean("vote_status");
					
					long vote_num = Long.parseLong(vote_Cnt);
					commentListItem.setMent(ment);
					commentListItem.setMentId(ment_id);
					commentListItem.setParMentId(par_ment_id);
					commentListItem.setRegDate(reg_date);
					commentListItem.setRegTime(reg_time);
					commentListItem.setUserThumb(user_thumb_ment);
					commentListItem.setVoteCnt(vote_num);
					commentListItem.setwName(w_name);
					commentListItem.setwUserId(w_userid);
					commentListItem.setUserLike(vote_status);
					
					
					commentList.add(commentListItem);
				}
				
			}
			
			comments.setTotalCnt(Integer.parseInt(total));
			comments.setTotalPage(Integer.parseInt(page_total));
			comments.setCommentList(commentList);
		}else {
			// A false request flag returns null, the same value as a failed network call.
			comments = null;
		}
		

		return comments;
	}
	
}
