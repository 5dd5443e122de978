/*
 * Holds one page of comments together with the overall comment count and page count. The three
 * values are set separately, and nothing checks that the size of commentList fits totalCnt or
 * totalPage.
 */
package com.GallaRio.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentData implements Serializable {
    /**
     * A fixed stream version. The list elements, CommentListItem, are Serializable too, so the
     * whole page can be written.
     */
    private static final long serialVersionUID = 1L;
    private int totalCnt;

    public int getTotalCnt() {
        return totalCnt;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public void setTotalPage(int totalpage) {
        this.totalPage = totalpage;
    }

    private int totalPage;

    /**
     * Returns the list itself, which is null until set.
     */
    public ArrayList<CommentListItem> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<CommentListItem> commentList) {
        this.commentList = commentList;
    }

    private ArrayList<CommentListItem> commentList;

}
