/*
 * Drives the channel screen the way a signed-in user would: sign in, open the main screen, open a
 * channel, then act on its video, playlist and link tabs through clicks, drags and dialogs. Each
 * step waits with idleUntil for the UI to settle. It then checks the visible rows through the list
 * adapters, and checks the server side with direct Request* calls that bypass the UI. The helpers
 * find a tab's fragment by class, unwrap header adapters, and build fresh row views by adapter
 * position. Tests that need a second user's channel reach it through the first user's single
 * subscription.
 */
package com.GallaRio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.GallaRio.PortalAppTest;
import com.GallaRio.R;
import com.GallaRio.data.LinkListItem;
import com.GallaRio.data.PlayFolderListItem;
import com.GallaRio.fragment.LinkFragment;
import com.GallaRio.fragment.PlayListFragment;
import com.GallaRio.fragment.VideoListFragment;
import com.GallaRio.network.RequestLinkList;
import com.GallaRio.network.RequestNewLogin;
import com.GallaRio.network.RequestPlayFolderList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A signed-in user opens channels from the main screen and works on their tabs. */
public class ChannelViewActivityTest extends PortalAppTest {

	/** Signs in, then taps the profile icon of the main screen: the user's own channel. */
	private ChannelViewActivity openOwnChannel(String id, String pw) throws Exception {
		// The login request runs before the main screen starts, so the screen opens already signed
		// in.
		new RequestNewLogin(ApplicationProvider.getApplicationContext()).pandoraLogin(id, pw);
		PandoraMainActivity main = startMain();
		main.findViewById(R.id.main_actionbar_info).performClick();
		return startNext(main);
	}

	private static ListView list(ChannelViewActivity ch, Class<? extends Fragment> type, int id) throws Exception {
		// Waits until the tab's fragment is attached and has a view; before that, getView returns
		// null and findViewById could not be called on it.
		idleUntil(type.getSimpleName(), () -> fragment(ch, type) != null && fragment(ch, type).getView() != null);
		return (ListView) fragment(ch, type).getView().findViewById(id);
	}

	private static Fragment fragment(ChannelViewActivity ch, Class<? extends Fragment> type) {
		// Returns the first attached fragment of the class, or null while the pager has not
		// created it yet.
		for (Fragment f : ch.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
		return null;
	}

	/** The rows of a list's own adapter, without its headers and footers. */
	private static Adapter rows(ListView lv) {
		Adapter a = lv.getAdapter();
		// A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter,
		// whose positions count the headers too; unwrapping gives positions that start at the
		// first real row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView lv) {
		// Gives -1 while no adapter is set, so a condition such as count == 0 cannot pass before
		// the list has any data at all.
		return rows(lv) == null ? -1 : rows(lv).getCount();
	}

	private static View row(ListView lv, int pos) {
		// Passing a null convertView makes the adapter build a new row view, detached from the
		// rows on screen, so rows off screen can be read too.
		return rows(lv).getView(pos, null, lv);
	}

	/** Texts of the rows' given TextView. */
	private static List<String> texts(ListView lv, int textId) {
		List<String> out = new ArrayList<>();
		// Re-reads the adapter on each pass, and an unset adapter gives an empty list instead of
		// failing.
		for (int i = 0; rows(lv) != null && i < rows(lv).getCount(); i++) {
			out.add(((TextView) row(lv, i).findViewById(textId)).getText().toString());
		}
		return out;
	}

	private static <T extends Dialog> Dialog dialogShown(Class<T> type) throws InterruptedException {
		idleUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static void pickRow(ListView lv, String text, int textId) {
		List<String> t = texts(lv, textId);
		// The index is taken among real rows, so the header count is added back for the click:
		// with one header and the text at index 2, the click goes to position 3.
		int pos = t.indexOf(text);
		assertTrue(text + " in " + t, pos >= 0);
		int headers = lv.getHeaderViewsCount();
		lv.performItemClick(row(lv, pos), pos + headers, pos + headers);
	}

	private List<String> folderNames(String owner, String viewer) throws Exception {
		List<String> out = new ArrayList<>();
		// Reads the folder list straight from the server, with the viewer passed first and the
		// owner second, so assertions do not depend on what the UI has drawn.
		for (PlayFolderListItem f : new RequestPlayFolderList(ApplicationProvider.getApplicationContext()).getData(viewer, owner, 1).getAllFolderList()) {
			out.add(f.getFolderName());
		}
		return out;
	}

	private List<String> following(String user) throws Exception {
		List<String> out = new ArrayList<>();
		// Collects the audience user ids of the user's own link list; the tests check another
		// user's id in it to confirm a subscribe or an unsubscribe.
		for (LinkListItem l : new RequestLinkList(ApplicationProvider.getApplicationContext()).getLinkList(user, user, true, 0).getListItem()) {
			out.add(l.getAudienceUserId());
		}
		return out;
	}

	@Test
	public void ownChannelShowsVideosFilteredByCategoryPlaylistsAndBothLinkLists() throws Exception {
		// The signed-in user's own channel, which starts with six videos, two playlists, two
		// subscribers and one subscription.
		ChannelViewActivity ch = openOwnChannel("alice", "alice-pass");
		ListView videos = list(ch, VideoListFragment.class, R.id.video_list_listview);
		idleUntil("alice's videos", () -> count(videos) == 6);

		// the category filter: the channel's folder "Cooking" holds one video
		idleUntil("categories", () -> ((TextView) videos.findViewById(R.id.header_category_text)).length() > 0);
		// The category text is filled only once the categories have loaded, so the button is
		// clicked after that.
		videos.findViewById(R.id.header_category_btn).performClick();
		Dialog categories = dialogShown(com.GallaRio.views.CategoryListDialog.class);
		pickRow((ListView) categories.findViewById(R.id.dialog_category_listview), "Cooking", R.id.category_list_row_title);
		// the answer arrives while the list is laid out again (its rows must not change before it is told)
		Thread.sleep(1500);
		// Gives the list real bounds, 720 by 1000 pixels, so the relayout actually lays out rows
		// while the filtered answer is pending.
		videos.layout(0, 0, 719, 999);
		idleUntil("one cooking video", () -> count(videos) == 1);
		assertEquals("[Street food market]", texts(videos, R.id.listtype_video_row_title).toString());

		ListView folders = list(ch, PlayListFragment.class, R.id.playlist_listview);
		idleUntil("playlists", () -> count(folders) == 2);
		// The expected order is the order the server lists the folders in.
		assertEquals("[Road trip, Private notes]", texts(folders, R.id.playlist_row_folder_title).toString());

		// the category kept as a playlist lists the category's videos, with no delete
		videos.findViewById(R.id.header_category_alladd).performClick();
		// OK is pressed without typing, and the kept folder then shows up as "Cooking", so the
		// dialog's preset name is the category's own.
		dialogShown(com.GallaRio.views.PlayFolderList_AddDialog.class).findViewById(R.id.dialog_playfolderlist_add_ok).performClick();
		// Checks the server first; the tab does not change until it is refreshed on the next line.
		idleUntil("kept", () -> folderNamesQuietly("alice").contains("Cooking"));
		pullToRefresh(fragment(ch, PlayListFragment.class).getView().findViewById(R.id.playlist_swipe_layout));
		idleUntil("three playlists", () -> count(folders) == 3);
		// The folder is found by title, so the test does not depend on where the new folder lands
		// in the list.
		int cooking = texts(folders, R.id.playlist_row_folder_title).indexOf("Cooking");
		row(folders, cooking).findViewById(R.id.playlist_row_folder_layout).performClick();
		PlayVideoListActivity in = startNext(ch);
		ListView inList = (ListView) in.findViewById(R.id.playlist_listview);
		idleUntil("the category's video", () -> count(inList) == 1);
		assertEquals("[Street food market]", texts(inList, R.id.listtype_video_row_title).toString());
		assertEquals(View.GONE, in.findViewById(R.id.playlist_item_del_layout).getVisibility());
		// Finishing the inner screen returns to the channel, whose videos list is still the
		// filtered one.
		in.finish();

		// the owner deletes a video
		row(videos, 0).findViewById(R.id.listtype_video_row_menumode_layout).performClick();
		dialogShown(com.GallaRio.views.ChannelItemMenuSelDialog.class).findViewById(R.id.dialog_channelitemeditsel_delbtn).performClick();
		dialogShown(com.GallaRio.views.DefaultDialog.class).findViewById(R.id.dialog_default_okbtn).performClick();
		idleUntil("deleted", () -> count(videos) == 0);
		// An unfiltered read of the channel from the server shows the six videos less the one
		// deleted: 5.
		assertEquals(5, new com.GallaRio.network.RequestChannelView(ch).getChannelView("alice", "alice", 0, "").getVideoList().size());

		ListView links = list(ch, LinkFragment.class, R.id.link_list_listview);
		// The link tab opens on subscribers (two); the header button switches it to subscriptions
		// (one).
		idleUntil("subscribers", () -> count(links) == 2);
		links.findViewById(R.id.header_link_channel).performClick();
		idleUntil("subscriptions", () -> count(links) == 1);
	}

	/** What a pull on the list does when it is let go. */
	private static void pullToRefresh(View layout) throws Exception {
		// Reads the listener SwipeRefreshLayout keeps in its private mListener field and calls
		// onRefresh directly, which needs no drag gesture; getDeclaredField throws
		// NoSuchFieldException if the library's class has no field by that name.
		java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
	}

	/** From the own channel's subscriptions to bob's channel. */
	private ChannelViewActivity openBobFromLinks(ChannelViewActivity own) throws Exception {
		ListView links = list(own, LinkFragment.class, R.id.link_list_listview);
		idleUntil("subscribers", () -> count(links) == 2);
		links.findViewById(R.id.header_link_channel).performClick();
		// Exactly one subscription is listed, so row 0 is the other user's channel.
		idleUntil("subscriptions", () -> count(links) == 1);
		row(links, 0).findViewById(R.id.link_list_row_title).performClick();
		// Tapping the row title starts that user's ChannelViewActivity, which startNext returns.
		return startNext(own);
	}

	@Test
	public void subscribesAndUnsubscribesFromTheChannelHeader() throws Exception {
		ChannelViewActivity bob = openBobFromLinks(openOwnChannel("alice", "alice-pass"));
		TextView state = (TextView) bob.findViewById(R.id.actionbar_subscribe_text);
		// The subscribe text stays empty until the channel's data has arrived.
		idleUntil("bob's channel", () -> state.length() > 0);
		// The first user starts out subscribed to this channel.
		assertEquals(bob.getString(R.string.channel_row_subscribe_y), state.getText().toString());

		// the header's buttons, shown in the action bar above the channel, take a finger
		tap(bob.findViewById(R.id.actionbar_subscribe));
		// The server's follow list is checked before the label, so the label is read only after
		// the request has finished.
		idleUntil("unsubscribed", () -> !followingQuietly("alice").contains("bob"));
		assertEquals(bob.getString(R.string.channel_row_subscribe_n), state.getText().toString());
		tap(bob.findViewById(R.id.actionbar_subscribe));
		idleUntil("subscribed again", () -> followingQuietly("alice").contains("bob"));
		tap(bob.findViewById(R.id.actionbar_back));
		// The back button finishes the channel screen.
		assertTrue(bob.isFinishing());
	}

	/** Bob's videos dragged up by a finger slide under the header, whose tabs stay; dragged back, the bar's buttons return. */
	@Test
	public void aDraggedListKeepsTheTabsAndGivesTheBarBack() throws Exception {
		ChannelViewActivity bob = openBobFromLinks(openOwnChannel("alice", "alice-pass"));
		ListView videos = list(bob, VideoListFragment.class, R.id.video_list_listview);
		idleUntil("bob's videos", () -> count(videos) == 6);
		// the first video's row comes after the placeholder and the category row
		int top = videos.getChildAt(2 - videos.getFirstVisiblePosition()).getTop();
		// A finger drag 400 pixels upward, from y 1000 to y 600.
		drag(videos, 360, 1000, 360, 600);
		idleFor(300);
		int moved = top - videos.getChildAt(2 - videos.getFirstVisiblePosition()).getTop();
		// The row must follow most of the 400-pixel drag and no more than it.
		assertTrue("the first row moved " + moved, moved > 300 && moved <= 400);

		// The tab strip's first child holds the tab views, and child 1 is the second tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) bob.findViewById(R.id.channel_view_tabs)).getChildAt(0);
		tap(tabs.getChildAt(1));
		ViewPager pager = (ViewPager) bob.findViewById(R.id.channel_view_pager);
		// The pager switches to page 1 as a result of the tap.
		idleUntil("the stories page", () -> pager.getCurrentItem() == 1);

		// Drags 800 pixels downward on the pager, back toward the top.
		drag(pager, 360, 400, 360, 1200);
		idleFor(300);
		// With the list back down, the bar's back button and title are both visible again.
		assertTrue(bob.findViewById(R.id.actionbar_back).isShown() && bob.findViewById(R.id.actionbar_title).isShown());
		// The subscribe button takes a real tap again, and it changes the server's follow list.
		tap(bob.findViewById(R.id.actionbar_subscribe));
		idleUntil("unsubscribed", () -> !followingQuietly("alice").contains("bob"));
	}

	private List<String> followingQuietly(String user) {
		try {
			return following(user);
		} catch (Exception e) {
			// Wraps any checked failure in an AssertionError, so the call fits inside a condition
			// lambda and a failed request fails the test.
			throw new AssertionError(e);
		}
	}

	private PlayFolderListItem folderQuietly(String owner, String name) {
		try {
			// Returns the first folder whose name matches exactly, or null when none does.
			for (PlayFolderListItem f : new RequestPlayFolderList(ApplicationProvider.getApplicationContext()).getData(owner, owner, 1).getAllFolderList()) {
				if (f.getFolderName().equals(name)) return f;
			}
			return null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private List<String> folderNamesQuietly(String owner) {
		try {
			return folderNames(owner, owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void makesAFolderAddsAVideoEditsAndDeletesItAndScrapsAnotherChannelsFolder() throws Exception {
		ChannelViewActivity ch = openOwnChannel("alice", "alice-pass");
		ListView videos = list(ch, VideoListFragment.class, R.id.video_list_listview);
		idleUntil("alice's videos", () -> count(videos) == 6);

		// the newest video's menu: add to a folder, in a folder made there
		row(videos, 0).findViewById(R.id.listtype_video_row_menumode_layout).performClick();
		dialogShown(com.GallaRio.views.ChannelItemMenuSelDialog.class).findViewById(R.id.dialog_channelitemeditsel_playlistaddbtn).performClick();
		Dialog pick = dialogShown(com.GallaRio.views.PlayFolderListDialog.class);
		ListView pickList = (ListView) pick.findViewById(R.id.dialog_playfolderlist_listview);
		// The dialog lists the owner's two existing folders before any is added.
		idleUntil("alice's folders", () -> count(pickList) == 2);
		pick.findViewById(R.id.dialog_playfolderlist_addfolder).performClick();
		Dialog add = dialogShown(com.GallaRio.views.PlayFolderList_AddDialog.class);
		EditText name = (EditText) add.findViewById(R.id.dialog_playfolderlist_add_edittext);
		View ok = add.findViewById(R.id.dialog_playfolderlist_add_ok);
		// A name made only of spaces counts as blank, so OK stays disabled.
		name.setText("   ");
		assertFalse("a blank name is refused", ok.isEnabled());
		name.setText("Best of");
		assertTrue(ok.isEnabled());
		ok.performClick();
		// The new folder appears in the pick dialog itself, as a third row.
		idleUntil("the new folder listed", () -> count(pickList) == 3);
		assertTrue(folderNamesQuietly("alice").contains("Best of"));
		// Picking the new folder adds the video to it, and success is shown as a toast with the
		// bookmark-ok string.
		pickRow(pickList, "Best of", R.id.category_list_row_title);
		idleUntil("added", () -> ch.getString(R.string.dialog_bookmark_ok).equals(ShadowToast.getTextOfLatestToast()));

		// the playlists tab, pulled down, shows it; it opens on its one video
		ListView folders = list(ch, PlayListFragment.class, R.id.playlist_listview);
		pullToRefresh(fragment(ch, PlayListFragment.class).getView().findViewById(R.id.playlist_swipe_layout));
		idleUntil("three folders", () -> count(folders) == 3);
		// This index is reused for the rename and the delete below, and assumes the renamed folder
		// keeps its place.
		int best = texts(folders, R.id.playlist_row_folder_title).indexOf("Best of");
		row(folders, best).findViewById(R.id.playlist_row_folder_layout).performClick();
		PlayVideoListActivity in = startNext(ch);
		ListView inList = (ListView) in.findViewById(R.id.playlist_listview);
		idleUntil("the folder's video", () -> count(inList) == 1);
		assertEquals("[Street food market]", texts(inList, R.id.listtype_video_row_title).toString());
		// the owner takes it out again
		in.findViewById(R.id.playlist_item_del_menu).performClick();
		row(inList, 0).findViewById(R.id.listtype_video_row_item_delete_layout).performClick();
		// The folder's video count is read from the server as the string "0".
		idleUntil("the folder emptied", () -> "0".equals(folderQuietly("alice", "Best of").getVideoCnt()));
		in.finish();

		// edit: a blank name is refused, a new one is kept
		row(folders, best).findViewById(R.id.playlist_row_folder_mn).performClick();
		dialogShown(com.GallaRio.views.CategoryEditSelDialog.class).findViewById(R.id.dialog_categoryeditsel_editbtn).performClick();
		Dialog edit = dialogShown(com.GallaRio.views.PlayFolderList_EditDialog.class);
		EditText newName = (EditText) edit.findViewById(R.id.dialog_playfolderlist_edit_edittext);
		// An empty name disables OK in the edit dialog as well.
		newName.setText("");
		assertFalse(edit.findViewById(R.id.dialog_playfolderlist_edit_ok).isEnabled());
		newName.setText("Best bits");
		edit.findViewById(R.id.dialog_playfolderlist_edit_ok).performClick();
		idleUntil("renamed", () -> folderNamesQuietly("alice").contains("Best bits"));
		// The row at the same index must show the new name once the tab catches up.
		idleUntil("renamed in the list", () -> "Best bits".equals(texts(folders, R.id.playlist_row_folder_title).get(best)));

		// delete
		row(folders, best).findViewById(R.id.playlist_row_folder_mn).performClick();
		dialogShown(com.GallaRio.views.CategoryEditSelDialog.class).findViewById(R.id.dialog_categoryeditsel_delbtn).performClick();
		dialogShown(com.GallaRio.views.DefaultDialog.class).findViewById(R.id.dialog_default_okbtn).performClick();
		idleUntil("deleted", () -> !folderNamesQuietly("alice").contains("Best bits"));
		// Two folders are left, the same count as before the test made one.
		assertEquals(2, count(folders));

		// scrap bob's folder from his channel
		ChannelViewActivity bob = openBobFromLinks(ch);
		ListView bobs = list(bob, PlayListFragment.class, R.id.playlist_listview);
		idleUntil("bob's folders", () -> count(bobs) == 2);
		int evening = texts(bobs, R.id.playlist_row_folder_title).indexOf("Evening music");
		// The playlist-add layout on another user's folder copies it into the signed-in user's
		// folders, which the server list then shows by the same name.
		row(bobs, evening).findViewById(R.id.playlist_row_folder_playlistadd_layout).performClick();
		idleUntil("scrapped", () -> folderNamesQuietly("alice").contains("Evening music"));
		// back in her own playlists, the scrapped folder opens on bob's videos
		bob.finish();
		// The own playlist tab is refreshed so that it fetches the scrapped folder.
		pullToRefresh(fragment(ch, PlayListFragment.class).getView().findViewById(R.id.playlist_swipe_layout));
		idleUntil("the scrap listed", () -> texts(folders, R.id.playlist_row_folder_title).contains("Evening music"));
		int scrap = texts(folders, R.id.playlist_row_folder_title).indexOf("Evening music");
		row(folders, scrap).findViewById(R.id.playlist_row_folder_layout).performClick();
		PlayVideoListActivity music = startNext(ch);
		ListView musicList = (ListView) music.findViewById(R.id.playlist_listview);
		// The scrapped folder opens on the other user's three videos.
		idleUntil("bob's videos", () -> count(musicList) == 3);
	}

	/** A folder listed with a video that was deleted since opens empty, where a finger on play-all starts nothing. */
	@Test
	public void playAllInAFolderThatOpensEmptyStartsNothing() throws Exception {
		ChannelViewActivity ch = openOwnChannel("alice", "alice-pass");
		ListView folders = list(ch, PlayListFragment.class, R.id.playlist_listview);
		idleUntil("alice's folders", () -> count(folders) == 2);
		// Deletes video "1006" through the request directly, so the folder row on screen still
		// reflects the video that is now gone.
		assertTrue(new com.GallaRio.network.RequestVideoDel(ApplicationProvider.getApplicationContext()).del("1006", "alice", ""));
		int notes = texts(folders, R.id.playlist_row_folder_title).indexOf("Private notes");
		row(folders, notes).findViewById(R.id.playlist_row_folder_layout).performClick();
		PlayVideoListActivity in = startNext(ch);
		// The folder opens with its empty layout shown.
		idleUntil("the empty view", () -> in.findViewById(R.id.playlist_empty_layout).isShown());
		tap(in.findViewById(R.id.playlist_info_allplay_layout));
		// No activity was started by the play-all tap.
		assertEquals(null, org.robolectric.Shadows.shadowOf(in).getNextStartedActivity());
	}

	@Test
	public void searchesInsideTheChannel() throws Exception {
		ChannelViewActivity ch = openOwnChannel("carol", "carol-pass");
		// Waiting for the video fragment means the channel screen has loaded before the search
		// header is clicked.
		idleUntil("carol's channel", () -> fragment(ch, VideoListFragment.class) != null);
		ch.findViewById(R.id.channel_view_header_searchlayout).performClick();
		SearchChannelActivity search = startNext(ch);
		EditText word = (EditText) search.findViewById(R.id.search_edittext);
		word.setText("cat");
		// Only an ENTER key-up is sent, and it is enough to start the search.
		word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		ListView results = (ListView) search.findViewById(R.id.search_result_listview);
		idleUntil("results", () -> count(results) == 1);
		assertEquals("[Cat versus laser dot]", texts(results, R.id.listtype_video_row_title).toString());
	}
}
