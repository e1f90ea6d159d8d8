/*
 * Tests the animation player by writing an XML task file beside a model path, pointing a new view
 * at that model, and driving playback through the main looper with Fixture.await. Each test opens
 * the file and inspects the list of processes and steps. It then plays, pauses, seeks or changes
 * speed, and waits for the active task to change. Each playback test ends with stopPlayer, so no
 * playback outlives it.
 */
package ht.svbase.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ht.svbase.Fixture;
import ht.svbase.animation.AnimationPlayer.AnimationStep;
import ht.svbase.animation.AnimationPlayer.AnimationTask;
import ht.svbase.views.SView;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The model's animation file, its steps and processes, playback. */
@RunWith(RobolectricTestRunner.class)
public class AnimationPlayerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The task file is named after the model path plus ".xml". The model file itself is never
	 * written; only its path is set on the view.
	 */
	private AnimationPlayer player(String tasks) throws Exception {
		File model = new File(tmp.getRoot(), "pump.stl");
		Fixture.write(new File(model.getPath() + ".xml"), "<?xml version=\"1.0\"?>\n<Animation>\n" + tasks + "</Animation>\n");
		SView view = Fixture.newView();
		view.setModelFile(model.getPath());
		return view.getAnimationPlayer();
	}

	/**
	 * One process with two steps. The cover step's StepInfo uses the "--;;--" separator and an
	 * XML-escaped quote, which the test expects back as a line break and a literal quote.
	 */
	private static final String TASKS = "<Task TaskType=\"Process\" TaskId=\"1\" Name=\"拆卸\"/>\n"
			+ "<Task TaskType=\"Step\" TaskId=\"2\" Name=\"Cover\" ProcessId=\"1\" StepInfo=\"Loosen--;;--Lift &quot;cover&quot;\"/>\n"
			+ "<Task TaskType=\"Step\" TaskId=\"3\" Name=\"Shaft\" ProcessId=\"1\" StepInfo=\"Pull\"/>\n";

	@Test
	public void opensStepsAndProcessesAndPlays() throws Exception {
		final AnimationPlayer player = player(TASKS);
		assertTrue(player.openFile());
		List<AnimationTask> all = player.getAnimationTasksWithProcess();
		assertEquals(3, all.size());
		// getProcess finds tasks by TaskId, so the process comes back as the same object that
		// heads the list.
		assertSame(all.get(0), player.getProcess("1"));
		assertEquals("拆卸", all.get(0).getName());
		final AnimationStep cover = (AnimationStep) all.get(1), shaft = (AnimationStep) all.get(2);
		assertEquals("Loosen\nLift \"cover\"", cover.getStepInfo());
		assertFalse(player.isSingleAnimation());

		player.playAll();
		Fixture.await(() -> player.isPlaying() && player.getActiveTask() == cover);
		player.pause();
		assertFalse(player.isPlaying());
		// Two steps share the percent range, so pausing in the first step leaves the percent below
		// 50. The sleep then checks that the percent stays put while paused.
		float paused = player.getPercent();
		assertTrue(paused < 50);
		Thread.sleep(300);
		assertEquals(paused, player.getPercent(), 0.01);

		player.playNext();
		Fixture.await(() -> player.isPlaying() && player.getActiveTask() == shaft);
		// The higher speed only shortens the wait for the last step to finish and for the active
		// task to return to null.
		player.setSpeed(10);
		Fixture.await(() -> player.getActiveTask() == null); // played to the end
		player.stopPlayer();
	}

	@Test
	public void seekRightAfterPausePlaysOnToTheEnd() throws Exception {
		final AnimationPlayer player = player(TASKS);
		player.openFile();
		final AnimationTask cover = player.getAnimationTasksWithProcess().get(1);
		player.playNext();
		Fixture.await(() -> player.isPlaying() && player.getActiveTask() != cover);
		player.pause();
		// 25 percent lies in the middle of the first of two steps, so playback is expected to
		// resume in cover and carry on through shaft.
		player.setPercent(25); // the middle of the first step, then on through the second
		Fixture.await(() -> player.isPlaying() && player.getActiveTask() == cover);
		player.setSpeed(10);
		Fixture.await(() -> player.getActiveTask() == null);
		player.stopPlayer();
	}

	@Test
	public void playProcessPlaysOnlyThatProcess() throws Exception {
		// Adds a second process with one step, so the test can check that playProcess does not
		// cross into it.
		final AnimationPlayer player = player(TASKS + "<Task TaskType=\"Process\" TaskId=\"11\" Name=\"B\"/>\n"
				+ "<Task TaskType=\"Step\" TaskId=\"12\" Name=\"Belt\" ProcessId=\"11\" StepInfo=\"\"/>\n");
		player.openFile();
		final AnimationTask cover = player.getAnimationTasksWithProcess().get(1), shaft = player.getAnimationTasksWithProcess().get(2);
		player.setActiveTask(cover);
		player.playProcess();
		Fixture.await(() -> player.getActiveTask() == shaft);
		// After playback stops, the sleep confirms the player stays on the last step of process 1
		// and never moves to Belt.
		Fixture.await(() -> !player.isPlaying());
		Thread.sleep(600);
		assertSame(shaft, player.getActiveTask());
		player.stopPlayer();
	}

	@Test
	public void badTaskEntriesAreSkippedAndNoFileFails() throws Exception {
		// A non-numeric TaskId and a step without a ProcessId are both dropped, leaving only Good.
		// With one step left, the player reports a single animation.
		AnimationPlayer player = player("<Task TaskType=\"Step\" TaskId=\"x\" Name=\"Bad\" ProcessId=\"1\" StepInfo=\"\"/>\n"
				+ "<Task TaskType=\"Step\" TaskId=\"4\" Name=\"NoProcess\"/>\n"
				+ "<Task TaskType=\"Step\" TaskId=\"5\" Name=\"Good\" ProcessId=\"1\" StepInfo=\"ok\"/>\n");
		assertTrue(player.openFile());
		assertEquals(1, player.getAnimationTasksWithProcess().size());
		assertTrue(player.isSingleAnimation());

		// Opening a missing file returns false and clears the earlier tasks and the active task.
		assertFalse(player.openFile(new File(tmp.getRoot(), "none.xml").getPath()));
		assertTrue(player.getAnimationTasksWithProcess().isEmpty());
		assertNull(player.getActiveTask());
	}
}
