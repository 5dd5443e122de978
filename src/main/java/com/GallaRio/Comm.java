/*
 * Holds the app's shared settings and single instances: URL templates that calling screens fill in
 * with String.format, the sharing helpers, the analytics tracker, the database and the HTTP
 * client. Init must run before anything uses db or http, because both stay null until then.
 */
package com.GallaRio;

import android.app.Activity;
import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Locale;

public class Comm {
	/**
	 * Templates take their arguments in order. %02d pads to two digits, so 5 becomes "05", while
	 * %d and %s insert the value as is.
	 */
	static String url_bitly_url = "http://api.bit.ly/v3/shorten?login=%s&apiKey=%s&longUrl=%s&format=json";
	static String url_svr_host_name = "http://mobile.tvsite.example/json/v003/";

	static String url_todayhot = "http://mobile.tvsite.example/smart/issue_%s.xml";
	static String url_mosthot = "http://mobile.tvsite.example/smart/most_%s_00_%02d.xml";
	static String url_rankinghot = "http://mobile.tvsite.example/smart/ranking_%s_00_%02d.xml";

	static String url_pick = "http://mobile.tvsite.example/smart/pick_%s.xml";
    static String url_category = "http://mobile.tvsite.example/smart/Category_%s.xml";
    static String url_category_today = "http://mobile.tvsite.example/smart/today_%s_%02d_%02d.xml";
    static String url_category_most = "http://mobile.tvsite.example/smart/most_%s_%02d_%02d.xml";
    static String url_search = "http://mobile.tvsite.example/smart/search.php?keyword=%s&page=%d&sort=%s";

	/**
	 * These concatenate url_svr_host_name once, at class initialisation, so reassigning that field
	 * later does not change them.
	 */
	static String url_channel = url_svr_host_name+"categ.dll/categList?userid=%s&parent=%s&idx=%d&len=%d";
	static String url_channel_del = url_svr_host_name + "categ.dll/del?userid=%s&categid=%s";
	/**
	 * idx and len are fixed at 1 and 1024, so a single request covers the whole list the server
	 * returns in that range.
	 */
	static String url_joinchannellist = url_svr_host_name + "other.dll/chjoinlist?userid=%s&idx=1&len=1024";
	static String url_channel_join = url_svr_host_name + "other.dll/chjoin?userid=%s&join_userid=%s";

	/**
	 * idx is a %s here, unlike the %d in the other paged templates, so the caller passes it as
	 * text. len is fixed at 10.
	 */
	static String url_channelvideo = url_svr_host_name+"categ.dll/list?userid=%s&categid=%s&idx=%s&len=10";
    static String url_channelvideo_del = url_svr_host_name+"video.dll/del?userid=%s&prgid=%s";
    static String url_playlist = url_svr_host_name+"playlist.dll/playList?userid=%s&idx=%d&len=%d";
    static String url_playlist_del = url_svr_host_name+"playlist.dll/dellist?userid=%s&playlistid=%s";
    static String url_playlistvideo = url_svr_host_name+"playlist.dll/list?userid=%s&playlistid=%s&idx=%d&len=10";
    static String url_playlistvideo_del = url_svr_host_name+"playlist.dll/delprg?userid=%s&playlistid=%s&prgid=%s";

	static String url_videoinfo = url_svr_host_name + "video.dll/PlayInfo?userid=%s&prgid=%s&conType=%s&region=%s&agent=%s";	
    static String url_relation = url_svr_host_name + "other.dll/rellist?keyword=%s&idx=%d&len=10";	
	static String url_comments = url_svr_host_name+"ment.dll/list?userid=%s&prgid=%s&idx=%d&len=%d";
	static String url_rating = url_svr_host_name+"video.dll/vote?userid=%s&prgid=%s&score=%s";	
	static String url_login = url_svr_host_name + "video.dll/login?userid=%s&pass=%s";
	
	/**
	 * Has no placeholders; its fields travel in a POST body built by Comment.CommentAlert.
	 */
	static String url_comment_add = url_svr_host_name+"ment.dll/add";	

	static String url_video_share = "http://channel.tvsite.example/channel/video.ptv?ch_userid=%s&prgid=%s";	
	static String url_upload = "http://up.tvsite.example/json/V003/GPartnerUpLoad.dll/IPhone";
	
    static String url_notice = "http://imgcdn.tvsite.example/nocache/android_notice.xml";

    static String url_ad_main = "http://ads.tvsite.example/NetInsight/text/mobile/common/main@bott?mobile=Android";
    static String url_ad_search = "http://ads.tvsite.example/NetInsight/text/mobile/common/search@top?mobile=Android";
    static String url_ad_detail = "http://ads.tvsite.example/NetInsight/text/mobile/common/detail@bott?mobile=Android";
    static String url_ad_list = "http://ads.tvsite.example/NetInsight/text/mobile/common/list@top?mobile=Android";

    static String url_ad_test = "http://ads.tvsite.example/NetInsight/text/mobile/common/main@test_app";
    
    static String url_ad_intro = "http://ads.tvsite.example/NetInsight/text/mobile/app/intro@icf?mobile=Android";
    static String url_ad_mov = "http://ads.tvsite.example/NetInsight/text/mobile/app/mov@icf?mobile=Android";

    static String url_fancast = "http://ads.tvsite.example/NetInsight/text/mobile/app/main@top?mobile=Android";

	/**
	 * Both helpers are created once, when the class loads, and are shared by every caller.
	 */
	static Util_TwitterShare tw = new Util_TwitterShare();
	static Util_FacebookShare fb = new Util_FacebookShare();

	static GoogleAnalyticsTracker tracker;        

	static Db.DbPandora db = null;
	static Util_Http http = null;
	
	/**
	 * db and http are built only on the first call and then reused, so they keep the first
	 * Activity passed in. The tracker is fetched and started again on every call.
	 */
	public static void Init(Activity con) {
		if (db == null)
			db = new Db.DbPandora(con);
		
		if (http == null)
			http = new Util_Http(con);
		
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start("UA-XXXXXXXX-X", con);	
	}
	
    /**
     * Locale.equals compares language, country and variant. So only the exact Korea and Japan
     * constants match. A device set to Korean with no country, for example, falls through to
     * "40002".
     */
    static public String GetCountryCode(Context con) {
		//KOREA      한국어
		//UK         영어
		//US         영어
		//CANADA	 영어
		//CANADA_FRENCH 프랑스어
		//CHINA     중국어
		//CHINESE   중국어
		//TAIWAN	중국어
		//PRC	    중국어
		//ENGLISH	영어
		//FRENCH	프랑스어
		//GERMAN	독일어
		//ITALIAN	이탈리아어
		//JAPAN	     일본어 
		//JAPANESE   일본어
		//KOREAN	한국어
		String rtn = "40002";
		Locale locale = con.getResources().getConfiguration().locale;
		
		if (locale.equals(Locale.KOREA))
			rtn = "40001";
		else if (locale.equals(Locale.JAPAN))
			rtn = "40003";

		return rtn;
    }
}
