/*
 * Drives the main screen with no cast device connected. The cast button and mini controller start
 * hidden, yet clicking the mini controller still places a CastVideoListFragment in the list
 * container. Its arguments carry the signed-in user id, an item count of "0" and the playlist
 * type, and the header is hidden. Back hides the list again, restores the header and leaves the
 * home feed showing.
 */
package com.GallaRio.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.GallaRio.PortalAppTest;
import com.GallaRio.R;
import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.fragment.CastVideoListFragment;
import com.GallaRio.model.LoginDataManager;

import org.junit.Test;

/** With no cast device the main screen hides the cast controls; the cast queue list opens with its arguments and closes again. */
public class CastNoDeviceTest extends PortalAppTest {
	@Test
	public void castQueueListGetsItsArgumentsAndTheScreenWorksWithNoDevice() throws Exception {
		PandoraMainActivity main = startMain();
		View mini = main.findViewById(R.id.CastminiController_main);
		View list = main.findViewById(R.id.castvideo_fragment_layout);
		assertEquals(View.GONE, main.findViewById(R.id.main_actionbar_cast).getVisibility());
		assertEquals(View.GONE, mini.getVisibility());

		// The click reaches the listener even though the view is GONE, because performClick calls
		// it directly. The half-second idle lets the fragment transaction commit before the
		// fragment is looked up by its container id.
		mini.performClick();
		idleFor(500);
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.castvideo_fragment_layout);
		assertTrue(f instanceof CastVideoListFragment);
		Bundle args = f.getArguments();
		assertEquals(LoginDataManager.getInstance().getLoginData(main).getUserId(), args.getString("chuserId"));
		assertEquals("0", args.getString("folderItemCnt"));
		assertEquals("playlist", args.getString("listtype"));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.header).getVisibility());

		main.onBackPressed();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.header).getVisibility());
		assertEquals(View.GONE, mini.getVisibility());
		idleUntil("home feed", () -> screenText(main.getWindow().getDecorView()).contains("Puppy's first snow"));
	}
}
