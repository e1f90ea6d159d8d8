/*
 * Handles GestureDetector callbacks for an S3DNativeView. Most callbacks just defer to the base
 * class. Each onDown resets longPressFlag, and a long press sets it to LONGPRESS and forwards the
 * event to sview.touchAction, so callers can read the flag after the gesture. On the ACTION_UP of
 * a double tap, when exam practice mode is 2, it picks the shape under the finger and restores it
 * if it is an SModel. TouchType is only stored and returned here.
 */
package ht.svbase.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;

public class SViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	private S3DNativeView view;
	private int longPressFlag = 0;
	private int TouchType = -1;
	public static final int LONGPRESS = 1;
	
	public SViewGestureListener(S3DNativeView view,SView sView){
		super();
		this.view = view;
		this.sview = sView;
	}
	
	public int getTouchType() {
		return TouchType;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return super.onDoubleTap(e);
	}
	int step = 0;
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// The parameters come from the SView passed to the constructor.
		SViewParameters parameters = sview.getParameters();
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// 考试练习模式下双击：还原所选模型
			if(parameters.getEnterExamPractice() == 2){
				    // This local shadows the field with the view's current SView, which may be
				    // null, hence the check.
				    SView sview = view.getSView();
					if(sview!=null){
						Selector selector = sview.getSelector();
						// With the selection cleared, getShape can only return a shape added by
						// the pick at the tap point.
						selector.clear();
						sview.selectShape(e.getX(), e.getY());
						
						SShape shape = selector.getShape();
						if(shape != null){
							if(shape instanceof SModel){
								SModel tempModel = (SModel) shape;
								sview.restoreModel(tempModel);
							}
						}
					}
			}
			break;
		}
		return super.onDoubleTapEvent(e);
	}


	@Override
	public boolean onDown(MotionEvent e) {
		// Each new gesture starts out as not long-pressed.
		longPressFlag = 0;
		return super.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		longPressFlag = LONGPRESS;
		sview.touchAction(e);
		super.onLongPress(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}

	private SView sview = null;
	public void setTouchType(int touchType) {
		TouchType = touchType;
	}
	public int getLongPressFlag() {
		return longPressFlag;
	}
	public void setLongPressFlag(int longPressFlag) {
		this.longPressFlag = longPressFlag;
	}
}
