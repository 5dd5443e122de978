/*
 * Signs a user in, or registers one, against the auth server with a UTF-8 form POST; the five
 * entry points differ only in endpoint, form fields and loginType. On HTTP 200 the first line of
 * the body is logged, written to the file cache under "login", stored in preferences and only then
 * handed to parsing. When the server answers with request false, parsing wipes the cache and
 * preference again, so a refused login leaves nothing stored. Non-200 replies, an empty body and
 * I/O errors give null, while malformed JSON throws JSONException to the caller.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.R;
import com.GallaRio.data.LoginData;
import com.GallaRio.model.FileCache;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Preference;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestLogin extends PandoraAPI {

	/**
	 * Used for the file cache, the preferences and the error strings in parsing.
	 */
	private Context mContext;

	public RequestLogin(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Sends the profile and thumbnail paths, the numeric id and the nickname with loginType
	 * "kakao".
	 */
	public LoginData kakaoLogin(String profileImagePath, String thumbnailImagePath, long id, String nickname) throws JSONException {

		HttpPost post = new HttpPost("http://new.streamsite.example/auth/login");

		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
		post.addHeader("User-OS", Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("profileImagePath", profileImagePath));
		nameValuePair.add(new BasicNameValuePair("thumbnailImagePath", thumbnailImagePath));
		// The long becomes its decimal text, e.g. 12345 gives "12345".
		nameValuePair.add(new BasicNameValuePair("id", id + ""));
		nameValuePair.add(new BasicNameValuePair("nickname", nickname));
		nameValuePair.add(new BasicNameValuePair("loginType", "kakao"));
		
		try {
			// UTF-8 keeps non-ASCII names intact; the encoding exception this can throw is caught
			// below.
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
			
			HttpResponse response = mHttpClient.execute(post);
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				// Only the first line is read, so the reply has to be one-line JSON.
				BufferedReader bfr = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String str;
				try {
					str = bfr.readLine();
				} finally {
					// Closing in finally releases the stream even when readLine throws.
					bfr.close();
				}
				
				if(str != null) {
					LogUtil.d(str);
					
					// file write
					FileCache.writeAllCachedText(mContext, "login", str);
					
					// preference write
					Preference.setLoginInfo(mContext, str);
					
					// Runs after both writes, so a request-false reply clears what was just saved.
					return parsing(str);
					
				}
				
			} else {
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
				// Consumes the error body so the connection can be reused.
				EntityUtils.consume(response.getEntity());
			}
			
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Null means no usable reply: a non-200 status, an empty body or a caught I/O error.
		return null;
	}
	
	/**
	 * Posts the id, email, link, name and gender strings as given, with loginType "facebook".
	 */
	public LoginData facebookLogin(String id, String email, String link, String name, String gender) throws JSONException {
		
		HttpPost post = new HttpPost("http://new.streamsite.example/auth/login");
		
		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
    	post.addHeader("User-OS", Build.VERSION.RELEASE);
    	post.addHeader("User-Type", "android");
    	
    	List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("id", id));
		nameValuePair.add(new BasicNameValuePair("email", email));
		nameValuePair.add(new BasicNameValuePair("link", link));
		nameValuePair.add(new BasicNameValuePair("name", name));
		nameValuePair.add(new BasicNameValuePair("gender", gender));
		nameValuePair.add(new BasicNameValuePair("loginType", "facebook"));
		
		
		try {
			
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
			
			HttpResponse response = mHttpClient.execute(post);
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				
				BufferedReader bfr = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String str = bfr.readLine();
				
				if(str != null) {
					LogUtil.d(str);
					
					// file write
					FileCache.writeAllCachedText(mContext, "login", str);
					
					// preference write
					Preference.setLoginInfo(mContext, str);

					return parsing(str);
				}
				
			} else
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
			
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
	 * Sends the credentials under the keys "userid" and "passwd" with loginType "pandora".
	 */
	public LoginData pandoraLogin(String id, String pw) throws JSONException {
		
		HttpPost post = new HttpPost("http://new.streamsite.example/auth/login");
		
		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
    	post.addHeader("User-OS", Build.VERSION.RELEASE);
    	post.addHeader("User-Type", "android");
    	
    	List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("userid", id));
		nameValuePair.add(new BasicNameValuePair("passwd", pw));
		nameValuePair.add(new BasicNameValuePair("loginType", "pandora"));
		
		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
			
			HttpResponse response = mHttpClient.execute(post);
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader bfr = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String str = bfr.readLine();
				if(str != null) {
					LogUtil.d(str);
					
					// file write
					FileCache.writeAllCachedText(mContext, "login", str);
					
					// preference write
					Preference.setLoginInfo(mContext, str);

					return parsing(str);
				}
				
			} else
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
			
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
	 * Same flow as pandoraLogin, but the identifier goes under "email" and loginType is "email".
	 */
	public LoginData emailLogin(String id, String pw) throws JSONException {
		
		HttpPost post = new HttpPost("http://new.streamsite.example/auth/login");
		
		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
    	post.addHeader("User-OS", Build.VERSION.RELEASE);
    	post.addHeader("User-Type", "android");
    	
    	List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("email", id));
		nameValuePair.add(new BasicNameValuePair("passwd", pw));
		nameValuePair.add(new BasicNameValuePair("loginType", "email"));
		
		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
			
			HttpResponse response = mHttpClient.execute(post);
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader bfr = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String str = bfr.readLine();
				if(str != null) {
					LogUtil.d(str);
					
					// file write
					FileCache.writeAllCachedText(mContext, "login", str);
					
					// preference write
					Preference.setLoginInfo(mContext, str);

					return parsing(str);
				}
				
			} else
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
			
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
	 * Posts to the join endpoint with the same fields as emailLogin; a successful reply is stored
	 * and parsed exactly like a login.
	 */
	public LoginData emailJoin(String id, String pw) throws JSONException {
		
		HttpPost post = new HttpPost("http://new.streamsite.example/auth/putEmailJoin");
		
		post.addHeader("Accept-Language", Utils.getCountry());
		post.addHeader("User-Device", Build.MODEL);
		post.addHeader("User-OS", Build.VERSION.RELEASE);
		post.addHeader("User-Type", "android");
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("email", id));
		nameValuePair.add(new BasicNameValuePair("passwd", pw));
		nameValuePair.add(new BasicNameValuePair("loginType", "email"));
		
		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
			
			HttpResponse response = mHttpClient.execute(post);
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader bfr = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String str = bfr.readLine();
				if(str != null) {
					LogUtil.d(str);
					
					// file write
					FileCache.writeAllCachedText(mContext, "login", str);
					
					// preference write
					Preference.setLoginInfo(mContext, str);
					
					return parsing(str);
				}
				
			} else
				LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
			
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
	 * Builds a LoginData from the reply. The top-level "request" boolean chooses between reading
	 * the user fields and reading an error code, and a missing key on either path throws
	 * JSONException.
	 */
	public LoginData parsing(String str) throws JSONException  {
		
		LoginData data = new LoginData();
		JSONObject obj = new JSONObject(str);
		
		boolean request = obj.getBoolean("request");
		
		if(request) {
			// Every key read below is required; getString and getInt throw if any one is absent.
			JSONObject dataObj = obj.getJSONObject("data");
			
			String userId = dataObj.getString("userid");
			String nickName = dataObj.getString("nickname");
			String userName = dataObj.getString("username");
			String thumbImg = dataObj.getString("thumbimg");
			String geoip = dataObj.getString("GEOIP");
			String loginType = dataObj.getString("loginType");
			String email = dataObj.getString("email");
			String channelName = dataObj.getString("channel_name");
			// Removes every "#", e.g. "#12:34" becomes "12:34".
			String rid = dataObj.getString("rid").replace("#", "");
			String gender = dataObj.getString("gender");
			int levelType = dataObj.getInt("level_type");
			
			data.setGeoIP(geoip);
			data.setLoginType(loginType);
			data.setThumbImg(thumbImg);
			data.setNickName(nickName);
			data.setUserName(userName);
			data.setUserId(userId);
			data.setEmail(email);
			data.setChannelName(channelName);
			data.setrId(rid);
			data.setGender(gender);
			data.setLevelType(levelType);
			
			// The fixed user id "panios" marks the account as a guest.
			if(userId.equals("panios")) {
				data.setIsGuest(true);
			}
			
		} else {
			
			// error clear
			FileCache.clearFileCache(mContext);
			// Clears both copies that the login methods wrote just before calling parsing.
			Preference.setLoginInfo(mContext, null);
			
			
			
			JSONObject dataObj = obj.getJSONObject("data");
			
			// The code is compared as text: "2001" maps to login_error2001, and an unlisted code
			// such as "3000" leaves the message empty.
			String code = dataObj.getString("code");
			String msg = "";
			
			if(code.equals("1001"))
				msg = mContext.getString(R.string.login_error1001);
			else if(code.equals("2001"))
				msg = mContext.getString(R.string.login_error2001);
			else if(code.equals("2002"))
				msg = mContext.getString(R.string.login_error2002);
			
			data.setErrorMessage(msg);
		}
		
		
		// Never null; callers tell a refused login apart by its error message.
		return data;
	}
}
