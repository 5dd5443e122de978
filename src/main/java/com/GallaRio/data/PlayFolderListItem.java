/*
 * Describes one play folder entry: its name, id, video count, index, image, background colour,
 * publisher details, last update, several flag values, list type, open check and channel owner id.
 * Every field is a String, including the counts, index and flags, so callers must parse or compare
 * text themselves. The accessors do no validation, and the class is not Serializable.
 */
package com.GallaRio.data;

public class PlayFolderListItem {

    private String folderName;
    private String folderId;
    private String videocnt;
    /**
     * index is a String. Comparing two values as Strings puts "10" before "9", so numeric order
     * needs parsing.
     */
    private String index;
    private String folderImg;
    private String bgColor;
    private String pub_categ_id;
    private String pub_nickname;
    private String last_update;
    /**
     * The flag fields are Strings, and no fixed set of values is checked here.
     */
    private String categ_scrap_flag;
    private String pub_del_flag;
    private String pub_open_flag;
    private String pub_userid;
    private String listtype;
    private String openchk;
    private String ch_userId;

    public String getCh_userId() {
        return ch_userId;
    }

    /**
     * ch_userId has no link to pub_userid, and each is set by its own setter.
     */
    public void setCh_userId(String value) {
        this.ch_userId = value;
    }

    public String getOpenchk() {
        return openchk;
    }

    public void setOpenchk(String value) {
        this.openchk = value;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String value) {
        this.index = value;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String value) {
        this.folderId = value;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * The setter for folderName is named setName, while its getter is getFolderName. This is the
     * only method that writes folderName.
     */
    public void setName(String value) {
        this.folderName = value;
    }

    /**
     * Reads and writes the field videocnt, although the accessor names use VideoCnt.
     */
    public String getVideoCnt() {
        return videocnt;
    }

    public void setVideoCnt(String value) {
        this.videocnt = value;
    }

    public String getFolderImg() {
        return folderImg;
    }

    public void setFolderImg(String folderimg) {
        this.folderImg = folderimg;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String colorvalue) {
        this.bgColor = colorvalue;
    }

    public String getPubCategId() {
        return pub_categ_id;
    }

    public void setPubCategId(String value) {
        this.pub_categ_id = value;
    }

    /**
     * The pub_* and categ_scrap_flag accessors keep the field's lowercase, underscore spelling
     * after get and set, for example getpub_nickname and setpub_del_flag.
     */
    public String getpub_nickname() {
        return pub_nickname;
    }

    public void setpub_nickname(String value) {
        this.pub_nickname = value;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String value) {
        this.last_update = value;
    }

    public String getcateg_scrap_flag() {
        return categ_scrap_flag;
    }

    public void setcateg_scrap_flag(String value) {
        this.categ_scrap_flag = value;
    }

    public String getpub_del_flag() {
        return pub_del_flag;
    }

    public void setpub_del_flag(String value) {
        this.pub_del_flag = value;
    }

    public String getpub_open_flag() {
        return pub_open_flag;
    }

    public void setpub_open_flag(String value) {
        this.pub_open_flag = value;
    }

    public String getpub_userid() {
        return pub_userid;
    }

    public void setpub_userid(String value) {
        this.pub_userid = value;
    }

    /**
     * listtype is a free String, and nothing limits it to particular values.
     */
    public String getListtype() {
        return listtype;
    }

    public void setListtype(String value) {
        this.listtype = value;
    }

}
