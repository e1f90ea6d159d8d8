/*
 * Shows the notes dialog through the command bar and sends touch events straight to its gesture
 * overlay. It checks that each down-to-up sequence becomes one stroke holding every point. The
 * overlay is a child of the frame while the dialog shows; clearData empties the strokes and Hide
 * detaches the overlay.
 */
package ht.sview.note;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import ht.sview.dialog.NoteDialog;
import ht.sview.frame.SViewFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notes dialog's GestureView collects the strokes drawn on its overlay. */
@RunWith(RobolectricTestRunner.class)
public class GestureViewTest {
	private static void touch(GestureOverlayView v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void overlayTurnsTouchesIntoStrokes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SViewFrame frame = new SViewFrame(activity);
		activity.setContentView(frame);
		NoteDialog notes = frame.getCommandBar().notesDialog;
		frame.getCommandBar().showDialog(notes);
		GestureView gestures = notes.getGestureView();
		GestureOverlayView overlay = gestures.getOverlayView();
		assertEquals(frame, overlay.getParent());

		// Down, move and up give a first stroke of three points ending at x 30; the second down/up
		// gives the second stroke.
		touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
		touch(overlay, MotionEvent.ACTION_MOVE, 20, 15);
		touch(overlay, MotionEvent.ACTION_UP, 30, 20);
		touch(overlay, MotionEvent.ACTION_DOWN, 50, 50);
		touch(overlay, MotionEvent.ACTION_UP, 60, 50);
		assertEquals(2, gestures.getStrokes().size());
		assertEquals(3, gestures.getStrokes().get(0).getPoints().size());
		assertEquals(30f, gestures.getStrokes().get(0).getPoints().get(2).x, 0);

		frame.getCommandBar().clearData();
		assertEquals(0, gestures.getStrokes().size());
		notes.Hide();
		assertEquals(null, overlay.getParent());
	}
}
