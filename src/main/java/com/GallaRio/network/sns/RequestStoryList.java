/*
 * Fetches pages of story posts from a remote JSON endpoint and turns them into StoryListItem
 * objects. getMyList and getChannelStoryList build a GET query with limit=20 and opt=2 or opt=3,
 * optionally continuing after a given rid. They run it through the inherited mHttpClient and pass
 * the first line of a 200 reply to parsing. Both return null when the status is not 200, the body
 * is empty or an I/O error is caught, while a JSONException from parsing reaches the caller.
 */
package com.GallaRio.network.sns;

import android.content.Context;

import com.GallaRio.data.StoryCommentListItem;
import com.GallaRio.data.StoryImageListItem;
import com.GallaRio.data.StoryListItem;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.PandoraAPI;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * LIMIT     = 데이터 갯수 [page unit]
 * OPTION    = 2:내 스토리, 3:특정 StoryBoard
 * RID       = 최 하단 데이터의 rid
 * </pre>
 */
public class RequestStoryList extends PandoraAPI {

    public RequestStoryList(Context context) {
        super(context);
    }

    /**
     * Loads 20 stories for opt=2, sending chUserId as ruid and userId as uid. A null lastId asks
     * for the first page; otherwise the rid of the last story already shown is sent so the server
     * continues below it.
     */
    public ArrayList<StoryListItem> getMyList(String lastId , String chUserId , String userId) throws JSONException {
        String urlStr = "http://new.pandora.tv/jmid/Story/Story.lt?limit=20&opt=2&ruid=" + chUserId + "&uid=" + userId;

        // Every '#' is stripped before the id goes into the query, so a lastId of "#123" is sent
        // as rid=123.
        if (lastId != null) {
            String rid = lastId.replace("#", "");
            urlStr = "http://new.pandora.tv/jmid/Story/Story.lt?limit=20&opt=2&ruid=" + chUserId + "&rid=" + rid + "&uid=" + userId;
        }

        HttpGet get = new HttpGet(urlStr);
        // These headers describe the device and the user's level; getLoginData must return a
        // non-null object here, or the call throws before any request is made.
        get.addHeader("Accept-Language", Utils.getCountry());
        get.addHeader("User-Device", android.os.Build.MODEL);
        get.addHeader("User-OS", android.os.Build.VERSION.RELEASE);
        get.addHeader("User-Type", "android");
        get.addHeader("LEVEL-TYPE",  "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

        ArrayList<StoryListItem> list = null;
        // Any I/O failure below is printed and swallowed, which leaves list null; only a
        // JSONException from parsing escapes.
        try {
            HttpResponse response = mHttpClient.execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String str;
                try {
                    // Only the first line is read, so the whole JSON reply must arrive on one
                    // line; anything after it is ignored.
                    str = reader.readLine();
                } finally {
                    reader.close();
                }
                if (str != null) {
                    LogUtil.d(str);
                    list = parsing(str);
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

        return list;
    }

    /**
     * Loads 20 stories for opt=3; here opUserId is sent as uid and userId as ruid, the reverse of
     * the roles in getMyList. Paging by lastId works as it does there. Unlike getMyList, no
     * language, device or LEVEL-TYPE headers are added.
     */
    public ArrayList<StoryListItem> getChannelStoryList(String lastId , String opUserId , String userId) throws JSONException {
        String urlStr = "http://new.pandora.tv/jmid/Story/Story.lt?limit=20&opt=3&uid=" + opUserId + "&ruid=" + userId;

        if (lastId != null) {
            String rid = lastId.replace("#", "");
            urlStr = "http://new.pandora.tv/jmid/Story/Story.lt?limit=20&opt=3&uid=" + opUserId + "&rid=" + rid + "&ruid=" + userId;
        }

        HttpGet get = new HttpGet(urlStr);
        ArrayList<StoryListItem> list = null;
        try {
            HttpResponse response = mHttpClient.execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String str;
                try {
                    str = reader.readLine();
                } finally {
                    reader.close();
                }
                if (str != null) {
                    LogUtil.d(str);
                    list = parsing(str);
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

        return list;
    }

    /**
     * Builds one StoryListItem per element of the data array, in server order. A reply without
     * data gives an empty list, not null. Each key is read with getString or getJSONArray, so a
     * story, comment or image lacking any of them throws JSONException and the whole page is lost.
     */
    private ArrayList<StoryListItem> parsing(String str) throws JSONException {
        JSONObject obj = new JSONObject(str);
        ArrayList<StoryListItem> baseList = new ArrayList<StoryListItem>();

        if (obj.has("data")) {
            JSONArray array = obj.getJSONArray("data");
            for (int i = 0; i < array.length() ; i ++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String rid = jsonObject.getString("rid");
                // The rnm value is what becomes the item's user id through setUserId below.
                String ruid = jsonObject.getString("rnm");
                String lcnt = jsonObject.getString("lcnt");
                String rcnt = jsonObject.getString("rcnt");
                String bdy = jsonObject.getString("bdy");
                String rdt = jsonObject.getString("rdt");
                // Only the exact string "1" counts as liked; "0", "true" or any other value gives
                // false.
                boolean lkck = jsonObject.getString("lkck").equals("1") ? true : false;
                String turl = jsonObject.getString("turl");
                String nickname = jsonObject.getString("unick");

                ArrayList<StoryCommentListItem> rep = new ArrayList<StoryCommentListItem>();
                // rep must be present as an array, even if empty; each element becomes a
                // StoryCommentListItem built from its rnm, bdy, unick and turl.
                JSONArray repArray = jsonObject.getJSONArray("rep");
                for (int j=0; j < repArray.length() ; j++) {
                    StoryCommentListItem item = new StoryCommentListItem();
                    JSONObject repObj = repArray.getJSONObject(j);
                    String repRuid = repObj.getString("rnm");
                    String repBdy = repObj.getString("bdy");
                    String repTurl = repObj.getString("turl");
                    String repNick = repObj.getString("unick");

                    item.setUserId(repRuid);
                    item.setBody(repBdy);
                    item.setNickname(repNick);
                    item.setProfileImg(repTurl);

                    rep.add(item);
                }

                ArrayList<StoryImageListItem> iurl = new ArrayList<StoryImageListItem>();
                // iurl lists the story's images in order, each with a url and a color string that
                // is kept as the background color.
                JSONArray iurlArray = jsonObject.getJSONArray("iurl");
                for (int j=0; j < iurlArray.length() ; j++) {
                    StoryImageListItem item = new StoryImageListItem();
                    JSONObject repObj = iurlArray.getJSONObject(j);
                    String url = repObj.getString("url");
                    String color = repObj.getString("color");

                    item.setBackgroundColor(color);
                    item.setUrl(url);

                    iurl.add(item);
                }

                StoryListItem item = new StoryListItem();
                item.setBody(bdy);
                item.setCommentCnt(rcnt);
                item.setDate(rdt);
                item.setLikeCnt(lcnt);
                item.setStoryId(rid);
                item.setUserId(ruid);
                item.setCommentList(rep);
                item.setUserLike(lkck);
                item.setProfileImg(turl);
                item.setNickName(nickname);
                item.setImageList(iurl);

                baseList.add(item);
            }
        }

        return baseList;
    }
}
