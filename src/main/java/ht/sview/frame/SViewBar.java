/*
 * Base class for the frame's button bars. It holds the frame, its SView and the ViewGroup with the
 * buttons, and as the touch listener for those buttons it turns each press and release into a call
 * to onClickHandle with the touched view. setSViewFrame and setViewGroup must run before the item
 * methods, which use innerbar.
 */
package ht.sview.frame;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ht.svbase.views.SView;

/**
 * 框架中的按钮栏基类：按钮的触摸交给 onTouch，抬起时记下 clickedView 并调用 onClickHandle。
 */
public abstract class SViewBar implements View.OnTouchListener {
	protected View clickedView;
	protected ViewGroup innerbar;
	protected SView sview;
	protected SViewFrame sViewFrame;

	public void setSViewFrame(SViewFrame frame) {
		sViewFrame = frame;
		sview = frame.getSView();
	}

	public SViewFrame getSViewFrame() {
		return sViewFrame;
	}

	public SView getSView() {
		return sview;
	}

	public void setViewGroup(ViewGroup group) {
		innerbar = group;
	}

	public void addItem(View view) {
		innerbar.addView(view);
	}

	public void addItem(View view, int index) {
		innerbar.addView(view, index);
	}

	public void removeItem(View view) {
		innerbar.removeView(view);
	}

	/** 关闭栏打开的对话框 */
	public void clear() {
	}

	/** 框架大小改变时调用 */
	public void onSizeChanged() {
	}

	public boolean onClickHandle(View view) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			v.setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
			v.setPressed(false);
			clickedView = v;
			onClickHandle(v);
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setPressed(false);
			break;
		}
		// Returning true consumes every event, so the buttons' own click handling does not run and
		// clicks arrive through onClickHandle.
		return true;
	}
}
