/*
 * Tests SCommandManager running commands found by class, by class name and by instance. SCommand
 * runs synchronously and SAsyncCommand on a worker thread. Each run's simple class name is
 * recorded in the history, and the current command is null once the run is done. An unknown or
 * non-instantiable class shows the exception text as a toast and records nothing.
 */
package ht.svbase.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ht.svbase.Fixture;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Commands by class, name or instance, sync and async, with history. */
@RunWith(RobolectricTestRunner.class)
public class SCommandManagerTest {
	public static class Count extends SCommand {
		/**
		 * Static, so runs of instances the manager creates by reflection can be counted. It is
		 * reset in setUp because it outlives each test.
		 */
		static int runs;

		@Override
		protected void onExecute() {
			runs++;
		}

		@Override
		protected void onPriExecute() {
		}

		@Override
		protected void onPostExecute() {
		}
	}

	public static class Slow extends SAsyncCommand {
		/**
		 * Volatile, because these fields are written on the worker thread and read on the test
		 * thread.
		 */
		volatile Thread worker;
		volatile boolean pre, post;

		@Override
		protected void onAsyncExecute(String... params) {
			worker = Thread.currentThread();
			fireListener(Cmd_Completed_Msg);
		}

		@Override
		protected void onPriExecute() {
			pre = true;
		}

		@Override
		protected void onPostExecute() {
			post = true;
		}
	}

	private SCommandManager manager;

	@Before
	public void setUp() {
		manager = new SCommandManager(Fixture.newView());
		Count.runs = 0;
	}

	@Test
	public void runsByClassNameAndInstanceSyncAndAsyncAndKeepsHistory() throws Exception {
		manager.runCommand(Count.class);
		manager.runCommand(Count.class.getName());
		manager.addCommand(new Count()).execute();
		assertEquals(3, Count.runs);
		// The history keeps every run in order, duplicates included, by simple class name.
		assertEquals(Arrays.asList("Count", "Count", "Count"), manager.getHistories());
		assertNull(manager.getCurCommand());

		Slow slow = new Slow();
		manager.addCommand(slow).execute();
		assertTrue(slow.pre);
		// onPriExecute had already run before execute returned, while onPostExecute comes later,
		// so the test waits for it.
		Fixture.await(() -> slow.post);
		assertNotSame(Thread.currentThread(), slow.worker);
		assertEquals("Slow", manager.getHistories().get(3));
		assertEquals(4, manager.getHistories().size());
		assertNull(manager.getCurCommand());
	}

	@Test
	public void anUnknownCommandShowsTheErrorAndRunsNothing() {
		manager.runCommand("ht.svbase.command.NoSuchCommand");
		// The toast text is the exception's toString.
		assertEquals("java.lang.ClassNotFoundException: ht.svbase.command.NoSuchCommand",
				ShadowToast.getTextOfLatestToast());
		// Instantiating SCommand itself fails with InstantiationException, and that failure is
		// shown the same way.
		manager.runCommand(SCommand.class);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.lang.InstantiationException"));
		assertTrue(manager.getHistories().isEmpty());
	}
}
