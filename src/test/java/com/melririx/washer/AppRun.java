/*
 * Runs the real launch path once: the splash screen, then whatever activity it starts. The front
 * screen is rendered with native graphics so that its texts can be printed and its pixels saved as
 * a PNG.
 */
package com.melririx.washer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melririx.washer.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.WasherServer;

/**
 * Starts the app here (not a test: surefire's name patterns leave it out). It starts the server
 * replacement in-process unless washer.server is given, launches the splash, lets it pass, prints
 * the screen in front with its visible texts and writes target/app-start.png.
 * Run: mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false [-Dwasher.server=URL]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void start() throws Exception {
		// A server URL given on the command line is used as is. Otherwise an in-process server on
		// a free port (0) is started, and its URL is published through the same property.
		if (System.getProperty("washer.server") == null) {
			System.setProperty("washer.server", WasherServer.start(0).url());
		}
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances the main looper by three seconds of simulated time so that the splash's delayed
		// start of the next screen can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// The next screen is built from the class name in the splash's intent, with that intent,
		// so it gets the same extras the real launch would pass.
		Activity front = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		// About two seconds of idling and sleeping lets background loads post their results to the
		// main thread before the screen is captured.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View root = front.getWindow().getDecorView();
		System.out.println("In front: " + front.getClass().getSimpleName());
		printTexts(root);
		// The size comes from the decor view that setup already laid out, so the bitmap matches
		// the screen.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/app-start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Walks the view tree depth first and prints non-empty texts. A view that is not VISIBLE is
	 * skipped together with its whole subtree.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
