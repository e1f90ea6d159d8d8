/*
 * Base listener classes with empty handlers: subclasses override onHandle for SView events and the
 * TouchListener methods for touches, and onTouch returns false unless overridden.
 */
package ht.svbase.views;

import android.view.MotionEvent;

/**   
 * Name：SViewListener
 * Desc：SView事件监听器
 */
public class SViewListener {
	public void onHandle(SView view, SViewEvent event){
		
	}

	public static class TouchListener{
		public boolean onTouch(SView view, MotionEvent ent) {
			return false;
		}
		
		public void onSingleTouchDown(SView v, MotionEvent ent){
			
		}
		
		public void onSingleTouchUp(SView v, MotionEvent ent){
			
		}
		
		public void onSingleTouchMove(SView v, MotionEvent ent){
			
		}
		
		public void onSingleLongpress(SView v, MotionEvent ent){
			
		}
	}

}
