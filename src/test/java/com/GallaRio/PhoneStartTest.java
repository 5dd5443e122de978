package com.GallaRio;

import static org.junit.Assert.assertTrue;

import com.GallaRio.activity.PandoraMainActivity;

import org.junit.Test;

/** The phone app starts at LoginActivity as a guest and reaches the home feed of the main screen. */
public class PhoneStartTest extends PortalAppTest {
	@Test
	public void guestReachesTheHomeFeed() throws Exception {
		PandoraMainActivity main = startMain();
		idleUntil("home feed", () -> screenText(main.getWindow().getDecorView()).contains("Puppy's first snow"));
		assertTrue(screenText(main.getWindow().getDecorView()).contains("Travel"));
	}
}
