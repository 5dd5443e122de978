/*
 * Robolectric tests drive the video player screen end to end against the inherited test server,
 * opening it from the home feed, from a playlist or straight from an intent. Each test waits for
 * asynchronous work with idleUntil and then checks both the views and private fields read by
 * reflection, such as mPlayer, mPlayerState, contentUri and mChannelItem. Every media URL must be
 * registered with ShadowMediaPlayer before the screen that plays it starts, so the shadow player
 * has a duration for it. The ad tests set the server's ad_type setting and restore the static
 * ADKIND in finally, because a static value outlives a single test. Server-side effects are
 * checked by calling the request classes directly, not through the UI.
 */
package com.GallaRio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.GallaRio.FacebookShareActivity;
import com.GallaRio.PandoraPlus;
import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.PortalAppTest;
import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.CommentData;
import com.GallaRio.adapter.CommentListAdapter;
import com.GallaRio.network.RequestCommentAdd;
import com.GallaRio.network.RequestCommentList;
import com.GallaRio.network.RequestNewLogin;
import com.GallaRio.network.RequestRecentVideoList_new;
import com.GallaRio.network.RequestVideoInfo_new;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.evtato.dawin.views.BKVideoPlayer;
import com.evtato.dawin.views.DawinAdPlayer;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.ad.AdStandIn;

/** A video opened from the home feed plays, with its pre-roll when the server says "22". */
public class VideoDetailTest extends PortalAppTest {

	/** Opens "Puppy's first snow" (3004, Carol's channel) from the home feed. */
	private VideoDetailExoActivity_new openFromHome() throws Exception {
		// Registers the stream with a 105000 ms duration; the playback test later asserts exactly
		// this duration and seeks to 60 s inside it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(vod("3004")), new ShadowMediaPlayer.MediaInfo(105000, 0));
		PandoraMainActivity main = startMain();
		View root = main.getWindow().getDecorView();
		// The feed loads asynchronously, so the thumbnail can be clicked only once the title
		// appears in the screen text.
		idleUntil("home feed", () -> screenText(root).contains("Puppy's first snow"));
		// findViewById returns the first matching view in the tree, so this clicks the first feed
		// row, the one whose title was just awaited.
		root.findViewById(R.id.channel_row_video_thumb).performClick();
		// Hands back the player activity that the thumbnail click started, so each caller works on
		// a live player screen.
		return startNext(main);
	}

	private String vod(String prg) {
		// The string must match the URL the app plays character for character, because
		// addMediaInfo keys media by data source and contentUri is later compared with this value.
		return "http://" + server.getAddress() + "/media/vod/flv/" + prg + ".wav";
	}

	private static DemoPlayer player(VideoDetailExoActivity_new video) {
		// Reads the private player field; it is null until the screen creates a player, which the
		// pre-roll test relies on while the ad is still playing.
		return ReflectionHelpers.getField(video, "mPlayer");
	}

	private static void idlePlaying(VideoDetailExoActivity_new video) throws InterruptedException {
		idleUntil("playing", () -> {
			// Each poll advances the main looper by 100 ms, so posted player callbacks and timers
			// get a chance to run between checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The null check comes first so the && chain short-circuits before getPlayerControl;
			// playback counts only when the control reports playing and the screen's own state
			// string is "ready".
			return player(video) != null && player(video).getPlayerControl().isPlaying()
					&& "ready".equals(ReflectionHelpers.getField(video, "mPlayerState"));
		});
	}

	@Test
	public void playsFromHomePausesAndSwitchesResolution() throws Exception {
		VideoDetailExoActivity_new video = openFromHome();
		idlePlaying(video);
		assertEquals(105000, player(video).getDuration());
		// Waits until the server has logged a request naming 3004, showing the stream was actually
		// fetched from it.
		idleUntil("the stream log", () -> server.getState().logs().toString().contains("3004"));
		// The portrait quality label starts at 360P before any choice is made.
		assertEquals("360P", ((TextView) video.findViewById(R.id.video_resol_txt_port)).getText().toString());

		View playPause = video.findViewById(R.id.video_playpause_img);
		// Each click on the play/pause image flips the player state, so two clicks go from playing
		// to paused and back to playing.
		playPause.performClick();
		assertFalse(player(video).getPlayerControl().isPlaying());
		playPause.performClick();
		assertTrue(player(video).getPlayerControl().isPlaying());

		// the seek bar counts seconds
		SeekBar seek = video.findViewById(R.id.video_seekBarProgress_port);
		// setProgress alone does not run onStopTrackingTouch, so the listener is called directly;
		// progress 60 on the seconds scale becomes a position of at least 60000 ms.
		seek.setProgress(60);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		idleUntil("seeked", () -> player(video).getCurrentPosition() >= 60000);

		// full screen, then the screen lock holds the orientation
		video.findViewById(R.id.video_screen_resize).performClick();
		// The lock button toggles: the first click pins the orientation (LOCKED) and the second
		// hands it back to the sensor.
		video.findViewById(R.id.video_screen_lock).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, video.getRequestedOrientation());
		video.findViewById(R.id.video_screen_lock).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, video.getRequestedOrientation());

		// the qualities RequestVideoResolutionList gives; choosing 720P restarts the stream there
		String hd = "http://" + server.getAddress() + "/media/vod/hd/3004.wav";
		// The 720P URL is registered before the quality row is clicked, because the restart plays
		// it straight away.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hd), new ShadowMediaPlayer.MediaInfo(105000, 0));
		video.findViewById(R.id.video_resol_txt_port).performClick();
		assertEquals(View.VISIBLE, video.findViewById(R.id.video_resol_select_layout).getVisibility());
		assertEquals(View.VISIBLE, video.findViewById(R.id.video_resol_layout_360).getVisibility());
		View hdRow = video.findViewById(R.id.video_resol_layout_720);
		assertEquals(View.VISIBLE, hdRow.getVisibility());
		hdRow.performClick();
		// contentUri switches to the HD URL as soon as the row is clicked, before the new stream
		// is ready.
		assertEquals(hd, ReflectionHelpers.getField(video, "contentUri").toString());
		idlePlaying(video);
		assertEquals("720P", ((TextView) video.findViewById(R.id.video_resol_txt_port)).getText().toString());
	}

	@Test
	public void theBackButtonOnThePlayersTopRowLeavesTheFullScreen() throws Exception {
		VideoDetailExoActivity_new video = openFromHome();
		idlePlaying(video);
		// the controls, the top row among them, show at a tap on the picture
		View back = video.findViewById(R.id.video_backView);
		// A tap on the picture toggles the controls, so it is sent only when the back view is
		// hidden; tapping while they show would hide them.
		if (!back.isShown()) tap(video.findViewById(R.id.video_videoview_layout));
		tap(video.findViewById(R.id.video_screen_resize));
		// Switching to full screen can hide the controls again, so the same conditional tap brings
		// the top row back before back is pressed.
		if (!back.isShown()) tap(video.findViewById(R.id.video_videoview_layout));
		tap(back);
		assertTrue(video.isFinishing());
	}

	@Test
	public void preRoll100AsksPrismThenPlaysTheVideo() throws Exception {
		// The ad type is a server setting, read when the video is opened, so it has to be set
		// before openFromHome.
		server.getState().settings().put("ad_type", "100");
		try {
			VideoDetailExoActivity_new video = openFromHome();
			idlePlaying(video);
			// ADKIND mirrors the server's setting; with "100" no layout is built into the ad
			// layout field and the ad container ends up GONE.
			assertEquals("100", PandoraPlusApplication.ADKIND);
			assertEquals(null, ReflectionHelpers.getField(video, "mPrismADLayout"));
			assertEquals(View.GONE, video.findViewById(R.id.video_adlayoutbase).getVisibility());
		} finally {
			// Resets the static to "0" so later tests do not start with this ad kind.
			PandoraPlusApplication.ADKIND = "0";
		}
	}

	/** Opens the home feed's first video with ad type "22" and waits until its pre-roll plays. */
	private VideoDetailExoActivity_new openWhilePreRollPlays(AdStandIn ads) throws Exception {
		// The ad media is served by the local ad server at its base URL plus MEDIA_PATH, with
		// AD_DURATION_MS as its length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ads.baseUrl() + AdStandIn.MEDIA_PATH),
				new ShadowMediaPlayer.MediaInfo(AdStandIn.AD_DURATION_MS, 0));
		// the ad's frame size, as the media file would tell it
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
			// Width 640 and height 360 are written into each newly created shadow player's private
			// fields, giving the ad a 16:9 frame.
			ReflectionHelpers.setField(shadow, "videoWidth", 640);
			ReflectionHelpers.setField(shadow, "videoHeight", 360);
		});
		server.getState().settings().put("ad_type", "22");
		VideoDetailExoActivity_new video = openFromHome();
		idleUntil("the ad playing", () -> {
			// Both lookups are null-safe because the ad player and its inner video player exist
			// only after the ad request has been answered.
			DawinAdPlayer ad = ReflectionHelpers.getField(video, "mDawinPlayer");
			BKVideoPlayer p = ad == null ? null : ReflectionHelpers.getField(ad, "mVideoPlayer");
			return p != null && p.getCurrentState() == BKVideoPlayer.STATE_PLAYING;
		});
		return video;
	}

	@Test
	public void preRoll22PlaysTheAdThenTheVideo() throws Exception {
		AdStandIn ads = new AdStandIn(0);
		// The system property points the ad player at the local ad server; it is cleared in
		// finally so other tests use the default.
		System.setProperty(DawinAdPlayer.AD_SERVER_PROPERTY, ads.baseUrl());
		try {
			VideoDetailExoActivity_new video = openWhilePreRollPlays(ads);
			assertEquals("22", PandoraPlusApplication.ADKIND);
			// While the pre-roll plays the main player has not been created yet, so the video
			// waits for the ad.
			assertEquals(null, player(video));
			idlePlaying(video);
			// The local ad server records tracking hits, so both the start and the complete events
			// must have reached it before the container hides.
			idleUntil("the start and complete tags", () -> ads.trackingHits().contains("start") && ads.trackingHits().contains("complete"));
			assertEquals(View.GONE, video.findViewById(R.id.video_adlayoutbase).getVisibility());
		} finally {
			PandoraPlusApplication.ADKIND = "0";
			System.clearProperty(DawinAdPlayer.AD_SERVER_PROPERTY);
			// Stops the local ad server even when an assertion fails, so the next test does not
			// find it still running.
			ads.stop();
		}
	}

	/** Another video chosen while the pre-roll plays, and the server then says no ad: it plays (the ad's container stayed and paused it). */
	@Test
	public void aVideoChosenDuringThePreRollPlaysWithoutAnAd() throws Exception {
		AdStandIn ads = new AdStandIn(0);
		System.setProperty(DawinAdPlayer.AD_SERVER_PROPERTY, ads.baseUrl());
		try {
			// The related video must be registered before its row is clicked, because the switch
			// plays it at once.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(vod("3006")), new ShadowMediaPlayer.MediaInfo(60000, 0));
			VideoDetailExoActivity_new video = openWhilePreRollPlays(ads);
			LinearLayout related = video.findViewById(R.id.video_channel_row_RelationVideo_layout_port);
			idleUntil("the related videos", () -> screenText(related).contains("Feeding the ducks"));
			// Switching the setting to "0" before the click makes the server answer the second
			// video with no ad.
			server.getState().settings().put("ad_type", "0");
			related.getChildAt(0).findViewById(R.id.listtype_video_row_total_layout).performClick();
			// mChannelItem switches to the related video as soon as the row is clicked, while the
			// paused ad container is still on screen.
			assertEquals("Feeding the ducks", ((ChannelListItem) ReflectionHelpers.getField(video, "mChannelItem")).getTitle());
			idlePlaying(video);
			assertEquals(View.GONE, video.findViewById(R.id.video_adlayoutbase).getVisibility());
		} finally {
			PandoraPlusApplication.ADKIND = "0";
			System.clearProperty(DawinAdPlayer.AD_SERVER_PROPERTY);
			ads.stop();
		}
	}

	@Test
	public void playlistPlaysTheNextVideo() throws Exception {
		// Both playlist entries are registered up front, since pressing next plays the second one
		// right away.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(vod("1001")), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(vod("1002")), new ShadowMediaPlayer.MediaInfo(60000, 0));
		startMain();
		// as BaseActivity.showPlayVideolistActivity opens Alice's "Road trip"
		Intent open = new Intent().putExtra("folderId", "501").putExtra("folderName", "Road trip")
				.putExtra("folderItemCnt", "5").putExtra("chuserId", "alice").putExtra("pub_categ_id", "1")
				.putExtra("pub_nickname", "Alice").putExtra("pub_lastupdate", "2026-12-01 10:00:00");
		// The playlist screen is built directly with the intent rather than through a UI path,
		// then fully set up so it loads its rows.
		PlayVideoListActivity list = Robolectric.buildActivity(PlayVideoListActivity.class, open).setup().get();
		View root = list.getWindow().getDecorView();
		// Rows are inflated only after the playlist arrives from the server, so the thumbnail
		// lookup is null until then.
		idleUntil("the playlist", () -> root.findViewById(R.id.listtype_video_row_thumb) != null);
		root.findViewById(R.id.listtype_video_row_thumb).performClick();
		VideoDetailExoActivity_new video = startNext(list);
		idlePlaying(video);
		assertEquals("1001", ((ChannelListItem) ReflectionHelpers.getField(video, "mChannelItem")).getPrgId());

		View next = video.findViewById(R.id.video_next_img);
		// The next button appears only once the screen knows a following item exists, so it is
		// awaited before the click.
		idleUntil("next shown", () -> next.getVisibility() == View.VISIBLE);
		next.performClick();
		// The current item changes to 1002 as soon as next is clicked, and playback then restarts
		// on the URL that vod("1002") builds.
		assertEquals("1002", ((ChannelListItem) ReflectionHelpers.getField(video, "mChannelItem")).getPrgId());
		idlePlaying(video);
		assertEquals(vod("1002"), ReflectionHelpers.getField(video, "contentUri").toString());
	}

	private CommentData comments() {
		try {
			// Asks the server directly for the comment list of video 3004 on the carol channel as
			// viewer alice, page "1", so the test can see stored state.
			return new RequestCommentList(ApplicationProvider.getApplicationContext()).getCommentList("alice", "3004", "carol", "1");
		} catch (JSONException e) {
			// Wrapping the checked JSONException as an AssertionError lets callers use this inside
			// polling lambdas without a try block.
			throw new AssertionError(e);
		}
	}

	/** Signs in as Alice the way the login form does, so LoginActivity restores her. */
	private void signInAlice() throws Exception {
		// Signing in through the request class stores the session the app restores, so no login
		// form has to be driven.
		new RequestNewLogin(ApplicationProvider.getApplicationContext()).pandoraLogin("alice", "alice-pass");
	}

	@Test
	public void commentsAreWrittenLikedAndDeleted() throws Exception {
		signInAlice();
		VideoDetailExoActivity_new video = openFromHome();
		View root = video.getWindow().getDecorView();
		idleUntil("video info", () -> video.findViewById(R.id.video_channel_row_comment_write) != null);
		video.findViewById(R.id.video_channel_row_comment_write).performClick();
		CommentWriteActivity write = startNext(video);

		// an empty comment is refused with its message and sends nothing
		tap(write.findViewById(R.id.comment_write_send));
		// An empty input is rejected on the spot with the commentlist_msg_null toast, and the
		// write screen stays open.
		assertEquals(write.getString(R.string.commentlist_msg_null), ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());

		((EditText) write.findViewById(R.id.comment_wriet_input)).setText("So fluffy!");
		tap(write.findViewById(R.id.comment_write_send));
		// A successful send closes the write screen once the server has answered.
		idleUntil("comment sent", write::isFinishing);
		// Feeds the player the write screen's result as cancelled; the test then expects the
		// comment count to refresh anyway.
		shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// screenText joins view texts with newlines, so the comment label, then "1", then a line
		// break marks a count of exactly one.
		idleUntil("the new comment counted", () -> screenText(root).contains("댓글\n1\n"));
		ListView list = video.findViewById(R.id.video_videolist);
		// Scrolling to the last position makes the list bind the comment rows, which sit below the
		// video info.
		list.setSelection(list.getCount() - 1);
		idleUntil("the new comment listed", () -> screenText(root).contains("So fluffy!"));

		// like: sent a second after the last tap
		root.findViewById(R.id.comment_row_like_btn).performClick();
		// The like count changes in the UI at once, while the request itself is still waiting for
		// its delay.
		assertEquals("1", ((TextView) root.findViewById(R.id.comment_row_like_count)).getText().toString());
		// Advancing 1100 ms passes the one-second delay after the last tap, so the like request is
		// sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// get(0) is the only comment on the video, so its vote count goes from 0 to 1.
		idleUntil("the like stored", () -> comments().getCommentList().get(0).getVoteCnt() == 1);

		// report it with a reason
		root.findViewById(R.id.comment_row_report).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		report.findViewById(R.id.dialog_report_item_3_tv).performClick();
		report.findViewById(R.id.dialog_report_send_ok).performClick();
		idleUntil("reported", () -> video.getString(R.string.report_msg0).equals(ShadowToast.getTextOfLatestToast()));
		// Choosing the third reason item sends a cause of "3", which the server keeps in its first
		// stored report.
		assertEquals("3", server.getState().reports().get(0).getString("cause"));
		// a second report of it is refused as a repeat
		root.findViewById(R.id.comment_row_report).performClick();
		report = ShadowDialog.getLatestDialog();
		report.findViewById(R.id.dialog_report_item_3_tv).performClick();
		report.findViewById(R.id.dialog_report_send_ok).performClick();
		// The server rejects a repeated report of the same comment, and the screen shows
		// report_msg901 for that answer.
		idleUntil("already reported", () -> video.getString(R.string.report_msg901).equals(ShadowToast.getTextOfLatestToast()));

		// delete her own comment, after the confirmation
		root.findViewById(R.id.comment_row_del).performClick();
		// Deletion waits for the OK button of the confirmation dialog; only then is the request
		// sent.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_okbtn).performClick();
		idleUntil("the comment gone", () -> comments().getCommentList().isEmpty());
		// The comment label falls back to a count of 0 once the list has been reloaded.
		idleUntil("the count shown", () -> screenText(root).contains("댓글\n0\n"));
	}

	private String recent() {
		try {
			StringBuilder sb = new StringBuilder();
			// Reads page 1 of the viewer's recent-view list from the server and joins the program
			// ids with spaces.
			for (ChannelListItem i : new RequestRecentVideoList_new(ApplicationProvider.getApplicationContext())
					.getRecentList("alice", 1).getChannelList()) sb.append(i.getPrgId()).append(' ');
			return sb.toString();
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	private ChannelListItem info(String prg, String ch) {
		try {
			// Fetches a video's info as viewer alice, so the like and subscribe flags are hers.
			return new RequestVideoInfo_new(ApplicationProvider.getApplicationContext()).getData(prg, ch, "alice");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void relatedVideoIsLikedSubscribedAndAddedToAPlaylist() throws Exception {
		signInAlice();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(vod("3006")), new ShadowMediaPlayer.MediaInfo(60000, 0));
		VideoDetailExoActivity_new video = openFromHome();
		View root = video.getWindow().getDecorView();
		LinearLayout related = video.findViewById(R.id.video_channel_row_RelationVideo_layout_port);
		idleUntil("related videos", () -> screenText(related).contains("Feeding the ducks"));
		// Alice already likes this one: a tap keeps it liked (LikesBtn would toggle it off)
		video.findViewById(R.id.video_channel_row_like_btn).performClick();
		// 600 ms on the looper passes the 500 ms debounce, then a further 500 ms wait gives the
		// request time to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		idleFor(500);
		assertTrue(info("3004", "carol").isUserLike());
		// The vote count stays at 2, which shows that the tap did not take the existing like away.
		assertEquals(2, info("3004", "carol").getVoteCnt());

		// Clicking the first related row switches the same screen to that video instead of opening
		// a new one.
		related.getChildAt(0).findViewById(R.id.listtype_video_row_total_layout).performClick();
		ChannelListItem item = ReflectionHelpers.getField(video, "mChannelItem");
		assertEquals("Feeding the ducks", item.getTitle());
		idlePlaying(video);
		idleUntil("its info", () -> screenText(root).contains("A calm afternoon at the pond"));
		// the recent-view record goes once it has played 1.5 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		idleUntil("the recent view", () -> recent().contains("3006"));
		String ch = item.getUserId();
		// The related video starts with no likes, so any later count comes from this test's taps.
		assertEquals(0, info(item.getPrgId(), ch).getVoteCnt());

		// like: the request goes once the taps stop (500 ms)
		TextView likes = video.findViewById(R.id.video_channel_row_like_count);
		video.findViewById(R.id.video_channel_row_like_btn).performClick();
		video.findViewById(R.id.video_channel_row_like_btn).performClick();
		// The first tap likes the video (0 to 1) and the second keeps it liked, so the label reads
		// 1 after two taps.
		assertEquals("1", likes.getText().toString());
		// 600 ms passes the 500 ms quiet period, so one request goes out for both taps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		idleUntil("the like stored", () -> info(item.getPrgId(), ch).isUserLike());
		assertEquals(1, info(item.getPrgId(), ch).getVoteCnt());

		// subscribe to Carol's channel
		video.findViewById(R.id.video_channel_row_subscrbe_btn_n).performClick();
		// The subscribed button is shown at once, before the server confirms the subscription.
		assertEquals(View.VISIBLE, video.findViewById(R.id.video_channel_row_subscrbe_btn_y).getVisibility());
		idleUntil("subscribed", () -> info(item.getPrgId(), ch).isSubscribe());

		// add to a playlist folder
		video.findViewById(R.id.video_channel_row_playlistadd_btn).performClick();
		Dialog folders = ShadowDialog.getLatestDialog();
		ListView folderList = folders.findViewById(R.id.dialog_playfolderlist_listview);
		// The folder list is filled from the server, so its adapter may be missing or empty at
		// first.
		idleUntil("folders", () -> folderList.getAdapter() != null && folderList.getAdapter().getCount() > 0);
		// a new folder, made through PlayFolderList_AddDialog, then the video goes into it
		int before = folderList.getAdapter().getCount();
		folders.findViewById(R.id.dialog_playfolderlist_addfolder).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.dialog_playfolderlist_add_edittext)).setText("Ducks");
		add.findViewById(R.id.dialog_playfolderlist_add_ok).performClick();
		// The list reloads after the new folder is added, growing by exactly one row.
		idleUntil("the new folder listed", () -> folderList.getAdapter().getCount() == before + 1);
		int last = -1;
		for (int i = 0; i < folderList.getAdapter().getCount(); i++) {
			// Rows are bound through the adapter rather than read as child views, because the list
			// may not have laid them out; the last row containing the folder name wins.
			if (screenText(folderList.getAdapter().getView(i, null, folderList)).contains("Ducks")) last = i;
		}
		assertTrue(last >= 0);
		View row = folderList.getAdapter().getView(last, null, folderList);
		// performItemClick with the bound row and its position runs the list's item listener as a
		// real tap would.
		folderList.performItemClick(row, last, 0);
		idleUntil("added", () -> video.getString(R.string.dialog_bookmark_ok).equals(ShadowToast.getTextOfLatestToast()));

		// report it, with the reason chosen in Report_ItemSel_Dialog
		video.findViewById(R.id.video_channel_row_report).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		report.findViewById(R.id.dialog_report_item_2_tv).performClick();
		report.findViewById(R.id.dialog_report_send_ok).performClick();
		idleUntil("reported", () -> video.getString(R.string.report_ok).equals(ShadowToast.getTextOfLatestToast()));
		// Choosing the second reason sends a report whose target is the related video, 3006, not
		// the first one.
		assertEquals("3006", server.getState().reports().get(0).getString("target"));
	}

	@Test
	public void sharesByLinkCopyFacebookAndKakao() throws Exception {
		signInAlice();
		VideoDetailExoActivity_new video = openFromHome();
		idleUntil("video info", () -> video.findViewById(R.id.video_channel_row_share_btn) != null);
		// Activities started while the screen opened are dropped, so the next started activity is
		// one the share menu opened.
		shadowOf(video).clearNextStartedActivities();

		video.findViewById(R.id.video_channel_row_share_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_url_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) video.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying the link puts the same URL that PandoraPlus.getURL builds for this channel and
		// video on the clipboard.
		assertEquals(PandoraPlus.getURL("carol", "3004"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		video.findViewById(R.id.video_channel_row_share_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_facebook).performClick();
		Intent facebook = shadowOf(video).getNextStartedActivity();
		assertEquals(FacebookShareActivity.class.getName(), facebook.getComponent().getClassName());
		// The share screen receives the whole item as a serializable "data" extra.
		assertEquals("3004", ((ChannelListItem) facebook.getSerializableExtra("data")).getPrgId());

		video.findViewById(R.id.video_channel_row_share_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_kakao).performClick();
		// A one-slot array lets the polling lambda keep the intent it finds, because locals used
		// in a lambda must be effectively final.
		Intent[] kakao = new Intent[1];
		idleUntil("the KakaoTalk link", () -> (kakao[0] = shadowOf(video).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_SEND, kakao[0].getAction());
		String message = kakao[0].getStringExtra(Intent.EXTRA_TEXT);
		// The message must carry the title and the video's query, and the key must be filled in,
		// not the text "null".
		assertTrue(message, message.contains("Puppy's first snow") && message.contains("prgid=3004&key=") && !message.endsWith("key=null"));
	}

	@Test
	public void commentsLoadTheirNextPageOnScrollUntilTheLast() throws Exception {
		signInAlice();
		for (int i = 1; i <= 22; i++) {
			// Adds 22 comments straight to the server before the screen opens, so the list starts
			// with more than one page.
			new RequestCommentAdd(ApplicationProvider.getApplicationContext()).addComment("alice", "3004", "carol", "Alice", "Comment " + i, "Puppy's first snow");
		}
		VideoDetailExoActivity_new video = openFromHome();
		View root = video.getWindow().getDecorView();
		idleUntil("22 comments counted", () -> screenText(root).contains("댓글\n22\n"));
		ListView list = video.findViewById(R.id.video_videolist);
		CommentListAdapter[] adapter = new CommentListAdapter[1];
		idleUntil("the first page", () -> (adapter[0] = ReflectionHelpers.getField(video, "mCommentListAdapter")) != null);
		// The first page holds 20 comments; reaching the end of the list loads the remaining 2,
		// making 22.
		assertEquals(20, adapter[0].getCount());

		list.setSelection(list.getCount() - 1);
		idleUntil("the second page", () -> adapter[0].getCount() == 22);
	}

	/** A second player screen opened over the first keeps playing when the first one stops. */
	@Test
	public void aSecondPlayerKeepsPlayingWhenTheFirstStops() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(vod("3004")), new ShadowMediaPlayer.MediaInfo(105000, 0));
		PandoraMainActivity main = startMain();
		View home = main.getWindow().getDecorView();
		idleUntil("home feed", () -> screenText(home).contains("Puppy's first snow"));
		home.findViewById(R.id.channel_row_video_thumb).performClick();
		Intent[] open = new Intent[1];
		idleUntil("the player", () -> (open[0] = shadowOf(main).getNextStartedActivity()) != null);
		// A controller is built by hand, so the test can pause, stop and destroy the first screen
		// in its own order.
		ActivityController<VideoDetailExoActivity_new> first = Robolectric.buildActivity(VideoDetailExoActivity_new.class, open[0]);
		idlePlaying(track(first.setup()));

		// the same video opened again (a link or a push); the new screen closes the old one
		first.pause();
		VideoDetailExoActivity_new second = track(Robolectric.buildActivity(VideoDetailExoActivity_new.class, open[0]).setup());
		// Creating the second screen makes the first one finish.
		assertTrue(first.get().isFinishing());
		idlePlaying(second);
		first.stop().destroy();
		// 500 ms of looper time lets any work posted during the first screen's teardown run before
		// the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The second player must still be playing, so stopping and destroying the first screen did
		// not stop it.
		assertTrue(player(second) != null && player(second).getPlayerControl().isPlaying());
	}
}
