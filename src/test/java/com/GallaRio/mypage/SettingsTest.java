/*
 * Signs alice in before each test and opens the settings screen, then drives the screens reached
 * from it. Switches must survive reopening the screen. The category list is exercised with add,
 * rename, delete and a double-tapped add. A viewing request is accepted. Four info pages load in
 * the web screen, and the app-info screen shows the version number the server is given.
 */
package com.GallaRio.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.GallaRio.PortalAppTest;
import com.GallaRio.R;
import com.GallaRio.activity.SettingActivity;
import com.GallaRio.data.CategoryListItem;
import com.GallaRio.network.RequestCategoryList;
import com.GallaRio.network.RequestNewLogin;
import com.GallaRio.network.RequestSpecialViewer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen of a signed-in user and the screens it opens. */
public class SettingsTest extends PortalAppTest {

	/**
	 * Rebuilt before each test by signIn; the tests open further screens from it with startNext.
	 */
	private SettingActivity settings;

	@Before
	public void signIn() throws Exception {
		new RequestNewLogin(RuntimeEnvironment.getApplication()).pandoraLogin("alice", "alice-pass");
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void switchesAreKeptWhenTheScreenOpensAgain() throws Exception {
		// Touching items 53 and 10 must leave a fresh settings screen with 53 and 9 selected and
		// 51, 10 and 8 not selected.
		settings.findViewById(R.id.Setting_item_53_layout).performClick();
		settings.findViewById(R.id.Setting_item_10_layout).performClick();
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(again.findViewById(R.id.Setting_item_53_btn).isSelected());
		assertFalse(again.findViewById(R.id.Setting_item_51_btn).isSelected());
		assertFalse(again.findViewById(R.id.Setting_item_10_btn).isSelected());
		assertFalse(again.findViewById(R.id.Setting_item_8_btn).isSelected());
		assertTrue(again.findViewById(R.id.Setting_item_9_btn).isSelected());
	}

	/** The category screen opened from the settings, once its list shows. */
	private Activity categoryScreen() throws Exception {
		tap(settings.findViewById(R.id.Setting_item_13_layout));
		Activity cat = startNext(settings);
		idleUntil("categories", () -> screenText(cat.findViewById(R.id.setting_activity_category_listview)).contains("Trips"));
		// An extra half-second so the list has settled before its rows are touched.
		idleFor(500);
		return cat;
	}

	/** The add dialog with "Hiking" typed under the third parent, before OK. */
	private static Dialog hikingUnderTheThirdParent(Activity cat) {
		cat.findViewById(R.id.Setting_activity_category_add).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		// btn3 picks the third parent; the double-tap test expects category code 030 for entries
		// added under it.
		add.findViewById(R.id.category_add_btn3).performClick();
		((EditText) add.findViewById(R.id.category_add_edittext)).setText("Hiking");
		return add;
	}

	@Test
	public void categoryIsAddedRenamedAndDeleted() throws Exception {
		Activity cat = categoryScreen();
		ListView list = (ListView) cat.findViewById(R.id.setting_activity_category_listview);
		hikingUnderTheThirdParent(cat).findViewById(R.id.category_add_ok_btn).performClick();
		idleUntil("added", () -> screenText(list).contains("Hiking"));

		// The new category is expected in row 0, since that row's menu leads to the rename.
		list.getChildAt(0).findViewById(R.id.category_list_row_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_categoryeditsel_editbtn).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		// Renaming also moves the category under the fourth parent before the name is changed to
		// "Mountains".
		edit.findViewById(R.id.category_add_btn4).performClick();
		((EditText) edit.findViewById(R.id.category_add_edittext)).setText("Mountains");
		edit.findViewById(R.id.category_add_ok_btn).performClick();
		idleUntil("renamed", () -> screenText(list).contains("Mountains"));
		assertFalse(screenText(list).contains("Hiking"));

		list.getChildAt(0).findViewById(R.id.category_list_row_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_categoryeditsel_delbtn).performClick();
		// Delete asks for confirmation through the default dialog, and a success toast follows.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_okbtn).performClick();
		idleUntil("deleted", () -> !screenText(list).contains("Mountains"));
		assertEquals(cat.getString(R.string.setting_category_edit_delitem_success_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(screenText(list).contains("Trips"));
	}

	/** OK tapped twice before the first answer: each category is added under the picked parent. */
	@Test
	public void categoryAddedWithTwoTapsOnOkKeepsItsParent() throws Exception {
		Dialog add = hikingUnderTheThirdParent(categoryScreen());
		// The second OK comes before any answer to the first. Both requests must still carry the
		// third parent, which gives two "Hiking" entries with code 030.
		add.findViewById(R.id.category_add_ok_btn).performClick();
		add.findViewById(R.id.category_add_ok_btn).performClick();
		java.util.List<String> codes = new java.util.ArrayList<>();
		// Each poll reloads the list from the server and collects the code of every "Hiking"
		// entry. A JSON error fails the test at once instead of polling on.
		idleUntil("both added", () -> {
			codes.clear();
			try {
				for (CategoryListItem c : new RequestCategoryList(settings).getCategoryList("alice", "alice")) {
					if (c.getCateName().equals("Hiking")) codes.add(c.getCateCode());
				}
			} catch (org.json.JSONException e) {
				throw new AssertionError(e);
			}
			return codes.size() == 2;
		});
		assertEquals("[030, 030]", codes.toString());
	}

	@Test
	public void viewingRequestIsAccepted() throws Exception {
		// The request carrying "let me in" is created before the screen opens, so the list has one
		// row to accept.
		new RequestSpecialViewer(settings).request("carol", "alice", "let me in");
		settings.findViewById(R.id.Setting_item_3_layout).performClick();
		Activity special = startNext(settings);
		View root = special.getWindow().getDecorView();
		idleUntil("requests", () -> screenText(root).contains("let me in"));
		// findViewById on the root returns the first accept button, which belongs to the only
		// request shown.
		root.findViewById(R.id.specialviewer_row_accept_btn).performClick();
		idleUntil("accepted", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(special.getString(R.string.setting_specialviewer_accept_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void infoPagesOpenInTheWebScreen() throws Exception {
		// Items and page paths pair by index. Each click opens a web screen whose last loaded URL
		// must contain the matching path.
		int[] items = {R.id.Setting_item_17_layout, R.id.Setting_item_18_layout, R.id.Setting_item_20_layout, R.id.Setting_item_21_layout};
		String[] pages = {"/webview/info/notice/", "/webview/info/info/", "/webview/info/agreement/", "/webview/info/privacy/"};
		for (int i = 0; i < items.length; i++) {
			settings.findViewById(items[i]).performClick();
			Activity web = startNext(settings);
			android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.Setting_webactivity_webview);
			assertTrue(org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl().contains(pages[i]));
		}
	}

	@Test
	public void appInfoShowsTheNewerVersionTheServerNames() throws Exception {
		// The server's settings are changed before the screen opens. Its newer-version text
		// arrives later, hence the wait for it to end with " 7".
		server.getState().settings().put("update", "B").put("version", 7);
		settings.findViewById(R.id.Setting_item_22_layout).performClick();
		TextView latest = (TextView) startNext(settings).findViewById(R.id.Setting_activity_appinfo_new_version);
		idleUntil("latest version", () -> latest.getText().toString().endsWith(" 7"));
	}
}
