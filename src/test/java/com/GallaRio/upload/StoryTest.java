/*
 * Drives the story page of alice's channel, a ChannelViewActivity opened with chUserId alice and
 * position 1. The tests write stories with and without gallery images, list, comment on, like,
 * report and delete them, and check the list's reload and paging. galleryImage writes a JPEG and
 * registers it in TestMediaProvider so GalleryActivity has cells to pick. StoryWriteActivity's add
 * button starts ImageUploadService, which the tests build themselves from the started intent and
 * run for one command. Several tests hold the lock on server.getState() so replies wait until a
 * second action has been made.
 */
package com.GallaRio.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.GallaRio.ImageUploadService;
import com.GallaRio.PandoraPlus;
import com.GallaRio.PortalAppTest;
import com.GallaRio.R;
import com.GallaRio.activity.ChannelViewActivity;
import com.GallaRio.activity.GalleryActivity;
import com.GallaRio.activity.StoryDetailActivity;
import com.GallaRio.activity.StoryWriteActivity;
import com.GallaRio.data.ImageListItem;
import com.GallaRio.data.StoryListItem;
import com.GallaRio.network.RequestNewLogin;
import com.GallaRio.network.sns.RequestStoryList;
import com.GallaRio.network.sns.RequestStoryWrite;
import com.GallaRio.views.custom.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A story with two gallery images is written on the channel's story page, commented and deleted. */
public class StoryTest extends PortalAppTest {

	/**
	 * Writes a 64x48 image filled with one color as a JPEG under DCIM and inserts its path into
	 * the media table, so the gallery can list it; every image gets the same DATE_ADDED.
	 */
	private void galleryImage(String name, int color) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		// The result of mkdirs is ignored because DCIM may already exist from an earlier image.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, f.getPath());
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		row.put(MediaStore.Images.Media.DATE_ADDED, 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	@Test
	public void storyIsWrittenListedCommentedAndDeleted() throws Exception {
		// The provider is registered under the media store authority before any insert, so both
		// galleryImage calls and the gallery's later query reach the same in-memory tables.
		Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
		galleryImage("a.jpg", Color.RED);
		galleryImage("b.jpg", Color.BLUE);
		ChannelViewActivity channel = alicesPage().get();
		View root = channel.getWindow().getDecorView();
		channel.findViewById(R.id.story_list_write_btn).performClick();
		StoryWriteActivity write = startNext(channel);

		((EditText) write.findViewById(R.id.header_story_write_edittext)).setText("Two photos from the pier");
		write.findViewById(R.id.story_write_camera).performClick();
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		// The test pins the type extra the write screen passes to the gallery at 100.
		assertEquals(100, pick.getIntExtra("type", 0));
		// The gallery is built directly from the captured intent, and its result is handed back to
		// the write screen by hand below.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gallery_gridview);
		idleFor(100);
		// the header's row takes the first three cells
		grid.getChildAt(3).findViewById(R.id.gallery_row_image).performClick();
		// With three header cells first, children 3 and 4 are the first two image cells, so both
		// gallery images are picked.
		grid.getChildAt(4).findViewById(R.id.gallery_row_image).performClick();
		gallery.findViewById(R.id.gallery_next_btn).performClick();
		// receiveResult delivers the gallery's result code and intent to the write screen's
		// onActivityResult, as the system would after the gallery finished.
		shadowOf(write).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		// the device's media scanner, which MediaScanning hands each prepared image to
		for (File f : new File(Environment.getExternalStorageDirectory(), "Pancast").listFiles()) {
			// A row holding only the path is enough for the _data=? lookup that TestMediaProvider
			// answers.
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, f.getPath());
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}
		write.findViewById(R.id.story_write_add).performClick();
		// The add button started ImageUploadService; the test builds it from that intent, creates
		// it and runs one start command with start id 1.
		Robolectric.buildService(ImageUploadService.class, shadowOf(write).getNextStartedService()).create().startCommand(0, 1);
		idleUntil("the new story listed", () -> screenText(root).contains("Two photos from the pier"));

		ListView list = (ListView) channel.findViewById(R.id.story_list_listview);
		// The click goes on the row's contents text, which opens the story detail.
		row(list, "Two photos from the pier").findViewById(R.id.story_list_row_contents_text).performClick();
		StoryDetailActivity detail = startNext(channel);
		View d = detail.getWindow().getDecorView();
		idleUntil("story detail", () -> screenText(d).contains("Two photos from the pier"));
		((EditText) detail.findViewById(R.id.story_detail_comment_input_edittext)).setText("Nice light");
		detail.findViewById(R.id.story_detail_comment_input_send).performClick();
		EditText input = (EditText) detail.findViewById(R.id.story_detail_comment_input_edittext);
		// An emptied input together with the comment on screen shows the send finished and the
		// comments redrew; the following idle lets remaining callbacks run before the menu is
		// used.
		idleUntil("the comment", () -> input.length() == 0 && screenText(d).contains("Nice light"));
		idleFor(500);

		detail.findViewById(R.id.story_detail_menu_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_story_menu_delete).performClick();
		// The detail screen finishes once the delete is answered; after that the latest toast
		// should be the delete message.
		idleUntil("deleted", () -> detail.isFinishing());
		assertEquals(detail.getString(R.string.story_delete_ok), ShadowToast.getTextOfLatestToast());
		idleUntil("gone from the list", () -> !screenText(root).contains("Two photos from the pier"));
	}

	/** Signed in as alice, her channel's story page and, from its write button, the write screen. */
	private ChannelViewActivity storyPage() throws Exception {
		ChannelViewActivity channel = alicesPage().get();
		// Callers fetch the write screen with startNext, which picks up the intent this tap
		// started.
		tap(channel.findViewById(R.id.story_list_write_btn));
		return channel;
	}

	/** Posts what the write screen holds and runs the upload service it starts until the story is listed. */
	private static ImageUploadService post(ChannelViewActivity channel, StoryWriteActivity write, String text) throws Exception {
		// post returns the service so callers can check whether it stopped itself after posting.
		tap(write.findViewById(R.id.story_write_add));
		ImageUploadService service = Robolectric.buildService(ImageUploadService.class, shadowOf(write).getNextStartedService()).create().startCommand(0, 1).get();
		idleUntil("the new story listed", () -> screenText(channel.getWindow().getDecorView()).contains(text));
		return service;
	}

	@Test
	public void aStoryOfTextAloneEndsItsUploadService() throws Exception {
		ChannelViewActivity channel = storyPage();
		StoryWriteActivity write = startNext(channel);
		((EditText) write.findViewById(R.id.header_story_write_edittext)).setText("Just words today");
		ImageUploadService service = post(channel, write, "Just words today");
		// With text only there is nothing to upload, and the service is expected to have called
		// stopSelf.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aStoryPostedBeforeTheScannerListedItsImageStillEnds() throws Exception {
		Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
		galleryImage("a.jpg", Color.RED);
		ChannelViewActivity channel = storyPage();
		StoryWriteActivity write = startNext(channel);
		((EditText) write.findViewById(R.id.header_story_write_edittext)).setText("One photo, not yet scanned");
		tap(write.findViewById(R.id.story_write_camera));
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gallery_gridview);
		idleFor(100);
		// the header's row takes the first three cells
		tap(grid.getChildAt(3).findViewById(R.id.gallery_row_image));
		tap(gallery.findViewById(R.id.gallery_next_btn));
		shadowOf(write).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		// the media scanner has not yet listed the prepared copy in Pancast
		ImageUploadService service = post(channel, write, "One photo, not yet scanned");
		assertTrue(shadowOf(service).isStoppedBySelf());
		// Pancast is expected to be empty after the post, although the prepared copy never got a
		// media row.
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "Pancast").listFiles().length);
	}

	/** alice's story page, signed in as alice, with its controller. */
	private static ActivityController<ChannelViewActivity> alicesPage() throws Exception {
		new RequestNewLogin(RuntimeEnvironment.getApplication()).pandoraLogin("alice", "alice-pass");
		// The wait looks for a story already on alice's page, so the page has loaded its first
		// list before the controller is returned.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChannelViewActivity.class).putExtra("chUserId", "alice").putExtra("position", 1);
		ActivityController<ChannelViewActivity> c = Robolectric.buildActivity(ChannelViewActivity.class, open).setup();
		track(c);
		idleUntil("story page", () -> screenText(c.get().getWindow().getDecorView()).contains("Next stop: the desert."));
		return c;
	}

	/** The shown row that holds the text. */
	private static View row(ListView list, String text) {
		// Only children currently laid out are searched, so a row scrolled off screen is not found
		// and an AssertionError is thrown.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (screenText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		}
		throw new AssertionError("no row with " + text);
	}

	/** Back from a story, then a pull to refresh, before the reload that the return asked for came: each story is listed once. */
	@Test
	public void twoReloadsAtOnceListEachStoryOnce() throws Exception {
		ChannelViewActivity channel = alicesPage().get();
		ListView list = (ListView) channel.findViewById(R.id.story_list_listview);
		tap(row(list, "Next stop: the desert.").findViewById(R.id.story_list_row_contents_text));
		ShadowActivity.IntentForResult opened = shadowOf(channel).getNextStartedActivityForResult();
		StoryDetailActivity detail = track(Robolectric.buildActivity(StoryDetailActivity.class, opened.intent).setup());
		idleUntil("story detail", () -> screenText(detail.getWindow().getDecorView()).contains("Next stop: the desert."));
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) channel.findViewById(R.id.story_list_swipe_layout);
		// Any code that synchronizes on the same state object blocks until this block exits, so
		// the back press, the returned result and the pull all happen before either reload is
		// answered.
		synchronized (server.getState()) { // the stand-in answers once both reloads are asked for
			tap(detail.findViewById(R.id.story_detail_title_back));
			shadowOf(channel).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
			// what the layout calls at the end of a pull
			((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		}
		// Waiting until the swipe layout stops refreshing, plus a further idle, lets both replies
		// land before the rows are counted.
		idleUntil("the list again", () -> !swipe.isRefreshing());
		idleFor(500);
		// The page holds two stories, alice's and bob's; with headers and footers left out, a
		// count above 2 would mean one reload's rows were added to the other's.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	/** Leaving the channel while a story's delete is on its way: nothing is shown for the closed screen. */
	@Test
	public void leavingWhileAStoryIsDeletedShowsNothingAfter() throws Exception {
		ActivityController<ChannelViewActivity> c = alicesPage();
		ListView list = (ListView) c.get().findViewById(R.id.story_list_listview);
		tap(row(list, "Next stop: the desert.").findViewById(R.id.story_list_row_menu));
		// Toasts are cleared after the menu opens, so any toast seen later can only come from the
		// delete.
		ShadowToast.reset();
		synchronized (server.getState()) { // the stand-in answers once the screen is gone
			tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_story_menu_delete));
			// The screen is paused, stopped and destroyed while the lock is held, so the delete's
			// answer can only arrive after destruction.
			c.pause().stop().destroy();
		}
		idleFor(1000);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	/** A second story's update comes while the reload that the first one's update asked for is on its way: one spacer shows, then the list. */
	@Test
	public void anUpdateDuringAReloadAddsOneSpacerThenTheList() throws Exception {
		ChannelViewActivity channel = alicesPage().get();
		ListView list = (ListView) channel.findViewById(R.id.story_list_listview);
		synchronized (server.getState()) { // the stand-in answers once both updates came
			for (int i = 0; i < 2; i++) {
				// what ImageUploadService sends for each story it posted
				channel.sendBroadcast(new Intent(PandoraPlus.STORY_UPDATE));
				// Each broadcast is handled before the next is sent, so the second comes while the
				// first one's reload is still held.
				idleFor(100);
			}
			// the tab header's placeholder and one reload spacer
			assertEquals(2, list.getHeaderViewsCount());
		}
		// Once the replies are let through, the reload spacer is removed and only the tab header's
		// placeholder is left.
		idleUntil("the list again", () -> list.getHeaderViewsCount() == 1);
		assertTrue(screenText(list).contains("Next stop: the desert."));
	}

	/** A story longer than the seven lines a row without images shows offers the rest behind its more label. */
	@Test
	public void aLongStoryShowsItsMoreLabel() throws Exception {
		ChannelViewActivity channel = storyPage();
		StoryWriteActivity write = startNext(channel);
		((EditText) write.findViewById(R.id.header_story_write_edittext)).setText("Monday\nTuesday\nWednesday\nThursday\nFriday\nSaturday\nSunday\nMonday again");
		post(channel, write, "Monday again");
		idleFor(100);
		ListView list = (ListView) channel.findViewById(R.id.story_list_listview);
		// Subtracting the first visible position from the header count gives the child index of
		// the first story row; the list is newest first, so the new story is there.
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertTrue(screenText(row).contains("Monday again"));
		// Eight lines are one more than the seven a row without images shows, so the main_more
		// label must appear.
		assertTrue(screenText(row).contains(channel.getString(R.string.main_more)));
	}

	/** With more stories than a page holds, the older ones come as the list is scrolled down to them. */
	@Test
	public void storiesPastTheFirstPageComeAsTheListScrolls() throws Exception {
		new RequestNewLogin(RuntimeEnvironment.getApplication()).pandoraLogin("alice", "alice-pass");
		// Twenty-five stories are added through RequestStoryWrite before the page opens, putting
		// the older desert story past the first page.
		for (int i = 1; i <= 25; i++) {
			new RequestStoryWrite(RuntimeEnvironment.getApplication()).addStory("alice", "Day " + i, "alice", "alice", new ArrayList<ImageListItem>(), p -> { });
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChannelViewActivity.class).putExtra("chUserId", "alice").putExtra("position", 1);
		ChannelViewActivity channel = track(Robolectric.buildActivity(ChannelViewActivity.class, open).setup());
		ListView list = (ListView) channel.findViewById(R.id.story_list_listview);
		idleUntil("story page", () -> screenText(list).contains("Day 25"));
		int[] at = new int[2];
		list.getLocationInWindow(at);
		// Each drag starts 20 px above the list's bottom and moves up 900 px; up to 60 are made
		// until the desert story shows, each followed by idle time for the next page to load.
		float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() - 20;
		for (int i = 0; i < 60 && !screenText(list).contains("Next stop: the desert."); i++) {
			drag(list, x, y, x, y - 900);
			idleFor(50);
		}
		assertTrue(screenText(list).contains("Next stop: the desert."));
	}

	@Test
	public void aStoryIsLikedByATapOnItsLikeButton() throws Exception {
		ChannelViewActivity channel = alicesPage().get();
		ListView list = (ListView) channel.findViewById(R.id.story_list_listview);
		View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertTrue(screenText(first).contains("Next stop: the desert."));
		tap(first.findViewById(R.id.story_list_row_like_btn));
		// desertStory sends a new list request on each call, so the wait ends when the like is
		// recorded in that data, not when it is only drawn.
		idleUntil("liked", () -> desertStory().isUserLike());
		// The like count comes back as a string; alice's single like makes it "1".
		assertEquals("1", desertStory().getLikeCnt());
	}

	private static StoryListItem desertStory() {
		try {
			// The list is searched by body text, and a JSON parse failure becomes an assertion
			// failure.
			for (StoryListItem s : new RequestStoryList(RuntimeEnvironment.getApplication()).getChannelStoryList(null, "alice", "alice")) {
				if (s.getBody().equals("Next stop: the desert.")) return s;
			}
			throw new AssertionError("no desert story");
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void anotherUsersStoryIsReportedOnce() throws Exception {
		ChannelViewActivity channel = alicesPage().get();
		// bob's story on alice's page, below her own
		ListView list = (ListView) channel.findViewById(R.id.story_list_listview);
		// Selecting the last position scrolls to the end, so bob's row is laid out and row() can
		// find it.
		list.setSelection(list.getCount() - 1);
		idleUntil("bob's story", () -> screenText(list).contains("Loved the fjord video"));
		String[] expected = {channel.getString(R.string.report_ok), channel.getString(R.string.report_no_sns)};
		// The same story is reported twice; the first answer must be report_ok and the second
		// report_no_sns.
		for (String toast : expected) {
			row(list, "Loved the fjord video").findViewById(R.id.story_list_row_menu).performClick();
			// The reset comes after the menu opens and before the report, so the wait only sees
			// the report's toast.
			ShadowToast.reset();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_report).performClick();
			idleUntil("report answer", () -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
	}
}
