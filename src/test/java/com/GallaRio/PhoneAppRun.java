package com.GallaRio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.GallaRio.activity.PandoraMainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the phone app as a user would (README): LoginActivity on a phone-sized screen, with the
 * portal stand-in running and gallario.server pointing at it, to the main screen's home feed.
 * Prints the texts on that screen and writes it to target/phone-app.png. Not part of the normal
 * test run (its name doesn't end in Test): mvn -B -q test -Dtest=PhoneAppRun
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneAppRun extends PortalAppTest {
	@Test
	public void run() throws Exception {
		// The native runtime looks its classes up on its first decode: here, before image loaders race to it.
		try (FileInputStream in = new FileInputStream("/dev/null")) {
			BitmapFactory.decodeFileDescriptor(in.getFD());
		}
		PandoraMainActivity main = startMain();
		View screen = main.getWindow().getDecorView();
		idleUntil("the home feed", () -> screenText(screen).contains("Most viewed"));
		// Robolectric's MediaPlayer decodes nothing: every source counts as a 5 s clip, so the
		// feed's inline player can start. The looper's clock runs on, so delayed work (the first
		// row's autoplay) runs as on a device.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		StringBuilder texts = new StringBuilder();
		onScreen(screen, texts);
		System.out.println("Screen: " + main.getClass().getSimpleName() + "\n" + texts);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/phone-app.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	/** The texts of the TextViews under v that show on the screen (not the pager's other pages). */
	private static void onScreen(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) onScreen(((ViewGroup) v).getChildAt(i), sb);
		}
	}
}
