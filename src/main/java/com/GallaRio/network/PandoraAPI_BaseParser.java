/*
 * Turns one JSON object from the service into a ChannelListItem, either a video entry or a
 * playlist folder. Required keys are read with getString, so a missing one throws JSONException to
 * the caller, while optional keys fall back to defaults. Text fields are URL-decoded as UTF-8 and
 * become "error" when decoding fails. The playback URL is chosen by the service_nation argument,
 * and adult-flagged videos have their title and thumbnail replaced before the item is filled.
 */
package com.GallaRio.network;

import android.content.Context;

import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.utils.Utils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PandoraAPI_BaseParser extends PandoraAPI {

	/**
	 * The same context the parent holds, kept here for string resources.
	 */
	private Context mContext;

	public PandoraAPI_BaseParser(Context context) {
		super(context);

		this.mContext = context;
	}

	/**
	 * vod_type_bool enables the 720 thumbnail for entries whose vod_type is above zero.
	 * service_nation must be "1", "2" or "none" for the URLs to be filled; any other value leaves
	 * both empty.
	 */
	public ChannelListItem parsing_VideoItem(String jsonStr, boolean vod_type_bool,
			String service_nation) throws JSONException {
		JSONObject jsonobj = new JSONObject(jsonStr);

		ChannelListItem childitem = new ChannelListItem();

		String prgId = jsonobj.getString("prg_id");

		String userid = "";
		// ch_userid, when present, overrides userid; if neither key is present, the id stays
		// empty.
		if (!jsonobj.isNull("userid")) {
			userid = jsonobj.getString("userid");
		}
		
		if (!jsonobj.isNull("ch_userid")) {
			userid = jsonobj.getString("ch_userid");
		}
		
		// Stays the literal string "null" when the key is absent or unreadable, because the
		// exception is swallowed.
		String upload_userid = "null";

		try {
			upload_userid = jsonobj.getString("upload_userid");
		} catch (Exception e) {
		}
		
		String runtime = jsonobj.getString("runtime");
		String title = jsonobj.getString("title");

		try {
			title = URLDecoder.decode(title, "utf-8");
		} catch (Exception e) {
			title = "error";
		}
		String categoryid = jsonobj.getString("categ_id");
		String nickname = jsonobj.getString("upload_nickname");

		try {
			nickname = URLDecoder.decode(nickname, "utf-8");
		} catch (Exception e) {
			nickname = "error";
		}

		String userthumb = "";
		if (!jsonobj.isNull("imglogo")) {
			userthumb = jsonobj.getString("imglogo");
		}
		
		String adultchk = "0";
		// adult_chk_age overrides adult_chk when both exist; "0" means not adult, and any other
		// value triggers the replacement further down.
		if (!jsonobj.isNull("adult_chk")) {
			adultchk = jsonobj.getString("adult_chk");
		}
		
		if (!jsonobj.isNull("adult_chk_age")) {
			adultchk = jsonobj.getString("adult_chk_age");
		}
		
		String ch_name = "";
		if (!jsonobj.isNull("ch_name")) {
			ch_name = jsonobj.getString("ch_name");
		}
		
		try {
			ch_name = URLDecoder.decode(ch_name, "utf-8");
		} catch (Exception e) {
			ch_name = "error";
		}
		
		String hashtag = "";
		if (!jsonobj.isNull("tag")) {
			hashtag = jsonobj.getString("tag");
		}
		
		try {
			hashtag = URLDecoder.decode(hashtag, "utf-8");
		} catch (Exception e) {
			hashtag = "error";
		}
		
		String body = "";
		if (!jsonobj.isNull("body")) {
			body = jsonobj.getString("body");
		}
		
		try {
			body = URLDecoder.decode(body, "utf-8");
		} catch (Exception e) {
			body = "error";
		}

		String viewcount = jsonobj.getString("hit");

		// vod_type arrives as a string; a non-numeric value throws NumberFormatException rather
		// than JSONException.
		int videotype = Integer.valueOf(jsonobj.getString("vod_type"));
		String bgcolor = jsonobj.getString("bgcolor");
		String vodthumb = "";
		if (vod_type_bool) {
			if (videotype > 0) {
				vodthumb = jsonobj.getString("thumb_url_720");
			} else {
				vodthumb = jsonobj.getString("thumb_url");
			}
		} else {
			vodthumb = jsonobj.getString("thumb_url");
		}

		// "1" and "2" pick a URL from per-nation objects, "none" uses plain strings
		String vodurl = "";
		String vodurlmp4 = "";
		// Both per-nation objects must hold keys "1" and "2" even though only one is used, because
		// getString throws on a missing key.
		if (service_nation.equals("1") || service_nation.equals("2")) {
			JSONObject service_url_obj = jsonobj.getJSONObject("service_url");
			String service_url_json_one = service_url_obj.getString("1");
			String service_url_json_two = service_url_obj.getString("2");
			JSONObject vodSmartUrl_url_obj = jsonobj.getJSONObject("vodSmartUrl");
			String vodSmartUrl_url_json_one = vodSmartUrl_url_obj.getString("1");
			String vodSmartUrl_url_json_two = vodSmartUrl_url_obj.getString("2");

			// Rewrites .flv to .m3u8 and collapses doubled ampersands, e.g. a/b.flv?x=1&&y=2
			// becomes a/b.m3u8?x=1&y=2; only the service URLs are rewritten, not the vodSmartUrl
			// ones.
			if (service_url_json_one.contains(".flv")) {
				service_url_json_one = service_url_json_one.replace(".flv",
						".m3u8");
			}

			if (service_url_json_one.contains("&&")) {
				service_url_json_one = service_url_json_one.replace("&&", "&");
			}
			
			if (service_url_json_two.contains(".flv")) {
				service_url_json_two = service_url_json_two.replace(".flv",
						".m3u8");
			}

			if (service_url_json_two.contains("&&")) {
				service_url_json_two = service_url_json_two.replace("&&", "&");
			}
			
			if (service_nation.equals("2")) {
				vodurl = service_url_json_two;
				vodurlmp4 = vodSmartUrl_url_json_two;
			} else {
				vodurl = service_url_json_one;
				vodurlmp4 = vodSmartUrl_url_json_one;
			}
		} else if (service_nation.equals("none")) {
			// In "none" mode both URLs are plain strings, and only the service URL is normalised.
			vodurl = jsonobj.getString("service_url");
			vodurlmp4 = jsonobj.getString("vodSmartUrl");

			if (vodurl.contains(".flv")) {
				vodurl = vodurl.replace(".flv", ".m3u8");
			}

			if (vodurl.contains("&&")) {
				vodurl = vodurl.replace("&&", "&");
			}
		}

		// No key feeds status, so it is always stored empty.
		String status = "";
		// ani_info is required; without it the whole entry fails with JSONException.
		JSONObject ani_info_obj = jsonobj.getJSONObject("ani_info");
		String aniflag = ani_info_obj.getString("aniflag");
		String ani_bander = ani_info_obj.getString("ani_bander");

		String ad_view_min = ani_info_obj.getString("ad_view_min");

		String prg_source_code = jsonobj.getString("vod_insert_type");
		String regdate = jsonobj.getString("reg_date");
		String passingtime = jsonobj.getString("passing_time");
		try {
			passingtime = URLDecoder.decode(passingtime, "utf-8");
		} catch (Exception e) {
			passingtime = "error";
		}
		
		// This runs after all decoding, so the localized adult title replaces any decoded title;
		// the thumbnail depends on the device country, and "jp" gets its own image.
		if (!adultchk.equals("0")) {
			title = mContext.getString(R.string.adult_title);
			if (Utils.getCountry().equals("jp")) {
				vodthumb = "http://imgcdn.service.example/img/thmb_adult_new_jp.png";
			}else {
				vodthumb = "http://imgcdn.service.example/img/thmb_adult_new.png";
			}
			
		}
		
		String channel_status = "0";
		if (!jsonobj.isNull("channel_status")) {
			channel_status = jsonobj.getString("channel_status");
		}
		
		// Defaults to "14", and any two-character value is also replaced by "14": "7" and "105"
		// are kept, "21" becomes "14".
		String cate_code = "14";
		if (!jsonobj.isNull("cate_code")) {
			try {
				cate_code = jsonobj.getString("cate_code");
				
				if (cate_code.length() == 2) {
					cate_code = "14";
				}
			}catch (Exception e) {
				cate_code = "14";
			}
		}
		
		//vod_list
		String vodurllist = "none";
		// Holds the raw string value of vod_list, or "none" when the key is absent.
		if (!jsonobj.isNull("vod_list")) {
			vodurllist = jsonobj.getString("vod_list");
		}
		
		childitem.setPrgId(prgId);
		// This placeholder is overwritten further down by the decoded ch_name.
		childitem.setChannelName("channelname");
		childitem.setRuntime(runtime);
		childitem.setTitle(title);
		childitem.setCategId(categoryid);
		childitem.setNickName(nickname);
		childitem.setUploadUserId(upload_userid);
		childitem.setUserId(userid);
		childitem.setVodThumb(vodthumb);
		childitem.setVodUrl(vodurl);
		childitem.setVodUrlmp4(vodurlmp4);
		childitem.setViewCount(viewcount);
		// No comments are read from this JSON, so comment data is left null.
		childitem.setCommentData(null);
		childitem.setVideoType(videotype);
		childitem.setBgColor(bgcolor);
		childitem.setAniBander(ani_bander);
		childitem.setAniFlag(aniflag);
		childitem.setAdViewMin(ad_view_min);
		childitem.setPrgSourceCode(prg_source_code);
		childitem.setRegDate(regdate);
		childitem.setPassingTime(passingtime);
		childitem.setStatus(status);
		childitem.setUserThumb(userthumb);
		childitem.setAdultChkAge(adultchk);
		childitem.setHashtag(hashtag);
		childitem.setBody(body);
		childitem.setChannelName(ch_name);
		childitem.setChannel_Status(channel_status);
		childitem.setVideo_cateid(cate_code);
		childitem.setVodUrlList(vodurllist);		
		return childitem;
	}
	
	/**
	 * Only the id, category, thumbnail, title, colour and item count come from the JSON; runtime
	 * and registration date are fixed at "0".
	 */
	public ChannelListItem parsing_PlaylistFolderItem (String jsonStr) throws JSONException {
		JSONObject jsonobj = new JSONObject(jsonStr);
		
		ChannelListItem childitem = new ChannelListItem();
		
		String userid = jsonobj.getString("userid");
		String categ_id = jsonobj.getString("playlist_categ_id");
		String folderImag = jsonobj.getString("thumb_url");
		String title = jsonobj.getString("title");
		String videoCnt = jsonobj.getString("item_cnt");
		try {
			title = URLDecoder.decode(title, "utf-8");
		} catch (Exception e) {
			title = "error";
		}
		String bgcolor = jsonobj.getString("bgcolor");
		String vodthumb = null;
		
		String runtime = "0";
		
		childitem.setRuntime(runtime);
		childitem.setTitle(title);
		childitem.setCategId(categ_id);
		childitem.setUserId(userid);
		childitem.setVodThumb(vodthumb);
		childitem.setBgColor(bgcolor);
		// Replaces the null thumbnail set just above with the folder image.
		childitem.setVodThumb(folderImag);
		childitem.setVodCnt(videoCnt);
		
		String regdate = "0";
		childitem.setRegDate(regdate);
		
		return childitem;
	}
}
