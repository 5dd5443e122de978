/*
 * Uploads a video file as a multipart form together with its metadata, and reports success as a
 * boolean. The constructor creates its own HTTP client and sets a user agent built from the app's
 * version name and the Android release. upload builds the form, wraps it in a MyHttpEntity along
 * with the listener, posts it, and scans the reply for a JSON line whose state is "SUCC". When the
 * post throws, uploadFailLog sends a GET carrying the user id, the file name and device details to
 * a logging endpoint.
 */
package com.GallaRio.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestVideoUpload {

	/**
	 * Created once in the constructor with the custom user agent and reused by every upload;
	 * uploadFailLog creates a separate client instead.
	 */
	private HttpClient mHttpClient;
	private Context mContext;

	/**
	 * The package lookup can throw NameNotFoundException, which is passed on to the caller. For
	 * example, version name "1.2" on Android 9 produces an agent ending in "/1.2(Android; OS 9)/".
	 */
	public RequestVideoUpload(Context context) throws PackageManager.NameNotFoundException {
		mContext = context;
		mHttpClient = PandoraHttpClient.create();

		PackageInfo i = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0);

		String versionName = i.versionName;

		mHttpClient.getParams().setParameter(
				CoreProtocolPNames.USER_AGENT,
				"STREAMPLUS/" + versionName + "(Android; OS "
						+ android.os.Build.VERSION.RELEASE + ")/");
	}

	/*
	 * userid, title, body, 첨부파일, 카테고리id, 상위카테고리코드, 태그, 업로드 프로그래스.
	 */
	public boolean upload(File fileInfo, final String userid, String title,
			String body, String categoryId, String upperCategoryCode,
			String tag, MyHttpEntity.ProgressListener listener)
			throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost(
				"http://up.streamsite.example/json/v003/GPartnerUpLoad.dll/pancast");
		// Title, body and tag are free text, so they are sent as text/plain in UTF-8; the other
		// text fields use addTextBody's default content type.
		ContentType contentType = ContentType.create("text/plain", "UTF-8");

		MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder
				.create();
		multipartEntityBuilder.setCharset(Charset.forName("UTF-8"));
		multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		multipartEntityBuilder.addTextBody("f_userid", userid);

		// The name is split on a literal dot, and the last piece is used: "clip.final.mp4" gives
		// "mp4". A name with no dot, such as "clip", gives "clip" as the extension.
		String[] temp = fileInfo.getName().split("[.]");
		String extension = temp[temp.length - 1];
		// The name has the form mobileUpload_<userid>_<yyyy-MM-dd-HH-mm-ss>.<ext>, using the
		// device's local time. Two uploads by the same user within the same second get the same
		// name.
		String fileName = "mobileUpload_" + userid + "_"
				+ (new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")).format(new Date()) + "." + extension;
		multipartEntityBuilder.addTextBody("f_filename", fileName);
		multipartEntityBuilder.addPart("f_title", new StringBody(title,
				contentType));
		multipartEntityBuilder.addPart("f_body", new StringBody(body,
				contentType));
		multipartEntityBuilder.addPart("f_tag", new StringBody(tag,
				contentType));
		multipartEntityBuilder.addTextBody("f_categ_id", categoryId);
		multipartEntityBuilder.addTextBody("f_adult_chk_age", "0");
		multipartEntityBuilder.addTextBody("f_upper_class_code",
				upperCategoryCode);
		multipartEntityBuilder.addTextBody("f_class_code", "");
		multipartEntityBuilder.addTextBody("f_prg_pub", "0");
		multipartEntityBuilder.addTextBody("f_embed_pub", "0");
		multipartEntityBuilder.addTextBody("f_edit_pub", "0");
		multipartEntityBuilder.addTextBody("f_scrap_pub", "0");
		// The file part is added last, after all the metadata fields.
		multipartEntityBuilder.addPart("file", new FileBody(fileInfo));

		MyHttpEntity entity = new MyHttpEntity(
				multipartEntityBuilder.build(), listener);

		try {
			httpPost.setEntity(entity);
			// Any exception from executing the post triggers uploadFailLog; a non-200 status does
			// not.
			HttpResponse responsePost = mHttpClient.execute(httpPost);

			if ((responsePost.getStatusLine().getStatusCode()) == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						responsePost.getEntity().getContent()));
				String line = null;

				try {
					// Each line is parsed as JSON on its own. The first line whose state is "SUCC"
					// returns true, and finally still closes the reader. Lines that are not JSON
					// are logged and skipped, and other states keep the scan going. Reaching the
					// end of the body gives false.
					while ((line = rd.readLine()) != null) {
						LogUtil.d(line);

						try {
							JSONObject json = new JSONObject(line);
							String state = json.getString("state");
							if (state.equals("SUCC")) {
								return true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} finally {
					rd.close();
				}
			} else {
				LogUtil.e("Error Code = "
						+ responsePost.getStatusLine().getStatusCode());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			uploadFailLog(userid, fileInfo.getName());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			uploadFailLog(userid, fileInfo.getName());
		} catch (IOException e) {
			e.printStackTrace();
			uploadFailLog(userid, fileInfo.getName());
		} catch (Exception e) {
			e.printStackTrace();
			uploadFailLog(userid, fileInfo.getName());
		}
		
		return false;
	}
	
	/**
	 * Builds the query string by concatenation and sends it with its own client; the response
	 * lines are only logged, and an IOException is printed and swallowed. The file name goes
	 * through Uri.encode, so "my clip.mp4" is sent as "my%20clip.mp4".
	 */
	private void uploadFailLog(String userId, String fileName) {
		HttpClient mClient = PandoraHttpClient.create();
		HttpGet mGetItem = new HttpGet("http://log.sv.streamsite.example/UploadFail"
				+ "?ip=" + "up1.streamsite.example" + "&userid=" + userId
				+ "&filename=" + Uri.encode(fileName) + "&service="
				+ "9" + "&code="
				+ "9" + "&device="
				+ "android" + "&nation=" + "kr" + "&osver="
				+ android.os.Build.VERSION.RELEASE + "&appver="
				+ Utils.getLogAppVersion(mContext) + "&uilang="
				+ Utils.getCountry());

		try {
			HttpResponse responsePost = mClient.execute(mGetItem);

			if ((responsePost.getStatusLine().getStatusCode()) == 200) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						responsePost.getEntity().getContent()));
				String line = null;

				while ((line = rd.readLine()) != null) {
					LogUtil.d(line);
				}
			} else {
				LogUtil.e("Error Code = "
						+ responsePost.getStatusLine().getStatusCode());

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
