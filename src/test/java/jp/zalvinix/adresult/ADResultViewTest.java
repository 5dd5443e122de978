/*
 * Runs ADResultView under Robolectric against a local AdStandIn server, whose base URL reaches the
 * view through a system property. The test works through the view's whole round trip by hand. It
 * waits for the page the view loads, then plays the WebView's page-finished callback. It then
 * calls the exposed getAId method as the page's script would, and checks the listener, the view's
 * visibility and its saved state.
 */
package jp.zalvinix.adresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.ad.AdStandIn;

/** The ad result view against the ad stand-in: loads its page, then takes the page's ad id. */
@RunWith(RobolectricTestRunner.class)
public class ADResultViewTest {
	private AdStandIn server;

	@Before
	public void startServer() throws Exception {
		server = new AdStandIn(0);
		// The property is set before any view exists and cleared in stopServer, so each test's
		// view points at that test's server and no later test sees it.
		System.setProperty(ADResultView.AD_SERVER_PROPERTY, server.baseUrl());
		// Robolectric reports a permission as not granted until the shadow application grants it.
		shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void stopServer() {
		System.clearProperty(ADResultView.AD_SERVER_PROPERTY);
		server.stop();
	}

	@Test
	public void loadsItsPageAndReadsTheAdId() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ADResultView view = new ADResultView(activity);
		// A one-element array lets the anonymous listener set the flag, since a captured local
		// must stay effectively final.
		boolean[] success = {false};
		view.setOnResultListener(new ADResultView.OnResultListener() {
			public void onAdFailure(ADResultView v) {}
			public void onAdSuccess(ADResultView v) { success[0] = true; }
			public void onConnectionFailure(ADResultView v) {}
		});
		view.setSid("sid1");
		assertTrue(view.start());

		ShadowWebView web = shadowOf(view);
		// The page arrives asynchronously from the server. Each pass runs the main looper's queued
		// work and sleeps briefly, until the page shows up or 10 s have passed.
		long end = System.currentTimeMillis() + 10000;
		while (web.getLastLoadDataWithBaseURL() == null) {
			assertTrue("timed out waiting for the page", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		ShadowWebView.LoadDataWithBaseURL page = web.getLastLoadDataWithBaseURL();
		// The page is loaded with the server's /ad/iframe/ path as its base, so relative
		// references in it resolve against that server.
		assertEquals(server.baseUrl() + "/ad/iframe/", page.baseUrl);
		// The regex captures the quoted value in the page's script: for `var aid = "X"`, group(1)
		// is X.
		Matcher aid = Pattern.compile("var aid = \"([^\"]+)\"").matcher(page.data);
		assertTrue(aid.find());

		// page loaded: the view asks the page for aid, and the page's script answers through "jso"
		web.getWebViewClient().onPageFinished(view, page.baseUrl);
		assertEquals("javascript:window.jso.getAId(aid);", web.getLastLoadedUrl());
		Object jso = web.getJavascriptInterface("jso");
		Method getAId = jso.getClass().getMethod("getAId", String.class);
		assertTrue("reachable from JavaScript on API 17+", getAId.isAnnotationPresent(JavascriptInterface.class));
		// This lets reflection call the method even when the class behind the "jso" object is not
		// public.
		getAId.setAccessible(true);
		getAId.invoke(jso, aid.group(1));
		// This runs whatever getAId left on the main looper before the checks below.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(success[0]);
		assertEquals(View.VISIBLE, view.getVisibility());
		Bundle state = new Bundle();
		view.saveInstanceState(state);
		// The test reads whichever key the bundle yields first, so it holds only while
		// saveInstanceState writes a single entry, a list holding exactly AdStandIn.AD_ID.
		assertEquals(java.util.Arrays.asList(AdStandIn.AD_ID), state.getStringArrayList(state.keySet().iterator().next()));
		view.stop();
	}
}
