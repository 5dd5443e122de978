/*
 * Signs carol in, turns the main pager to My page (item 3) and works through its lists. Recent and
 * liked videos, each seeded with two entries through the request classes, are shown and then
 * emptied one row at a time and then all at once. The history lists a video. Unsubscribing from a
 * channel opened from the subscriptions list takes that channel off My page once the tab is shown
 * again.
 */
package com.GallaRio.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.GallaRio.PandoraPlusApplication;
import com.GallaRio.PortalAppTest;
import com.GallaRio.R;
import com.GallaRio.activity.LikeVideoActivity;
import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.activity.RecentVideoActivity;
import com.GallaRio.network.RequestLike;
import com.GallaRio.network.RequestNewLogin;
import com.GallaRio.network.RequestRecentAdd;
import com.GallaRio.views.DefaultDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.app.Activity;

/** The My page lists of a signed-in user (Tab4 → Recent, Liked, history, subscriptions). */
public class MyPageListsTest extends PortalAppTest {

	/**
	 * Login happens before startMain so the main screen opens signed in. The wait needs both the
	 * Recent button and a subscribed channel's name, proving the tab has loaded.
	 */
	private PandoraMainActivity signInAndOpenTab4() throws Exception {
		new RequestNewLogin(RuntimeEnvironment.getApplication()).pandoraLogin("carol", "carol-pass");
		PandoraMainActivity main = startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// at once: Robolectric draws no frames, so a smooth scroll to the page never ends
		pager.setCurrentItem(3, false);
		// loaded (her subscriptions listed), so the header no longer moves under a finger
		idleUntil("Tab4 loaded", () -> main.findViewById(R.id.acccounts_main_recentvideo) != null
				&& screenText(pager).contains("Alice Travels"));
		return main;
	}

	@Test
	public void watchedAndLikedVideosAreListedAndDeleted() throws Exception {
		android.content.Context c = RuntimeEnvironment.getApplication();
		new RequestNewLogin(c).pandoraLogin("carol", "carol-pass");
		// Seeds two programs for carol, each recorded both as watched and as liked; the like names
		// alice for 1002 and bob for 2002. Both lists therefore start with two rows, which
		// listDeleteOneThenAll relies on.
		for (String prg : new String[] {"1002", "2002"}) {
			new RequestRecentAdd(c).add("carol", "carol", prg, "11:3", "720", "cf001",
					PandoraPlusApplication.LOG_CALLVIEW_TYPE.cof, "1", "1", 0);
			new RequestLike(c).like(prg, "carol", prg.startsWith("1") ? "alice" : "bob", "0");
		}
		PandoraMainActivity main = signInAndOpenTab4();
		tap(main.findViewById(R.id.acccounts_main_recentvideo));
		listDeleteOneThenAll(startNext(main), R.id.recentvideo_listview, R.id.recentvideo_item_del_menu, R.id.recentvideo_item_delall);
		main.findViewById(R.id.acccounts_main_likevideo).performClick();
		// The liked screen reuses the recent screen's list, menu and delete-all ids.
		listDeleteOneThenAll(startNext(main), R.id.recentvideo_listview, R.id.recentvideo_item_del_menu, R.id.recentvideo_item_delall);
		// the channels carol subscribes to are listed under the header; her history shows the likes on her video
		assertTrue(screenText(main.findViewById(R.id.pager)).contains("Alice Travels"));
		main.findViewById(R.id.acccounts_main_activity).performClick();
		Activity history = startNext(main);
		idleUntil("history", () -> screenText(history.getWindow().getDecorView()).contains("Puppy's first snow"));

		// unsubscribing on the channel a row opens takes the channel off My page
		android.view.ViewParent p = main.findViewById(R.id.acccounts_main_recentvideo).getParent();
		while (!(p instanceof ListView)) p = p.getParent();
		// The walk above climbs from the Recent button to the ListView holding it; subscribed
		// channels are rows of that same list.
		ListView subs = (ListView) p;
		// Rows are matched by their text, and the last row showing the channel name wins.
		View row = null;
		for (int i = 0; i < subs.getChildCount(); i++) {
			if (screenText(subs.getChildAt(i)).contains("Alice Travels")) row = subs.getChildAt(i);
		}
		row.findViewById(R.id.channel_layout).performClick();
		Activity channel = startNext(main);
		idleUntil("channel", () -> screenText(channel.getWindow().getDecorView()).contains("Alice" + channel.getString(R.string.channel_view_nim)));
		channel.findViewById(R.id.actionbar_subscribe).performClick();
		// The wait ends when the static Tab4Update flag turns true. The pager then goes to item 0
		// and back to 3 so that My page is shown again and rechecked.
		idleUntil("unsubscribed", () -> com.GallaRio.PandoraPlusApplication.Tab4Update);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.setCurrentItem(0);
		pager.setCurrentItem(3);
		// Requiring "Carol Diaz" proves the page has loaded, so a missing channel name is not just
		// an empty page.
		idleUntil("My page without the channel", () -> screenText(pager).contains("Carol Diaz") && !screenText(pager).contains("Alice Travels"));
	}

	/** The list shows both videos; in delete mode the first row is deleted, then all are. */
	private void listDeleteOneThenAll(Activity a, int listId, int menuId, int allId) throws Exception {
		View root = a.getWindow().getDecorView();
		idleUntil("list of " + a, () -> screenText(root).contains("Piano practice log") && screenText(root).contains("Old town walking tour"));
		// The menu switches rows into delete mode; the short idle lets the list rebind before the
		// first row's delete control is clicked.
		a.findViewById(menuId).performClick();
		ListView list = (ListView) a.findViewById(listId);
		idleFor(100);
		// Row 0 must be "Piano practice log": after the toast that title is gone while the other
		// remains.
		list.getChildAt(0).findViewById(R.id.listtype_video_row_item_delete_layout).performClick();
		idleUntil("one deleted", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.setting_videobox_del_ok_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(screenText(root).contains("Piano practice log"));
		assertTrue(screenText(root).contains("Old town walking tour"));
		ShadowToast.reset();
		a.findViewById(allId).performClick();
		// Delete-all asks first, and OK on its default dialog performs the deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_okbtn).performClick();
		idleUntil("all deleted", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.setting_videobox_del_ok_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(screenText(root).contains("Old town walking tour"));
		// Reset so that the next list's wait sees only its own toast.
		ShadowToast.reset();
	}
}
