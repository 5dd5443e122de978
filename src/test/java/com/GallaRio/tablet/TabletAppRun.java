package com.GallaRio.tablet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Starts the app on a tablet-sized screen against the portal stand-in, as a guest, and follows
 * it to Tab_PandoraMainActivity's home feed; prints the screen's texts and writes a PNG of it
 * (system property tablet.png, target/tablet-screen.png when unset). Run it alone:
 * mvn -B -o -q test -Dtest=TabletAppRun
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletAppRun extends TabletAppTest {
	@Test
	public void run() throws Exception {
		// The native runtime looks its classes up on its first decode: here, before image loaders race to it.
		try (FileInputStream in = new FileInputStream("/dev/null")) {
			BitmapFactory.decodeFileDescriptor(in.getFD());
		}
		Tab_PandoraMainActivity main = startTabletMain();
		View screen = main.getWindow().getDecorView();
		idleUntil("the home feed", () -> main.findViewById(com.GallaRio.R.id.scroll) != null
				&& screenText(screen).contains(" · "));
		idleFor(1000);
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		System.out.print(screenText(screen));

		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("tablet.png", "target/tablet-screen.png"));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to " + png.getAbsolutePath() + " ==");
	}
}
