/*
 * Handles touches in its gesture mode. It records the down point, and a release close to it counts
 * as a tap that selects at the release point. If the selection is not empty, the tap also sets the
 * engine's rotation centre there and resets the gesture mode to 0.
 */
package ht.svbase.views;

import android.view.MotionEvent;

import ht.svbase.natives.ViewNatives;

/**
 * 手势模式 7：单击选中对象并以点击处为旋转中心，之后回到默认手势模式。
 * 该模式下的触摸事件都由这里处理。
 */
public class SelectFitCenter {
	/**
	 * The slop is checked on each axis separately with a strict comparison. For example, down
	 * (100,100) and up (109,95) is a tap, but up (110,100) is not.
	 */
	private static final float TAP_SLOP = 10;
	private SView sView;
	private float downX, downY;

	public SelectFitCenter(SView sView) {
		this.sView = sView;
	}

	public boolean OnTouchHandle(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - downX) < TAP_SLOP
					&& Math.abs(event.getY() - downY) < TAP_SLOP) {
				sView.selectShape(event.getX(), event.getY());
				// An empty selection leaves the gesture mode unchanged, so the next tap tries
				// again.
				if (!sView.getSelector().isEmpty()) {
					ViewNatives.SetRotationCenter(event.getX(), event.getY(),
							sView.getNativeViewID());
					sView.getParameters().setGestureMode(0);
				}
				// The view refreshes after every tap, even when nothing was picked.
				sView.refresh();
			}
			break;
		}
		// Every event is consumed, including moves and extra pointers, so no other gesture runs in
		// this mode.
		return true;
	}
}
