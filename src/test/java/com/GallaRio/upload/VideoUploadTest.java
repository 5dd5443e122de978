/*
 * Drives the video upload flow under Robolectric. Each test opens a source from the main screen's
 * upload dialog and hands the next screen the result it asked for. It then fills in category and
 * title and runs VideoUploadService by hand from the intent the upload screen started. Outcomes
 * are read from the latest dialog's text, the main screen's progress bar and the channel screen.
 * Before each test the setup writes one video file, registers it in the media provider and logs
 * in, so every test starts with one gallery entry and a session. Helpers such as startMain,
 * startNext, idleUntil, screenText, track and tap are inherited from PortalAppTest.
 */
package com.GallaRio.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.GallaRio.PortalAppTest;
import com.GallaRio.R;
import com.GallaRio.VideoUploadService;
import com.GallaRio.activity.GalleryActivity;
import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.activity.RecordActivity;
import com.GallaRio.activity.VideoUploadActivity;
import com.GallaRio.network.PandoraHttpClient;
import com.GallaRio.network.RequestNewLogin;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** A video picked from the gallery is uploaded from the main screen's upload button. */
public class VideoUploadTest extends PortalAppTest {
	/**
	 * The gallery file from the setup. The first test compares the path the gallery returns with
	 * it, and the last test returns its path directly as the pick result.
	 */
	private File video;

	@Before
	public void galleryHoldsAVideo() throws Exception {
		// Registers TestMediaProvider under the MediaStore authority, so content resolver calls on
		// MediaStore URIs, like the insert below, reach it.
		Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
		video = new File(Environment.getExternalStorageDirectory(), "DCIM/trip.mp4");
		// Creates DCIM under the shadow external storage first; without the folder, Files.write
		// fails because the parent does not exist.
		video.getParentFile().mkdirs();
		// Writes 20000 zero bytes, so a real, non-empty file sits at the path the media row points
		// to.
		Files.write(video.toPath(), new byte[20000]);
		// The row describes that file: its path in DATA, title, MIME type, duration 5000 and added
		// date 1.
		ContentValues row = new ContentValues();
		row.put(MediaStore.Video.Media.DATA, video.getPath());
		row.put(MediaStore.Video.Media.TITLE, "trip");
		row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		row.put(MediaStore.Video.Media.DURATION, "5000");
		row.put(MediaStore.Video.Media.DATE_ADDED, 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		// Logs in before any screen starts, so every screen below starts with a session.
		new RequestNewLogin(RuntimeEnvironment.getApplication()).pandoraLogin("alice", "alice-pass");
	}

	@Test
	public void pickedVideoUploadsWithProgressAndIsTheUsersVideo() throws Exception {
		PandoraMainActivity main = startMain();
		// The album source makes the main screen start VideoUploadActivity, which startNext builds
		// from that started intent.
		chooseUploadSource(main, R.id.dialog_upload_album);
		VideoUploadActivity upload = startNext(main);

		// The upload screen opens the gallery for a result as soon as it starts; the request must
		// carry type 101.
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(101, pick.getIntExtra("type", 0));
		// The gallery is built from the very intent the upload screen sent, so it sees the same
		// extras.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gallery_gridview);
		// Runs queued work for 100 ms so the grid has its cells before getChildAt is read.
		idleFor(100);
		// the header's row takes the first three cells
		grid.getChildAt(3).findViewById(R.id.gallery_row_image).performClick();
		// Next finishes the gallery with the chosen file's path under extra data, checked against
		// the setup file.
		gallery.findViewById(R.id.gallery_next_btn).performClick();
		assertEquals(video.getPath(), shadowOf(gallery).getResultIntent().getStringExtra("data"));
		// Feeds the gallery's result code and intent back to the upload screen, as if the gallery
		// had returned.
		shadowOf(upload).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

		// Waits until the category label shows Trips, which happens once the categories have
		// loaded.
		idleUntil("categories", () -> screenText(upload.findViewById(R.id.upload_category_name)).contains("Trips"));
		upload.findViewById(R.id.upload_category_layout).performClick();
		ListView cats = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_category_listview);
		// Gives the category dialog's list 100 ms to create its rows before row 2 is clicked.
		idleFor(100);
		// Position 2 is the entry the label then shows as Cooking.
		cats.performItemClick(cats.getChildAt(2), 2, 2);
		assertTrue(screenText(upload.findViewById(R.id.upload_category_name)).contains("Cooking"));
		((EditText) upload.findViewById(R.id.upload_title_edittext)).setText("Harbour at dawn");
		// Add only records a started service; Robolectric does not run it, so the next line builds
		// VideoUploadService from that intent and calls startCommand.
		upload.findViewById(R.id.upload_add).performClick();

		Intent service = shadowOf(upload).getNextStartedService();
		Robolectric.buildService(VideoUploadService.class, service).create().startCommand(0, 1);
		// The answer is a dialog holding the upload_success string, found by scanning the text of
		// its decor view.
		idleUntil("upload answer", () -> ShadowDialog.getLatestDialog() != null && screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.upload_success)));
		// The action bar progress bar on the main screen must stand at 100 once the upload has
		// answered.
		assertEquals(100, ((ProgressBar) main.findViewById(R.id.main_actionbar_upload_progress)).getProgress());

		Dialog done = ShadowDialog.getLatestDialog();
		// OK on the success dialog makes the main screen start the channel screen, which must list
		// the new title once loaded.
		done.findViewById(R.id.dialog_default_okbtn).performClick();
		Activity channel = startNext(main);
		idleUntil("the user's new video", () -> screenText(channel.getWindow().getDecorView()).contains("Harbour at dawn"));
	}

	@Test
	public void anUploadWithNoFileIsRefused() throws Exception {
		PandoraMainActivity main = startMain();
		// runGallery false keeps the gallery from opening, and without a path extra the upload has
		// no file.
		Intent camera = new Intent(main, VideoUploadActivity.class).putExtra("runGallery", false);
		VideoUploadActivity upload = Robolectric.buildActivity(VideoUploadActivity.class, camera).setup().get();
		idleUntil("categories", () -> screenText(upload.findViewById(R.id.upload_category_name)).contains("Trips"));
		((EditText) upload.findViewById(R.id.upload_title_edittext)).setText("Nothing");
		upload.findViewById(R.id.upload_add).performClick();
		// The service still starts, and its answer must be the upload_fail dialog.
		Robolectric.buildService(VideoUploadService.class, shadowOf(upload).getNextStartedService()).create().startCommand(0, 1);
		idleUntil("refusal", () -> ShadowDialog.getLatestDialog() != null && screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.upload_fail)));
	}

	@Test
	public void anUploadThatFailsForAFileNameWithASpaceEndsInTheFailureDialog() throws Exception {
		// A file whose name has a space, written next to the setup video.
		File named = new File(video.getParentFile(), "harbour trip.mp4");
		Files.write(named.toPath(), new byte[20000]);
		PandoraMainActivity main = startMain();
		Intent camera = new Intent(main, VideoUploadActivity.class).putExtra("runGallery", false).putExtra("path", named.getPath());
		VideoUploadActivity upload = track(Robolectric.buildActivity(VideoUploadActivity.class, camera).setup());
		idleUntil("categories", () -> screenText(upload.findViewById(R.id.upload_category_name)).contains("Trips"));
		((EditText) upload.findViewById(R.id.upload_title_edittext)).setText("Harbour trip");
		tap(upload.findViewById(R.id.upload_add));
		// the network is gone when the upload goes out: it fails and its fail log is sent
		System.setProperty(PandoraHttpClient.SERVER_PROPERTY, "127.0.0.1:1");
		Robolectric.buildService(VideoUploadService.class, shadowOf(upload).getNextStartedService()).create().startCommand(0, 1);
		idleUntil("refusal", () -> ShadowDialog.getLatestDialog() != null && screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.upload_fail)));
	}

	@Test
	public void theCamerasRecordingGoesToTheUploadScreen() throws Exception {
		PandoraMainActivity main = startMain();
		// The camera source makes the main screen start RecordActivity.
		chooseUploadSource(main, R.id.dialog_upload_camera);
		Activity record = startNext(main);
		Intent capture = shadowOf(record).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		// The output URI's path is where the camera would write. Writing 5000 bytes there does the
		// camera's part before RESULT_OK comes back with no data intent.
		File recorded = new File(((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(recorded.toPath(), new byte[5000]);
		shadowOf(record).receiveResult(capture, Activity.RESULT_OK, null);

		Intent next = shadowOf(record).getNextStartedActivity();
		// The record screen hands on to the upload screen with runGallery false, so no gallery is
		// opened there.
		assertEquals(false, next.getBooleanExtra("runGallery", true));
		VideoUploadActivity upload = Robolectric.buildActivity(VideoUploadActivity.class, next).setup().get();
		idleUntil("categories", () -> screenText(upload.findViewById(R.id.upload_category_name)).contains("Trips"));
		((EditText) upload.findViewById(R.id.upload_title_edittext)).setText("Recorded on the pier");
		upload.findViewById(R.id.upload_add).performClick();
		Robolectric.buildService(VideoUploadService.class, shadowOf(upload).getNextStartedService()).create().startCommand(0, 1);
		idleUntil("upload answer", () -> ShadowDialog.getLatestDialog() != null && screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.upload_success)));
	}

	/** The camera screen made again while the camera records (the phone turned) hands on the file the camera wrote. */
	@Test
	public void aRecordingGoesOnWhenTheScreenIsMadeAgain() throws Exception {
		PandoraMainActivity main = startMain();
		chooseUploadSource(main, R.id.dialog_upload_camera);
		// Built from the main screen's started intent and kept as a controller, so the same screen
		// can be recreated below.
		ActivityController<RecordActivity> record = Robolectric.buildActivity(RecordActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		track(record);
		Intent capture = shadowOf(record.get()).getNextStartedActivityForResult().intent;
		File recorded = new File(((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(recorded.toPath(), new byte[5000]);

		while (shadowOf(record.get()).getNextStartedActivity() != null) ;
		// Destroys and rebuilds the activity as a configuration change would, while the capture is
		// still out.
		record.recreate();
		// the camera is not started a second time
		for (Intent i; (i = shadowOf(record.get()).getNextStartedActivity()) != null; ) assertTrue(!MediaStore.ACTION_VIDEO_CAPTURE.equals(i.getAction()));
		// The capture result reaches the rebuilt instance, not the one that started the camera.
		shadowOf(record.get()).receiveResult(capture, Activity.RESULT_OK, null);
		// The rebuilt screen still knows the output file, so the upload intent carries its
		// absolute path.
		assertEquals(recorded.getAbsolutePath(), shadowOf(record.get()).getNextStartedActivity().getStringExtra("path"));
	}

	/** Choosing again from the camera button and cancelling keeps the screen and what was entered. */
	@Test
	public void cancellingASecondPickKeepsTheUploadScreen() throws Exception {
		PandoraMainActivity main = startMain();
		chooseUploadSource(main, R.id.dialog_upload_album);
		VideoUploadActivity upload = startNext(main);
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		// The first pick is fed directly as an OK result with the setup video's path.
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", video.getPath()));
		idleUntil("categories", () -> screenText(upload.findViewById(R.id.upload_category_name)).contains("Trips"));
		((EditText) upload.findViewById(R.id.upload_title_edittext)).setText("Harbour at dawn");

		// The camera button on the upload screen opens the gallery again with the same type 101.
		tap(upload.findViewById(R.id.upload_camera));
		Intent again = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(101, again.getIntExtra("type", 0));
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, again).setup().get();
		// Back leaves the gallery with whatever result it sets on cancel, and that result goes to
		// the upload screen.
		gallery.onBackPressed();
		shadowOf(upload).receiveResult(again, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		// After the cancelled pick the screen must still be open, with the title typed before it.
		assertFalse(upload.isFinishing());
		assertEquals("Harbour at dawn", ((EditText) upload.findViewById(R.id.upload_title_edittext)).getText().toString());
	}

	/** The main screen's upload button, then the source the dialog offers under this id. */
	private static void chooseUploadSource(PandoraMainActivity main, int sourceId) {
		// The upload button opens a dialog; the latest dialog is that one, and the source button
		// is clicked inside it.
		main.findViewById(R.id.main_actionbar_upload).performClick();
		ShadowDialog.getLatestDialog().findViewById(sourceId).performClick();
	}
}
