package com.GallaRio.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.R;
import com.GallaRio.activity.ChannelViewActivity;
import com.GallaRio.adapter.CommentListAdapter;
import com.GallaRio.adapter.PlayVideoListAdapter;
import com.GallaRio.data.ChannelData;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.data.CommentListItem;
import com.GallaRio.data.SearchVideoData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestCommentDel;
import com.GallaRio.network.RequestCommentList;
import com.GallaRio.network.RequestCommentReport;
import com.GallaRio.network.RequestRelationVideo;
import com.GallaRio.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Popup holding the playlist, the comment list and related videos for the item in mChannelItem.
 * Each list is filled by its own AsyncTask, and its view is updated in onPostExecute on the UI
 * thread.
 */
public class VideoDetailExoPopupWindow extends PopupWindow {

    // 플레이리스트
    private ListView mvideo_playlist;
    private SearchVideoData mPlayListVideoData;
    private PlayVideoListAdapter mPlayListAdapter;
    private ImageView mvideo_next_img;
    private ImageView mvideo_prev_img;
    private TextView mvideo_playlist_chname;
    private TextView mvideo_channel_row_comment_count;
    private FooterMoreView mFooterMore;

    // 관련 영상 추천 리스트
    private ChannelData mRelationVideoData;

    // 채널 정보 데이터
    private ChannelListItem mChannelItem = null;
    private Context mContext = null;

    private CommentData mCommentData;
    /**
     * Totals come from the first comment page only. Later pages are appended and leave them
     * unchanged.
     */
    private int mCommentListTotalCnt = 0;
    private int mCommentListTotalPageCnt = 0;
    /**
     * Comment pages are numbered from 1. getCommentDataList only reads this value and never
     * advances it.
     */
    private int mCommentListPage = 1;
    private CommentListAdapter mCommentListAdapter;
    private int mPlaylistFolderItemCnt = 0;

    private boolean mIsMoreCommentlistStart = false;
    private boolean mIsMoreRelationlistStart = false;

    // 플레이 리스트 인덱스
    private int mPlayVideoIndex = 0;

    /**
     * Maps a comment position to its like state as it was before the first tap on it. Entries are
     * written once and never overwritten.
     */
    private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    // 좋아요 요청을 포지션별로 지연시키기 위한 값
    private int beforeLikePos = 0 - 1;
    Handler commentlikeHandler = new Handler(new commentLikeHandler());
    private Activity mActivity;

    private void setPlaylistView() {
        // 플레이 리스트
        if (mPlayListVideoData != null && mPlayListVideoData.getVideoList() != null
                && mPlayListVideoData.getVideoList().size() > 0) {
            mvideo_playlist.setVisibility(View.VISIBLE);

            // Play 아이템 인덱스 세팅
            if (mPlayVideoIndex == 0) {
                for (int i = 0; i < mPlayListVideoData.getVideoList().size(); i++) {
                    if (mPlayListVideoData.getVideoList().get(i).getPrgId().equals(mChannelItem.getPrgId())) {
                        mPlayVideoIndex = i;
                        mvideo_playlist_chname.setText(mChannelItem.getNickName() + "  ·  " + (mPlayVideoIndex + 1) + "/"
                                + mPlaylistFolderItemCnt);
                        break;
                    }
                }
            }

            // The adapter is built once. Later calls only hide the footer, and the click listener
            // below is replaced on every call.
            if (mPlayListAdapter == null) {
                mPlayListAdapter = new PlayVideoListAdapter(mContext, R.layout.videoview_listtype_row, mPlayListVideoData.getVideoList());

                mPlayListAdapter.setDeleteMode(false);
                mPlayListAdapter.setVideoViewMode(true);
                mPlayListAdapter.setCurrentPlayIndex(mPlayVideoIndex);

                mvideo_playlist.setAdapter(mPlayListAdapter);
            } else {
                mFooterMore.setVisibility(View.GONE);
            }

            mPlayListAdapter.setListItemClickListener(new PlayVideoListAdapter.ListItemClickListener() {

                @Override
                public void onVideoClick(int position) {
                    if (mPlayListVideoData == null || mPlayListVideoData.getVideoList() == null) {
                        return;
                    }

                    // The checks run in order: encoding status, then empty VOD URL, then a nonzero
                    // adult age. Only an item that passes all three is played.
                    String status = mPlayListVideoData.getVideoList().get(position).getStatus();
                    // 인코딩 중
                    if (status.equals("30002")) {
                        showToastMsgUpdate(mContext.getString(R.string.channel_view_encoding));
                    }
                    // 지워진 영상
                    else if (mPlayListVideoData.getVideoList().get(position).getVodUrl().equals("")) {
                        showToastMsgUpdate(mContext.getString(R.string.channel_view_delete));
                    }
                    else if (!mPlayListVideoData.getVideoList().get(position).getAdultChkAge().equals("0")) {

                        // 성인 일때? 체크 나이 != 0
                        showToastMsgUpdate(mContext.getString(R.string.playlist_adultplay_msg));
                    } else {
                        PlayListVideoStateChk(position, 1);
                    }
                }

                @Override
                public void onPlaylistAddClick(int position) {
                    PlayListAdd_folder_chk(position, "playlist");
                }

                @Override
                public void onMenuClick(int position) {
                }

                @Override
                public void onLikeClick(int position, boolean mIsLike) {

                }

                @Override
                public void onItemDeleteClick(int position) {

                }

            });

            mvideo_next_img.setEnabled(true);
            mvideo_next_img.setVisibility(View.VISIBLE);
            mvideo_prev_img.setEnabled(true);
            mvideo_prev_img.setVisibility(View.VISIBLE);

            // 플레이 리스트 갯수 관련해서 버튼 색상 변경
            if (mPlayVideoIndex == 0) {
                mvideo_prev_img.setImageResource(R.drawable.btn_play_prev_off);
            } else {
                mvideo_prev_img.setImageResource(R.drawable.btn_play_prev_on);
            }

            if (mPlayListVideoData.getVideoList().size() > mPlayVideoIndex + 1) {
                mvideo_next_img.setImageResource(R.drawable.btn_play_next_on);
            } else {
                mvideo_next_img.setImageResource(R.drawable.btn_play_next_off);
            }
        } else {
            mvideo_playlist.setVisibility(View.GONE);
        }
    }

    private void getCommentDataList() {
        // Stays true from the start of the load until onPostExecute applies the result.
        mIsMoreCommentlistStart = true;

        AsyncTask<String, String, String> chListTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // 로그인 데이터 파램
                String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
                try {
                    // Loop에 사용될 데이터 항목들( 중복 )
                    // java.lang.NullPointerException: Attempt to invoke
                    // interface method
                    // 'boolean java.util.List.add(java.lang.Object)' on a null
                    // object reference
                    // 에러 방어에 사용
                    if (mCommentData == null) {
                        // First-page branch. It also records the totals. If this throws
                        // JSONException, mCommentData stays null and setCommentListView shows the
                        // no-data toast.
                        mCommentData = new RequestCommentList(mContext).getCommentList(userId, mChannelItem.getPrgId(), mChannelItem.getUserId(),
                                String.valueOf(mCommentListPage));

                        if (mCommentData != null) {
                            mCommentListTotalCnt = mCommentData.getTotalCnt();
                            mCommentListTotalPageCnt = mCommentData.getTotalPage();
                        }
                    }
                    // 방어문이 실제로 걸리는 부분.
                    else {
                        // A later page is fetched and appended only while the page number is
                        // within the total page count. Past the last page nothing is requested.
                        if (mCommentListPage <= mCommentListTotalPageCnt) {
                            CommentData mtempCommentData = new RequestCommentList(mContext).getCommentList(userId, mChannelItem.getPrgId(),
                                    mChannelItem.getUserId(), String.valueOf(mCommentListPage));

                            // 실제로 에러 나는 부분.
                            if (mCommentData != null) {
                                mCommentData.getCommentList().addAll(mtempCommentData.getCommentList());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                mIsMoreCommentlistStart = false;

                // Relative times are recomputed for every loaded comment, not just the new page,
                // before the list view is refreshed.
                UpdateCommentTimeInterval();
                setCommentListView();
            }
        };
        chListTask.execute("");
    }

    private void UpdateCommentTimeInterval() {
        if (mCommentData != null && mCommentData.getCommentList() != null) {
            for (CommentListItem i : mCommentData.getCommentList()) {
                // Date and time are joined with one space before conversion.
                String timedata = Utils.UpdateTimeInterval(mContext, i.getRegDate() + " " + i.getRegTime());
                i.setTimeInterval(timedata);
            }
        }
    }

    private void setCommentListView() {
        // 댓글 리스트
        if (mCommentData != null) {
            // Shows the server total, not the number of comments loaded so far.
            mvideo_channel_row_comment_count.setText(mCommentListTotalCnt + "");

            if (mCommentListAdapter == null) {
                // 널값이되어 들어왔다면 객체복사를 하여 별도의 리스트로 관리되도록..
                // 리스트 어댑터의 데이터를 참조로 변경하면 기존 리스트 어댑터와 동기화 되버리는 문제때문에 수정함.
                mCommentListAdapter = new CommentListAdapter(mContext, R.layout.videoview_comment_row, (ArrayList<CommentListItem>) mCommentData
                        .getCommentList().clone());

                mvideo_videolist.setAdapter(mCommentListAdapter);
            } else {
                // 일단 현재 리스트 삭제.
                mCommentListAdapter.clear();

                // 먼저 어댑터의 데이터를 추가.
                mCommentListAdapter.addAll(mCommentData.getCommentList());

                // 그 후 데이터셋 변경..
                mCommentListAdapter.notifyDataSetChanged();
            }

            mCommentListAdapter.setCommentListClickListener(new CommentListAdapter.CommentListClickListener() {

                // 좋아요
                @Override
                public void onLikeClick(int position, boolean mIsLike) {
                    if (isLoginChk()) {
                        // 뷰 홀더를 가져옴.
                        CommentListAdapter.ViewHolder holder = mCommentListAdapter.getViewHolder(position);
                        Commentlike(position, holder);

                    }

                }

                // 아직 이벤트 없음
                @Override
                public void onCommentClick(int position) {

                }

                @Override
                public void onThumbClick(int position) {
                    // 채널 뷰 화면으로 넘어가야 하는곳
                    // 채널 아이디 채워서.

                    String userId = mCommentData.getCommentList().get(position).getwUserId();
                    Intent i = new Intent(mContext, ChannelViewActivity.class);
                    i.putExtra("chUserId", userId);
                    i.putExtra("inflow_type", PandoraPlusApplication.LOG_INFLOW_TYPE.mn001);
                    mActivity.startActivity(i);

                }

                // 신고
                @Override
                public void onReportClick(int position) {
                    if (isLoginChk()) {
                        ShowCommentReportChkDialog(mCommentData.getCommentList().get(position).getMentId(), mChannelItem.getPrgId());
                    }
                }

                @Override
                public void onDelClick(int position) {
                    if (isLoginChk()) {
                        ShowCommentDelChkDialog(position);
                    }
                }
            });

        } else {
            Toast.makeText(mContext, mContext.getString(R.string.main_no_channelList), Toast.LENGTH_SHORT).show();
        }
    }

    private void Commentlike(int pos, CommentListAdapter.ViewHolder holder) {
        // *************************************
        // 데이터에 현재 값을 보고 토글링 해준다.
        long cnt = mCommentData.getCommentList().get(pos).getVoteCnt();

        // 바로전 인덱스가 아무것도 없다면 first상태.
        if (beforeLikePos == 0 - 1) {
            beforeLikePos = pos;
            map.put(beforeLikePos, mCommentData.getCommentList().get(pos).isUserLike());
        }

        // 일단 이번 포지션의 TRUE FALSE 값을 저장해준다.
        if (map.get(pos) == null) {
            map.put(pos, mCommentData.getCommentList().get(pos).isUserLike());
        }

        // 현재 이 포지션의 데이터값이 true 인지 false인지부터 판별.
        if (mCommentData.getCommentList().get(pos).isUserLike()) {
            // true면 false 로 바꿔주고. false 그림 처리 해주고.
            holder.likeIcon.setBackgroundResource(R.drawable.btn_like3_none);
            mCommentData.getCommentList().get(pos).setUserLike(false);
            // Pre-decrement, so the stored count and the text set below hold the same value.
            mCommentData.getCommentList().get(pos).setVoteCnt(--cnt);

        } else {
            // 지금 false 면 true로 바꿔주고. true 그림 처리 해주고
            holder.likeIcon.setBackgroundResource(R.drawable.btn_like3_focus);
            mCommentData.getCommentList().get(pos).setUserLike(true);
            mCommentData.getCommentList().get(pos).setVoteCnt(++cnt);
        }

        // likecount텍스트도 보여준다 이값은 텍스트인데. 뷰홀더에 있는거.
        holder.likeCount.setText(cnt + "");

        holder.likeCount.setText(cnt + "");

        // Since beforeLikePos is fixed at the first tapped position, this clearing happens only
        // for taps on that position. removeCallbacksAndMessages(null) drops every pending message
        // on the handler, not just this position's.
        if (beforeLikePos == pos) {
            commentlikeHandler.removeMessages(pos);
            commentlikeHandler.removeCallbacksAndMessages(null);
        }

        // The handler receives the position as what and the view holder as obj after 1000 ms. Taps
        // on other positions each queue their own message.
        Message msg = new Message();
        msg.obj = holder;
        msg.what = pos;

        // 1초후에  요청.
        commentlikeHandler.sendMessageDelayed(msg, 1000);
    }

    private void ShowCommentDelChkDialog(final int pos) {
        DefaultDialog dialog = new DefaultDialog(mContext);
        dialog.setMsg(mContext.getResources().getString(R.string.comment_del_msg));
        dialog.setListener(new DefaultDialog.DefaultSelCallback() {

            @Override
            public void ok() {
                delComment(pos);
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }

    private void ShowCommentReportChkDialog(final String mentId, final String prgId) {
        Report_ItemSel_Dialog report_dialog = new Report_ItemSel_Dialog(mContext);
        report_dialog.setListener(new Report_ItemSel_Dialog.Reqout_chk_Callback() {

            @Override
            public void ok(int selitem) {
                // The selected reason index is sent as a string cause code.
                ReportComment(mentId, prgId, String.valueOf(selitem));
            }

            @Override
            public void cancel() {

            }
        });
        report_dialog.show();
    }

    private void delComment(final int pos) {
        AsyncTask<String, String, String> chListTask = new AsyncTask<String, String, String>() {

            boolean result;

            @Override
            protected String doInBackground(String... params) {
                // 로그인 데이터 파램
                String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
                String chuserid = mChannelItem.getUserId();
                String prgId = mChannelItem.getPrgId();
                // The writer and comment id are read by position when the task runs.
                String writeuserid = mCommentData.getCommentList().get(pos).getwUserId();
                String mentId = mCommentData.getCommentList().get(pos).getMentId();

                try {
                    result = new RequestCommentDel(mContext).delComment(userId, chuserid, prgId, writeuserid, mentId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // this.result is the boolean field set in doInBackground. The parameter named
                // result is always null. The field stays false when JSONException is thrown, so
                // that case shows the failure toast.
                if (this.result) {
                    showToastMsgUpdate(mContext.getString(R.string.comment_del_success_msg));
                    // 삭제후 리스트 업데이트
                    mCommentData.getCommentList().clear();
                    mCommentData = null;
                    mCommentListPage = 1;

                    getCommentDataList();
                } else {
                    showToastMsgUpdate(mContext.getString(R.string.comment_del_fail_msg));
                }
            }
        };
        chListTask.execute("");
    }

    private void ReportComment(final String mentId, final String prgId, final String cause) {
        AsyncTask<String, String, String> chListTask = new AsyncTask<String, String, String>() {

            String result;

            @Override
            protected String doInBackground(String... params) {
                // 로그인 데이터 파램
                String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
                String chuserId = mChannelItem.getUserId();
                try {
                    result = new RequestCommentReport(mContext).ReportComment(userId, prgId, chuserId, mentId, cause);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // The String field, not the always-null parameter. A null result shows the same
                // message as "0". Codes other than 0, 901 and 902 show no message.
                if (this.result != null) {

                    if (this.result.equals("0")) {
                        showToastMsgUpdate(mContext.getString(R.string.report_msg0));
                    } else if (this.result.equals("901")) {
                        showToastMsgUpdate(mContext.getString(R.string.report_msg901));
                    } else if (this.result.equals("902")) {
                        showToastMsgUpdate(mContext.getString(R.string.report_msg902));
                    }
                } else {
                    showToastMsgUpdate(mContext.getString(R.string.report_msg0));
                }

            }
        };
        chListTask.execute("");
    }

    private void getRelationVideo() {
        mIsMoreRelationlistStart = true;

        AsyncTask<String, String, String> chListTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // 로그인 데이터 파램
                String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
                String chuserid = mChannelItem.getUserId();
                String prgid = mChannelItem.getPrgId();

                try {
                    // Related videos are requested only while no data is held. Once set, later
                    // calls reuse it and only redraw.
                    if (mRelationVideoData == null) {
                        mRelationVideoData = new RequestRelationVideo(mContext).getRelationVideoList(userId, chuserid, prgid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // The flag is cleared before the view update, even when the request failed and the
                // data is still null.
                mIsMoreRelationlistStart = false;
                setRelationListView();
            }
        };
        chListTask.execute("");
    }
}
