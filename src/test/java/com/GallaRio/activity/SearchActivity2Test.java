/*
 * Drives the search screen opened from the main screen. It types words and presses enter, then
 * reads video and channel results from the two result fragments, which share one list id. It
 * follows results into the channel, the player and category screens, and checks the recent-word
 * list kept in RecentWordDBHelper. Holding the server's state lock lets a test send requests whose
 * answers are held back until the lock is released. That covers overlapping searches and an answer
 * arriving after the screen is gone. Other tests point the HTTP client at a local server that
 * answers with HTML, or trigger paging by scrolling or by calling the fragment's scroll callback.
 */
package com.GallaRio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.GallaRio.PortalAppTest;
import com.GallaRio.R;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.LinkListItem;
import com.GallaRio.db.RecentWordDBHelper;
import com.GallaRio.fragment.Search_ChannelListFragment;
import com.GallaRio.fragment.Search_VideoListFragment;
import com.GallaRio.network.PandoraHttpClient;
import com.GallaRio.network.RequestLinkList;
import com.GallaRio.network.RequestNewLogin;
import com.GallaRio.views.Loading;
import com.GallaRio.views.PlayFolderListDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The search screen opened from the main screen's search button. */
public class SearchActivity2Test extends PortalAppTest {

	/** The helper is one per process: words of earlier tests stay in it. */
	@Before
	public void noRecentWords() {
		// Clearing before each test lets the recent-word assertions count only this test's words.
		RecentWordDBHelper.getInstance(ApplicationProvider.getApplicationContext()).clear();
	}

	private static SearchActivity2 openSearch(PandoraMainActivity main) throws Exception {
		// The main screen's search button starts SearchActivity2, which startNext returns.
		main.findViewById(R.id.main_actionbar_search).performClick();
		return startNext(main);
	}

	private static Adapter rows(ListView lv) {
		Adapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static List<String> texts(ListView lv, int textId) {
		List<String> out = new ArrayList<>();
		for (int i = 0; rows(lv) != null && i < rows(lv).getCount(); i++) {
			out.add(((TextView) rows(lv).getView(i, null, lv).findViewById(textId)).getText().toString());
		}
		return out;
	}

	private static ListView list(SearchActivity2 s, Class<? extends Fragment> type) throws Exception {
		idleUntil(type.getSimpleName(), () -> fragment(s, type) != null && fragment(s, type).getView() != null);
		// Both result fragments use the same list id, so one lookup serves videos and channels.
		return (ListView) fragment(s, type).getView().findViewById(R.id.video_list_listview);
	}

	private static Fragment fragment(SearchActivity2 s, Class<? extends Fragment> type) {
		for (Fragment f : s.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
		return null;
	}

	/** Types the word and presses the keyboard's search (enter) key. */
	private static void search(SearchActivity2 s, String word) {
		EditText field = (EditText) s.findViewById(R.id.search_edittext);
		field.setText(word);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** The words of the recent list the field shows when tapped. */
	private static List<String> recentWords(SearchActivity2 s) {
		// Clicking the field is what shows the recent-word list.
		s.findViewById(R.id.search_edittext).performClick();
		RecyclerView rv = (RecyclerView) s.findViewById(R.id.search_recent_listview);
		List<String> out = new ArrayList<>();
		// A hidden list counts as no recent words.
		if (rv.getVisibility() != View.VISIBLE) return out;
		RecyclerView.Adapter a = rv.getAdapter();
		for (int i = 0; i < a.getItemCount(); i++) {
			// Builds and binds a holder for each position rather than reading on-screen children,
			// so rows that are not laid out are read too; the view type comes from the adapter for
			// that position.
			RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
			a.bindViewHolder(h, i);
			out.add(((TextView) h.itemView.findViewById(R.id.recent_row_word)).getText().toString());
		}
		return out;
	}

	private static List<String> following(String user) {
		try {
			List<String> out = new ArrayList<>();
			for (LinkListItem l : new RequestLinkList(ApplicationProvider.getApplicationContext()).getLinkList(user, user, true, 0).getListItem()) {
				out.add(l.getAudienceUserId());
			}
			return out;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void twoWordsInTurnFindVideosAndChannelsAndStayAsRecentWordsNewestFirst() throws Exception {
		new RequestNewLogin(ApplicationProvider.getApplicationContext()).pandoraLogin("alice", "alice-pass");
		PandoraMainActivity main = startMain();
		SearchActivity2 s = openSearch(main);
		ListView videos = list(s, Search_VideoListFragment.class);
		ListView channels = list(s, Search_ChannelListFragment.class);

		search(s, "travel");
		// The adapter count excludes headers: six travel videos.
		idleUntil("travel videos", () -> rows(videos) != null && rows(videos).getCount() == 6);
		// Requires exactly one channel title, not just that the list contains it.
		idleUntil("travel channels", () -> texts(channels, R.id.link_list_row_title).equals(java.util.Arrays.asList("Alice Travels")));

		search(s, "carol");
		// the answer arrives while the list is laid out again (its rows must not change before it is told)
		Thread.sleep(1500);
		videos.layout(0, 0, 719, 999);
		idleUntil("carol's videos", () -> rows(videos) != null && texts(videos, R.id.listtype_video_row_title).contains("Feeding the ducks"));
		// The count is still six, so the second word's results replace the first word's instead of
		// adding to them.
		assertEquals(6, rows(videos).getCount());
		idleUntil("carol's channel", () -> texts(channels, R.id.link_list_row_title).equals(java.util.Arrays.asList("Carol Outdoors")));

		// subscribe from the list, then open the channel and a video (the player's own job)
		rows(channels).getView(0, null, channels).findViewById(R.id.link_list_row_subscrbe_btn_n).performClick();
		idleUntil("subscribed to carol", () -> following("alice").contains("carol"));
		// Clicking the channel title starts ChannelViewActivity with the channel owner's id in the
		// chUserId extra.
		rows(channels).getView(0, null, channels).findViewById(R.id.link_list_row_title).performClick();
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(ChannelViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("carol", open.getStringExtra("chUserId"));
		// a finger on the third result
		idleUntil("the results laid out", () -> videos.getChildCount() > videos.getHeaderViewsCount() + 2);
		// The third result's adapter position is the header count plus 2; subtracting the first
		// visible position gives its child index, e.g. 1 header and first visible 0 give child 3.
		tap(videos.getChildAt(videos.getHeaderViewsCount() + 2 - videos.getFirstVisiblePosition()).findViewById(R.id.listtype_video_row_total_layout));
		Intent play = shadowOf(s).getNextStartedActivity();
		assertEquals(VideoDetailExoActivity_new.class.getName(), play.getComponent().getClassName());
		// The player receives the tapped row's item in the ItemData extra, so its title matches
		// result 2.
		assertEquals(texts(videos, R.id.listtype_video_row_title).get(2), ((ChannelListItem) play.getSerializableExtra("ItemData")).getTitle());

		// The newest word comes first, so the later search "carol" leads.
		assertEquals("[carol, travel]", recentWords(s).toString());

		// an empty search only shows the hint
		search(s, "");
		// The empty search adds no recent word; the later reopening still finds exactly two words.
		assertEquals(s.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());

		// the words outlive the screen
		s.finish();
		SearchActivity2 again = openSearch(main);
		// The new screen loads the words after it opens, so the test waits for both words.
		idleUntil("recent words", () -> recentWords(again).size() == 2);
		assertEquals("[carol, travel]", recentWords(again).toString());

		// deleted one, then all
		RecyclerView rv = (RecyclerView) again.findViewById(R.id.search_recent_listview);
		// View type 0 is assumed for the first row, which holds the newest word.
		RecyclerView.ViewHolder first = rv.getAdapter().createViewHolder(rv, 0);
		rv.getAdapter().bindViewHolder(first, 0);
		first.itemView.findViewById(R.id.recent_row_del).performClick();
		// The deletion is given 300 ms on the main looper to reach the list.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		assertEquals("[travel]", recentWords(again).toString());
		again.findViewById(R.id.search_recent_alldel).performClick();
		// Deleting all words hides the recent list, which recentWords then reads as empty.
		assertEquals(View.GONE, rv.getVisibility());
		assertEquals("[]", recentWords(again).toString());
	}

	/** A second word searched before the first one's results came: only its own results show. */
	@Test
	public void aWordSearchedWhileTheLastOneLoadsShowsOnlyItsOwnResults() throws Exception {
		SearchActivity2 s = openSearch(startMain());
		ListView videos = list(s, Search_VideoListFragment.class);
		ListView channels = list(s, Search_ChannelListFragment.class);
		synchronized (server.getState()) { // the stand-in answers once both words are sent
			// Both key presses happen while the lock is held, so both requests are out before any
			// answer is sent.
			search(s, "travel");
			search(s, "carol");
		}
		idleUntil("carol's channel", () -> texts(channels, R.id.link_list_row_title).contains("Carol Outdoors"));
		idleUntil("carol's videos", () -> rows(videos) != null && texts(videos, R.id.listtype_video_row_title).contains("Feeding the ducks"));
		// One more second lets any late answer for the first word arrive, and it must not change
		// the lists.
		idleFor(1000);
		assertEquals(java.util.Arrays.asList("Carol Outdoors"), texts(channels, R.id.link_list_row_title));
		assertEquals(6, rows(videos).getCount());
	}

	/** A video put into a folder from the results, the screen left before the answer: the app goes on. */
	@Test
	public void leavingBeforeAVideoIsAddedToAFolder() throws Exception {
		new RequestNewLogin(ApplicationProvider.getApplicationContext()).pandoraLogin("alice", "alice-pass");
		PandoraMainActivity main = startMain();
		main.findViewById(R.id.main_actionbar_search).performClick();
		// The controller comes from the intent that the main screen started, so the test can drive
		// this screen's lifecycle itself.
		ActivityController<SearchActivity2> c = Robolectric.buildActivity(SearchActivity2.class, shadowOf(main).getNextStartedActivity()).setup();
		track(c);
		ListView videos = list(c.get(), Search_VideoListFragment.class);
		search(c.get(), "travel");
		idleUntil("travel videos", () -> rows(videos) != null && rows(videos).getCount() == 6);
		// The row's playlist-add layout opens the folder dialog, which lists the signed-in user's
		// folders.
		rows(videos).getView(0, null, videos).findViewById(R.id.listtype_video_row_playlistadd_layout).performClick();
		idleUntil("the folder list", () -> ShadowDialog.getLatestDialog() instanceof PlayFolderListDialog);
		ListView folders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_playfolderlist_listview);
		idleUntil("alice's folders", () -> rows(folders) != null && rows(folders).getCount() == 2);
		synchronized (server.getState()) { // the stand-in answers once the screen is gone
			// The folder is picked while answers are held back, and the screen is destroyed before
			// the answer can be sent.
			folders.performItemClick(rows(folders).getView(0, null, folders), 0, 0);
			idleFor(300);
			c.pause().stop().destroy();
		}
		// The test passes if nothing fails while the held-back answer arrives after the screen is
		// gone.
		idleFor(1000);
	}

	/** The category list answered with no JSON: the loading dialog still closes. */
	@Test
	public void aCategoryListThatFailsClosesTheLoadingDialog() throws Exception {
		PandoraMainActivity main = startMain();
		// Port 0 lets the system pick a free port, which getAddress then reports.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", ex -> {
			// Answers every path with a small HTML page and status 200, so the body cannot be read
			// as JSON.
			byte[] page = "<html>busy</html>\n".getBytes();
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		broken.start();
		// Points the app's HTTP client at this local server as host:port.
		System.setProperty(PandoraHttpClient.SERVER_PROPERTY, "127.0.0.1:" + broken.getAddress().getPort());
		openSearch(main);
		// Passes once no shown Loading dialog is still showing.
		idleUntil("the loading dialog closed", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof Loading && d.isShowing()));
		// Stops the local server with no delay.
		broken.stop(0);
	}

	@Test
	public void aCategoryShowsItsVideosAndItsFirstRowPlays() throws Exception {
		SearchActivity2 s = openSearch(startMain());
		ListView categories = (ListView) s.findViewById(R.id.search_category_listview);
		// under the live keywords, a finger on the second category
		idleUntil("categories", () -> categories.getChildCount() > 2 && categories.getChildAt(0) instanceof com.GallaRio.views.SearchRealKeywordHeaderView);
		// Adapter index 1, which excludes the header, is the second category; on screen it is
		// child 2, the child tapped next.
		assertEquals("Music", texts(categories, R.id.search_category_row_category_name).get(1));
		tap(categories.getChildAt(2));
		// the list clicks its row once the pressed state has shown
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		CategoryVideoActivity c = startNext(s);
		assertEquals("Music", ((TextView) c.findViewById(R.id.category_videotitle_text)).getText().toString());
		ListView videos = (ListView) c.findViewById(R.id.category_video_listview);
		// Waits for three videos and for their rows to be laid out, so the first one can be
		// tapped.
		idleUntil("music videos", () -> rows(videos) != null && rows(videos).getCount() == 3 && videos.getChildCount() > 1);
		assertTrue(texts(videos, R.id.listtype_video_row_title).contains("Piano practice log"));

		// With the list at its top, the first child after the headers shows result 0.
		tap(videos.getChildAt(videos.getHeaderViewsCount()).findViewById(R.id.listtype_video_row_total_layout));
		Intent play = shadowOf(c).getNextStartedActivity();
		assertEquals(VideoDetailExoActivity_new.class.getName(), play.getComponent().getClassName());
		assertEquals(texts(videos, R.id.listtype_video_row_title).get(0), ((ChannelListItem) play.getSerializableExtra("ItemData")).getTitle());
	}

	/** Eleven music videos make two pages of ten: the last page, one video, comes once as the list is scrolled down. */
	@Test
	public void aCategoryLoadsItsLastPageOnce() throws Exception {
		java.io.File clip = java.io.File.createTempFile("clip", ".mp4");
		// Three bytes are enough file content for the upload request.
		java.nio.file.Files.write(clip.toPath(), new byte[] {1, 2, 3});
		// Eight uploads that differ only in title, added to the three the category lists already,
		// make the eleven the test expects.
		for (int i = 0; i < 8; i++) {
			assertTrue(new com.GallaRio.network.RequestVideoUpload(ApplicationProvider.getApplicationContext())
					.upload(clip, "alice", "Song " + i, "", "", "2", "", p -> {}));
		}
		SearchActivity2 s = openSearch(startMain());
		ListView categories = (ListView) s.findViewById(R.id.search_category_listview);
		idleUntil("categories", () -> categories.getChildCount() > 2 && categories.getChildAt(0) instanceof com.GallaRio.views.SearchRealKeywordHeaderView);
		tap(categories.getChildAt(2));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		CategoryVideoActivity c = startNext(s);
		ListView videos = (ListView) c.findViewById(R.id.category_video_listview);
		// The first page holds ten videos.
		idleUntil("the first page", () -> rows(videos) != null && rows(videos).getCount() >= 10 && videos.getChildCount() > 1);
		// A 900-pixel upward drag scrolls the list toward its end, which asks for the next page.
		drag(videos, 360, 1100, 360, 200);
		idleUntil("the last page", () -> rows(videos).getCount() == 11);
		idleFor(500);
		// The titles are all distinct, so a set of eleven means no video was appended twice; the
		// next line confirms no extra rows either.
		assertEquals(11, new java.util.HashSet<>(texts(videos, R.id.listtype_video_row_title)).size());
		assertEquals(11, rows(videos).getCount());
	}

	@Test
	public void aHashtagFromThePlayerAndALiveKeywordSearchWithoutBecomingRecentWords() throws Exception {
		startMain();
		// the player opens the search with the tapped tag as the intent's data
		Intent tag = new Intent(ApplicationProvider.getApplicationContext(), SearchActivity2.class).setData(android.net.Uri.parse("#snow"));
		SearchActivity2 s = org.robolectric.Robolectric.buildActivity(SearchActivity2.class, tag).setup().get();
		ListView videos = list(s, Search_VideoListFragment.class);
		// Half a second on the main looper lets the tagged search start.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		idleUntil("the tagged video", () -> rows(videos) != null && texts(videos, R.id.listtype_video_row_title).equals(java.util.Arrays.asList("Puppy's first snow")));

		// 삭제 clears the search: the live keywords head the category list; its AutoLayout places
		// one keyword a draw pass
		tap(s.findViewById(R.id.search_delete_btn));
		ListView categories = (ListView) s.findViewById(R.id.search_category_listview);
		idleUntil("live keywords", () -> categories.getChildCount() > 0 && categories.getChildAt(0) instanceof com.GallaRio.views.SearchRealKeywordHeaderView);
		View keywords = categories.getChildAt(0).findViewById(R.id.search_recommend_layout);
		// An off-screen 720 by 400 canvas gives the keyword layout draw passes to place its
		// keywords in.
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 400, android.graphics.Bitmap.Config.ARGB_8888));
		// Draws again on each poll until a keyword row has been placed.
		idleUntil("a keyword placed", () -> {
			keywords.draw(canvas);
			return keywords.findViewById(R.id.keyword_row) != null;
		});
		TextView first = (TextView) keywords.findViewById(R.id.keyword_row);
		assertEquals("travel", first.getText().toString());
		first.performClick();
		idleUntil("the keyword's videos", () -> rows(videos) != null && rows(videos).getCount() == 6);
		// Neither the hashtag nor the live keyword was stored as a recent word.
		assertEquals("[]", recentWords(s).toString());
	}

	@Test
	public void videoResultsPageAsTheListScrolls() throws Exception {
		SearchActivity2 s = openSearch(startMain());
		ListView videos = list(s, Search_VideoListFragment.class);
		// The single letter "a" matches enough videos to fill more than one page.
		search(s, "a");
		idleUntil("the first page", () -> rows(videos) != null && rows(videos).getCount() == 10);
		// what the list reports as the user scrolls towards its end
		((Search_VideoListFragment) fragment(s, Search_VideoListFragment.class)).onScroll(videos, 5, 6, 12);
		// The second page adds eight videos to the first ten.
		idleUntil("the second page", () -> rows(videos).getCount() == 18);
	}
}
