/*
 * Checks four signed-in tablet flows: the subscriptions tab's list size, the liked-videos screen,
 * opening a playlist folder from the own channel, and the upload dialog's camera button. Each test
 * signs alice in through signedInMain, which waits for the main screen's profile view. It then
 * drives views with clicks or taps and follows the activity each one starts with startNext. Only
 * the subscriptions test reads an adapter; the liked and playlist tests check text on screen, and
 * the camera test only checks that the recorder was started.
 */
package com.GallaRio.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.GallaRio.R;
import com.GallaRio.network.RequestNewLogin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signed in on a tablet (alice): the subscriptions tab's videos, the profile tab's liked videos
 * and playlists, and the upload dialog's camera.
 */
public class TabletProfileTest extends TabletAppTest {
	/**
	 * Signing in before startTabletMain makes the main screen open as alice; the wait ends once
	 * the liked-videos button can be found, which shows the profile tab's layout is in place.
	 */
	private Tab_PandoraMainActivity signedInMain() throws Exception {
		new RequestNewLogin(RuntimeEnvironment.getApplication()).pandoraLogin("alice", "alice-pass");
		Tab_PandoraMainActivity main = startTabletMain();
		idleUntil("the profile tab", () -> main.findViewById(R.id.acccounts_main_likevideo) != null);
		return main;
	}

	@Test
	public void subscribedVideosShowOnce() throws Exception {
		Tab_PandoraMainActivity main = signedInMain();
		// The loop keeps the last Tab_Tab3Fragment it meets; if none is attached, tab3 stays null
		// and the lookup on the next line throws a NullPointerException.
		Tab_Tab3Fragment tab3 = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof Tab_Tab3Fragment) tab3 = (Tab_Tab3Fragment) f;
		}
		ListView videos = tab3.getView().findViewById(R.id.scroll);
		// alice follows bob, who has six videos; the list asks for more as it is laid out.
		idleUntil("bob's videos", () -> videos.getAdapter() != null && screenText(videos).contains("Puzzle game walkthrough"));
		// Extra idle time lets any further page requests the list makes while it is laid out come
		// back, so a duplicated append would show up in the count.
		idleFor(2000);
		// The cast shows the list carries header or footer rows, so its adapter is a
		// HeaderViewListAdapter; the wrapped adapter's count leaves those rows out, and 6 means
		// each of bob's six videos appears once.
		ListAdapter adapter = ((HeaderViewListAdapter) videos.getAdapter()).getWrappedAdapter();
		assertEquals(6, adapter.getCount());
	}

	@Test
	public void likedVideosShow() throws Exception {
		Tab_PandoraMainActivity main = signedInMain();
		main.findViewById(R.id.acccounts_main_likevideo).performClick();
		Tab_LikeVideoActivity liked = startNext(main);
		View grid = liked.findViewById(R.id.recentvideo_gridview);
		idleUntil("alice's liked videos", () -> screenText(grid).contains("Puppy's first snow"));
		assertTrue(screenText(grid).contains("Acoustic cover session"));
	}

	@Test
	public void playlistFolderOpensByTouch() throws Exception {
		Tab_PandoraMainActivity main = signedInMain();
		Tab_ChannelViewActivity channel = openFromMyPage(main, R.id.acccounts_main_playlist);
		View screen = channel.getWindow().getDecorView();
		idleUntil("alice's playlists", () -> findText(screen, "Road trip") != null);
		((ViewPager) channel.findViewById(R.id.channel_view_pager)).setCurrentItem(1, false);
		idleFor(100);
		View row = findText(screen, "Road trip");
		while (row.getId() != R.id.listtype_video_row_total_layout) row = (View) row.getParent();
		// The tap goes to the row reached by walking up from the title to
		// listtype_video_row_total_layout, not to the title text itself.
		tap(row);
		com.GallaRio.activity.PlayVideoListActivity list = startNext(channel);
		idleUntil("the playlist's videos", () -> screenText(list.getWindow().getDecorView()).contains("Sunrise over the fjord"));
	}

	@Test
	public void uploadCameraOpensTheRecorder() throws Exception {
		Tab_PandoraMainActivity main = signedInMain();
		main.findViewById(R.id.main_actionbar_upload).performClick();
		// getLatestDialog returns the most recently shown dialog, the one the upload button just
		// opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_upload_camera).performClick();
		Tab_RecordActivity record = startNext(main);
		assertTrue(record != null);
	}
}
