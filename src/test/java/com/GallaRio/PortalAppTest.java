package com.GallaRio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.GallaRio.activity.PandoraMainActivity;
import com.GallaRio.network.PandoraHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.portal.PortalServer;

/**
 * Base of the tests that run the phone app as a user would: the portal stand-in runs on a free
 * port, the gallario.server setting points the app at it, and the app starts at its launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class PortalAppTest {
	protected PortalServer server;

	@Before
	public void startServer() throws Exception {
		server = PortalServer.start(0);
		System.setProperty(PandoraHttpClient.SERVER_PROPERTY, server.getAddress());
	}

	/** Activities the helpers started; destroyed after each test as a device would once they finish. */
	private static final List<ActivityController<?>> started = new ArrayList<>();

	protected static <T extends Activity> T track(ActivityController<T> c) {
		started.add(c);
		return c.get();
	}

	@After
	public void stopServer() {
		for (int i = started.size() - 1; i >= 0; i--) {
			if (!started.get(i).get().isDestroyed()) started.get(i).pause().stop().destroy();
		}
		started.clear();
		setScreenType("None");
		// what they queued on the way out (use-time logs) still goes to the stand-in
		CountDownLatch queued = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
		try {
			queued.await(20, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		System.clearProperty(PandoraHttpClient.SERVER_PROPERTY);
		server.stop();
	}

	/** Sets the screen type the app measured once per process ("None": measure again). */
	protected static void setScreenType(String type) {
		try {
			Field f = PandoraPlusApplication.class.getDeclaredField("SCREENTYPE");
			f.setAccessible(true);
			f.set(null, type);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper, letting background requests answer, until done holds (20 s at most). */
	protected static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Runs the main looper for the given time, letting background work go on. */
	protected static void idleFor(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits for the activity that from starts next, and starts it (created, started, resumed). */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startNext(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil("the next activity", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		ComponentName c = next[0].getComponent();
		Class<T> type = (Class<T>) Class.forName(c.getClassName());
		return track(Robolectric.buildActivity(type, next[0]).setup());
	}

	/** Starts the app at LoginActivity and follows it to the main screen. */
	protected static PandoraMainActivity startMain() throws Exception {
		LoginActivity login = track(Robolectric.buildActivity(LoginActivity.class).setup());
		return startNext(login);
	}

	/**
	 * Touches v as a finger would: a down and an up at the centre of where it shows, sent through
	 * its window, so a view with no size or off the screen gets no tap.
	 */
	protected static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A finger drag on v's window from (x0, y0) to (x1, y1): 20 px steps 16 ms apart, held still
	 * before it lifts, so nothing flings.
	 */
	protected static void drag(View v, float x0, float y0, float x1, float y1) {
		View root = v.getRootView();
		float length = (float) Math.hypot(x1 - x0, y1 - y0);
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 8 + length / 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			float f = Math.min(20 * i / length, 1);
			root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible TextViews under v, one a line. */
	protected static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) sb.append(t).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}
}
