/*
 * Loads bundled resource files and a seed JSON into in-memory maps and lists when constructed,
 * then registers one handler per request path. answer() sends the log paths to a single recorder
 * and every other path through that map, giving null when no handler matches. Every public method
 * is synchronized on the instance, so all handlers share the same collections under one lock, and
 * comment, playlist, folder, story and new video ids come from one counter whose first value is
 * 9001. Handlers change the stored JSONObjects in place. user() treats any account whose status is
 * not "active" as absent, so a withdrawn account's videos, subscriptions and channel drop out of
 * the lists, counts and searches built on it. media() serves uploaded bytes first, then the
 * bundled image for thumbnail, user and story paths, and the bundled audio only for ids in the
 * video map.
 */
package stubs.portal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.portal.PortalServer.Req;
import stubs.portal.PortalServer.Upload;

/**
 * The state behind the portal stand-in (accounts, channels, videos, comments, likes,
 * subscriptions, playlists, bookmarks, recent views, stories, requests, reports, logs) and the
 * answer of each endpoint, in the shape the matching network/ Request class parses.
 */
public class PortalState {

	/** A file served under /media/. */
	public static class Media {
		public final String type;
		public final byte[] bytes;

		Media(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	private interface Endpoint {
		Object answer(Req r) throws JSONException;
	}

	private final String base;
	private final Map<String, Endpoint> endpoints = new HashMap<>();

	private JSONObject settings;
	private JSONArray categories;
	private JSONArray homeRules;
	private JSONArray themes;
	private JSONArray keywords;
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, JSONObject> videos = new LinkedHashMap<>();
	private final List<JSONObject> folders = new ArrayList<>();
	private final List<JSONObject> playlists = new ArrayList<>();
	private final List<JSONObject> comments = new ArrayList<>();
	/** {userid, prg_id, time} in the order given. */
	private final List<JSONObject> likes = new ArrayList<>();
	private final Map<String, Set<String>> hiddenLikes = new HashMap<>();
	private final Map<String, Set<String>> commentVotes = new HashMap<>();
	private final Map<String, LinkedHashSet<String>> subscriptions = new HashMap<>();
	private final Map<String, LinkedHashSet<String>> bookmarks = new HashMap<>();
	/** Per user, {prg_id, rid, time}, newest last. */
	private final Map<String, List<JSONObject>> recents = new HashMap<>();
	private final List<JSONObject> reports = new ArrayList<>();
	private final List<JSONObject> specialRequests = new ArrayList<>();
	private final List<JSONObject> stories = new ArrayList<>();
	private final Map<String, String> shareKeys = new HashMap<>();
	private final List<String> searches = new ArrayList<>();
	private final List<JSONObject> logs = new ArrayList<>();
	private final List<JSONObject> passwordMails = new ArrayList<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final byte[] placeholderPng;
	private final byte[] placeholderMedia;
	private int nextId = 9000;

	public PortalState(String base) {
		this.base = base;
		placeholderPng = resource("placeholder.png");
		placeholderMedia = resource("placeholder.wav");
		try {
			load(new JSONObject(new String(resource("seed.json"), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IllegalStateException("bad seed.json", e);
		}
		register();
	}

	private static byte[] resource(String name) {
		try (InputStream in = PortalState.class.getResourceAsStream("/stubs/portal/" + name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			return out.toByteArray();
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("missing stubs/portal/" + name, e);
		}
	}

	// ------------------------------------------------------------------ seed

	private void load(JSONObject seed) throws JSONException {
		settings = seed.getJSONObject("settings");
		categories = seed.getJSONArray("categories");
		homeRules = seed.getJSONArray("home");
		themes = seed.getJSONArray("themes");
		keywords = seed.getJSONArray("keywords");
		JSONArray a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject u = a.getJSONObject(i);
			u.put("status", "active");
			users.put(u.getString("userid"), u);
		}
		a = seed.getJSONArray("folders");
		for (int i = 0; i < a.length(); i++) folders.add(a.getJSONObject(i));
		a = seed.getJSONArray("videos");
		for (int i = 0; i < a.length(); i++) {
			JSONObject v = a.getJSONObject(i);
			if (!v.has("upload_userid")) v.put("upload_userid", v.getString("userid"));
			videos.put(v.getString("prg_id"), v);
		}
		JSONObject subs = seed.getJSONObject("subscriptions");
		for (Iterator<String> it = subs.keys(); it.hasNext(); ) {
			String user = it.next();
			JSONArray chs = subs.getJSONArray(user);
			for (int i = 0; i < chs.length(); i++) subsOf(user).add(chs.getString(i));
		}
		a = seed.getJSONArray("likes");
		for (int i = 0; i < a.length(); i++) {
			JSONObject l = a.getJSONObject(i);
			addLike(l.getString("userid"), l.getString("prg_id"));
		}
		a = seed.getJSONArray("comments");
		for (int i = 0; i < a.length(); i++) {
			JSONObject c = a.getJSONObject(i);
			addComment(c.getString("prg_id"), c.getString("userid"), c.getString("ment"), "0");
		}
		a = seed.getJSONArray("playlists");
		for (int i = 0; i < a.length(); i++) {
			JSONObject p = a.getJSONObject(i);
			p.put("categ_index", String.valueOf(i + 1));
			p.put("last_update", now());
			playlists.add(p);
		}
		a = seed.getJSONArray("stories");
		for (int i = 0; i < a.length(); i++) {
			JSONObject s = a.getJSONObject(i);
			addStory(s.getString("uid"), s.getString("ruid"), s.getString("bdy"), new ArrayList<String>());
		}
	}

	// ------------------------------------------------------------------ helpers

	private synchronized String newId() {
		return String.valueOf(++nextId);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static long millis(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String passing(String date) {
		long s = Math.max(0, (System.currentTimeMillis() - millis(date)) / 1000);
		if (s < 3600) return (s / 60) + " minutes ago";
		if (s < 86400) return (s / 3600) + " hours ago";
		return (s / 86400) + " days ago";
	}

	private static JSONObject ok(boolean request) throws JSONException {
		return new JSONObject().put("request", request);
	}

	private static JSONObject ok(boolean request, JSONObject data) throws JSONException {
		return ok(request).put("data", data);
	}

	private static JSONObject proc(int code) throws JSONException {
		return new JSONObject().put("proc_code", code);
	}

	private JSONObject user(String id) {
		JSONObject u = users.get(id);
		return u != null && "active".equals(u.optString("status")) ? u : null;
	}

	private String nick(String id) {
		JSONObject u = user(id);
		return u == null ? id : u.optString("nickname");
	}

	private String chName(String id) {
		JSONObject u = user(id);
		return u == null ? id : u.optString("channel_name");
	}

	/** The channel's ad status: "0" (the seed's default) shows no pre-roll. */
	private String channelStatus(String id) {
		JSONObject u = user(id);
		return u == null ? "0" : u.optString("channel_status", "0");
	}

	private String userThumb(String id) {
		return base + "/media/user/" + id + ".png";
	}

	private String videoThumb(String prg) {
		return base + "/media/thumb/" + prg + ".png";
	}

	/** The 360P file: the player takes the quality from the path (/flv/ 360P, /hd/ 720P). */
	private String videoUrl(JSONObject v) {
		return base + "/media/vod/flv/" + v.optString("prg_id") + "." + v.optString("ext", "wav");
	}

	private LinkedHashSet<String> subsOf(String user) {
		LinkedHashSet<String> s = subscriptions.get(user);
		if (s == null) subscriptions.put(user, s = new LinkedHashSet<>());
		return s;
	}

	private JSONArray subscribeChannel(String user) {
		return new JSONArray(new ArrayList<>(subsOf(user)));
	}

	private int subscriberCount(String channel) {
		int n = 0;
		for (Map.Entry<String, LinkedHashSet<String>> e : subscriptions.entrySet()) {
			if (user(e.getKey()) != null && e.getValue().contains(channel)) n++;
		}
		return n;
	}

	private boolean liked(String user, String prg) {
		for (JSONObject l : likes) {
			if (l.optString("userid").equals(user) && l.optString("prg_id").equals(prg)) return true;
		}
		return false;
	}

	private int likeCount(String prg) {
		int n = 0;
		for (JSONObject l : likes) if (l.optString("prg_id").equals(prg)) n++;
		return n;
	}

	private void addLike(String user, String prg) throws JSONException {
		likes.add(new JSONObject().put("userid", user).put("prg_id", prg).put("time", now()));
	}

	private List<JSONObject> commentsOf(String prg) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : comments) if (c.optString("prg_id").equals(prg)) list.add(c);
		return list;
	}

	private JSONObject addComment(String prg, String user, String ment, String parent) throws JSONException {
		JSONObject c = new JSONObject().put("ment_id", newId()).put("prg_id", prg).put("userid", user)
				.put("ment", ment).put("par_ment_id", parent).put("time", now());
		comments.add(c);
		return c;
	}

	/** Live videos, newest first. */
	private List<JSONObject> liveVideos() {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject v : videos.values()) {
			if (!v.optBoolean("deleted") && user(v.optString("userid")) != null) list.add(v);
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(millis(b.optString("reg_date")), millis(a.optString("reg_date")));
			}
		});
		return list;
	}

	private JSONObject video(String prg) {
		JSONObject v = videos.get(prg);
		return v == null || v.optBoolean("deleted") ? null : v;
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static int pages(int count, int size) {
		return Math.max(1, (count + size - 1) / size);
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	// ------------------------------------------------------------------ video shapes

	/**
	 * The video object that PandoraAPI_BaseParser.parsing_VideoItem and the home parser read. With
	 * nation "none" the URLs are strings, else objects keyed "1" and "2". passing_time goes plain:
	 * the home parser shows it as it comes, and decoding plain words leaves them as they are.
	 */
	private JSONObject videoV(JSONObject v, String nation) throws JSONException {
		String prg = v.getString("prg_id");
		String ch = v.getString("userid");
		JSONObject o = new JSONObject();
		o.put("prg_id", prg);
		o.put("userid", ch);
		o.put("ch_userid", ch);
		o.put("upload_userid", v.getString("upload_userid"));
		o.put("runtime", v.optString("runtime", "00:00:05"));
		o.put("time", v.optString("runtime", "00:00:05"));
		o.put("title", enc(v.optString("title")));
		o.put("categ_id", v.optString("categ_id"));
		o.put("upload_nickname", enc(nick(v.getString("upload_userid"))));
		o.put("imglogo", userThumb(ch));
		o.put("adult_chk", v.optString("adult", "0"));
		o.put("ch_name", enc(chName(ch)));
		o.put("tag", enc(v.optString("tag")));
		o.put("body", enc(v.optString("body")));
		o.put("hit", String.valueOf(v.optInt("hit")));
		o.put("vod_type", "0");
		o.put("bgcolor", v.optString("bgcolor", "#333333"));
		o.put("thumb_url", videoThumb(prg));
		o.put("thumb_url_720", videoThumb(prg));
		String url = videoUrl(v);
		if ("none".equals(nation)) {
			o.put("service_url", url);
			o.put("vodSmartUrl", url);
		} else {
			o.put("service_url", new JSONObject().put("1", url).put("2", url));
			o.put("vodSmartUrl", new JSONObject().put("1", url).put("2", url));
		}
		o.put("ani_info", aniInfo());
		o.put("vod_insert_type", "1");
		o.put("reg_date", v.optString("reg_date"));
		o.put("passing_time", passing(v.optString("reg_date"))); // the home parser reads it as it is
		o.put("channel_status", channelStatus(ch));
		o.put("cate_code", v.optString("cate_code"));
		return o;
	}

	private static JSONObject aniInfo() throws JSONException {
		return new JSONObject().put("aniflag", "0").put("ani_flag", "0").put("ani_bander", "").put("ad_view_min", "0");
	}

	/** The older flat video object read by search, channel view, playlist videos and video info. */
	private JSONObject videoO(JSONObject v, String viewer) throws JSONException {
		String prg = v.getString("prg_id");
		String ch = v.getString("userid");
		List<JSONObject> cs = commentsOf(prg);
		JSONObject o = new JSONObject();
		o.put("prgid", prg);
		o.put("prg_id", prg);
		o.put("userid", ch);
		o.put("channel_name", chName(ch));
		o.put("user_thumb", userThumb(ch));
		o.put("upload_userid", v.getString("upload_userid"));
		o.put("upload_nickname", enc(nick(v.getString("upload_userid"))));
		o.put("runtime", v.optString("runtime", "00:00:05"));
		o.put("title", v.optString("title"));
		o.put("body", v.optString("body"));
		o.put("status", "1");
		o.put("vote_status", liked(viewer, prg));
		o.put("vote_cnt", likeCount(prg));
		o.put("ment_cnt", cs.size());
		o.put("shear_cnt", 0);
		o.put("vodUrl", videoUrl(v));
		o.put("vodSmartUrl", videoUrl(v));
		o.put("view_counter", String.valueOf(v.optInt("hit")));
		o.put("height_flag", 0);
		o.put("vodThumb", videoThumb(prg));
		o.put("thumb_720", videoThumb(prg));
		o.put("bgcolor", v.optString("bgcolor", "#333333"));
		o.put("subscribe", subsOf(viewer).contains(ch));
		o.put("user_recommen_flag", subsOf(viewer).contains(ch));
		o.put("adult_chk_age", v.optString("adult", "0"));
		o.put("passing_time", passing(v.optString("reg_date")));
		o.put("reg_date", v.optString("reg_date"));
		o.put("regdate", v.optString("reg_date"));
		o.put("channel_status", channelStatus(ch));
		o.put("cate_code", v.optString("cate_code"));
		o.put("categ", v.optString("categ_id"));
		o.put("ani_info", aniInfo());
		JSONObject ment = new JSONObject().put("total", cs.size());
		if (!cs.isEmpty()) {
			JSONObject c = cs.get(cs.size() - 1);
			ment.put("sample_row", new JSONObject().put("ment_id", c.getString("ment_id"))
					.put("user_thumb", userThumb(c.getString("userid"))).put("par_ment_id", c.getString("par_ment_id"))
					.put("ment", c.getString("ment")).put("w_userid", c.getString("userid"))
					.put("w_name", nick(c.getString("userid"))).put("reg_date", c.getString("time"))
					.put("vote_num", votesOf(c.getString("ment_id")).size()));
		}
		o.put("ment", ment);
		return o;
	}

	private JSONObject loginData(JSONObject u) throws JSONException {
		return new JSONObject().put("userid", u.getString("userid")).put("nickname", u.optString("nickname"))
				.put("username", u.optString("username")).put("thumbimg", userThumb(u.getString("userid")))
				.put("GEOIP", u.optString("geoip", "KR")).put("loginType", u.optString("loginType"))
				.put("email", u.optString("email")).put("channel_name", u.optString("channel_name"))
				.put("rid", u.optString("rid")).put("gender", u.optString("gender"))
				.put("level_type", u.optInt("level_type"));
	}

	private static JSONObject fail(String code) throws JSONException {
		return ok(false, new JSONObject().put("code", code));
	}

	private Set<String> votesOf(String mentId) {
		Set<String> s = commentVotes.get(mentId);
		if (s == null) commentVotes.put(mentId, s = new LinkedHashSet<>());
		return s;
	}

	// ------------------------------------------------------------------ dispatch

	/** The answer for a request, or null when no endpoint has its path. */
	public synchronized String answer(Req r) throws JSONException {
		String path = r.path;
		if (path.startsWith("/api/log/") || path.equals("/useTime") || path.equals("/UploadFail")) {
			return log(r).toString();
		}
		Endpoint e = endpoints.get(path);
		return e == null ? null : String.valueOf(e.answer(r));
	}

	/** Everything the log endpoints recorded, oldest first. */
	public synchronized List<JSONObject> logs() {
		return new ArrayList<>(logs);
	}

	public synchronized JSONObject settings() {
		return settings;
	}

	/** Files under /media/: placeholder thumbnails and media unless a file was uploaded. */
	public synchronized Media media(String path) {
		if (path.startsWith("/media/vod/")) path = "/media/vod/" + path.substring(path.lastIndexOf('/') + 1); // one file for each quality
		byte[] up = uploads.get(path);
		if (up != null) {
			return new Media(path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", up);
		}
		if (path.startsWith("/media/thumb/") || path.startsWith("/media/user/") || path.startsWith("/media/story/")) {
			return new Media("image/png", placeholderPng);
		}
		if (path.startsWith("/media/vod/")) {
			String prg = path.substring(path.lastIndexOf('/') + 1);
			prg = prg.contains(".") ? prg.substring(0, prg.indexOf('.')) : prg;
			return videos.containsKey(prg) ? new Media("audio/wav", placeholderMedia) : null;
		}
		return null;
	}

	private JSONObject log(Req r) throws JSONException {
		JSONObject entry = new JSONObject().put("path", r.path).put("time", now());
		JSONObject fields = new JSONObject();
		for (Map.Entry<String, String> e : r.query.entrySet()) fields.put(e.getKey(), e.getValue());
		for (Map.Entry<String, String> e : r.form.entrySet()) fields.put(e.getKey(), e.getValue());
		entry.put("fields", fields);
		logs.add(entry);
		return ok(true);
	}

	private void register() {
		// accounts
		endpoints.put("/www/sign/new_app/login_new.ptv", this::login);
		endpoints.put("/www/sign/new_app/signup_new.ptv", this::signup);
		endpoints.put("/www/sign/new_app/set_member_gender.ptv", this::gender);
		endpoints.put("/www/sign/new_app/find_passwd.ptv", this::findPassword);
		endpoints.put("/www/sign/new_app/set_member_info.ptv", this::accountEdit);
		endpoints.put("/www/sign/new_app/set_member_profile_image.ptv", this::profileImage);
		endpoints.put("/auth/setUserOut", this::withdraw);
		endpoints.put("/app/appInfo", this::appInfo);
		endpoints.put("/app/get_data", this::updateCheck);
		endpoints.put("/app/adType", this::adType);
		// lists
		endpoints.put("/api/main/home", this::home);
		endpoints.put("/api/main/theme_menu", this::themeMenu);
		endpoints.put("/api/main/theme", this::theme);
		endpoints.put("/api/main/subscribe", this::subscribedVideos);
		endpoints.put("/api/main/recent", this::recentList);
		endpoints.put("/api/main/vodLike", this::likedList);
		endpoints.put("/api/main/activity", this::history);
		endpoints.put("/api/main/recommended", this::recommended);
		endpoints.put("/api/getCate", this::categoryList);
		endpoints.put("/api/searchCate", this::categorySearch);
		endpoints.put("/api/searchMovie", this::searchVideo);
		endpoints.put("/api/searchChannel", this::searchChannel);
		endpoints.put("/api/getRealKeyword", this::realKeyword);
		// videos
		endpoints.put("/api/view/detail", this::videoDetail);
		endpoints.put("/api/getVodInfo", this::videoInfo);
		endpoints.put("/api/getVodUrlList", this::videoUrls);
		endpoints.put("/api/view/prgList", this::relatedVideos);
		endpoints.put("/api/channelview", this::channelView);
		endpoints.put("/api/LikesBtn", this::like);
		endpoints.put("/api/likeHidden", this::likeHidden);
		endpoints.put("/api/reportBtn", this::report);
		endpoints.put("/api/getShearKey", this::shareKey);
		endpoints.put("/api/delVod", this::deleteVideo);
		endpoints.put("/api/putRecent", this::recentAdd);
		endpoints.put("/api/delRecent", this::recentDelete);
		endpoints.put("/api/putPrgBookmark", this::bookmarkAdd);
		endpoints.put("/json/v003/GPartnerUpLoad.dll/pancast", this::upload);
		// comments
		endpoints.put("/api/commentlist", this::commentList);
		endpoints.put("/api/commentInsert", this::commentAdd);
		endpoints.put("/api/delPrgComment", this::commentDelete);
		endpoints.put("/api/commentReport", this::commentReport);
		// channels
		endpoints.put("/api/linkedAction", this::subscribe);
		endpoints.put("/api/linkedlist", this::linkList);
		endpoints.put("/api/categList", this::folderList);
		endpoints.put("/api/categInsert", this::folderAdd);
		endpoints.put("/api/categUpdate", this::folderEdit);
		endpoints.put("/api/categDelete", this::folderDelete);
		endpoints.put("/api/putSpecialReq", this::specialRequest);
		endpoints.put("/api/getSpecialReq", this::specialList);
		endpoints.put("/api/setSpecialReq", this::specialAnswer);
		// playlists
		endpoints.put("/api/getPlaylist2", this::playlistList);
		endpoints.put("/api/getPlaylistVodList", this::playlistVideos);
		endpoints.put("/api/putPlaylist", this::playlistAdd);
		endpoints.put("/api/updatePlaylist", this::playlistEdit);
		endpoints.put("/api/delPlaylist", this::playlistDelete);
		endpoints.put("/api/scrapPlaylist", this::playlistScrap);
		endpoints.put("/api/addCatePlaylist", this::playlistFromFolder);
		endpoints.put("/api/putPlaylistVod", this::playlistVideoAdd);
		endpoints.put("/api/delPlaylistVod", this::playlistVideoDelete);
		endpoints.put("/api/delPlaylistVodAll", this::playlistVideoDeleteAll);
		// stories
		endpoints.put("/jmid/Story/Story.lt", this::storyList);
		endpoints.put("/jmid/Story/Story.dv", this::storyDetail);
		endpoints.put("/jmid/Story/Story.rl", this::storyComments);
		endpoints.put("/jmid/Story/Story.rwt", this::storyCommentWrite);
		endpoints.put("/jmid/Story/Story.swt", this::storyWrite);
		endpoints.put("/jmid/Story/Story.sdel", this::storyDelete);
		endpoints.put("/jmid/Story/Story.le", this::storyLike);
		endpoints.put("/jmid/Story/Story.lec", this::storyLikeCancel);
		endpoints.put("/jmid/Story/Story.sr", this::storyReport);
	}

	// ------------------------------------------------------------------ accounts

	private Object login(Req r) throws JSONException {
		String type = r.p("loginType");
		String id = r.p("id");
		JSONObject found = null;
		for (JSONObject u : users.values()) {
			if (!"active".equals(u.optString("status")) || !type.equals(u.optString("loginType"))) continue;
			String key = "email".equals(type) ? u.optString("email") : "pandora".equals(type) ? u.optString("userid") : u.optString("social_id");
			if (key.equals(id)) found = u;
		}
		if (found == null) return fail("2001");
		if (("pandora".equals(type) || "email".equals(type)) && !found.optString("passwd").equals(r.p("passwd"))) {
			return fail("2002");
		}
		if ("kakao".equals(type) && r.has("old_userid")) found.put("old_userid", r.p("old_userid"));
		return ok(true, loginData(found));
	}

	/** signup_new.ptv: a join check (m=chk), a Kakao old-id report (deviceToken) or a join (loginType). */
	private Object signup(Req r) throws JSONException {
		if ("chk".equals(r.p("m"))) {
			return ok(!idTaken(r.p("loginType"), r.p("id")));
		}
		if (r.has("deviceToken")) {
			JSONObject u = user(r.p("userid"));
			if (u != null) u.put("device_token", r.p("deviceToken"));
			return ok(u != null);
		}
		String type = r.p("loginType");
		String id = "email".equals(type) ? r.p("email") : r.p("id");
		if (id.isEmpty()) return fail("1001");
		if (idTaken(type, id)) return fail("email".equals(type) ? "1001" : "1002");
		String userid = "email".equals(type) ? id.replaceAll("@.*", "").replaceAll("[^A-Za-z0-9]", "") : type + id;
		while (users.containsKey(userid)) userid = userid + "1";
		String name = "email".equals(type) ? userid : r.p("facebook".equals(type) ? "name" : "nickname");
		JSONObject u = new JSONObject().put("userid", userid).put("loginType", type).put("status", "active")
				.put("email", r.p("email")).put("passwd", r.p("passwd")).put("gender", r.p("gender"))
				.put("nickname", name.isEmpty() ? userid : name).put("username", name.isEmpty() ? userid : name)
				.put("channel_name", (name.isEmpty() ? userid : name) + " TV").put("ch_intro", "")
				.put("rid", "#11:" + newId()).put("level_type", 1);
		if (!"email".equals(type)) u.put("social_id", id);
		users.put(userid, u);
		return ok(true, loginData(u));
	}

	private boolean idTaken(String type, String id) {
		for (JSONObject u : users.values()) {
			if (!"active".equals(u.optString("status"))) continue;
			if ("email".equals(type) ? id.equalsIgnoreCase(u.optString("email"))
					: type.equals(u.optString("loginType")) && id.equals(u.optString("social_id"))) return true;
		}
		return false;
	}

	private Object gender(Req r) throws JSONException {
		JSONObject u = user(r.p("userid"));
		if (u == null || r.p("gender").isEmpty()) return ok(false);
		u.put("gender", r.p("gender"));
		return ok(true, loginData(u));
	}

	private Object findPassword(Req r) throws JSONException {
		String email = r.p("email");
		for (JSONObject u : users.values()) {
			if ("active".equals(u.optString("status")) && email.equalsIgnoreCase(u.optString("email"))) {
				passwordMails.add(new JSONObject().put("email", email).put("userid", u.getString("userid")).put("time", now()));
				return ok(true);
			}
		}
		return ok(false);
	}

	/** A copy of the account with this user id (its status "active" or "out"), or null. */
	public synchronized JSONObject account(String userid) throws JSONException {
		JSONObject u = users.get(userid);
		return u == null ? null : new JSONObject(u.toString());
	}

	/** The user id of the account a login type and id (an email for "email") name, or null. */
	public synchronized String accountOf(String loginType, String id) {
		for (JSONObject u : users.values()) {
			if (!loginType.equals(u.optString("loginType"))) continue;
			if (id.equals("email".equals(loginType) ? u.optString("email") : u.optString("social_id"))) return u.optString("userid");
		}
		return null;
	}

	/** Password mails the find-password endpoint queued. */
	public synchronized List<JSONObject> passwordMails() {
		return new ArrayList<>(passwordMails);
	}

	private Object accountEdit(Req r) throws JSONException {
		JSONObject u = user(r.p("userid"));
		if (u == null) return ok(false);
		String nickname = r.p("nickname");
		for (JSONObject o : users.values()) {
			if (o != u && "active".equals(o.optString("status")) && o.optString("nickname").equalsIgnoreCase(nickname)) {
				return ok(false);
			}
		}
		String email = r.p("email");
		if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return ok(false);
		if (!nickname.isEmpty()) u.put("nickname", nickname);
		if (!r.p("channel_name").isEmpty()) u.put("channel_name", r.p("channel_name"));
		if (!r.p("email").isEmpty()) u.put("email", r.p("email"));
		return ok(true, loginData(u));
	}

	private Object profileImage(Req r) throws JSONException {
		JSONObject u = user(r.p("userid"));
		Upload f = r.files.get("file");
		if (u == null || f == null || f.bytes.length == 0) return ok(false);
		uploads.put("/media/user/" + u.getString("userid") + ".png", f.bytes);
		return ok(true, loginData(u));
	}

	private Object withdraw(Req r) throws JSONException {
		JSONObject u = user(r.p("userid"));
		if (u == null) return ok(false);
		u.put("status", "out");
		subscriptions.remove(u.getString("userid"));
		return ok(true);
	}

	/** Registers the push token and answers the login data, which the app stores. */
	private Object appInfo(Req r) throws JSONException {
		JSONObject u = user(r.p("userid"));
		if (u == null) return ok(false);
		u.put("token_id", r.p("token_id")).put("device_id", r.p("device_id")).put("language", r.p("language"));
		return ok(true, loginData(u));
	}

	/** The push token the user's device last registered through appInfo, or null. */
	public synchronized String pushToken(String userid) {
		JSONObject u = users.get(userid);
		return u == null ? null : u.optString("token_id", null);
	}

	private Object updateCheck(Req r) throws JSONException {
		return ok(true, new JSONObject().put("update", settings.getString("update"))
				.put("message", settings.getString("message")).put("version", settings.getInt("version"))
				.put("ad_except_status", settings.getJSONArray("ad_except_status")));
	}

	private Object adType(Req r) throws JSONException {
		return ok(true, new JSONObject().put("ad_type", settings.getString("ad_type")));
	}

	// ------------------------------------------------------------------ lists

	/** The videos a home or theme rule picks: hit, new, liked, cate (cate_code), channel (userid). */
	private List<JSONObject> ruleVideos(JSONObject rule) throws JSONException {
		List<JSONObject> list = liveVideos();
		String kind = rule.getString("rule");
		if (kind.equals("cate")) {
			for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
				if (!it.next().optString("cate_code").equals(rule.getString("cate_code"))) it.remove();
			}
		} else if (kind.equals("channel")) {
			for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
				if (!it.next().optString("userid").equals(rule.getString("userid"))) it.remove();
			}
		} else if (kind.equals("hit")) {
			Collections.sort(list, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Integer.compare(b.optInt("hit"), a.optInt("hit"));
				}
			});
		} else if (kind.equals("liked")) {
			Collections.sort(list, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Integer.compare(likeCount(b.optString("prg_id")), likeCount(a.optString("prg_id")));
				}
			});
		}
		return list;
	}

	private JSONObject playlist(String id) {
		for (JSONObject p : playlists) if (p.optString("categ_id").equals(id)) return p;
		return null;
	}

	private List<JSONObject> playlistVideoList(JSONObject p) {
		List<JSONObject> list = new ArrayList<>();
		JSONArray ids = p.optJSONArray("prg_ids");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject v = video(ids.optString(i));
			if (v != null) list.add(v);
		}
		return list;
	}

	private Object home(Req r) throws JSONException {
		String viewer = r.p("userid");
		int count = num(r.p("item_cnt"), 3);
		JSONArray data = new JSONArray();
		for (int i = 0; i < homeRules.length(); i++) {
			JSONObject rule = homeRules.getJSONObject(i);
			JSONObject pkg = new JSONObject().put("title", enc(rule.getString("title")));
			List<JSONObject> items;
			if (rule.getString("rule").equals("playlist")) {
				JSONObject p = playlist(rule.getString("categ_id"));
				if (p == null) continue;
				items = playlistVideoList(p);
				pkg.put("display_rule", "3").put("userid", p.getString("userid")).put("categid", "")
						.put("icon_url", userThumb(p.getString("userid"))).put("nickname", nick(p.getString("userid")))
						.put("playlist_prg_cnt", String.valueOf(items.size())).put("playlist_name", enc(p.getString("categ_name")))
						.put("last_prg_update", p.optString("last_update")).put("p_categ", p.getString("categ_id"));
			} else {
				items = ruleVideos(rule);
				String owner = rule.optString("userid");
				pkg.put("display_rule", "1").put("userid", owner).put("categid", rule.optString("cate_code"))
						.put("icon_url", owner.isEmpty() ? videoThumb(items.isEmpty() ? "0" : items.get(0).getString("prg_id")) : userThumb(owner));
			}
			JSONArray dtl = new JSONArray();
			// The home parser reads passing_time as it comes, without decoding it.
			for (JSONObject v : page(items, 1, count)) dtl.put(videoV(v, "1").put("passing_time", passing(v.optString("reg_date"))));
			pkg.put("dtl_data", dtl);
			data.put(pkg);
		}
		return ok(true).put("service_nation", "1").put("subscribeChannel", subscribeChannel(viewer)).put("data", data);
	}

	private JSONObject findTheme(String groupId) throws JSONException {
		for (int i = 0; i < themes.length(); i++) {
			if (themes.getJSONObject(i).getString("group_id").equals(groupId)) return themes.getJSONObject(i);
		}
		return null;
	}

	private Object themeMenu(Req r) throws JSONException {
		JSONArray data = new JSONArray();
		for (int i = 0; i < themes.length(); i++) {
			JSONObject t = themes.getJSONObject(i);
			List<JSONObject> first = ruleVideos(t.getJSONArray("packages").getJSONObject(0));
			String thumb = first.isEmpty() ? videoThumb("0") : videoThumb(first.get(0).getString("prg_id"));
			data.put(new JSONObject().put("service_name", enc(t.getString("service_name"))).put("group_id", t.getString("group_id"))
					.put("title", enc(t.getString("title"))).put("thumb_url", thumb).put("bgcolor", t.optString("bgcolor", "#336699")));
		}
		return ok(true).put("data", data);
	}

	/** A theme's packages: vod rules (display_rule 1) and the public playlists (display_rule 7). */
	private Object theme(Req r) throws JSONException {
		JSONObject t = findTheme(r.p("group_id"));
		if (t == null) return ok(false);
		int count = num(r.p("item_cnt"), 5);
		JSONArray data = new JSONArray();
		JSONArray pkgs = t.getJSONArray("packages");
		for (int i = 0; i < pkgs.length(); i++) {
			JSONObject rule = pkgs.getJSONObject(i);
			JSONObject pkg = new JSONObject().put("title", enc(rule.getString("title")));
			JSONArray dtl = new JSONArray();
			if (rule.getString("rule").equals("playlists")) {
				pkg.put("display_rule", "7").put("userid", "").put("thumb_url", videoThumb("0"));
				int n = 0;
				for (JSONObject p : playlists) {
					List<JSONObject> vs = playlistVideoList(p);
					if (n == count || vs.isEmpty() || !"1".equals(p.optString("open_pub")) || user(p.getString("userid")) == null) continue;
					dtl.put(new JSONObject().put("vodinfo", new JSONObject().put("data", videoV(vs.get(0), "1")))
							.put("title", enc(p.getString("categ_name"))).put("userid", p.getString("userid"))
							.put("playlist_categ_id", p.getString("categ_id")).put("categ_prg_cnt", String.valueOf(vs.size()))
							.put("last_prg_update", p.optString("last_update")).put("nickname", nick(p.getString("userid"))));
					n++;
				}
			} else {
				String owner = rule.optString("userid");
				List<JSONObject> items = ruleVideos(rule);
				pkg.put("display_rule", "1").put("userid", owner)
						.put("thumb_url", owner.isEmpty() ? videoThumb(items.isEmpty() ? "0" : items.get(0).getString("prg_id")) : userThumb(owner));
				for (JSONObject v : page(items, 1, count)) dtl.put(videoV(v, "1"));
			}
			data.put(pkg.put("dtl_data", dtl));
		}
		return ok(true).put("service_nation", "1").put("data", data);
	}

	private Object subscribedVideos(Req r) throws JSONException {
		String viewer = r.p("userid");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject v : liveVideos()) if (subsOf(viewer).contains(v.getString("userid"))) list.add(v);
		JSONArray data = new JSONArray();
		for (JSONObject v : page(list, num(r.p("page"), 1), num(r.p("page_cnt"), 30))) data.put(videoV(v, "none"));
		return ok(true).put("subscribeChannel", subscribeChannel(viewer)).put("data", data);
	}

	private Object recentList(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		List<JSONObject> seen = recents.get(r.p("userid"));
		if (seen != null) {
			for (int i = seen.size() - 1; i >= 0; i--) {
				JSONObject v = video(seen.get(i).getString("prg_id"));
				if (v != null) list.add(v);
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject v : page(list, num(r.p("page"), 1), num(r.p("page_cnt"), 20))) data.put(videoV(v, "none"));
		return ok(true).put("data", data);
	}

	private Object likedList(Req r) throws JSONException {
		String viewer = r.p("userid");
		Set<String> hidden = hiddenLikes.containsKey(viewer) ? hiddenLikes.get(viewer) : Collections.<String>emptySet();
		List<JSONObject> list = new ArrayList<>();
		for (int i = likes.size() - 1; i >= 0; i--) {
			JSONObject l = likes.get(i);
			JSONObject v = video(l.getString("prg_id"));
			if (l.getString("userid").equals(viewer) && v != null && !hidden.contains(v.getString("prg_id"))) list.add(v);
		}
		JSONArray data = new JSONArray();
		for (JSONObject v : page(list, num(r.p("page"), 1), 20)) data.put(videoV(v, "none"));
		return ok(true).put("data", data);
	}

	/** Likes and comments others left on the user's videos, newest first. */
	private Object history(Req r) throws JSONException {
		String owner = r.p("userid");
		List<JSONObject> acts = new ArrayList<>();
		for (JSONObject l : likes) {
			JSONObject v = video(l.getString("prg_id"));
			if (v != null && v.getString("userid").equals(owner) && !l.getString("userid").equals(owner)) {
				acts.add(new JSONObject().put("act_type", "Vodlike").put("from_userid", l.getString("userid"))
						.put("reg_date", l.getString("time")).put("prg", v.getString("prg_id")));
			}
		}
		for (JSONObject c : comments) {
			JSONObject v = video(c.getString("prg_id"));
			if (v != null && v.getString("userid").equals(owner) && !c.getString("userid").equals(owner)) {
				acts.add(new JSONObject().put("act_type", "Comment").put("from_userid", c.getString("userid"))
						.put("reg_date", c.getString("time")).put("prg", v.getString("prg_id")).put("ment", c.getString("ment")));
			}
		}
		Collections.sort(acts, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(millis(b.optString("reg_date")), millis(a.optString("reg_date")));
			}
		});
		JSONArray data = new JSONArray();
		for (JSONObject a : page(acts, num(r.p("page"), 1), num(r.p("page_cnt"), 30))) {
			JSONObject dtl = new JSONObject().put("vodInfo", videoV(videos.get(a.getString("prg")), "none"));
			if (a.has("ment")) dtl.put("ment", enc(a.getString("ment")));
			data.put(new JSONObject().put("act_type", a.getString("act_type")).put("from_userid", a.getString("from_userid"))
					.put("reg_date", a.getString("reg_date")).put("dtl_data", dtl)
					.put("chinfo", new JSONObject().put("from", new JSONObject().put("nickname", enc(nick(a.getString("from_userid")))))));
		}
		return ok(true).put("data", data);
	}

	/** Channels by subscriber count, other than the user's own. */
	private Object recommended(Req r) throws JSONException {
		final String viewer = r.p("userid");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject u : users.values()) {
			if ("active".equals(u.optString("status")) && !u.getString("userid").equals(viewer)) list.add(u);
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Integer.compare(subscriberCount(b.optString("userid")), subscriberCount(a.optString("userid")));
			}
		});
		JSONArray data = new JSONArray();
		for (JSONObject u : list) {
			data.put(new JSONObject().put("userid", u.getString("userid")).put("ch_name", enc(u.optString("channel_name")))
					.put("ch_intro", enc(u.optString("ch_intro"))).put("nickname", enc(u.optString("nickname")))
					.put("thumb_url", userThumb(u.getString("userid"))));
		}
		return ok(true).put("subscribeChannel", subscribeChannel(viewer)).put("data", data);
	}

	private Object categoryList(Req r) throws JSONException {
		return ok(true).put("data", categories);
	}

	private Object categorySearch(Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject v : liveVideos()) if (v.optString("cate_code").equals(r.p("cate"))) list.add(v);
		return videoPage(list, r, "", num(r.p("page_cnt"), 10));
	}

	private JSONObject videoPage(List<JSONObject> list, Req r, String viewer, int size) throws JSONException {
		return videoPage(list, num(r.p("page"), 1), viewer, size);
	}

	private JSONObject videoPage(List<JSONObject> list, int pageNo, String viewer, int size) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject v : page(list, pageNo, size)) data.put(videoO(v, viewer));
		return ok(true).put("total_page", pages(list.size(), size)).put("total_cnt", list.size()).put("data", data);
	}

	/** Titles and channel names that contain the query (a "#tag" query: videos with that tag), within one channel when ch_userid is given. */
	private Object searchVideo(Req r) throws JSONException {
		String q = r.p("query").toLowerCase();
		String ch = r.p("ch_userid");
		searches.add(r.p("query"));
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject v : liveVideos()) {
			if (!ch.isEmpty() && !ch.equals(v.getString("userid"))) continue;
			if (q.startsWith("#")) {
				// a hashtag from a video's text (the player and Search_Detail_Dialog send it with its '#')
				if (("," + v.optString("tag").toLowerCase() + ",").contains("," + q.substring(1) + ",")) list.add(v);
			} else if (v.optString("title").toLowerCase().contains(q) || chName(v.getString("userid")).toLowerCase().contains(q)) list.add(v);
		}
		return videoPage(list, r, r.p("userid"), num(r.p("page_cnt"), 20));
	}

	private JSONObject channelInfo(JSONObject u, String viewer) throws JSONException {
		String ch = u.getString("userid");
		boolean special = false;
		boolean unread = false;
		for (JSONObject s : specialRequests) {
			if (s.getString("to").equals(ch) && s.getString("from").equals(viewer)) special = true;
			if (s.getString("to").equals(ch) && ch.equals(viewer) && "1".equals(s.optString("recv_flag"))) unread = true;
		}
		return new JSONObject().put("channel_own_status", ch.equals(viewer)).put("ch_userid", ch)
				.put("ch_name", u.optString("channel_name")).put("nickname", u.optString("nickname"))
				.put("thumb_ok", userThumb(ch)).put("subscribe_cnt", subscriberCount(ch))
				.put("subscribe", subsOf(viewer).contains(ch)).put("status", "1")
				.put("ch_type", new JSONObject().put("code_type", "1")).put("is_special", special ? "1" : "0")
				.put("special_new_flag", unread);
	}

	private Object searchChannel(Req r) throws JSONException {
		String q = r.p("query").toLowerCase();
		searches.add(r.p("query"));
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject u : users.values()) {
			if ("active".equals(u.optString("status")) && (u.optString("channel_name").toLowerCase().contains(q)
					|| u.optString("nickname").toLowerCase().contains(q))) list.add(u);
		}
		JSONArray data = new JSONArray();
		for (JSONObject u : page(list, num(r.p("page"), 1), 20)) data.put(channelInfo(u, r.p("userid")));
		return ok(true).put("total_page", pages(list.size(), 20)).put("total_cnt", list.size()).put("data", data);
	}

	/** The most searched words, then the seed's words. */
	private Object realKeyword(Req r) throws JSONException {
		final Map<String, Integer> counts = new LinkedHashMap<>();
		for (String s : searches) if (!s.trim().isEmpty()) counts.put(s.trim(), counts.getOrDefault(s.trim(), 0) + 1);
		List<String> words = new ArrayList<>(counts.keySet());
		Collections.sort(words, new Comparator<String>() {
			public int compare(String a, String b) {
				return counts.get(b) - counts.get(a);
			}
		});
		for (int i = 0; i < keywords.length(); i++) if (!words.contains(keywords.getString(i))) words.add(keywords.getString(i));
		JSONArray data = new JSONArray();
		for (String w : page(words, 1, 10)) data.put(new JSONObject().put("search_word", w));
		return ok(true).put("data", data);
	}

	// ------------------------------------------------------------------ videos

	private Object videoDetail(Req r) throws JSONException {
		String viewer = r.p("userid");
		JSONObject v = video(r.p("prg_id"));
		JSONObject out = new JSONObject().put("subscribeChannel", subscribeChannel(viewer));
		if (v == null) return out;
		String prg = v.getString("prg_id");
		return out.put("data", new JSONObject().put("commentCnt", String.valueOf(commentsOf(prg).size()))
				.put("likeData", new JSONObject().put("status", liked(viewer, prg) ? "on" : "off").put("cnt", String.valueOf(likeCount(prg))))
				.put("vodData", videoV(v, "none")));
	}

	private Object videoInfo(Req r) throws JSONException {
		JSONObject v = video(r.p("prgid"));
		if (v == null) return ok(false);
		return ok(true, videoO(v, r.p("userid")));
	}

	/** The video's media file, offered at 360P (under flv/) and at 720P (the same file under hd/). */
	private Object videoUrls(Req r) throws JSONException {
		JSONObject v = video(r.p("prgid"));
		if (v == null) return ok(false);
		return ok(true, new JSONObject().put("vodUrl", new JSONObject().put("360P", videoUrl(v))
				.put("720P", videoUrl(v).replace("/media/vod/flv/", "/media/vod/hd/"))));
	}

	/** Other videos of the same channel, then of the same category. */
	private Object relatedVideos(Req r) throws JSONException {
		JSONObject v = video(r.p("prg_id"));
		JSONArray data = new JSONArray();
		if (v != null) {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject o : liveVideos()) if (o != v && o.getString("userid").equals(v.getString("userid"))) list.add(o);
			for (JSONObject o : liveVideos()) {
				if (o != v && !list.contains(o) && o.optString("cate_code").equals(v.optString("cate_code"))) list.add(o);
			}
			for (JSONObject o : page(list, 1, 20)) data.put(videoV(o, "none"));
		}
		return ok(true).put("subscribeChannel", subscribeChannel(r.p("userid"))).put("data", data);
	}

	private Object channelView(Req r) throws JSONException {
		JSONObject u = user(r.p("ch_userid"));
		if (u == null) return ok(false);
		String categ = r.p("categ");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject v : liveVideos()) {
			if (!v.getString("userid").equals(u.getString("userid"))) continue;
			if (!categ.isEmpty() && !categ.equals("0") && !categ.equals("null") && !categ.equals(v.optString("categ_id"))) continue;
			list.add(v);
		}
		// the channel view counts its pages from 0
		return videoPage(list, num(r.p("page"), 0) + 1, r.p("userid"), 20).put("info", channelInfo(u, r.p("userid")));
	}

	/** Likes a video, or a comment when mentid names one; a second call takes the like back. */
	private Object like(Req r) throws JSONException {
		String viewer = r.p("userid");
		if (user(viewer) == null) return ok(false);
		String ment = r.p("mentid");
		if (!ment.isEmpty() && !ment.equals("0")) {
			Set<String> votes = votesOf(ment);
			boolean on = votes.add(viewer) || !votes.remove(viewer);
			return ok(true, new JSONObject().put("vote_status", on).put("vote_cnt", String.valueOf(votes.size())));
		}
		String prg = r.p("prgid");
		if (video(prg) == null) return ok(false);
		boolean on = !liked(viewer, prg);
		if (on) {
			addLike(viewer, prg);
		} else {
			for (Iterator<JSONObject> it = likes.iterator(); it.hasNext(); ) {
				JSONObject l = it.next();
				if (l.getString("userid").equals(viewer) && l.getString("prg_id").equals(prg)) it.remove();
			}
		}
		return ok(true, new JSONObject().put("vote_status", on).put("vote_cnt", String.valueOf(likeCount(prg))));
	}

	private Object likeHidden(Req r) throws JSONException {
		String viewer = r.p("userid");
		Set<String> hidden = hiddenLikes.get(viewer);
		if (hidden == null) hiddenLikes.put(viewer, hidden = new LinkedHashSet<>());
		if ("ok".equals(r.p("all"))) {
			for (JSONObject l : likes) if (l.getString("userid").equals(viewer)) hidden.add(l.getString("prg_id"));
			return ok(true);
		}
		return ok(liked(viewer, r.p("prgid")) && hidden.add(r.p("prgid")));
	}

	/** data.before_reg tells whether this user had already reported the video. */
	private Object report(Req r) throws JSONException {
		boolean before = false;
		for (JSONObject o : reports) {
			if (o.getString("type").equals("video") && o.getString("by").equals(r.p("userid")) && o.getString("target").equals(r.p("prgid"))) before = true;
		}
		if (!before) reports.add(new JSONObject().put("type", "video").put("by", r.p("userid")).put("target", r.p("prgid")).put("time", now()));
		return ok(true, new JSONObject().put("before_reg", before));
	}

	/** Every report stored so far. */
	public synchronized List<JSONObject> reports() {
		return new ArrayList<>(reports);
	}

	private Object shareKey(Req r) throws JSONException {
		String prg = r.p("prgid");
		if (video(prg) == null) return ok(false);
		for (Map.Entry<String, String> e : shareKeys.entrySet()) {
			if (e.getValue().equals(prg)) return ok(true, new JSONObject().put("key", e.getKey()));
		}
		String key = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		shareKeys.put(key, prg);
		return ok(true, new JSONObject().put("key", key));
	}

	private Object deleteVideo(Req r) throws JSONException {
		JSONObject v = video(r.p("prgid"));
		if (v == null || !v.getString("userid").equals(r.p("userid"))) return ok(false);
		v.put("deleted", true);
		return ok(true);
	}

	/** Records a view: recent list when recent is "1", a hit when hit is "1". */
	private Object recentAdd(Req r) throws JSONException {
		JSONObject v = video(r.p("prg_id"));
		if (v == null) return ok(false);
		if ("1".equals(r.p("hit"))) v.put("hit", v.optInt("hit") + 1);
		String viewer = r.p("log_uid");
		if ("1".equals(r.p("recent")) && user(viewer) != null) {
			List<JSONObject> seen = recents.get(viewer);
			if (seen == null) recents.put(viewer, seen = new ArrayList<>());
			for (Iterator<JSONObject> it = seen.iterator(); it.hasNext(); ) {
				if (it.next().getString("prg_id").equals(v.getString("prg_id"))) it.remove();
			}
			seen.add(new JSONObject().put("prg_id", v.getString("prg_id")).put("rid", r.p("rid")).put("time", now()));
		}
		return ok(true);
	}

	private Object recentDelete(Req r) throws JSONException {
		List<JSONObject> seen = recents.get(r.p("log_uid"));
		if (seen == null) return ok(false);
		if ("0".equals(r.p("prg_id"))) {
			seen.clear();
			return ok(true);
		}
		boolean removed = false;
		for (Iterator<JSONObject> it = seen.iterator(); it.hasNext(); ) {
			if (it.next().getString("prg_id").equals(r.p("prg_id"))) {
				it.remove();
				removed = true;
			}
		}
		return ok(removed);
	}

	/** 901 added, 902 already there. */
	private Object bookmarkAdd(Req r) throws JSONException {
		if (user(r.p("userid")) == null || video(r.p("prg_id")) == null) return ok(false);
		LinkedHashSet<String> marks = bookmarks.get(r.p("userid"));
		if (marks == null) bookmarks.put(r.p("userid"), marks = new LinkedHashSet<>());
		return ok(true, proc(marks.add(r.p("prg_id")) ? 901 : 902));
	}

	/** A user's bookmarked video ids, oldest first. */
	public synchronized List<String> bookmarks(String userid) {
		return bookmarks.containsKey(userid) ? new ArrayList<>(bookmarks.get(userid)) : new ArrayList<String>();
	}

	/** The multipart upload: its file becomes a new video of f_userid. */
	private Object upload(Req r) throws JSONException {
		Upload f = r.files.get("file");
		if (user(r.p("f_userid")) == null || f == null || f.bytes.length == 0) return new JSONObject().put("state", "FAIL");
		String prg = newId();
		String name = r.p("f_filename").isEmpty() ? f.filename : r.p("f_filename");
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "bin";
		JSONObject v = new JSONObject().put("prg_id", prg).put("userid", r.p("f_userid")).put("upload_userid", r.p("f_userid"))
				.put("title", r.p("f_title")).put("body", r.p("f_body")).put("tag", r.p("f_tag"))
				.put("categ_id", r.p("f_categ_id")).put("cate_code", r.p("f_upper_class_code"))
				.put("adult", r.p("f_adult_chk_age")).put("runtime", "00:00:05").put("hit", 0).put("reg_date", now()).put("ext", ext);
		videos.put(prg, v);
		uploads.put("/media/vod/" + prg + "." + ext, f.bytes);
		return new JSONObject().put("state", "SUCC").put("prg_id", prg);
	}

	// ------------------------------------------------------------------ comments

	private Object commentList(Req r) throws JSONException {
		String viewer = r.p("userid");
		List<JSONObject> list = commentsOf(r.p("prgid"));
		Collections.reverse(list);
		JSONArray data = new JSONArray();
		for (JSONObject c : page(list, num(r.p("page"), 1), 20)) {
			String t = c.getString("time");
			Set<String> votes = votesOf(c.getString("ment_id"));
			data.put(new JSONObject().put("ment_id", c.getString("ment_id")).put("w_user_thumb", userThumb(c.getString("userid")))
					.put("par_ment_id", c.getString("par_ment_id")).put("ment", c.getString("ment"))
					.put("w_userid", c.getString("userid")).put("w_name", nick(c.getString("userid")))
					.put("reg_date", t.substring(0, 10)).put("reg_time", t.substring(11))
					.put("vote_num", String.valueOf(votes.size())).put("vote_status", votes.contains(viewer)));
		}
		return ok(true).put("total", String.valueOf(list.size())).put("page_total", String.valueOf(pages(list.size(), 20))).put("data", data);
	}

	private Object commentAdd(Req r) throws JSONException {
		if (user(r.p("userid")) == null || video(r.p("prgid")) == null || r.p("ment").trim().isEmpty()) return ok(false);
		addComment(r.p("prgid"), r.p("userid"), r.p("ment"), "0");
		return ok(true);
	}

	/** The writer or the channel owner deletes a comment. */
	private Object commentDelete(Req r) throws JSONException {
		for (Iterator<JSONObject> it = comments.iterator(); it.hasNext(); ) {
			JSONObject c = it.next();
			if (!c.getString("ment_id").equals(r.p("mentid"))) continue;
			JSONObject v = videos.get(c.getString("prg_id"));
			String me = r.p("userid");
			if (me.equals(c.getString("userid")) || (v != null && me.equals(v.getString("userid")))) {
				it.remove();
				return ok(true);
			}
			return ok(false);
		}
		return ok(false);
	}

	/** proc_code "0" received, "901" already reported by this user (as the player screens read them). */
	private Object commentReport(Req r) throws JSONException {
		for (JSONObject o : reports) {
			if (o.getString("type").equals("comment") && o.getString("by").equals(r.p("userid")) && o.getString("target").equals(r.p("ment_id"))) {
				return ok(true).put("proc_code", "901");
			}
		}
		reports.add(new JSONObject().put("type", "comment").put("by", r.p("userid")).put("target", r.p("ment_id"))
				.put("cause", r.p("cause")).put("time", now()));
		return ok(true).put("proc_code", "0");
	}

	// ------------------------------------------------------------------ channels

	/** Toggles the subscription; data.linked is the new state. */
	private Object subscribe(Req r) throws JSONException {
		String viewer = r.p("userid");
		String ch = r.p("ch_userid");
		if (user(viewer) == null || user(ch) == null || viewer.equals(ch)) return ok(false);
		LinkedHashSet<String> subs = subsOf(viewer);
		boolean linked = subs.add(ch) || !subs.remove(ch);
		return ok(true, new JSONObject().put("linked", linked));
	}

	/** recom_userid: the channels that user subscribes to; ch_userid: that channel's subscribers. */
	private Object linkList(Req r) throws JSONException {
		String viewer = r.p("userid");
		boolean following = r.has("recom_userid");
		String who = following ? r.p("recom_userid") : r.p("ch_userid");
		List<String> ids = new ArrayList<>();
		if (following) {
			for (String ch : subsOf(who)) if (user(ch) != null) ids.add(ch);
		} else {
			for (Map.Entry<String, LinkedHashSet<String>> e : subscriptions.entrySet()) {
				if (user(e.getKey()) != null && e.getValue().contains(who)) ids.add(e.getKey());
			}
		}
		String prefix = following ? "remote_" : "audience_";
		JSONArray data = new JSONArray();
		for (String id : page(ids, num(r.p("page"), 1), 20)) {
			data.put(new JSONObject().put("userid", who).put(prefix + "userid", id).put(prefix + "nickname", nick(id))
					.put(prefix + "pub", "1").put(following ? "remote_ch_name" : "ch_name", chName(id))
					.put("userid_thumb", userThumb(id)).put("user_status", subsOf(viewer).contains(id)));
		}
		return ok(true).put("total_page", pages(ids.size(), 20)).put("data", data);
	}

	private JSONObject folder(String id) {
		for (JSONObject f : folders) if (f.optString("categ_id").equals(id)) return f;
		return null;
	}

	private Object folderList(Req r) throws JSONException {
		JSONArray data = new JSONArray();
		int i = 0;
		for (JSONObject f : folders) {
			if (!f.getString("userid").equals(r.p("ch_userid"))) continue;
			data.put(new JSONObject().put("categ_id", f.getString("categ_id")).put("categ_name", f.getString("categ_name"))
					.put("categ_index", String.valueOf(++i)).put("all_class_code", f.optString("categ_code")));
		}
		return ok(true).put("data", data);
	}

	private JSONObject folderData(JSONObject f) throws JSONException {
		return new JSONObject().put("categ_id", f.getString("categ_id")).put("categ_name", f.getString("categ_name"))
				.put("categ_code", f.optString("categ_code"));
	}

	private boolean ownsChannel(Req r) {
		return user(r.p("userid")) != null && r.p("userid").equals(r.p("ch_userid"));
	}

	private Object folderAdd(Req r) throws JSONException {
		if (!ownsChannel(r) || r.p("categ_name").isEmpty()) return ok(false); // a name of spaces passes CategoryAddDialog too
		JSONObject f = new JSONObject().put("categ_id", newId()).put("userid", r.p("ch_userid"))
				.put("categ_name", r.p("categ_name")).put("categ_code", r.p("categ_code"));
		folders.add(f);
		return ok(true, folderData(f));
	}

	private Object folderEdit(Req r) throws JSONException {
		JSONObject f = folder(r.p("categ_id"));
		if (!ownsChannel(r) || f == null || !f.getString("userid").equals(r.p("ch_userid"))) return ok(false);
		f.put("categ_name", r.p("categ_name")).put("categ_code", r.p("categ_code"));
		return ok(true, folderData(f));
	}

	private Object folderDelete(Req r) throws JSONException {
		JSONObject f = folder(r.p("categ_id"));
		if (!ownsChannel(r) || f == null || !f.getString("userid").equals(r.p("ch_userid"))) return ok(false);
		folders.remove(f);
		return ok(true);
	}

	/** A viewer asks a channel (req_ch_userid) to make them a special viewer. */
	private Object specialRequest(Req r) throws JSONException {
		String from = r.p("userid");
		String to = r.p("req_ch_userid");
		boolean done = user(from) != null && user(to) != null && !from.equals(to);
		for (JSONObject s : specialRequests) {
			if (s.getString("from").equals(from) && s.getString("to").equals(to)) done = false;
		}
		if (done) {
			specialRequests.add(new JSONObject().put("idx", newId()).put("from", from).put("to", to).put("msg", r.p("msg"))
					.put("recv_flag", "1").put("status", "wait").put("time", now()));
		}
		return ok(true, new JSONObject().put("proc", done));
	}

	/** The requests a channel received; listing them marks them read (recv_flag "0"). */
	private Object specialList(Req r) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject s : specialRequests) {
			if (!s.getString("to").equals(r.p("userid")) || !"wait".equals(s.getString("status"))) continue;
			data.put(new JSONObject().put("idx", s.getString("idx")).put("userid", s.getString("from")).put("msg", s.getString("msg"))
					.put("recv_flag", s.getString("recv_flag")).put("nickname", nick(s.getString("from")))
					.put("thumbimg", userThumb(s.getString("from"))).put("regDate", s.getString("time")));
			s.put("recv_flag", "0");
		}
		return ok(true).put("data", data);
	}

	/** act "1" accepts the request of req_ch_userid, "0" refuses and drops it. */
	private Object specialAnswer(Req r) throws JSONException {
		for (Iterator<JSONObject> it = specialRequests.iterator(); it.hasNext(); ) {
			JSONObject s = it.next();
			// as in putSpecialReq: userid is the viewer who asked, req_ch_userid the channel answering
			if (s.getString("to").equals(r.p("req_ch_userid")) && s.getString("from").equals(r.p("userid"))) {
				if ("1".equals(r.p("act"))) {
					s.put("status", "accepted");
				} else {
					it.remove();
				}
				return ok(true, new JSONObject().put("proc", true));
			}
		}
		return ok(true, new JSONObject().put("proc", false));
	}

	// ------------------------------------------------------------------ playlists

	/** A channel's playlist folders; loginid is the viewer. */
	private Object playlistList(Req r) throws JSONException {
		String owner = r.p("userid");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject p : playlists) if (p.getString("userid").equals(owner)) list.add(p);
		int size = num(r.p("limit"), 200);
		JSONArray data = new JSONArray();
		for (JSONObject p : page(list, num(r.p("page"), 1), size)) {
			JSONObject src = p.has("scrap_of") ? playlist(p.getString("scrap_of")) : null;
			List<JSONObject> vs = playlistVideoList(src != null ? src : p); // a scrapped copy counts the original's videos, which playlistVideos serves
			JSONObject o = new JSONObject().put("ch_userid", owner).put("categ_name", p.getString("categ_name"))
					.put("categ_id", p.getString("categ_id")).put("categ_open_pub", p.optString("open_pub", "1"))
					.put("categ_index", p.optString("categ_index")).put("vod_cnt", vs.size())
					.put("thumbnail", vs.isEmpty() ? videoThumb("0") : videoThumb(vs.get(0).getString("prg_id")))
					.put("playlist_type", p.has("from_folder") ? "category" : "playlist").put("last_update", p.optString("last_update"));
			if (p.has("scrap_of")) {
				o.put("categ_scrap_flag", "1").put("pub_categ_id", p.getString("scrap_of"))
						.put("pub_userid", src == null ? "" : src.getString("userid"))
						.put("pub_nickname", src == null ? "" : nick(src.getString("userid")))
						.put("pub_del_flag", src == null ? "0" : "1")
						.put("pub_open_flag", src != null && "1".equals(src.optString("open_pub")) ? "1" : "0");
			} else if (p.has("from_folder")) {
				JSONObject f = folder(p.getString("from_folder"));
				o.put("categ_scrap_flag", "0").put("pub_categ_id", p.getString("from_folder"))
						.put("pub_userid", f == null ? "" : f.getString("userid"));
			} else {
				// PlayVideoListActivity offers the owner delete only on pub_categ_id "0"
				o.put("categ_scrap_flag", "0").put("pub_categ_id", "0");
			}
			data.put(o);
		}
		return ok(true).put("total_page", pages(list.size(), size)).put("total_cnt", list.size()).put("data", data);
	}

	private Object playlistVideos(Req r) throws JSONException {
		JSONObject p = playlist(r.p("categ_id"));
		if (p == null) return ok(false);
		if (p.has("scrap_of") && playlist(p.getString("scrap_of")) != null) p = playlist(p.getString("scrap_of"));
		return videoPage(playlistVideoList(p), r, r.p("userid"), num(r.p("limit"), 50));
	}

	private JSONObject newPlaylist(String owner, String name, String open) throws JSONException {
		int index = 0;
		for (JSONObject p : playlists) if (p.getString("userid").equals(owner)) index++;
		JSONObject p = new JSONObject().put("categ_id", newId()).put("userid", owner).put("categ_name", name)
				.put("open_pub", open.isEmpty() ? "1" : open).put("categ_index", String.valueOf(index + 1))
				.put("prg_ids", new JSONArray()).put("last_update", now());
		playlists.add(p);
		return p;
	}

	private Object playlistAdd(Req r) throws JSONException {
		if (user(r.p("userid")) == null || r.p("title").trim().isEmpty()) return ok(false);
		for (JSONObject p : playlists) {
			if (p.getString("userid").equals(r.p("userid")) && p.getString("categ_name").equals(r.p("title"))) {
				return ok(true, proc(902));
			}
		}
		newPlaylist(r.p("userid"), r.p("title"), r.p("open_pub"));
		return ok(true, proc(901));
	}

	private JSONObject ownPlaylist(Req r) {
		JSONObject p = playlist(r.p("categ_id"));
		return p != null && p.optString("userid").equals(r.p("userid")) ? p : null;
	}

	private Object playlistEdit(Req r) throws JSONException {
		JSONObject p = ownPlaylist(r);
		if (p == null) return ok(false);
		if (!r.p("title").isEmpty()) p.put("categ_name", r.p("title"));
		if (!r.p("open_pub").isEmpty()) p.put("open_pub", r.p("open_pub"));
		p.put("last_update", now());
		return ok(true).put("ch_userid", p.getString("userid")).put("categ_name", p.getString("categ_name"))
				.put("categ_id", p.getString("categ_id")).put("categ_index", p.optString("categ_index"));
	}

	private Object playlistDelete(Req r) throws JSONException {
		JSONObject p = ownPlaylist(r);
		if (p == null) return ok(false);
		playlists.remove(p);
		return ok(true);
	}

	/** Copies a reference to another channel's playlist into the user's folders. */
	private Object playlistScrap(Req r) throws JSONException {
		JSONObject src = playlist(r.p("categ_id"));
		if (user(r.p("userid")) == null || src == null || src.getString("userid").equals(r.p("userid"))) return ok(false);
		for (JSONObject p : playlists) {
			if (p.getString("userid").equals(r.p("userid")) && src.getString("categ_id").equals(p.optString("scrap_of"))) {
				return ok(true).put("proc_code", 902);
			}
		}
		newPlaylist(r.p("userid"), src.getString("categ_name"), "1").put("scrap_of", src.getString("categ_id"));
		return ok(true).put("proc_code", 901);
	}

	/** Makes a playlist of the user's own from a channel folder's videos. */
	private Object playlistFromFolder(Req r) throws JSONException {
		JSONObject f = folder(r.p("categ_id"));
		if (user(r.p("userid")) == null || f == null) return ok(false);
		for (JSONObject p : playlists) {
			if (p.getString("userid").equals(r.p("userid")) && f.getString("categ_id").equals(p.optString("from_folder"))) {
				return ok(true).put("proc_code", 902);
			}
		}
		JSONObject p = newPlaylist(r.p("userid"), f.getString("categ_name"), r.p("openPub")).put("from_folder", f.getString("categ_id"));
		for (JSONObject v : liveVideos()) {
			if (v.getString("userid").equals(f.getString("userid")) && f.getString("categ_id").equals(v.optString("categ_id"))) {
				p.getJSONArray("prg_ids").put(v.getString("prg_id"));
			}
		}
		return ok(true).put("proc_code", 901);
	}

	private Object playlistVideoAdd(Req r) throws JSONException {
		JSONObject p = ownPlaylist(r);
		if (p == null || video(r.p("prgid")) == null) return ok(false);
		JSONArray ids = p.getJSONArray("prg_ids");
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getString(i).equals(r.p("prgid"))) return ok(true, proc(902));
		}
		ids.put(r.p("prgid"));
		p.put("last_update", now());
		return ok(true, proc(901));
	}

	private Object playlistVideoDelete(Req r) throws JSONException {
		JSONObject p = ownPlaylist(r);
		if (p == null) return ok(false);
		JSONArray ids = p.getJSONArray("prg_ids");
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getString(i).equals(r.p("prgid"))) {
				ids.remove(i);
				p.put("last_update", now());
				return ok(true);
			}
		}
		return ok(false);
	}

	private Object playlistVideoDeleteAll(Req r) throws JSONException {
		JSONObject p = ownPlaylist(r);
		if (p == null) return ok(false);
		p.put("prg_ids", new JSONArray()).put("last_update", now());
		return ok(true);
	}

	// ------------------------------------------------------------------ stories

	private JSONObject addStory(String channel, String writer, String body, List<String> images) throws JSONException {
		JSONObject s = new JSONObject().put("rid", "#21:" + newId()).put("uid", channel).put("ruid", writer).put("bdy", body)
				.put("time", now()).put("likes", new JSONArray()).put("reps", new JSONArray()).put("images", new JSONArray(images));
		stories.add(s);
		return s;
	}

	private JSONObject story(String rid) {
		String id = rid.replace("#", "");
		for (JSONObject s : stories) if (s.optString("rid").replace("#", "").equals(id)) return s;
		return null;
	}

	/** The story or story comment with this id, searched in both. */
	private JSONObject storyOrComment(String rid) throws JSONException {
		JSONObject s = story(rid);
		if (s != null) return s;
		String id = rid.replace("#", "");
		for (JSONObject o : stories) {
			JSONArray reps = o.getJSONArray("reps");
			for (int i = 0; i < reps.length(); i++) {
				if (reps.getJSONObject(i).getString("rid").replace("#", "").equals(id)) return reps.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean contains(JSONArray a, String v) {
		for (int i = 0; i < a.length(); i++) if (a.optString(i).equals(v)) return true;
		return false;
	}

	private JSONObject commentShape(JSONObject c, String viewer) throws JSONException {
		JSONArray l = c.getJSONArray("likes");
		return new JSONObject().put("rid", c.getString("rid")).put("rnm", c.getString("ruid")).put("lcnt", String.valueOf(l.length()))
				.put("bdy", c.getString("bdy")).put("rdt", c.getString("time")).put("lkck", contains(l, viewer) ? "1" : "0")
				.put("turl", userThumb(c.getString("ruid"))).put("unick", nick(c.getString("ruid")));
	}

	private JSONObject storyShape(JSONObject s, String viewer, int reps) throws JSONException {
		JSONObject o = commentShape(s, viewer);
		JSONArray all = s.getJSONArray("reps");
		o.put("rcnt", String.valueOf(all.length()));
		JSONArray rep = new JSONArray();
		for (int i = all.length() - 1; i >= 0 && rep.length() < reps; i--) rep.put(commentShape(all.getJSONObject(i), viewer));
		o.put("rep", rep);
		JSONArray iurl = new JSONArray();
		JSONArray images = s.getJSONArray("images");
		for (int i = 0; i < images.length(); i++) iurl.put(new JSONObject().put("url", images.getString(i)).put("color", "#444444"));
		return o.put("iurl", iurl);
	}

	private static JSONObject res(boolean ok) throws JSONException {
		return new JSONObject().put("res", ok ? "ok" : "fail");
	}

	/**
	 * opt=2: the stories ruid wrote (on channel uid when given); opt=3: the stories on channel
	 * ruid. Newest first, 20 at a time, older than rid when given.
	 */
	private Object storyList(Req r) throws JSONException {
		boolean mine = "2".equals(r.p("opt"));
		String viewer = mine ? r.p("ruid") : r.p("uid");
		List<JSONObject> list = new ArrayList<>();
		for (int i = stories.size() - 1; i >= 0; i--) {
			JSONObject s = stories.get(i);
			if (mine ? !s.getString("ruid").equals(r.p("ruid")) || (!r.p("uid").isEmpty() && !r.p("uid").equals("null") && !s.getString("uid").equals(r.p("uid")))
					: !s.getString("uid").equals(r.p("ruid"))) continue;
			list.add(s);
		}
		if (!r.p("rid").isEmpty()) {
			JSONObject last = story(r.p("rid"));
			int at = list.indexOf(last);
			list = at < 0 ? new ArrayList<JSONObject>() : list.subList(at + 1, list.size());
		}
		JSONArray data = new JSONArray();
		for (JSONObject s : page(list, 1, num(r.p("limit"), 20))) data.put(storyShape(s, viewer, 1));
		return new JSONObject().put("data", data);
	}

	private JSONObject jsonData(Req r) throws JSONException {
		if (r.json == null && r.form.containsKey("req")) r.json = new JSONObject(r.form.get("req"));
		return r.json == null ? new JSONObject() : r.json.optJSONObject("data") == null ? new JSONObject() : r.json.getJSONObject("data");
	}

	private Object storyDetail(Req r) throws JSONException {
		JSONObject d = jsonData(r);
		JSONObject s = story(d.optString("rid"));
		if (s == null) return new JSONObject();
		return new JSONObject().put("data", storyShape(s, d.optString("ruid"), num(d.optString("limit"), 20)));
	}

	/** Comments after the first skip ones, newest first. */
	private Object storyComments(Req r) throws JSONException {
		JSONObject d = jsonData(r);
		JSONObject s = story(d.optString("rid"));
		if (s == null) return new JSONObject();
		JSONArray all = s.getJSONArray("reps");
		List<JSONObject> list = new ArrayList<>();
		for (int i = all.length() - 1; i >= 0; i--) list.add(all.getJSONObject(i));
		int skip = num(d.optString("skip"), 0);
		JSONArray data = new JSONArray();
		for (int i = skip; i < list.size() && data.length() < num(d.optString("limit"), 20); i++) {
			data.put(commentShape(list.get(i), d.optString("ruid")));
		}
		return new JSONObject().put("data", data);
	}

	private Object storyCommentWrite(Req r) throws JSONException {
		JSONObject d = jsonData(r);
		JSONObject s = story(d.optString("rid"));
		if (s == null || user(d.optString("ruid")) == null || d.optString("bdy").trim().isEmpty()) return res(false);
		s.getJSONArray("reps").put(new JSONObject().put("rid", "#22:" + newId()).put("ruid", d.getString("ruid"))
				.put("bdy", d.getString("bdy")).put("time", now()).put("likes", new JSONArray()));
		return res(true);
	}

	/** A multipart story: the JSON in "req" and images img1, img2, …. */
	private Object storyWrite(Req r) throws JSONException {
		JSONObject d = jsonData(r);
		if (user(d.optString("ruid")) == null || user(d.optString("uid")) == null) return res(false);
		List<String> images = new ArrayList<>();
		for (Map.Entry<String, Upload> e : r.files.entrySet()) {
			String path = "/media/story/" + newId() + ".jpg";
			uploads.put(path, e.getValue().bytes);
			images.add(base + path);
		}
		addStory(d.getString("uid"), d.getString("ruid"), d.optString("bdy"), images);
		return res(true);
	}

	private Object storyDelete(Req r) throws JSONException {
		JSONObject s = story(jsonData(r).optString("rid"));
		return res(s != null && stories.remove(s));
	}

	private Object storyLike(Req r) throws JSONException {
		JSONObject d = jsonData(r);
		JSONObject target = storyOrComment(d.optString("rid"));
		if (target == null || user(d.optString("lk_userid")) == null) return res(false);
		JSONArray l = target.getJSONArray("likes");
		if (!contains(l, d.getString("lk_userid"))) l.put(d.getString("lk_userid"));
		return res(true);
	}

	private Object storyLikeCancel(Req r) throws JSONException {
		JSONObject d = jsonData(r);
		JSONObject target = storyOrComment(d.optString("rid"));
		if (target == null) return res(false);
		JSONArray l = target.getJSONArray("likes");
		for (int i = 0; i < l.length(); i++) {
			if (l.getString(i).equals(d.optString("lk_userid"))) {
				l.remove(i);
				return res(true);
			}
		}
		return res(false);
	}

	private Object storyReport(Req r) throws JSONException {
		JSONObject d = jsonData(r);
		if (story(d.optString("rid")) == null) return res(false);
		for (JSONObject o : reports) {
			if (o.getString("type").equals("story") && o.getString("by").equals(d.optString("uid")) && o.getString("target").equals(d.optString("rid"))) {
				return new JSONObject().put("res", "report duplicate");
			}
		}
		reports.add(new JSONObject().put("type", "story").put("by", d.optString("uid")).put("target", d.optString("rid")).put("time", now()));
		return res(true);
	}
}
