/*
 * Shared helpers that build an SView on a Robolectric activity, write text files, pump the main
 * looper until a condition holds, and run a model open. open registers an SViewEvent listener and
 * a command listener before executing, then uses await to wait until reading has produced a
 * result. Tests call newView first, then open with the file.
 */
package ht.svbase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import ht.svbase.command.OpenFileCommand;
import ht.svbase.command.SCommand;
import ht.svbase.command.SCommandListener;
import ht.svbase.views.SView;
import ht.svbase.views.SViewEvent;
import ht.svbase.views.SViewListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;

/** Helpers shared by the svbase tests (not a test). */
public class Fixture {
	/**
	 * Builds and sets up a fresh Activity on every call, so each view has its own context.
	 */
	public static SView newView() {
		return new SView(Robolectric.buildActivity(Activity.class).setup().get());
	}

	public static File write(File file, String text) throws Exception {
		// Creates any missing parent directories so nested paths can be written. The file is
		// overwritten, and the text is encoded as UTF-8 so non-ASCII names and properties survive.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	/** Drives the main looper until the condition holds (at most 10 s). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is fixed once, before the loop. The condition is checked before each idle,
		// so a condition that already holds returns without touching the looper.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs the queued main-looper messages, which is where handler posts land under
			// Robolectric. The short sleep lets background threads make progress between passes.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Runs OpenFileCommand on the file (as IModelView.open does behind the licence check) and
	 * returns the read states (SViewEvent 4): after a read state 0, once the command completed.
	 */
	public static List<Object> open(SView view, File file) throws Exception {
		// A copy-on-write list, because events may be added from another thread while the await
		// lambda reads the list on the test thread.
		final List<Object> states = new CopyOnWriteArrayList<Object>();
		// A one-element array, so the anonymous listener can set the flag; any message from the
		// command counts as completion.
		final boolean[] done = { false };
		view.addListener(new SViewListener() {
			@Override
			public void onHandle(SView v, SViewEvent e) {
				if (e.getMsg() == 4)
					states.add(e.getObject());
			}
		});
		OpenFileCommand cmd = new OpenFileCommand(Uri.fromFile(file), view);
		cmd.addListener(new SCommandListener() {
			@Override
			public void onHandle(SCommand c, int msg) {
				done[0] = true;
			}
		});
		view.getCommandManager().addCommand(cmd).execute();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Stops once a state exists and either the command has signalled or the first
				// state is not 0. For example, state -1 ends the wait without a completion
				// message, while state 0 waits for the command to finish.
				return !states.isEmpty() && (done[0] || !states.get(0).equals(0));
			}
		});
		return states;
	}
}
