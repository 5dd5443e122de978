/*
 * Covers the account screen reached from the settings. One test saves channel name, nickname and
 * e-mail, first with an address that is refused, then with one that is kept along with the
 * facebook login type. Another picks a gallery photo twice, closing the crop with cancel and then
 * with ok. It checks that the uploaded bytes equal the one file the screen wrote. A third checks
 * that the photo row is shown after each crop and hides only while the window is shrunk by a
 * keyboard's height.
 */
package com.GallaRio.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.GallaRio.PortalAppTest;
import com.GallaRio.R;
import com.GallaRio.activity.SettingActivity;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.network.RequestNewLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The account screen edits the names and e-mail and uploads a cropped photo. */
public class AccountInfoTest extends PortalAppTest {

	/**
	 * Opens the settings and clicks its first item; startNext returns the activity that click
	 * started, which is the account screen.
	 */
	private Activity openAccount() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.Setting_item_1_layout).performClick();
		return startNext(settings);
	}

	private static void save(Activity a, String channel, String nick, String email) {
		((EditText) a.findViewById(R.id.Setting_activity_accountinfo_channelname)).setText(channel);
		((EditText) a.findViewById(R.id.Setting_activity_accountinfo_nickname)).setText(nick);
		((EditText) a.findViewById(R.id.Setting_activity_accountinfo_email)).setText(email);
		// Clears the last toast so that the caller's wait ends only on the toast this save
		// produces.
		ShadowToast.reset();
		a.findViewById(R.id.Setting_activity_accountinfo_chk).performClick();
	}

	@Test
	public void namesAndEmailAreSavedAndAnInvalidEmailIsRefused() throws Exception {
		// A facebook login, so the last assert can check that saving keeps that login type.
		new RequestNewLogin(RuntimeEnvironment.getApplication()).facebookLogin("100200300");
		Activity account = openAccount();
		save(account, "Dan Cooks", "Danny", "not-an-address");
		idleUntil("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		// The refusal uses the string named for duplication, and the screen stays open for another
		// try.
		assertEquals(account.getString(R.string.setting_accountinfo_duplication_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(account.isFinishing());

		save(account, "Dan Cooks", "Danny", "danny@example.org");
		idleUntil("saved", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(account.getString(R.string.setting_accountinfo_complete_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(account.isFinishing());
		// the new login data is kept, with its login type
		assertEquals("Danny", LoginDataManager.getInstance().getLoginData(account).getNickName());
		assertEquals("danny@example.org", LoginDataManager.getInstance().getLoginData(account).getEmail());
		assertEquals("facebook", LoginDataManager.getInstance().getLoginData(account).getLoginType());
	}

	@Test
	public void aCroppedPhotoIsUploaded() throws Exception {
		new RequestNewLogin(RuntimeEnvironment.getApplication()).pandoraLogin("alice", "alice-pass");
		Activity account = openAccount();
		account.findViewById(R.id.Setting_activity_accountinfo_userthumb).performClick();
		// The thumbnail click starts a pick for a result; its intent is kept so that the results
		// below can be delivered against it.
		Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		byte[] png = redPhoto();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// the first crop is closed by 취소, the second taken by 확인; after each, 취소 is touched with no
		// crop open, which threw
		for (int button : new int[] {R.id.Setting_activity_accountinfo_edit_cancel, R.id.Setting_activity_accountinfo_edit_ok}) {
			// A fresh stream is registered on each pass because a ByteArrayInputStream can be read
			// through only once.
			shadowOf(account.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
			shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
			assertNotNull(account.findViewById(R.id.Setting_activity_accountinfo_editphotoview));
			idleFor(100);
			tap(account.findViewById(button));
			// Whichever button ends the crop, the crop base must no longer be shown.
			assertFalse(account.findViewById(R.id.Setting_activity_accountinfo_cropbase).isShown());
			tap(account.findViewById(R.id.Setting_activity_accountinfo_edit_cancel));
			assertFalse(account.isFinishing());
		}

		// Saves with an empty e-mail. The wait ends on the next toast, and the upload is then
		// awaited on its own.
		save(account, "Alice Travels", "Alice", "");
		idleUntil("saved", () -> ShadowToast.getTextOfLatestToast() != null);
		// The placeholder thumb's bytes are the baseline: the user's photo path is expected to
		// hold them until the upload replaces them.
		byte[] placeholder = server.getState().media("/media/thumb/1.png").bytes;
		idleUntil("photo at the stand-in", () -> !java.util.Arrays.equals(placeholder, server.getState().media("/media/user/alice.png").bytes));
		// the 512x512 crop the screen wrote is what reached the stand-in
		java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Application/GallaRio");
		// The app folder must hold exactly one file, so the comparison uses the single crop the
		// screen kept.
		java.io.File[] files = dir.listFiles();
		assertEquals(1, files.length);
		assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(files[0].toPath()), server.getState().media("/media/user/alice.png").bytes));
	}

	/** The photo row comes back after a crop (취소 or 확인); only a keyboard's height hides it. */
	@Test
	public void thePhotoRowComesBackAfterACropAndHidesOnlyForTheKeyboard() throws Exception {
		new RequestNewLogin(RuntimeEnvironment.getApplication()).pandoraLogin("alice", "alice-pass");
		Activity account = openAccount();
		// Lets the screen finish loading before its views are read and the thumbnail is tapped.
		idleFor(300);
		View row = account.findViewById(R.id.Setting_activity_accountinfo_userthumb_layout);
		ImageView thumb = account.findViewById(R.id.Setting_activity_accountinfo_userthumb);
		byte[] png = redPhoto();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		for (int button : new int[] {R.id.Setting_activity_accountinfo_edit_cancel, R.id.Setting_activity_accountinfo_edit_ok}) {
			tap(thumb);
			shadowOf(account.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
			shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
			idleFor(300);
			tap(account.findViewById(button));
			idleFor(300);
			// After cancel and after ok alike, the photo row must be shown again.
			assertTrue(row.isShown());
		}
		// The picked photo is 400 pixels wide, so a 512-wide thumbnail can only come from the
		// screen's crop.
		assertEquals(512, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth()); // the crop the screen made
		byte[] placeholder = server.getState().media("/media/user/alice.png").bytes;
		tap(account.findViewById(R.id.Setting_activity_accountinfo_chk));
		idleUntil("photo at the stand-in", () -> !java.util.Arrays.equals(placeholder, server.getState().media("/media/user/alice.png").bytes));

		// the window shrinks by a keyboard's height, then grows back
		Display display = account.getWindowManager().getDefaultDisplay();
		// The real height is set 600 pixels lower and then restored. callDispatchResized makes the
		// view root report each size, as a keyboard opening and closing would.
		int height = display.getHeight();
		for (int h : new int[] {height - 600, height}) {
			shadowOf(display).setRealHeight(h);
			((ShadowViewRootImpl) Shadow.extract(row.getViewRootImpl())).callDispatchResized();
			idleFor(300);
			// The row is expected to be shown only when the height is back to full; 600 pixels
			// less must hide it.
			assertEquals(h == height, row.isShown());
		}
	}

	/** A 400x300 red picture, as the gallery hands it over. */
	private static byte[] redPhoto() {
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The quality value has no effect for PNG, which is lossless, so the bytes decode back to
		// the same red pixels.
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}
}
