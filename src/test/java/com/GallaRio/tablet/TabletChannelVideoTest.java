package com.GallaRio.tablet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.network.RequestChannelView;
import com.GallaRio.network.RequestNewLogin;
import com.GallaRio.network.RequestVideoInfo_new;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Signed in on a tablet (alice), a channel and a video open from the home feed in their Tab_
 * screens, and their subscribe and like reach the stand-in.
 */
public class TabletChannelVideoTest extends TabletAppTest {
	private Tab_PandoraMainActivity signedInMain(String shows) throws Exception {
		new RequestNewLogin(RuntimeEnvironment.getApplication()).pandoraLogin("alice", "alice-pass");
		Tab_PandoraMainActivity main = startTabletMain();
		idleUntil("home feed", () -> findText(main.getWindow().getDecorView(), shows) != null);
		return main;
	}

	@Test
	public void channelOpensAndSubscribes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Tab_PandoraMainActivity main = signedInMain("Most viewed");
		// The package title opens the channel of its first video, Puppy's first snow by carol.
		findText(main.getWindow().getDecorView(), "Most viewed").performClick();
		Tab_ChannelViewActivity channel = startNext(main);
		View screen = channel.getWindow().getDecorView();
		idleUntil("carol's videos", () -> screenText(screen).contains("Trail run in the rain"));

		boolean before = new RequestChannelView(app).getChannelView("carol", "alice", 0, "").getChannelInfo().isSubscribe();
		tap(channel.findViewById(R.id.actionbar_subscribe));
		idleFor(1000);
		boolean after = new RequestChannelView(app).getChannelView("carol", "alice", 0, "").getChannelInfo().isSubscribe();
		assertNotEquals(before, after);
	}

	/** The own channel's grid, dragged up by a finger, stays up; its first video's 메뉴 and 삭제 take touches. */
	@Test
	public void ownGridFollowsAFingerAndDeletesByMenu() throws Exception {
		Tab_PandoraMainActivity main = signedInMain("Most viewed");
		Tab_ChannelViewActivity channel = openFromMyPage(main, R.id.acccounts_main_mych);
		View screen = channel.getWindow().getDecorView();
		idleUntil("alice's videos", () -> findText(screen, "Street food market") != null);
		View first = findText(screen, "Street food market");
		int[] at = new int[2], after = new int[2];
		first.getLocationInWindow(at);
		drag(screen, 640, 700, 640, 500);
		idleFor(300);
		first.getLocationInWindow(after);
		assertTrue(at[1] + " to " + after[1], at[1] - after[1] > 150);

		// the title's cell: its total layout's parent
		tap(((View) first.getParent().getParent()).findViewById(R.id.boardtype_video_row_menumode_layout));
		idleUntil("the menu", () -> ShadowDialog.getLatestDialog() instanceof com.GallaRio.views.ChannelItemMenuSelDialog);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_channelitemeditsel_delbtn));
		idleUntil("the question", () -> ShadowDialog.getLatestDialog() instanceof com.GallaRio.views.DefaultDialog);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_okbtn));
		Application app = RuntimeEnvironment.getApplication();
		idleUntil("deleted", () -> videosOf(app, "alice") == 5);
	}

	private static int videosOf(Application app, String user) {
		try {
			return new RequestChannelView(app).getChannelView(user, user, 0, "").getVideoList().size();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void videoOpensAndLikes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Tab_PandoraMainActivity main = signedInMain("Cat versus laser dot");
		View cell = findText(main.getWindow().getDecorView(), "Cat versus laser dot");
		while (cell.getId() != R.id.boardtype_video_row_total_layout) cell = (View) cell.getParent();
		cell.performClick();
		Tab_VideoDetailExoActivity_new video = startNext(main);
		View screen = video.getWindow().getDecorView();
		idleUntil("the video's page", () -> screenText(screen).contains("Cat versus laser dot"));
		ChannelListItem item = (ChannelListItem) video.getIntent().getSerializableExtra("ItemData");

		assertFalse(new RequestVideoInfo_new(app).getData(item.getPrgId(), item.getUserId(), "alice").isUserLike());
		// in landscape, a finger on 좋아요 beside the playlist's empty pane
		tap(screen.findViewById(R.id.video_channel_row_like_btn));
		// The like is sent 500 ms after the last tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		idleFor(1000);
		assertTrue(new RequestVideoInfo_new(app).getData(item.getPrgId(), item.getUserId(), "alice").isUserLike());

		// A tap on the liked video keeps it liked (LikesBtn would toggle it off).
		screen.findViewById(R.id.video_channel_row_like_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		idleFor(1000);
		assertTrue(new RequestVideoInfo_new(app).getData(item.getPrgId(), item.getUserId(), "alice").isUserLike());
	}
}
