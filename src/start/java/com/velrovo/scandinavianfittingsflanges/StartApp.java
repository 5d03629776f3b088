/*
 * Boots the app once under Robolectric and leaves a picture and a text dump of its first screen.
 * The server replacement starts first, so the activity's loads have something to answer. The
 * activity then runs through its whole startup, and the main looper is advanced 600 ms of fake
 * time so that posted work runs. The decor view is then drawn into a bitmap and saved as a PNG,
 * and printTexts walks the same view tree.
 */
package com.velrovo.scandinavianfittingsflanges;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import companyserver.CompanyServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs AppMainListActivity as its host would, with the server
 * replacement up, writes target/start-screen.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("Server replacement on port " + CompanyServer.start());
		AppMainListActivity activity = Robolectric.buildActivity(AppMainListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// directory does not exist.
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
		printTexts(root);
	}

	private static void printTexts(View view) {
		// An invisible or gone view is skipped together with all of its children, so hidden
		// screens print nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are dropped; the rest print in depth-first order, each indented by two
		// spaces.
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
