/*
 * Fetches the list of themes for a user and turns it into a ThemeData holding ThemeListItem
 * entries. getThemeList posts the user id with a fixed item count of 5, joins the lines of a 200
 * response with newline separators and hands the text to parsing. parsing URL-decodes each theme's
 * service name and title and copies its group id, thumbnail and background colour.
 * loadJSONFromAsset reads one of two bundled theme files, switching between them on each call
 * through a static flag shared by all instances.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.ThemeData;
import com.GallaRio.data.ThemeListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestThemeList extends PandoraAPI {

   private Context mContext;

   public RequestThemeList(Context context) {
      super(context);
      mContext = context;
   }

   /**
    * Returns null for a non-200 status, an empty body, a caught I/O error or a reply with request
    * false, and JSON errors propagate. The page argument is not sent.
    */
   public ThemeData getThemeList(String id, int page) throws JSONException {
      ThemeData themeList = null;
      String response = null;
      HttpPost request = new HttpPost("http://new.streamhub.example/api/main/theme_menu");
      request.addHeader("Accept-Language", Utils.getCountry());
      request.addHeader("User-Device", Build.MODEL);
      request.addHeader("User-OS", Build.VERSION.RELEASE);
      request.addHeader("User-Type", "android");
      request.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

      List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

      // Concatenating with "" turns a null id into the text "null" instead of a null form value.
      nameValuePair.add(new BasicNameValuePair("userid", "" + id));
      nameValuePair.add(new BasicNameValuePair("item_cnt", "5"));

      try {
         request.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
         HttpResponse in = mHttpClient.execute(request);

         if (in.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            BufferedReader rd = new BufferedReader(new InputStreamReader(in
                  .getEntity().getContent()));

            // The first line is read on its own, so an empty body leaves themeList null instead of
            // parsing an empty string. Later lines are joined with '\n', which JSON parsing treats
            // as whitespace.
            response = rd.readLine();
            if (response != null) {
               StringBuilder sb = new StringBuilder(response);
               String line;
               while ((line = rd.readLine()) != null) {
                  sb.append('\n').append(line);
               }
               themeList = parsing(sb.toString());
            }
         } else {
            LogUtil.e("Error Code = " + in.getStatusLine().getStatusCode());
            themeList = null;
         }
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      } catch (ClientProtocolException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return themeList;
   }

   public ThemeData parsing(String data) throws JSONException {
      ThemeData themeData = new ThemeData();

      JSONObject object = new JSONObject(data);

      boolean result = object.getBoolean("request");

      if (result) {
         // A successful reply always reports one total page; no paging value is read from the
         // reply.
         int total_page = 1;
         JSONArray arr = object.getJSONArray("data");

         ArrayList<ThemeListItem> themeList = new ArrayList<ThemeListItem>();

         for (int i = 0; i < arr.length(); i++) {
            JSONObject dataObject = arr.getJSONObject(i);

            // service_name and title each fall back to "error" if URL decoding throws, so the
            // entry keeps its slot in the list. A missing key still throws JSONException for the
            // whole reply.
            String theme_cate_name = dataObject.getString("service_name");
            try {
               theme_cate_name = URLDecoder.decode(theme_cate_name, "utf-8");
            } catch (Exception e) {
               theme_cate_name = "error";
            }

            String theme_idx = dataObject.getString("group_id");

            String title = dataObject.getString("title");
            try {
               title = URLDecoder.decode(title, "utf-8");
            } catch (Exception e) {
               title = "error";
            }

            String vodThumb = dataObject.getString("thumb_url");
            String bgcolor = dataObject.getString("bgcolor");

            ThemeListItem item = new ThemeListItem();
            item.setThemename(theme_cate_name);
            item.setThemeId(theme_idx);
            item.setTheme_title(title);
            item.setTheme_vodThumb(vodThumb);
            item.setTheme_bgcolor(bgcolor);
            themeList.add(item);
         }
         themeData.setItemList(themeList);
         themeData.setTotalPage(total_page);
      } else {
         themeData = null;
      }
      return themeData;
   }

   /**
    * Because the field is static, the alternation spans all instances. The first call in the
    * process reads main_theme.json, the second reads main_theme2.json, and the third reads
    * main_theme.json again.
    */
   private static int mChange = 0;

   public String loadJSONFromAsset() {
      InputStream is;
      try {
         if (mChange == 0) {
            is = mContext.getAssets().open("main_theme.json");
            mChange = 1;
         } else {
            is = mContext.getAssets().open("main_theme2.json");
            mChange = 0;
         }

         // The buffer is sized by available() and filled with one read before UTF-8 decoding; an
         // IOException is logged and yields null.
         int size = is.available();
         byte[] buffer = new byte[size];
         is.read(buffer);
         is.close();
         String json = new String(buffer, "UTF-8");

         return json;
      } catch (IOException ex) {
         ex.printStackTrace();
         return null;
      }
   }
}
