/*
 * Shows an undo and close bar for freehand notes. While the dialog is shown, the GestureView's
 * overlay is inserted into the frame at child index 1, which puts it above the SView and below the
 * bars, and it is removed again on hide. The strokes live in the GestureView, so they survive
 * hiding and reopening until clearStrokes replaces them with an empty list.
 */
package ht.sview.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ht.svbase.note.SGestureStroke;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.note.GestureView;

import java.util.ArrayList;

/**
 * 手势批注：显示时在模型上盖一层 GestureView 的画板，手指画出的笔画记入 GestureView
 */
public class NoteDialog extends SViewDialog {
	private GestureView gestureView;

	public NoteDialog(View parent, SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_note, sViewFrame);
		gestureView = new GestureView(sViewFrame);
		addClickHandle(dialog.findViewById(R.id.sview_note_undo));
		addClickHandle(dialog.findViewById(R.id.sview_note_close));
	}

	public GestureView getGestureView() {
		return gestureView;
	}

	@Override
	protected void onClickHandle(View view) {
		if (view.getId() == R.id.sview_note_undo) {
			// Undo drops the newest stroke and redraws the overlay so the stroke disappears at
			// once.
			gestureView.removeLast();
			gestureView.getOverlayView().invalidate();
		} else if (view.getId() == R.id.sview_note_close) {
			Hide();
		}
	}

	@Override
	protected void onShow() {
		// 画板放在 SView 之上、各栏之下
		gestureView.setParent(sViewFrame);
		sViewFrame.addView(gestureView.getOverlayView(), 1, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onHide() {
		sViewFrame.removeView(gestureView.getOverlayView());
		gestureView.setParent(null);
		sViewFrame.getCommandBar().showCommandBar();
	}

	public void clearStrokes() {
		gestureView.setStrokes(new ArrayList<SGestureStroke>());
		gestureView.getOverlayView().invalidate();
	}
}
