package com.GallaRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.activity.ThemeDetailActivity;
import com.GallaRio.activity.VideoDetailExoActivity_new;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.fragment.Tab1Fragment;
import com.GallaRio.fragment.Tab2Fragment;
import com.GallaRio.fragment.Tab3Fragment;
import com.GallaRio.fragment.Tab4Fragment;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestNewLogin;
import com.GallaRio.network.RequestVideoDel;
import com.GallaRio.network.new_RequestMain_Home;
import com.GallaRio.views.custom.ExoListVideoView;
import com.GallaRio.views.exoplayer.DemoPlayer;
import com.GallaRio.views.custom.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen's four tabs, each with its data from the stand-in. */
public class PhoneTabsTest extends PortalAppTest {
	@Before
	public void noLoginHeld() {
		LoginDataManager.getInstance().clear();
	}

	private static <T extends Fragment> T tab(PandoraMainActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String text(PandoraMainActivity main, Class<? extends Fragment> type) {
		return screenText(tab(main, type).getView());
	}

	@Test
	public void guestSeesTheFeedTheThemesAndTheLoginPrompt() throws Exception {
		PandoraMainActivity main = startMain();
		idleUntil("home feed and themes", () -> text(main, Tab1Fragment.class).contains("Puppy's first snow")
				&& text(main, Tab2Fragment.class).contains("Around the world"));
		String feed = text(main, Tab1Fragment.class);
		assertTrue(feed, feed.contains("Most viewed"));
		// the passing time reads as words, as the home parser takes it
		assertTrue(feed, feed.matches("(?s).*\\d+ (minutes|hours|days) ago.*"));
		assertFalse(feed, feed.contains("+"));

		View prompt = tab(main, Tab4Fragment.class).getView().findViewById(R.id.tab4_login_layout);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		tab(main, Tab4Fragment.class).getView().findViewById(R.id.tab4_login_bgimg).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("login", false));
	}

	@Test
	public void aThemeOpensAndItsFirstRowPlays() throws Exception {
		PandoraMainActivity main = startMain();
		idleUntil("themes", () -> text(main, Tab2Fragment.class).contains("Around the world"));
		// at once: Robolectric draws no frames, so a smooth scroll to the page never ends
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
		View theme = tab(main, Tab2Fragment.class).getView().findViewById(R.id.gridtype_item_total_layout);
		int[] at = new int[2];
		idleUntil("the themes page", () -> {
			theme.getLocationInWindow(at);
			return at[0] == 0;
		});
		tap(theme);
		ThemeDetailActivity detail = startNext(main);
		ListView rows = (ListView) detail.findViewById(R.id.theme_detail_listview);
		idleUntil("the theme's videos", () -> rows.getChildCount() > 1);
		tap(rows.getChildAt(0).findViewById(R.id.listtype_video_row_total_layout));
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoDetailExoActivity_new.class.getName(), play.getComponent().getClassName());
	}

	@Test
	public void themesStayWhenTheScreenTurns() throws Exception {
		LoginActivity login = track(Robolectric.buildActivity(LoginActivity.class).setup());
		Intent[] next = new Intent[1];
		idleUntil("the main screen", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		ActivityController<PandoraMainActivity> main = Robolectric.buildActivity(PandoraMainActivity.class, next[0]).setup();
		track(main);
		idleUntil("themes", () -> text(main.get(), Tab2Fragment.class).contains("Around the world"));
		// a turn makes the screen and its tabs again; the themes the start loaded stay
		main.recreate();
		idleUntil("themes again", () -> text(main.get(), Tab2Fragment.class).contains("Around the world"));
	}

	@Test
	public void feedScrollsPastItsAdRowsAndPullsToRefresh() throws Exception {
		PandoraMainActivity main = startMain();
		Tab1Fragment feed = tab(main, Tab1Fragment.class);
		idleUntil("home feed", () -> screenText(feed.getView()).contains("Most viewed"));
		ListView list = feed.getListView();
		ListAdapter first = list.getAdapter();
		// the ad row (after the third package) hides, as the ad stand-in has no ad; the playlist
		// package comes last: a finger drawn up the list, slowly, until its last row shows
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < first.getCount() - 1; i++) {
			dragUp(list);
			idleFor(50);
		}
		assertTrue(screenText(list), screenText(list).contains("Road trip"));

		list.setSelection(0);
		SwipeRefreshLayout swipe = feed.getSwipeLayout();
		swipe.setRefreshing(true);
		// what the layout calls at the end of a pull
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		idleUntil("the feed loaded again", () -> !swipe.isRefreshing() && list.getAdapter() != first);
		assertTrue(screenText(list).contains("Most viewed"));

		// a finger on the logo sends the feed back toward its top; Robolectric's list scroller
		// keeps asking for frames after its first step, so they run only as the clock is moved
		list.setSelection(list.getCount() - 1);
		idleFor(300);
		int end = list.getFirstVisiblePosition();
		ShadowChoreographer.setPaused(true);
		try {
			tap(main.findViewById(R.id.main_actionbar_logo));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertTrue(end + " to " + list.getFirstVisiblePosition(), list.getFirstVisiblePosition() < end);
		} finally {
			// stops the scroller, which would run frames without end once they run at once
			list.smoothScrollBy(0, 0);
			ShadowChoreographer.setPaused(false);
		}
	}

	/** A finger drawn from low on v to high on it, slow enough to leave no fling. */
	private static void dragUp(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, from = at[1] + v.getHeight() * 0.8f, to = at[1] + v.getHeight() * 0.2f;
		drag(v, x, from, x, to);
	}

	@Test
	public void feedPlaysItsFirstVideoInline() throws Exception {
		// Robolectric's MediaPlayer decodes nothing: every source counts as a 5 s clip
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
		PandoraMainActivity main = startMain();
		idleUntil("the inline player", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			ExoListVideoView video = (ExoListVideoView) main.findViewById(R.id.channel_row_videoview);
			return video != null && video.isPlaying();
		});
		assertEquals(View.GONE, main.findViewById(R.id.channel_row_video_thumb).getVisibility());

		// a tap on the playing video opens the player where the row had played to, its frame
		// captured for the player's loading picture
		ExoListVideoView video = (ExoListVideoView) main.findViewById(R.id.channel_row_videoview);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		int at = video.getCurrentPosition();
		tap(video);
		assertTrue(new File(main.getFilesDir(), "vodcapture.jpg").length() > 0);
		VideoDetailExoActivity_new player = startNext(main);
		ChannelListItem item = (ChannelListItem) player.getIntent().getSerializableExtra("ItemData");
		assertEquals(shadowOf(video.getMediaPlayer()).getDataSource(), DataSource.toDataSource(main, Uri.parse(item.getVodUrl())));
		idleUntil("the player playing", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			DemoPlayer p = ReflectionHelpers.getField(player, "mPlayer");
			return p != null && p.getPlayerControl().isPlaying();
		});
		DemoPlayer p = ReflectionHelpers.getField(player, "mPlayer");
		assertTrue(at + " " + p.getCurrentPosition(), at > 0 && p.getCurrentPosition() >= at);
	}

	@Test
	public void savedLoginSeesSubscribedVideosAndChannels() throws Exception {
		new RequestNewLogin(RuntimeEnvironment.getApplication()).pandoraLogin("alice", "alice-pass");
		PandoraMainActivity main = startMain();
		// alice subscribes to Bob's channel: his newest videos on Tab3, his channel on Tab4
		idleUntil("subscriptions", () -> text(main, Tab3Fragment.class).contains("Puzzle game walkthrough")
				&& text(main, Tab4Fragment.class).contains("Bob Plays"));
		assertEquals(View.GONE, tab(main, Tab4Fragment.class).getView().findViewById(R.id.tab4_login_layout).getVisibility());
	}

	@Test
	public void homeKeepsThePackagesAfterOneLeftEmpty() throws Exception {
		new RequestNewLogin(RuntimeEnvironment.getApplication()).pandoraLogin("alice", "alice-pass");
		// alice deletes her travel videos: the Travel package comes with no items
		for (String id : new String[] {"1001", "1002", "1003", "1004", "1005"}) {
			assertTrue(new RequestVideoDel(RuntimeEnvironment.getApplication()).del(id, "alice", ""));
		}
		List<String> titles = new ArrayList<>();
		for (ChannelListItem p : new new_RequestMain_Home(RuntimeEnvironment.getApplication()).getMainHomeData("alice", 0, 3).getChannelList()) {
			titles.add(p.getPackageTitle());
		}
		assertTrue(titles.toString(), titles.contains("Bob Plays"));
	}

	@Test
	public void noSubscriptionsShowsRecommendedChannels() throws Exception {
		new RequestNewLogin(RuntimeEnvironment.getApplication()).facebookLogin("100200300");
		PandoraMainActivity main = startMain();
		idleUntil("recommended channels", () -> text(main, Tab3Fragment.class).contains("Alice Travels"));
		assertEquals(View.VISIBLE, tab(main, Tab3Fragment.class).getView().findViewById(R.id.tab3_recommendch_layout).getVisibility());
	}

	@Test
	@Config(qualifiers = "ja-w360dp-h640dp-xhdpi")
	public void japaneseHasNoThemeTab() throws Exception {
		PandoraMainActivity main = startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		idleFor(200);
		assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof Tab2Fragment));
		tab(main, Tab3Fragment.class);
	}
}
