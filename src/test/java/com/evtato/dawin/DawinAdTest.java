/*
 * Runs DawinAdPlayer, DawinAdActivity and the ad module's helpers against an AdStandIn server
 * whose base URL is passed in through a system property. Each player test puts a player in a plain
 * activity, waits on real threads while idling the main looper, and moves the media clock by hand
 * with playTo. It then checks the finish reasons the player reports and the tracking tags the
 * server recorded, in order. The server and property are set before each test and removed after
 * it. The other tests cover the image downloader, file manager, video sizing and ticker building.
 */
package com.evtato.dawin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.evtato.dawin.http.parser.AdditionalInfoParser;
import com.evtato.dawin.util.BKFileManager;
import com.evtato.dawin.util.BKImageDownloader;
import com.evtato.dawin.util.BKImageDownloaderTask;
import com.evtato.dawin.util.CommonUtils;
import com.evtato.dawin.util.TickerAdBuilder;
import com.evtato.dawin.views.BKVideoPlayer;
import com.evtato.dawin.views.DawinAdPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubs.ad.AdStandIn;

/** The pre-roll against the ad stand-in: played to the end, skipped, no ad, and in DawinAdActivity. */
@RunWith(RobolectricTestRunner.class)
public class DawinAdTest {
	/**
	 * Made fresh for each test; it records the ad requests and tracking hits that the asserts
	 * read.
	 */
	private AdStandIn server;
	/**
	 * Finish reasons from the player's finish listener, in the order reported.
	 */
	private final List<Integer> reasons = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = new AdStandIn(0, "pre");
		// The player takes its ad server address from this property; it is cleared after each test
		// so it does not reach other tests.
		System.setProperty(DawinAdPlayer.AD_SERVER_PROPERTY, server.baseUrl());
		// what the media file would tell a real player: its length and its frame size
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + AdStandIn.MEDIA_PATH),
				new ShadowMediaPlayer.MediaInfo(AdStandIn.AD_DURATION_MS, 0));
		// Each MediaPlayer created gets a 640x360 frame size, written into the shadow's fields by
		// reflection.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 640);
			ReflectionHelpers.setField(shadow, "videoHeight", 360);
		});
	}

	@After
	public void stopServer() {
		System.clearProperty(DawinAdPlayer.AD_SERVER_PROPERTY);
		server.stop();
	}

	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Polls for up to 15 s, idling the main looper and sleeping 10 ms each round so background
		// threads get to post their work back.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Moves the media clock on to the given play time. */
	private static void playTo(long ms, long[] at) {
		// at[0] holds the time already reached, so only the difference is idled; from 100 to 4500
		// that is 4400 ms. Targets must not go backwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms - at[0]));
		// The new time is stored for the next call.
		at[0] = ms;
	}

	private DawinAdPlayer startPlayer(String placement) {
		// A plain activity hosts the player as its whole content view.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DawinAdPlayer player = new DawinAdPlayer(activity);
		activity.setContentView(player);
		player.setOnPlayFinishListener((p, reason) -> reasons.add(reason));
		// The third argument is the placement; the tests use pre, which the server was built with,
		// or another one to get no ad.
		player.showAd("gcd1", "mcd1", placement, "scd1", "ccd1");
		return player;
	}

	/** Waits for the ad to start playing and for its start tag; returns the play clock. */
	private long[] started(DawinAdPlayer player) throws InterruptedException {
		// Waits for STATE_PLAYING, then moves the clock 100 ms so playback is under way before the
		// start tag is awaited.
		waitFor("playing", () -> player.getCurrentState() == BKVideoPlayer.STATE_PLAYING);
		long[] at = {0};
		playTo(100, at);
		waitFor("start tag", () -> server.trackingHits().contains("start"));
		return at;
	}

	@Test
	public void playsThePreRollToTheEnd() throws Exception {
		DawinAdPlayer player = startPlayer("pre");
		long[] at = started(player);

		// Exactly one ad request, with placement pre, a non-empty adid and adidok 1.
		assertEquals(1, server.adRequests().size());
		assertEquals("pre", server.adRequests().get(0).get("pcd"));
		assertFalse(server.adRequests().get(0).get("adid").isEmpty());
		assertEquals("1", server.adRequests().get(0).get("adidok"));

		// The skip button is private and read by reflection.
		View skip = ReflectionHelpers.getField(player, "mSkipButton");
		playTo(4500, at);
		waitFor("first quartile", () -> server.trackingHits().contains("firstQuartile"));
		// At 4500 ms the skip button is still hidden. By 5500 ms it must show, so it appears
		// between the two.
		assertEquals(View.GONE, skip.getVisibility());
		playTo(5500, at);
		waitFor("skip icon after 5 s", () -> skip.getVisibility() == View.VISIBLE);
		playTo(8500, at);
		waitFor("midpoint", () -> server.trackingHits().contains("midpoint"));
		playTo(12500, at);
		waitFor("third quartile", () -> server.trackingHits().contains("thirdQuartile"));
		// Nothing has finished before the end of the ad.
		assertTrue(reasons.isEmpty());
		// 100 ms past the ad's length, so playback completes.
		playTo(AdStandIn.AD_DURATION_MS + 100, at);
		waitFor("finish", () -> !reasons.isEmpty());

		// A full play ends with COMPLETE and sends every tag in this order, with paytime between
		// thirdQuartile and complete.
		assertEquals(Arrays.asList(DawinAdPlayer.AD_FINISH_ACTION_COMPLETE), reasons);
		assertEquals(Arrays.asList("start", "firstQuartile", "midpoint", "thirdQuartile", "paytime", "complete"),
				server.trackingHits());
	}

	@Test
	public void skipSendsTheSkipTagAndEndsWithSkip() throws Exception {
		DawinAdPlayer player = startPlayer("pre");
		long[] at = started(player);
		View skip = ReflectionHelpers.getField(player, "mSkipButton");
		playTo(5500, at);
		waitFor("skip icon", () -> skip.getVisibility() == View.VISIBLE);

		// A skip must end with the SKIP reason and send skip but never complete.
		skip.performClick();
		waitFor("finish", () -> !reasons.isEmpty());

		assertEquals(Arrays.asList(DawinAdPlayer.AD_FINISH_ACTION_SKIP), reasons);
		assertTrue(server.trackingHits().contains("skip"));
		assertFalse(server.trackingHits().contains("complete"));
	}

	@Test
	public void aPlaybackErrorSendsTheErrorTag() throws Exception {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(AdStandIn.AD_DURATION_MS, 0);
		// An error is due 3000 ms into playback, which the 3500 ms step passes.
		info.scheduleErrorAtOffset(3000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + AdStandIn.MEDIA_PATH), info);
		DawinAdPlayer player = startPlayer("pre");
		long[] at = started(player);
		playTo(3500, at);
		// The tag is matched as the exact string error:9.
		waitFor("error tag", () -> server.trackingHits().contains("error:9"));
		assertEquals(DawinAdPlayer.AD_FINISH_OTHER_ERROR, (int) reasons.get(0));
	}

	/** A 642x480 ad (ratio 107:80) is shown at that shape. */
	@Test
	public void anAdOfAnUnevenRatioKeepsItsShape() throws Exception {
		// Replaces the 640x360 listener from the setup for this test only.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 642);
			ReflectionHelpers.setField(shadow, "videoHeight", 480);
		});
		DawinAdPlayer player = startPlayer("pre");
		started(player);
		BKVideoPlayer video = ReflectionHelpers.getField(player, "mVideoPlayer");
		assertTrue(video.getWidth() > 0);
		// The height must be the width times 480 over 642, give or take one pixel.
		assertEquals(video.getWidth() * 480 / 642, video.getHeight(), 1);
	}

	@Test
	public void aDownloadTellsItsListenerAndAnAppThatIsNotThereIsNotStarted() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BKImageDownloader downloader = new BKImageDownloader(activity);
		List<String> told = Collections.synchronizedList(new ArrayList<>());
		// Each report is logged as the ok flag and the URL.
		downloader.setOnDownloadFinishListener((ok, url) -> told.add(ok + " " + url));
		String url = server.baseUrl() + AdStandIn.MEDIA_PATH;
		downloader.download(url);
		waitFor("the listener", () -> !told.isEmpty());
		assertEquals(Arrays.asList("true " + url), told);

		// Starting a package that is not installed must start nothing and must not throw.
		CommonUtils.startApplication(activity, "com.example.not.installed");
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void fileManagerReadsTextBackAndReportsAWriteThatFails() throws Exception {
		BKFileManager files = new BKFileManager();
		File dir = Files.createTempDirectory("bk").toFile();
		File file = new File(dir, "note.txt");
		file.createNewFile();
		// Non-ASCII text written as UTF-8 bytes must read back as the same string.
		assertTrue(files.writeFile(file, "광고 ad".getBytes("UTF-8")));
		assertEquals("광고 ad", files.readFile(file));
		// Writing to a directory fails, and writeFile reports that as false rather than throwing.
		assertFalse(files.writeFile(dir, "x".getBytes("UTF-8")));
	}

	@Test
	public void beforeAParentSizeThePlayerKeepsItsMeasuredSize() {
		BKVideoPlayer video = new BKVideoPlayer(Robolectric.buildActivity(Activity.class).setup().get());
		video.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
		// EXACTLY 300 and AT_MOST 200 measure to 300x200. With no parent size, changeDimension
		// must leave both values, with no state bits added.
		video.changeDimension();
		assertEquals(300, video.getMeasuredWidthAndState());
		assertEquals(200, video.getMeasuredHeightAndState());
	}

	@Test
	public void anIconThatCanNotBeSavedIsNotShown() throws Exception {
		ImageButton button = new ImageButton(Robolectric.buildActivity(Activity.class).setup().get());
		button.setVisibility(View.GONE);
		// The target folder does not exist, so the icon can't be saved there.
		BKImageDownloaderTask task = new BKImageDownloaderTask(server.baseUrl() + AdStandIn.MEDIA_PATH, "icon.png", "/no/such/folder/");
		task.downloadImage(button, true);
		waitFor("download", () -> task.getStatus() == AsyncTask.Status.FINISHED);
		// With the save failed, the button must stay GONE.
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void buildsATickerWhereTheDecimalSeparatorIsAComma() {
		Locale locale = Locale.getDefault();
		// The German default locale writes decimals with a comma; the old default is restored in
		// finally so other tests keep it.
		Locale.setDefault(Locale.GERMANY);
		try {
			AdditionalInfoParser.TickerAd ad = new AdditionalInfoParser().new TickerAd("banner", 1, 35, 0, 5, "u", "c", "t");
			TickerAdBuilder.Ticker ticker = new TickerAdBuilder(new ArrayList<>(Arrays.asList(ad)),
					new ArrayList<>(Arrays.asList(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888))))
					.build(Configuration.ORIENTATION_PORTRAIT, new CommonUtils.ScreenSize(1000, 560));
			// The tab must come out 350 wide in portrait on a 1000x560 screen, even with the comma
			// locale in force.
			assertEquals(350, ticker.getTickerList().get(0).getWidth(Configuration.ORIENTATION_PORTRAIT));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void withoutAnAdItEndsWithTheReason() throws Exception {
		DawinAdPlayer player = startPlayer("elsewhere");
		// An unknown placement gets no ad: the reason is NO_APPLICABLE_AD, the player hides, and
		// no tag is sent.
		waitFor("no ad", () -> !reasons.isEmpty());
		assertEquals(Arrays.asList(DawinAdPlayer.AD_FINISH_NO_APPLICABLE_AD), reasons);
		assertEquals(View.GONE, player.getVisibility());
		assertTrue(server.trackingHits().isEmpty());

		// no ad server answers: the request is tried three times, then the ad info counts as not received
		int closedPort;
		// Binds a free port and closes it again, so the next request goes to a port nothing
		// listens on.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty(DawinAdPlayer.AD_SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
		startPlayer("pre");
		// The first reason is already in the list, so the second player's finish makes the size 2.
		waitFor("ad info failure", () -> reasons.size() == 2);
		assertEquals(DawinAdPlayer.AD_FINISH_AD_INFO_RECEIVE_FAIL, (int) reasons.get(1));
	}

	@Test
	public void activityPlaysTheAdAndReturnsItsResult() throws Exception {
		// The extras carry the same codes that startPlayer passes to showAd.
		Intent intent = new Intent().putExtra("gcd", "gcd1").putExtra("mcd", "mcd1").putExtra("pcd", "pre")
				.putExtra("scd", "scd1").putExtra("ccd", "ccd1");
		Activity activity = Robolectric.buildActivity(DawinAdActivity.class, intent).setup().get();
		// The activity's player, read by reflection.
		DawinAdPlayer player = ReflectionHelpers.getField(activity, "mDawinPlayer");
		long[] at = started(player);
		playTo(AdStandIn.AD_DURATION_MS + 100, at);
		// The activity must finish by itself once the ad has played to its end.
		waitFor("activity result", activity::isFinishing);

		// It returns RESULT_OK with the player's COMPLETE reason under KEY_RESULT_CODE.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(DawinAdPlayer.AD_FINISH_ACTION_COMPLETE,
				shadowOf(activity).getResultIntent().getIntExtra(DawinAdActivity.KEY_RESULT_CODE, 0));
		assertTrue(server.trackingHits().contains("complete"));
	}
}
