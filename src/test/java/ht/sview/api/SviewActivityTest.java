/*
 * Drives SviewActivity under Robolectric and checks what reaches the screen: the model from the
 * intent or from Fixture, the dialog and tree load that follow view events, and the quick bar and
 * command bar dialogs. Each test first calls start or startWithModel. These build the activity
 * through setup and cache the frame, its SView and both bars in fields that the helpers and
 * asserts read. Taps are a down/up pair followed by idling the main looper, so toasts and dialog
 * changes posted by a tap have run before the asserts.
 */
package ht.sview.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ht.cadviewmaster.R;

import ht.svbase.Fixture;
import ht.svbase.views.SView;
import ht.svbase.views.SViewEvent;
import ht.sview.assembly.AssemblyConstantsNodes;
import ht.sview.frame.SViewCommandBar;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.frame.SViewItem;
import ht.sview.frame.SViewQuickBar;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening a model in the activity; the quick bar and the command bar. */
@RunWith(RobolectricTestRunner.class)
public class SviewActivityTest {
	/**
	 * A fresh folder per test holds the model file, so tests share no files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SviewActivity activity;
	private SViewFrame frame;
	private SView sview;
	private SViewQuickBar quickBar;
	private SViewCommandBar cmdBar;

	/**
	 * Writes a one-facet ASCII STL solid named Column, with a Category attribute, to tower.stl in
	 * the temp folder and returns that file; every call uses the same path.
	 */
	private File model() throws Exception {
		return Fixture.write(new File(tmp.getRoot(), "tower.stl"), "solid Column Category=结构\nfacet normal 0 0 1\n"
				+ " outer loop\n vertex 0 0 0\n vertex 1 0 0\n vertex 0 1 0\n endloop\nendfacet\nendsolid Column\n");
	}

	/**
	 * Sets the data URI (null for none), name "tower" and high 1, builds the activity through
	 * setup, then finds the frame by R.id.sview_view and caches its view and bars. The returned
	 * controller lets a test run later lifecycle steps or deliver a new intent.
	 */
	private ActivityController<SviewActivity> start(Uri uri) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SviewActivity.class)
				.setData(uri).putExtra("name", "tower").putExtra("high", 1);
		ActivityController<SviewActivity> controller = Robolectric.buildActivity(SviewActivity.class, intent).setup();
		activity = controller.get();
		frame = activity.findViewById(R.id.sview_view);
		sview = frame.getSView();
		quickBar = frame.getQuickBar();
		cmdBar = frame.getCommandBar();
		return controller;
	}

	/** Starts without a file and reads the model behind the licence check. */
	private ActivityController<SviewActivity> startWithModel() throws Exception {
		// Fixture.open puts the model straight into the view. It is therefore present even though
		// a model URI in the intent is refused, as the first test shows.
		ActivityController<SviewActivity> controller = start(null);
		Fixture.open(sview, model());
		return controller;
	}

	/**
	 * Views that react to touch rather than to click need a down and an up at (1,1). Idling the
	 * main looper then runs whatever the tap posted.
	 */
	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View quick(int id) {
		return frame.findViewById(id);
	}

	/** The measure button SviewActivity adds (high mode off: ..., section, measure, save). */
	private View measureItem() {
		ViewGroup bar = quickBar.getInnerBarLayout();
		// The index depends on the bar's order: with save last, count − 2 is measure, and the
		// resize test uses count − 3 for section.
		return bar.getChildAt(bar.getChildCount() - 2);
	}

	@Test
	public void licenceRefusedThenErrorDialogAndTreeLoad() throws Exception {
		// With a model URI in the intent, the activity toasts the licenseinvalid string and loads
		// no root model.
		ActivityController<SviewActivity> controller = start(Uri.fromFile(model()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.licenseinvalid), ShadowToast.getTextOfLatestToast());
		assertNull(sview.getRootModel());

		// An event of type 4 with value 202 must leave a SweetAlertDialog showing as the latest
		// dialog.
		sview.fireEvent(new SViewEvent(sview, 4, 202));
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error instanceof SweetAlertDialog && error.isShowing());

		Fixture.open(sview, model());
		// The loaded flag is cleared before the type 2 event fires with the root model, so the
		// await only ends once the tree load started by that event sets it again.
		AssemblyConstantsNodes.setIsLoaded(false);
		sview.fireEvent(new SViewEvent(sview, 2, sview.getRootModel()));
		Fixture.await(() -> AssemblyConstantsNodes.isLoaded());
		// The first cached node takes the intent's name extra "tower", not the STL solid name
		// Column.
		assertEquals("tower", AssemblyConstantsNodes.getAllsCache().get(0).getText());

		// a new intent to the running activity opens its own model under its own name
		Uri other = Uri.fromFile(tmp.newFile("b.stl"));
		controller.newIntent(new Intent().setData(other).putExtra("name", "b"));
		assertEquals("b", ((android.widget.TextView) activity.findViewById(R.id.txt_title)).getText().toString());
		// getModelFile must equal the URI's string form, not a plain path.
		assertEquals(other.toString(), sview.getModelFile());
	}

	@Test
	public void readStatesThatAreNotErrorsShowNoDialog() {
		start(null);
		// The latest dialog is compared by identity before and after. The type 4 events with
		// values 0 and 1 must open no new dialog and must not finish the activity.
		Dialog before = ShadowDialog.getLatestDialog();
		sview.fireEvent(new SViewEvent(sview, 4, 0));
		sview.fireEvent(new SViewEvent(sview, 4, 1));
		assertSame(before, ShadowDialog.getLatestDialog());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withoutModelTheBarAsksToOpenOneFirst() {
		start(null);
		// Without a model, the orbit button only toasts openmodelfirst from the frame module's
		// resources and leaves its dialog closed.
		tap(quick(R.id.sview_modelbar_orbitmode));
		assertEquals(activity.getString(ht.sview.frame.R.string.openmodelfirst), ShadowToast.getTextOfLatestToast());
		assertFalse(quickBar.getOrbitModeDialog().isShow());
	}

	@Test
	public void frameParametersReachTheView() {
		start(null);
		// Values the frame sets up: gesture mode 2, model view on, macro recording off, and the
		// command bar's measure item hidden.
		assertEquals(2, sview.getParameters().getGestureMode());
		assertTrue(sview.getParameters().isUseModelView());
		assertFalse(sview.getMacrosManager().isRecord());
		assertEquals(View.GONE, cmdBar.getBarItem("sview_measure").getVisibility());
	}

	@Test
	public void quickBarDialogsSetModesAndHomeRestores() throws Exception {
		// Set before the activity starts so that its views are built at density 3, which the 36 px
		// check below relies on.
		RuntimeEnvironment.setQualifiers("w411dp-h731dp-xxhdpi");
		startWithModel();
		// the style's 12sp at density 3
		assertEquals(36f, ((SViewItem) quick(R.id.sview_modelbar_home)).getTextView().getTextSize(), 0f);
		tap(quick(R.id.sview_modelbar_orbitmode));
		SViewDialog orbit = quickBar.getOrbitModeDialog();
		assertTrue(orbit.isShow());
		// Picking move in the orbit dialog sets gesture mode 4; tapping the orbit button again
		// closes the same dialog.
		orbit.getPopupWindow().getContentView().findViewById(ht.sview.frame.R.id.sview_orbit_move).performClick();
		assertEquals(4, sview.getParameters().getGestureMode());
		tap(quick(R.id.sview_modelbar_orbitmode));
		assertFalse(orbit.isShow());

		tap(quick(R.id.sview_modelbar_display));
		// Choosing wire in the display dialog sets draw mode 1.
		quickBar.displayDialog.getPopupWindow().getContentView()
				.findViewById(ht.sview.frame.R.id.sview_display_wire).performClick();
		assertEquals(1, sview.getDrawMode());

		// Opening the walking dialog closes the display dialog; its switch turns walk-through to 1
		// and shows the rocker.
		tap(quick(R.id.sview_modelbar_walking));
		assertFalse(quickBar.displayDialog.isShow());
		quickBar.walkingDialog.getPopupWindow().getContentView()
				.findViewById(ht.sview.frame.R.id.sview_walking_switch).performClick();
		assertEquals(1, sview.getWalkThrough());
		assertTrue(quickBar.walkingDialog.isShowRocker);

		// Opening the perspective dialog hides the walking rocker again, and its sview_wire item
		// is hidden.
		tap(quick(R.id.sview_modelbar_perspective));
		assertTrue(quickBar.perspectiveDialog.isShow());
		assertFalse(quickBar.walkingDialog.isShowRocker);
		assertEquals(View.GONE, quickBar.perspectiveDialog.getBarItem("sview_wire").getVisibility());

		// Home must reset show-transparent, so the flag is turned on first to make the reset
		// visible.
		sview.getParameters().setShowTransparent(true);
		tap(quick(R.id.sview_modelbar_home));
		assertFalse(sview.getParameters().isShowTransparent());
	}

	@Test
	public void fullScreenToggle() {
		start(null);
		// Child 0 of the inner bar hides the title bar and the quick bar and shows button_notfull;
		// that button reverses all three.
		quickBar.getInnerBarLayout().getChildAt(0).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.rl_title).getVisibility());
		assertEquals(View.GONE, quickBar.getInnerBarLayout().getVisibility());
		View notFull = activity.findViewById(R.id.button_notfull);
		assertEquals(View.VISIBLE, notFull.getVisibility());
		notFull.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_title).getVisibility());
		assertEquals(View.VISIBLE, quickBar.getInnerBarLayout().getVisibility());
		assertEquals(View.GONE, notFull.getVisibility());
	}

	@Test
	public void homeAsksBeforeClosingTheMeasureDialog() throws Exception {
		startWithModel();
		// Opening measure makes it the command bar's current dialog, with its sview_distance_ss
		// item hidden.
		measureItem().performClick();
		SViewDialog measure = cmdBar.getMeasureDialog();
		assertTrue(measure.isShow());
		assertSame(measure, cmdBar.getCurDialog());
		assertEquals(View.GONE, measure.getBarItem("sview_distance_ss").getVisibility());

		// With a command dialog open, home asks first through an AlertDialog. Negative keeps the
		// measure dialog open; positive closes it and clears the current dialog.
		tap(quick(R.id.sview_modelbar_home));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click's effects are only checked after the main looper has run what the click
		// posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(measure.isShow());

		tap(quick(R.id.sview_modelbar_home));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(measure.isShow());
		assertNull(cmdBar.getCurDialog());
	}

	@Test
	public void measureButtonArmsACommandUntilTheDialogCloses() throws Exception {
		startWithModel();
		measureItem().performClick();
		SViewDialog measure = cmdBar.getMeasureDialog();
		// The radius item arms a command in the view's command manager, and it stays armed after a
		// tap at (5,5).
		measure.getPopupWindow().getContentView()
				.findViewById(ht.sview.frame.R.id.sview_measure_radius).performClick();
		assertNotNull(sview.getCommandManager().getCurCommand());
		// the stand-in picks nothing: a tap leaves the command waiting
		sview.getModelView().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		sview.getModelView().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertNotNull(sview.getCommandManager().getCurCommand());
		// Closing the dialog with Hide ends the armed command and clears the current dialog.
		measure.Hide();
		assertNull(sview.getCommandManager().getCurCommand());
		assertNull(cmdBar.getCurDialog());
	}

	@Test
	public void commandBarDialogsReplaceEachOtherAndCloseOnResize() throws Exception {
		startWithModel();
		ViewGroup bar = quickBar.getInnerBarLayout();
		measureItem().performClick();
		// Opening section closes measure and takes its place as the current dialog.
		bar.getChildAt(bar.getChildCount() - 3).performClick();
		assertFalse(cmdBar.getMeasureDialog().isShow());
		assertTrue(cmdBar.getSectionDialog().isShow());
		assertSame(cmdBar.getSectionDialog(), cmdBar.getCurDialog());

		tap(quick(R.id.sview_modelbar_perspective));
		assertTrue(quickBar.perspectiveDialog.isShow());
		// Laying the frame out at half its width closes both the quick-bar perspective dialog and
		// the command-bar section dialog.
		frame.layout(0, 0, frame.getWidth() / 2, frame.getHeight());
		assertFalse(quickBar.perspectiveDialog.isShow());
		assertFalse(cmdBar.getSectionDialog().isShow());
		assertNull(cmdBar.getCurDialog());
	}

	@Test
	public void destroyClosesDialogsAndReleasesTheModel() throws Exception {
		ActivityController<SviewActivity> controller = startWithModel();
		measureItem().performClick();
		// Running the lifecycle through to destroy must close the open measure dialog and release
		// the root model.
		controller.pause().stop().destroy();
		assertFalse(cmdBar.getMeasureDialog().isShow());
		assertNull(sview.getRootModel());
	}
}
