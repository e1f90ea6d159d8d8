/*
 * Tests how S3DNativeView turns touches into touch modes, selection changes and recorded macros.
 * Synthetic MotionEvents are built from pointer arrays and fed straight to onTouchEvent. On a
 * down, the gesture mode from the view parameters picks the touch mode; a second pointer switches
 * to zoom, and a selection in gesture mode 1 gives a drag. While a running command claims the
 * touches, the view stays idle. Selector messages and macro types are collected so the effect of
 * each step can be checked.
 */
package ht.svbase.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import ht.svbase.Fixture;
import ht.svbase.command.SAsyncCommand;
import ht.svbase.macro.Macro;
import ht.svbase.model.SModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the Java side of the 3D view decides and records for touches (the engine draws and picks nothing). */
@RunWith(RobolectricTestRunner.class)
public class S3DNativeViewTest {
	private SView sview;
	private S3DNativeView view;
	private final List<Integer> selectMsgs = new ArrayList<Integer>();
	/**
	 * Down time of the latest ACTION_DOWN. Later events reuse it as their gesture start, so they
	 * belong to one gesture.
	 */
	private long down;

	@Before
	public void setUp() {
		sview = Fixture.newView();
		view = (S3DNativeView) sview.getModelView();
		sview.getSelector().addListener(new Selector.Listener() {
			@Override
			public void onHandle(Object sender, int msg) {
				selectMsgs.add(msg);
			}
		});
	}

	/** One event at uptime + at ms; xy holds the x,y pairs of its pointers. */
	private void touch(int action, long at, float... xy) {
		// Times are offsets from the current uptime, so a tap's up comes 50 ms after its down.
		long time = SystemClock.uptimeMillis() + at;
		if (action == MotionEvent.ACTION_DOWN)
			down = time;
		// Two floats per pointer: an xy of length 4 gives two pointers, with ids 0 and 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Meta and button state 0, precision 1 on both axes, device 0, edge flags 0, source 0 and
		// flags 0.
		MotionEvent e = MotionEvent.obtain(down, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.onTouchEvent(e);
		// Recycled right after dispatch, so the view must not keep the event.
		e.recycle();
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, 0, x, y);
		touch(MotionEvent.ACTION_UP, 50, x, y);
	}

	private List<String> macroTypes() {
		List<String> types = new ArrayList<String>();
		for (Macro m : sview.getMacrosManager().getMacros())
			types.add(m.getType());
		return types;
	}

	@Test
	public void rotateMoveZoomDragTapAndRecord() {
		view.setModel(new SModel());
		sview.getMacrosManager().setRecord(true);

		// rotate: a horizontal swipe turns, it is no tap (no selection change)
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		// With gesture mode 0, a one-finger down starts mode 1 (rotate), and the up returns the
		// mode to 0.
		assertEquals(1, view.getTouchMode());
		// A 60-pixel move within 20 ms is a swipe, not a tap. No selection message is sent, and
		// only a Camera macro with an empty description is recorded.
		touch(MotionEvent.ACTION_MOVE, 20, 160, 101);
		touch(MotionEvent.ACTION_UP, 40, 160, 101);
		assertEquals(0, view.getTouchMode());
		assertTrue(selectMsgs.isEmpty());
		assertEquals("[Camera]", macroTypes().toString());
		assertEquals("", sview.getMacrosManager().getMacros().get(0).getDescription());

		// tap: picks at the point; the engine hits nothing, so the selection is cleared
		tap(50, 50);
		// A tap that hits nothing sends selector message 1 and records UnSelectedAll followed by
		// another Camera.
		assertEquals("[1]", selectMsgs.toString());
		assertEquals("[Camera, UnSelectedAll, Camera]", macroTypes().toString());

		// move and zoom by gesture mode, zoom by a second finger
		sview.getParameters().setGestureMode(4);
		touch(MotionEvent.ACTION_DOWN, 0, 10, 10);
		assertEquals(2, view.getTouchMode());
		sview.getParameters().setGestureMode(5);
		touch(MotionEvent.ACTION_DOWN, 0, 10, 10);
		assertEquals(3, view.getTouchMode());
		sview.getParameters().setGestureMode(0);
		touch(MotionEvent.ACTION_DOWN, 0, 10, 10);
		// Pointer index 1 is shifted into the action bits, making a POINTER_DOWN for the second
		// finger; two fingers give zoom mode 3 even in gesture mode 0.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 10, 90, 90);
		assertEquals(3, view.getTouchMode());

		// drag: mode 1 with a selection; the transform of the selected shape is recorded
		SModel part = new SModel();
		sview.getSelector().addShape(part);
		sview.getParameters().setGestureMode(1);
		touch(MotionEvent.ACTION_DOWN, 0, 10, 10);
		assertEquals(4, view.getTouchMode());
		touch(MotionEvent.ACTION_MOVE, 20, 30, 30);
		touch(MotionEvent.ACTION_UP, 40, 30, 30);
		// The transform is expected just before the last recorded macro.
		assertEquals("SetShapeTransform", macroTypes().get(macroTypes().size() - 2));

		// nothing is recorded while the record flag is off
		sview.getMacrosManager().setRecord(false);
		// With recording off, the macro count must stay the same after a tap.
		int recorded = macroTypes().size();
		tap(50, 50);
		assertEquals(recorded, macroTypes().size());
	}

	@Test
	public void longPressGoesToTheTouchListenerAndHoldsTheGesture() {
		final List<String> got = new ArrayList<String>();
		sview.setTouchListener(new SViewListener.TouchListener() {
			@Override
			public void onSingleLongpress(SView v, MotionEvent ent) {
				got.add("long " + (int) ent.getX());
			}
		});
		view.setModel(new SModel());
		touch(MotionEvent.ACTION_DOWN, 0, 70, 70);
		// Idling the looper for one second passes the long-press delay, so the listener receives
		// the press at x 70.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[long 70]", got.toString());
		// The up comes 1100 ms after the down. The long press has taken the gesture, so no
		// selection message follows.
		touch(MotionEvent.ACTION_UP, 1100, 70, 70);
		assertTrue("no tap-select after a long press", selectMsgs.isEmpty());
	}

	@Test
	public void doubleTapClearsThePickOnlyInExamPractice() {
		// A shape is selected first. Two taps 150 ms apart make a double tap, which leaves the
		// selection alone in normal use.
		sview.getSelector().addShape(new SModel());
		tap(20, 20);
		touch(MotionEvent.ACTION_DOWN, 150, 20, 20);
		touch(MotionEvent.ACTION_UP, 200, 20, 20);
		assertEquals(1, sview.getSelector().getShapes().size());

		// With exam practice set to 2, the same double tap clears the selection.
		sview.getParameters().setEnterExamPractice(2);
		tap(20, 20);
		touch(MotionEvent.ACTION_DOWN, 150, 20, 20);
		touch(MotionEvent.ACTION_UP, 200, 20, 20);
		assertTrue(sview.getSelector().isEmpty());
	}

	@Test
	public void aRunningCommandTakesTheTouchesFirst() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		// onAsyncExecute blocks on the latch for up to 5 s, which keeps the command current. close
		// then ends it, so the manager clears its current command.
		SAsyncCommand cmd = new SAsyncCommand() {
			@Override
			protected void onAsyncExecute(String... params) {
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				close();
			}

			@Override
			protected void onPriExecute() {
			}

			@Override
			protected void onPostExecute() {
			}

			@Override
			public boolean onTouchHandle(Object sender, MotionEvent event) {
				return true;
			}
		};
		sview.getCommandManager().addCommand(cmd).execute();
		touch(MotionEvent.ACTION_DOWN, 0, 10, 10);
		assertEquals(0, view.getTouchMode());
		release.countDown();
		// Only once the command has finished does a down reach the view and start mode 1.
		Fixture.await(() -> sview.getCommandManager().getCurCommand() == null);
		touch(MotionEvent.ACTION_DOWN, 0, 10, 10);
		assertEquals(1, view.getTouchMode());
	}
}
