/*
 * Pairs a vote on/off flag with a vote count held as a String. Both are plain properties with no
 * checks.
 */
package com.GallaRio.data;

public class LikeData {
    private boolean voteStatus;

    public boolean isVoteStatus() {
        return voteStatus;
    }

    public void setVoteStatus(boolean voteStatus) {
        this.voteStatus = voteStatus;
    }

    public String getVoteCnt() {
        return voteCnt;
    }

    public void setVoteCnt(String voteCnt) {
        this.voteCnt = voteCnt;
    }

    private String voteCnt;
}
