/*
 * Fetches the main home screen's package list from the service and turns its JSON into a
 * ChannelData that the home screen can show. getMainHomeData posts the user id and an item count,
 * reads the whole reply body, and passes it to parsing. Each entry of the reply's "data" array is
 * a package of videos, either VOD or playlist. The first item of each package stands for it in the
 * top-level list, and all of the package's items hang off that first item as its child list. The
 * item count given to getMainHomeData is kept in a field, and parsing later uses it to drop
 * incomplete packages, so the two methods share that state. loadJSONFromAsset can supply a bundled
 * reply for parsing, and two static helpers decode hex and Base64 text.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mHttpClient and getContext are not declared here, so they come from PandoraAPI.
 */
public class new_RequestMain_Home extends PandoraAPI {
    private Context mContext;
    /**
     * The exact number of child items a package must have to survive parsing. It stays 3 unless
     * getMainHomeData overwrites it, so calling parsing directly uses 3.
     */
    private int mItemCnt= 3;

    public new_RequestMain_Home(Context context) {
        super(context);
        this.mContext	= context;
    }

    /**
     * Returns the parsed data only for an HTTP 200 reply. Any other status, and any encoding,
     * protocol or I/O failure, logs and falls through to null. A JSONException from parsing is not
     * caught and reaches the caller. The page argument is accepted but does not appear in the form
     * sent.
     */
    public ChannelData getMainHomeData (String userid, int page, int itemcnt) throws JSONException {
        HttpPost post = new HttpPost("http://api.videoservice.example/api/main/home");

        post.addHeader("Accept-Language", Utils.getCountry());
        post.addHeader("User-Device", Build.MODEL);
        post.addHeader("User-OS", Build.VERSION.RELEASE);
        post.addHeader("User-Type", "android");
        // The level type is read from the stored login data at each call, so it reflects the
        // current login.
        post.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());

        // Stored before the request because parsing reads it when filtering packages, which ties
        // the filter to this call's item count.
        mItemCnt = itemcnt;

        //parameter set....
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        nameValuePair.add(new BasicNameValuePair("userid", userid));
        nameValuePair.add(new BasicNameValuePair("item_cnt", "" + itemcnt));
        //send post
        try {
            // The form body is URL-encoded as UTF-8, so non-ASCII user ids survive the trip.
            post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
            HttpResponse response = mHttpClient.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Lines are joined with no separator between them, which leaves JSON intact
                // because line breaks in JSON are only whitespace.
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuilder sb = new StringBuilder();
                try {
                    String line = "";
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    rd.close();
                }

                return parsing(sb.toString());

            } else {
                LogUtil.e("Error Code = " + response.getStatusLine().getStatusCode());
                // The error body is drained so that the HTTP client can release the connection for
                // reuse.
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
     * Builds a ChannelData from a home reply, or returns null when "request" is false. Missing
     * required keys or a non-numeric vod_type or service_nation throw out of the method. Titles
     * and nicknames that fail URL decoding become "error" rather than aborting the parse.
     */
    public ChannelData parsing(String str) throws JSONException {
        ChannelData data = new ChannelData();
        JSONObject parent = new JSONObject(str);

        boolean request = false;
        ArrayList<ChannelListItem> dataset = new ArrayList<ChannelListItem>();
        ArrayList<String> subscribelist = new ArrayList<String>();

        // On tablets every item uses the normal thumbnail. On other screens the first item of a
        // package may get the larger 720 thumbnail.
        boolean hditem = false;
        if (PandoraPlusApplication.getScreenType(mContext).equals("Tablet"))
            hditem = true;

        // getBoolean throws if "request" is missing. A false value skips all parsing and yields
        // null.
        request = parent.getBoolean("request");
        if(request)
        {
            // Defaults to 1 when the key is absent or null. Later, the value 1 selects the "1"
            // URLs and any other value selects the "2" URLs.
            int service_nation = 1;
            int page = 0, totalPage = 0;
            if(!parent.isNull("service_nation"))
                service_nation = Integer.valueOf(parent.getString("service_nation"));
            JSONArray slist = new JSONArray();

            // An absent list leaves the empty array in place, so no package is marked subscribed.
            if(!parent.isNull("subscribeChannel"))
                slist = parent.getJSONArray("subscribeChannel");
            for(int i=0; i < slist.length(); i++)
                subscribelist.add(slist.get(i).toString());

            // Unlike most keys above, "data" is required, and a missing array throws a
            // JSONException.
            JSONArray datas = parent.getJSONArray("data");
            for(int i = 0; i < datas.length(); i++)
            {
                JSONObject data1 = datas.getJSONObject(i);
                ArrayList<ChannelListItem> childdata = new ArrayList<ChannelListItem>();

                //패키지 정보 가져옴(vod or playlist) 아이템이 채널 객체의 차일드가 됨!!

                String packagetitle = data1.getString("title");
                // Package titles arrive URL-encoded. For example, "a%20b" decodes to "a b".
                try { packagetitle 	= URLDecoder.decode(packagetitle, "utf-8"); } catch(Exception e) { packagetitle 		= "error"; }
                String packagethumb = data1.getString("icon_url");
                String packaguserid = data1.getString("userid");
                // Only the value "3" makes a playlist. The string is then replaced by "playlist"
                // or "vod", and the item loop branches on those words.
                String packageType = data1.getString("display_rule");// 3 = playlist  , else = vod
                String packagecategoryid = data1.getString("categid");
                String packageicon = data1.getString("icon_url");

                String packageplaylistfolderid = "";
                String packageplaylistnickname = "";
                String packageplaylistitemcnt = "";
                String packageplaylistfoldername = "";
                String packageplaylistfolderuserid = "";
                String packageplaylistfolderlastupdate = "";

                // A package counts as subscribed when its owner's userid appears in the reply's
                // subscribeChannel list.
                boolean packageisSubscribe = false;
                if(subscribelist.contains(packaguserid))
                    packageisSubscribe = true;
                JSONArray pArray = data1.getJSONArray("dtl_data");

                // The playlist folder fields are read only for playlists. For VOD packages they
                // stay empty strings.
                if(packageType.equals("3"))
                {
                    packageType = "playlist";
                    packageplaylistnickname = data1.getString("nickname");
                    packageplaylistitemcnt = data1.getString("playlist_prg_cnt");
                    packageplaylistfoldername = data1.getString("playlist_name");
                    try{packageplaylistfoldername = URLDecoder.decode(packageplaylistfoldername, "utf-8");}catch(Exception e) {packageplaylistfoldername = "error";}
                    packageplaylistfolderuserid = data1.getString("userid");
                    packageplaylistfolderlastupdate = data1.getString("last_prg_update");
                    packageplaylistfolderid = data1.getString("p_categ");
                }
                else
                    packageType = "vod";

                // Each dtl_data element becomes one ChannelListItem. Both branches fill almost the
                // same fields, and the VOD branch also rewrites URLs and sets status.
                for(int j=0; j < pArray.length(); j++)
                {
                    if(packageType.equals("vod")) {
                        ChannelListItem d = new ChannelListItem();
                        JSONObject data2 = pArray.getJSONObject(j);
                        String prgId = data2.getString("prg_id");
                        String userId = data2.getString("userid");
                        String uploadUserId = data2.getString("upload_userid");
                        String runtime = data2.getString("runtime");
                        String passingtime = data2.getString("passing_time");
                        String regdate = data2.getString("reg_date");
                        // Drops a leading zero-hour part from a runtime. For example, "00:12:34"
                        // has 8 characters and starts with "00", so it becomes "12:34", while
                        // "01:12:34" is kept as it is.
                        if( runtime.substring(0, 2).equals("00") && runtime.length() > 5)
                            runtime= runtime.substring(3, runtime.length());

                        String title = data2.getString("title");
                        try { title = URLDecoder.decode(title, "utf-8"); } catch(Exception e) { title = "error"; }
                        String categoryid = data2.getString("categ_id");
                        String nickname = data2.getString("upload_nickname");
                        String viewCount = data2.getString("hit");
                        // Integer.valueOf throws NumberFormatException on a non-numeric vod_type,
                        // which escapes parsing because it is not a JSONException.
                        int videoType	= Integer.valueOf(data2.getString("vod_type"));
                        String bgColor	= data2.getString("bgcolor");
                        String vodThumb = "";
                        // Example: on a phone, item 0 with vod_type 1 takes thumb_url_720, item 0
                        // with vod_type 0 takes thumb_url, and items 1 and later always take
                        // thumb_url.
                        if(j == 0 && !hditem)
                        {
                            if (videoType > 0)
                                vodThumb = data2.getString("thumb_url_720");
                            else
                                vodThumb = data2.getString("thumb_url");
                        }else
                        {
                            vodThumb = data2.getString("thumb_url");
                        }
                        try { nickname = URLDecoder.decode(nickname, "utf-8"); } catch(Exception e) { nickname = "error"; }
                        String vodUrl	= data2.getJSONObject("service_url").getString("1");
                        String vodUrl2	= data2.getJSONObject("service_url").getString("2");

			            // Both service URLs are rewritten before one is chosen. For example,
			            // "a.flv?x=1&&y=2" becomes "a.m3u8?x=1&y=2". Only the VOD branch applies
			            // this rewrite.
			            vodUrl	= (vodUrl.contains(".flv"))?vodUrl.replace(".flv", ".m3u8"):vodUrl;
                        vodUrl	= (vodUrl.contains("&&"))?vodUrl.replace("&&", "&"):vodUrl;
                        vodUrl2	= (vodUrl2.contains(".flv"))?vodUrl2.replace(".flv", ".m3u8"):vodUrl2;
                        vodUrl2	= (vodUrl2.contains("&&"))?vodUrl2.replace("&&", "&"):vodUrl2;
                        String vodUrl_smart = data2.getJSONObject("vodSmartUrl").getString("1");
                        String vodUrl2_smart = data2.getJSONObject("vodSmartUrl").getString("2");

                        String vodUrlmp4 = "";
                        // With service_nation 1 the "1" service URL and smart URL are used. Any
                        // other value uses the "2" pair.
                        if (service_nation == 1)
                        {
                            vodUrl = vodUrl;
                            vodUrlmp4 = vodUrl_smart;
                        } else
                        {
                            vodUrl = vodUrl2;
                            vodUrlmp4 = vodUrl2_smart;
                        }

                        // VOD items always get an empty status, while playlist items never have
                        // setStatus called.
                        String status1 = "";
                        String aniFlag = data2.getJSONObject("ani_info").getString("aniflag");
                        String aniBander = data2.getJSONObject("ani_info").getString("ani_bander");
                        String adViewMin     = data2.getJSONObject("ani_info").getString("ad_view_min");
                        String prgSourceCode	= data2.getString("vod_insert_type");
                        String channel_status = "0";
                        if(!data2.isNull("channel_status"))
                            channel_status = data2.getString("channel_status");

                        // Defaults to "14" when the key is absent or null, when reading it fails,
                        // or when the code has exactly two characters. For example, "07" becomes
                        // "14", while "1403" is kept.
                        String cate_code = "14";
                        if(!data2.isNull("cate_code")) {
                            try {
                                cate_code = data2.getString("cate_code");
                                if (cate_code.length() == 2)
                                    cate_code = "14";
                            } catch (Exception e) {
                                cate_code = "14";
                            }
                        }
                        // Falls back to "none". When service_nation is 2, a non-null vod_list_jp
                        // overrides vod_list. For any other value, vod_list_jp is ignored.
                        String vodurllist = "none";
                        if(!data2.isNull("vod_list"))
                            vodurllist = data2.getString("vod_list");
                        if(service_nation == 2) {
                            if(!data2.isNull("vod_list_jp"))
                                vodurllist = data2.getString("vod_list_jp");
                        }

                        d.setPrgId(prgId);
                        d.setRuntime(runtime);
                        d.setTitle(title);
                        d.setCategId(categoryid);
                        d.setNickName(nickname);
                        d.setUploadUserId(uploadUserId);
                        d.setUserId(userId);
                        d.setChuserId(userId);
                        d.setVodThumb(vodThumb);
                        d.setVodUrl(vodUrl);
                        d.setVodUrlmp4(vodUrlmp4);
                        d.setViewCount(viewCount);
                        d.setCommentData(null);
                        d.setVideoType(videoType);
                        d.setBgColor(bgColor);
                        d.setListType(null);
                        d.setAniBander(aniBander);
                        d.setAniFlag(aniFlag);
                        d.setAdViewMin(adViewMin);
                        d.setPrgSourceCode(prgSourceCode);
                        d.setPassingTime(passingtime);
                        d.setRegDate(regdate);
                        d.setStatus(status1);
                        d.setChannel_Status(channel_status);
                        d.setVideo_cateid(cate_code);
                        d.setVodUrlList(vodurllist);
                        // Only the first item carries the package's title, icon, owner,
                        // subscription and type, and only it enters the top-level list. Every
                        // item, including the first, goes into the package's child list.
                        if (j == 0)
                        {
                            d.setPackageTitle(packagetitle);
                            d.setPackageIcon(packagethumb);
                            d.setPackageUserid(packaguserid);
                            d.setSubscribe(packageisSubscribe);
                            d.setPackageCategoryid(packagecategoryid);
                            d.setPackageType(packageType);
                            d.setListType(packageType);
                            d.setPackageIcon(packageicon);
                            dataset.add(d);
                            childdata.add(d);
                        } else {
                            childdata.add(d);
                        }
                    }
                    else if(packageType.equals("playlist")) {
                        // Playlist items skip the URL rewriting of the VOD branch and never set
                        // status or subscribe.
                        ChannelListItem d = new ChannelListItem();
                        JSONObject data2 = pArray.getJSONObject(j);
                        String prgId = data2.getString("prg_id");
                        String userId = data2.getString("userid");
                        String uploadUserId = data2.getString("upload_userid");
                        String runtime = data2.getString("runtime");
                        // Here the length is checked before the prefix, so a runtime of 5
                        // characters or fewer, such as "00:34", is never trimmed or inspected.
                        if( runtime.length() > 5)
                            if(runtime.substring(0, 2).equals("00"))
                                runtime= runtime.substring(3, runtime.length());

                        String title = data2.getString("title");
                        try { title = URLDecoder.decode(title, "utf-8"); } catch(Exception e) { title = "error"; }
                        String categoryid = data2.getString("categ_id");
                        String nickname = data2.getString("upload_nickname");
                        try { nickname = URLDecoder.decode(nickname, "utf-8"); } catch(Exception e) { nickname = "error"; }
                        String viewCount = data2.getString("hit");
                        int videoType	= Integer.valueOf(data2.getString("vod_type"));
                        String bgColor	= data2.getString("bgcolor");
                        String vodThumb = "";
                        if(j == 0 && !hditem)
                        {
                            if (videoType > 0)
                                vodThumb = data2.getString("thumb_url_720");
                            else
                                vodThumb = data2.getString("thumb_url");
                        }else
                        {
                            vodThumb = data2.getString("thumb_url");
                        }
                        String vodUrl	= data2.getJSONObject("service_url").getString("1");
                        String vodUrl2	= data2.getJSONObject("service_url").getString("2");
                        String vodUrl_smart = data2.getJSONObject("vodSmartUrl").getString("1");
                        String vodUrl2_smart = data2.getJSONObject("vodSmartUrl").getString("2");
                        String vodUrlmp4 = "";
                        if (service_nation == 1)
                        {
                            vodUrl = vodUrl;
                            vodUrlmp4 = vodUrl_smart;
                        } else
                        {
                            vodUrl = vodUrl2;
                            vodUrlmp4 = vodUrl2_smart;
                        }
                        String aniFlag  = data2.getJSONObject("ani_info").getString("aniflag");
                        String aniBander = data2.getJSONObject("ani_info").getString("ani_bander");
                        String adViewMin     = data2.getJSONObject("ani_info").getString("ad_view_min");
                        String prgSourceCode	= data2.getString("vod_insert_type");
                        String passingtime = data2.getString("passing_time");
                        String regdate = data2.getString("reg_date");
                        String channel_status = "0";
                        if(!data2.isNull("channel_status"))
                            channel_status = data2.getString("channel_status");
                        String cate_code = "14";
                        if(!data2.isNull("cate_code")) {
                            try {
                                cate_code = data2.getString("cate_code");
                                if (cate_code.length() == 2)
                                    cate_code = "14";
                            } catch (Exception e) {
                                cate_code = "14";
                            }
                        }
                        String vodurllist = "none";
                        if(!data2.isNull("vod_list"))
                            vodurllist = data2.getString("vod_list");
                        if(service_nation == 2) {
                            if(!data2.isNull("vod_list_jp"))
                                vodurllist = data2.getString("vod_list_jp");
                        }

                        d.setPrgId(prgId);
                        d.setRuntime(runtime);
                        d.setTitle(title);
                        d.setCategId(categoryid);
                        d.setNickName(nickname);
                        d.setUploadUserId(uploadUserId);
                        d.setUserId(userId);
                        d.setChuserId(userId);
                        d.setVodThumb(vodThumb);
                        d.setVodUrl(vodUrl);
                        d.setVodUrlmp4(vodUrlmp4);
                        d.setViewCount(viewCount);
                        d.setCommentData(null);
                        d.setVideoType(videoType);
                        d.setBgColor(bgColor);
                        d.setListType(null);
                        d.setAniBander(aniBander);
                        d.setAniFlag(aniFlag);
                        d.setAdViewMin(adViewMin);
                        d.setPrgSourceCode(prgSourceCode);
                        d.setPassingTime(passingtime);
                        d.setRegDate(regdate);
                        d.setChannel_Status(channel_status);
                        d.setVideo_cateid(cate_code);
                        d.setVodUrlList(vodurllist);


                        // Every playlist item, not just the first, carries the folder details read
                        // from its package.
                        d.setPackagePlaylistfolderNickname(packageplaylistnickname);
                        d.setPackagePlaylistfolername(packageplaylistfoldername);
                        d.setPackagePlaylistfolderItemcnt(packageplaylistitemcnt);
                        d.setPackagePlaylistfolderid(packageplaylistfolderid);
                        d.setPackagePlaylistfolderUserid(packageplaylistfolderuserid);
                        d.setPackagePlaylistfolderLastupdate(packageplaylistfolderlastupdate);

                        if (j == 0)
                        {
                            d.setPackageTitle(packagetitle);

                            d.setPackageIcon(packagethumb);
                            d.setPackageUserid(packaguserid);
                            d.setListType(packageType);
                            d.setPackageType(packageType);
                            d.setPackageIcon(packageicon);
                            // The package-level nickname is set only on the first playlist item.
                            d.setPackagenickName(packageplaylistnickname);
                            dataset.add(d);
                            childdata.add(d);
                        }else
                        {
                            childdata.add(d);
                        }
                    }
                }
                // The first item's child list is the whole package list, including that item
                // itself. A package with an empty dtl_data adds nothing to dataset and gets no
                // child list.
                if(!childdata.isEmpty())
                    childdata.get(0).setChildList(childdata);
            }
            // Removes packages whose child count differs from mItemCnt. With mItemCnt 3, a package
            // of 2 items is dropped, and so is one of 4 items.
            for(int i = 0; i < dataset.size(); i++)
            {
                if(dataset.size() > i)
                {
                    if(dataset.get(i).getChildList() == null
                            || dataset.get(i).getChildList().size() != mItemCnt)
                    {
                        dataset.remove(i);
                        // Stepping the index back after a removal makes the element that shifted
                        // into slot i the next one checked.
                        i--;
                    }
                }
            }
            // totalPage and page are reported as the 0 they were initialised to, because nothing
            // in the reply changes them.
            data.setChannelList(dataset);
            data.setTotalPage(totalPage);
            data.setCurrentPage(page);
        }
        else {
            // A false "request" yields null, the same result getMainHomeData gives for a failed
            // request, so callers cannot tell the two cases apart.
            data = null;
        }

        return data;
    }
    /**
     * Reads main_home.json from the app's assets as a UTF-8 string, in the same shape that parsing
     * takes. It returns null when the asset cannot be opened or read. The buffer is sized from
     * available(), and a single read fills it.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open("main_home.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    /**
     * Two hex digits make one char. For example, "4142" becomes 0x41 and 0x42, giving "AB". The
     * loop stops at length - 1, so an odd trailing digit is ignored. A non-hex digit counts as -1
     * through Character.digit.
     */
    public static String hexToString(String txtInHex)
    {
        StringBuilder sb = new StringBuilder();
        char[] hexData = txtInHex.toCharArray();
        // each pair of hex digits becomes one character
        for (int i = 0; i < hexData.length - 1; i += 2)
        {
            int firstDigit = Character.digit(hexData[i], 16);
            int lastDigit = Character.digit(hexData[i + 1], 16);
            sb.append((char) (firstDigit * 16 + lastDigit));
        }
        return sb.toString();
    }

    /**
     * Decodes Base64 with the DEFAULT flags and builds the String from the bytes using the
     * platform's default charset.
     */
    public static String getBase64decode(String str)
    {
        return new String(Base64.decode(str, Base64.DEFAULT));
    }

}
