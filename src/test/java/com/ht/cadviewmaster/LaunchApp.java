/*
 * Starts an activity under Robolectric with native graphics and steps the main looper in 100 ms
 * slices for launch.seconds, following any activity that the current one starts. Each activity
 * shown is fully set up and captured, then has the configured text typed and views tapped. The
 * final activity is captured again, and its class, finishing state and latest toast are printed.
 * By default it starts the welcome activity with an ACTION_MAIN intent and no extras.
 */
package com.ht.cadviewmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the start. Launches an activity in Robolectric, drives the main looper, follows the
 * activities it starts, writes a PNG of each screen under target/launch and prints where it ended.
 * mvn -q test -Dtest=LaunchApp [-Dlaunch.activity=CLASS] [-Dlaunch.uri=URI] [-Dlaunch.extras=k=v;k=v] (whole numbers go as int)
 *     [-Dlaunch.seconds=N] [-Dlaunch.type=id=text;id=text] [-Dlaunch.tap=id,id]
 * On each screen it types into the text fields and taps the views of those id names that the screen has.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void start() throws Exception {
		String name = System.getProperty("launch.activity", "com.ht.cadviewmaster.WelcomActivity");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		String uri = System.getProperty("launch.uri", "");
		// A non-empty launch.uri replaces the intent with an ACTION_VIEW intent on that URI; the
		// extras are then added to whichever intent is used.
		if (!uri.isEmpty()) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		}
		for (String pair : System.getProperty("launch.extras", "").split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				// Whole numbers become int extras, so retries=3 is put as the int 3 while mode=-x
				// stays a string; a number too large for an int makes parseInt throw.
				if (value.matches("-?\\d+")) {
					intent.putExtra(pair.substring(0, eq), Integer.parseInt(value));
				} else {
					intent.putExtra(pair.substring(0, eq), value);
				}
			}
		}
		Activity current = start(name, intent);
		// Ten steps per second: the default of 5 seconds gives 50 steps, each with 100 ms of
		// looper time.
		long steps = Long.getLong("launch.seconds", 5) * 10;
		for (long i = 0; i < steps; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			// Robolectric only records started activities without launching them, so each one is
			// built here from its component class name and becomes the activity followed next.
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current = start(next.getComponent().getClassName(), next);
			}
		}
		shot(current);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("ENDED ON " + current.getClass().getName()
				+ (current.isFinishing() ? " (finishing)" : ""));
	}

	private Activity start(String name, Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("SHOWN " + name);
		shot(activity);
		for (String pair : System.getProperty("launch.type", "").split(";")) {
			int eq = pair.indexOf('=');
			View field = eq > 0 ? find(activity, pair.substring(0, eq)) : null;
			if (field instanceof TextView) {
				((TextView) field).setText(pair.substring(eq + 1));
			}
		}
		for (String id : System.getProperty("launch.tap", "").split(",")) {
			View view = find(activity, id);
			if (view != null) {
				System.out.println("TAP " + id);
				view.performClick();
			}
		}
		return activity;
	}

	private static View find(Activity activity, String idName) {
		// getIdentifier returns 0 for an unknown name, and find turns that into null; an empty
		// name, which comes from an empty property, is mapped to 0 without a lookup.
		int id = idName.isEmpty() ? 0 : activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		return id == 0 ? null : activity.findViewById(id);
	}

	private void shot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A window that was never laid out has zero size, and a bitmap of zero size cannot be
		// created, so no screenshot is taken.
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// Files are named by the activity's simple class name, so a later capture of the same
		// screen, such as the final one, overwrites the earlier file.
		File out = new File("target/launch", activity.getClass().getSimpleName() + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("SCREENSHOT " + out.getAbsolutePath());
	}
}
