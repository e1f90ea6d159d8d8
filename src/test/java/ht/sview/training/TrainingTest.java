/*
 * Checks TrainingDialog's buttons against a TraningManager that records its calls, and checks the
 * exam log screen the dialog opens. The dialog is built over a bare activity and a new SViewFrame;
 * each click goes through its popup's content view. The manager's mode and canAssemble fields
 * change between clicks, so the order of clicks decides which branch each button takes.
 */
package ht.sview.training;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import ht.svbase.Fixture;
import ht.sview.Viewer;
import ht.sview.dialog.TrainingDialog;
import ht.sview.frame.R;
import ht.sview.frame.SViewFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The training bar routes to the TraningManager; the exam log. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
	/** Records the calls; mode and the assemble permission as set by the test. */
	static class Manager implements TraningManager {
		int mode;
		boolean canAssemble;
		/**
		 * Each call appends its name, so one assert can compare the whole sequence.
		 */
		final List<String> calls = new ArrayList<String>();

		public int getTranMode() { return mode; }
		public boolean isCanUseAssembleButton() { return canAssemble; }
		public void selectExamTask() { calls.add("exam"); }
		public void selectPracticeTask() { calls.add("practice"); }
		public void assemble() { calls.add("assemble"); }
		public void disAssemble() { calls.add("disAssemble"); }
		public void freeAssemble() { calls.add("freeAssemble"); }
		public void freeDisAssemble() { calls.add("freeDisAssemble"); }
		public void setCanUseAssembleButton() { calls.add("setCanUse"); }
		public void recoverStartModelState() { calls.add("recover"); }
		public void hidePartBinModels() { calls.add("hidePartBin"); }
		public void showQuitDialog() { calls.add("quit"); }
	}

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final SViewFrame frame = new SViewFrame(activity);
	private final TrainingDialog dialog = new TrainingDialog(frame.getSView(), frame.getSView(), frame);

	private void click(int id) {
		dialog.getPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void buttonsGoToTheManagerByMode() {
		Manager m = new Manager();
		dialog.setTraningManager(m);
		// The expected list starts with setCanUse before the first click's quit, so attaching the
		// manager or setupData makes that call.
		dialog.setupData();
		click(R.id.trainning_quit_button);
		// In exam mode, select task calls exam. Of the next three clicks only two reach the
		// manager: disAssemble, then assemble once canAssemble is true.
		m.mode = TrainingDialog.EXAM_MODE;
		click(R.id.trainning_selecttask_button);
		click(R.id.trainning_zhuang_button);
		click(R.id.trainning_chai_button);
		m.canAssemble = true;
		click(R.id.trainning_zhuang_button);
		// Select task calls practice in both training and free-practice mode. In free practice the
		// two buttons call freeAssemble and freeDisAssemble, and home calls recover then
		// hidePartBin.
		m.mode = TrainingDialog.TRAN_MODE;
		click(R.id.trainning_selecttask_button);
		m.mode = TrainingDialog.FREE_PRACTICE_MODE;
		click(R.id.trainning_selecttask_button);
		click(R.id.trainning_zhuang_button);
		click(R.id.trainning_chai_button);
		click(R.id.trainning_sview_modelbar_home);
		assertEquals(asList("setCanUse", "quit", "exam", "disAssemble", "assemble", "practice", "practice",
				"freeAssemble", "freeDisAssemble", "recover", "hidePartBin"), m.calls);
	}

	/** Clicks the log button and returns the log screen it opens, with the Type it was given */
	private ListView openLog(String expectedType) {
		// The log button starts TrainLogInfoActivity with a Type extra. The test takes that intent
		// from the shadow activity and builds the activity from it to reach its list.
		click(R.id.trainning_sview_show_examlog);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrainLogInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(expectedType, intent.getStringExtra("Type"));
		return Robolectric.buildActivity(TrainLogInfoActivity.class, intent).setup().get()
				.findViewById(R.id.sview_train_loginfo_list);
	}

	@Test
	public void logButtonListsTheExamEntries() throws Exception {
		// With no log file the button passes Type "empty" and the list has no rows.
		assertEquals(0, openLog("empty").getCount());

		// Lines are tab-separated key=value fields. The first and third lines are Exam entries;
		// the third has Model before Type, a field without '=' and a value containing '='. The
		// list then keeps two rows, tower.stl and a=b.stl, with times shown as 120秒 and 80秒, and
		// drops the Practice line.
		Fixture.write(new File(activity.getFilesDir(), ExamLogManager.LOG_FILE),
				"Type=Exam\tModel=tower.stl\tUser=li\tTotalTime=120\tScore=95\n"
				+ "Type=Practice\tModel=pump.stl\n"
				+ "Model=a=b.stl\tbroken\tType=Exam\tTotalTime=80\n");
		ListView list = openLog("Exam");
		assertEquals(2, list.getCount());
		assertEquals(asList("tower.stl", "a=b.stl"), Viewer.texts(list.getAdapter(), list, R.id.model));
		assertEquals(asList("120秒", "80秒"), Viewer.texts(list.getAdapter(), list, R.id.total_time));

		// Built directly with Type "empty", the log screen lists nothing even though the file
		// holds exam entries.
		Intent empty = new Intent(activity, TrainLogInfoActivity.class).putExtra("Type", "empty");
		ListView none = Robolectric.buildActivity(TrainLogInfoActivity.class, empty).setup().get()
				.findViewById(R.id.sview_train_loginfo_list);
		assertEquals(0, none.getCount());
	}
}
