/*
 * Represents one row of a feed or channel list and holds every property any kind of row may carry:
 * video data, counters, history entries, package and playlist-folder details, nested rows and an
 * optional page of comments. Each field has its own getter and setter, with no validation and no
 * link between fields, so which group is filled depends only on what the caller sets. Several
 * fields start with a non-null default, so reading them before any set returns that default rather
 * than null. Because the class is Serializable, writing one item writes the whole graph it
 * references, including childList, commentData, recomChannelList and aniList.
 */
package com.GallaRio.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelListItem implements Serializable {
    /**
     * A fixed stream version, so Java serialization does not compute one from the class layout,
     * which would change with every added field.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Both flags are explicitly set to false, the same as Java's default. They change only through
     * setSubscribe and setUserLike.
     */
    private boolean isSubscribe = false;
    private boolean isUserLike = false;
    private String prgId;
    /**
     * userId and uploadUserId are separate fields with separate setters, and nothing copies one
     * into the other.
     */
    private String userId;
    /**
     * Held apart from packagenickName, historyfrom_usernickname and packageplfolderusernickname.
     * Each has its own accessor pair and is never filled from the others.
     */
    private String nickName;

    /**
     * Reached only through getChuserId and setChuserId.
     */
    private String chUserId;
    /**
     * vodCnt is a String, unlike the int counters voteCnt, mentCnt and shareCnt, so arithmetic on
     * it needs parsing first.
     */
    private String vodCnt;

    private String channelName;
    private String userThumb;
    private String uploadUserId;
    private String vodThumb;
    /**
     * vodUrl, vodUrlmp4 and vodUrlList are three independent values, and setting one does not fill
     * the others.
     */
    private String vodUrl;
    private String vodUrlmp4;
    private String runtime;
    private String title;
    private String body;
    /**
     * Starts as an empty String, so getHashTag returns non-null until setHashtag stores something
     * else. The getter and setter differ in the case of the T.
     */
    private String hashtag = "";
    /**
     * Starts as "0" until setStatus runs. channel_status has the same starting value but is a
     * separate field.
     */
    private String status = "0";
    /**
     * Stored as given, with no range check. The same holds for mentCnt and shareCnt.
     */
    private int voteCnt;
    private String categId;
    private int mentCnt;
    /**
     * regDate and passingtime are plain Strings, and neither is computed from the other here.
     */
    private String regDate;
    private String passingtime;
    private String prismUrl;
    private String prgSourceCode;
    private int shareCnt;
    /**
     * aniList, childList and recomChannelList start as null. Their getters return the stored list
     * itself, so callers must check for null, and any change they make is seen by every holder of
     * this item.
     */
    private ArrayList<MainlistAniItem>	aniList;
    /**
     * Holds items of this same class, so rows can nest. Java serialization follows this list
     * recursively and writes a back-reference when an item refers again to an object already
     * written.
     */
    private ArrayList<ChannelListItem> childList;
    private String aniFlag;
    /**
     * The history fields (message, type, sender id, sender nickname, data and date) are set one by
     * one. Nothing requires them to be filled together.
     */
    private String historyMsg;
    private String history_type;
    private String historyfrom_userid;
    private String historyfrom_usernickname;
    private String historyfrom_data;
    private String historyfrom_regdate;
    /**
     * Kept separate from prgId. getListItemPrg_Id and setListItemPrg_Id touch only this field.
     */
    private String listitem_prg_id;

    /**
     * The package fields have no defaults and stay null until their own setters are called.
     */
    private String packageType;
    private String packageCategoryid;
    private String packageTitle;
    private String packageIcon;
    private String packagenickName;
    private String packageUserid;

    /**
     * The playlist-folder fields are all Strings, including the item count and last-update value.
     * They are reached through accessors spelled getPackagePlaylistfoler* and
     * setPackagePlaylistfolder*.
     */
    private String packageplfoldername;
    private String packageplfolderitemcnt;
    private String packageplfolderid;
    private String packageplfolderuserid;
    private String packageplfolderusernickname;
    private String packageplfolderlastupdate;

    private String aniBander;
    /**
     * Until set, getVodUrlList returns the literal "none", so a null test alone does not show that
     * it was never set.
     */
    private String vodUrlList = "none";

    /**
     * This accessor pair serves channel_status, which is declared just below.
     */
    public String getChannel_Status() {
        return channel_status;
    }

    public void setChannel_Status(String channelstatus) {
        this.channel_status = channelstatus;
    }

    /**
     * Starts as "0", and video_cateid starts as "14". Both are Strings returned as they are until
     * their setters run.
     */
    private String channel_status = "0";
    private String video_cateid = "14";

    public String getAdultChkAge() {
        return adultchkage;
    }

    public void setAdultChkAge(String value) {
        this.adultchkage = value;
    }

    /**
     * Starts as "0" and is stored as a String, so any numeric use needs parsing by the caller.
     */
    private String adultchkage="0";
    private String bgColor;
    /**
     * videoType is an int that is 0 until set, while viewCount next to it is a String.
     */
    private int videoType;
    private String viewCount;

    /**
     * An optional page of comments for this row. It is null until setCommentData stores a
     * CommentData; that setter names its parameter commentList.
     */
    private CommentData commentData;

    /**
     * adViewMin is a String with no default.
     */
    private String adViewMin;

    private ArrayList<MainRecommendChannelItem>	recomChannelList;

    /**
     * listType has no default and is null until setListType is called.
     */
    private String listType;

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public ArrayList<MainlistAniItem> getAniList() {
        return aniList;
    }

    public void setAniList(ArrayList<MainlistAniItem> aniList) {
        this.aniList = aniList;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public CommentData getCommentData() {
        return commentData;
    }

    public void setCommentData(CommentData commentList) {
        this.commentData = commentList;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    /**
     * The parameter shadows the isSubscribe field, so the this. prefix is what makes the
     * assignment reach the field.
     */
    public void setSubscribe(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public boolean isUserLike() {
        return isUserLike;
    }

    public void setUserLike(boolean isUserLike) {
        this.isUserLike = isUserLike;
    }

    public String getPrgId() {
        return prgId;
    }

    public void setPrgId(String prgId) {
        this.prgId = prgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getUserThumb() {
        return userThumb;
    }

    public void setUserThumb(String userThumb) {
        this.userThumb = userThumb;
    }

    public String getUploadUserId() {
        return uploadUserId;
    }

    public void setUploadUserId(String uploadUserId) {
        this.uploadUserId = uploadUserId;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHashTag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getVoteCnt() {
        return voteCnt;
    }

    public void setVoteCnt(int voteCnt) {
        this.voteCnt = voteCnt;
    }

    public int getMentCnt() {
        return mentCnt;
    }

    public void setMentCnt(int mentCnt) {
        this.mentCnt = mentCnt;
    }

    public String getVodThumb() {
        return vodThumb;
    }

    public void setVodThumb(String vodThumb) {
        this.vodThumb = vodThumb;
    }

    public String getVodUrl() {
        return vodUrl;
    }

    public void setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
    }

    public String getVodUrlmp4() {
        return vodUrlmp4;
    }

    public void setVodUrlmp4(String vodUrlmp4) {
        this.vodUrlmp4 = vodUrlmp4;
    }

    public String getCategId() {
        return categId;
    }

    public void setCategId(String categId) {
        this.categId = categId;
    }


    public String getListItemPrg_Id() {
        return listitem_prg_id;
    }

    public void setListItemPrg_Id(String prg_Id) { this.listitem_prg_id = prg_Id; }

    public String getVideo_cateid() {
        return video_cateid;
    }

    public void setVideo_cateid(String cateid) {
        this.video_cateid = cateid;
    }

    public String getVodUrlList() {
        return vodUrlList;
    }
    public void setVodUrlList(String urllist) {
        this.vodUrlList = urllist;
    }


    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getPassingTime() {
        return passingtime;
    }

    public void setPassingTime(String passingtime) {
        this.passingtime = passingtime;
    }


    public String getPrismUrl() {
        return prismUrl;
    }

    public void setPrismUrl(String prismUrl) {
        this.prismUrl = prismUrl;
    }

    public String getPrgSourceCode() {
        return prgSourceCode;
    }

    public void setPrgSourceCode(String prgSourceCode) {
        this.prgSourceCode = prgSourceCode;
    }

    public int getShareCnt() {
        return shareCnt;
    }

    public void setShareCnt(int shareCnt) {
        this.shareCnt = shareCnt;
    }

    public String getAniFlag() {
        return aniFlag;
    }

    public void setAniFlag(String aniFlag) {
        this.aniFlag = aniFlag;
    }

    public String getAniBander() {
        return aniBander;
    }

    public void setAniBander(String aniBander) {
        this.aniBander = aniBander;
    }

    public String getAdViewMin() {
        return adViewMin;
    }

    public void setAdViewMin(String adViewMin) {
        this.adViewMin = adViewMin;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public ArrayList<MainRecommendChannelItem> getRecomChannelList() {
        return recomChannelList;
    }

    public void setRecomChannelList(ArrayList<MainRecommendChannelItem> recomChannelList) {
        this.recomChannelList = recomChannelList;
    }

    public void setVodCnt(String vodcnt){
        this.vodCnt = vodcnt;
    }
    public String getVodCnt(){
        return this.vodCnt;
    }

    /**
     * This pair is the only way to read or write chUserId.
     */
    public void setChuserId(String chuserid){
        this.chUserId = chuserid;
    }
    public String getChuserId(){
        return this.chUserId;
    }
    public void setNickName(String nickname){
        this.nickName = nickname;
    }
    public String getNickName(){
        return this.nickName;
    }
    public void setHistoryFromRegdate(String fromregdate){
        this.historyfrom_regdate = fromregdate;
    }
    public String getHistoryFromRegdate(){
        return this.historyfrom_regdate;
    }
    public void setHistoryFromData(String fromdata){
        this.historyfrom_data = fromdata;
    }
    public String getHistoryFromData(){
        return this.historyfrom_data;
    }
    public void setHistoryFromUserNickname(String fromusernickname){
        this.historyfrom_usernickname = fromusernickname;
    }
    public String getHistoryFromUserNickname(){
        return this.historyfrom_usernickname;
    }
    public void setHistoryFromUserid(String fromuserid){
        this.historyfrom_userid = fromuserid;
    }
    public String getHistoryFromUserid(){
        return this.historyfrom_userid;
    }

    public void setHistoryType(String historytype){
        this.history_type = historytype;
    }
    public String getHistoryType(){
        return this.history_type;
    }

    public void setHistoryMsg(String historymsg){
        this.historyMsg = historymsg;
    }
    public String getHistoryMsg(){
        return this.historyMsg;
    }

    /**
     * packageUserid is a separate field from packageplfolderuserid. Each has its own accessors.
     */
    public void setPackageUserid(String userid){ this.packageUserid = userid; }
    public String getPackageUserid(){ return packageUserid; }

    /**
     * Writes packagenickName. Its getter, getPackagenickName, appears further down.
     */
    public void setPackagenickName(String name){
        this.packagenickName = name;
    }
    /**
     * Stores into packageplfoldername, and the getter with the same spelling returns it.
     */
    public void setPackagePlaylistfolername(String pfname){
        this.packageplfoldername = pfname;
    }
    public String getPackagePlaylistfolername(){
        return packageplfoldername;
    }
    public void setPackagePlaylistfolderItemcnt(String pfitemcnt){
        this.packageplfolderitemcnt = pfitemcnt;
    }
    /**
     * Returns packageplfolderid. Its setter is spelled setPackagePlaylistfolderid.
     */
    public String getPackagePlaylistfolerid(){
        return packageplfolderid;
    }
    public void setPackagePlaylistfolderid(String pfid){
        this.packageplfolderid = pfid;
    }
    public String getPackagePlaylistfolderItemcnt(){
        return packageplfolderitemcnt;
    }
    public String getPackagePlaylistfolerNickname() { return packageplfolderusernickname;}
    public void setPackagePlaylistfolderNickname(String fnickname) {this.packageplfolderusernickname =fnickname;}
    public String getPackagePlaylistfolerUserid() { return packageplfolderuserid;}
    public void setPackagePlaylistfolderUserid(String fuserid) {this.packageplfolderuserid = fuserid;}
    public String getPackagePlaylistfolerLastupdate() { return packageplfolderlastupdate;}
    public void setPackagePlaylistfolderLastupdate(String flastupte) {this.packageplfolderlastupdate = flastupte;}
    public String getPackagenickName(){
        return this.packagenickName;
    }
    public void setPackageCategoryid(String categId){
        this.packageCategoryid = categId;
    }
    public String getPackageCategoryid(){
        return this.packageCategoryid;
    }

    public void setPackageIcon(String iconurl){
        this.packageIcon = iconurl;
    }
    public String getPackageIcon(){
        return this.packageIcon;
    }

    public void setPackageTitle(String Title) { this.packageTitle = Title; }
    public String getPackageTitle(){
        return this.packageTitle;
    }

    /**
     * packageType is a free String, and no set of allowed values is enforced here.
     */
    public void setPackageType(String type){
        this.packageType = type;
    }
    public String getPackageType(){
        return this.packageType;
    }

    /**
     * Stores the passed list reference itself, so later edits to that list show up in this item.
     */
    public void setChildList(ArrayList<ChannelListItem> childlist){ this.childList = childlist; }
    public ArrayList<ChannelListItem> getChildList () { return this.childList; }



}
