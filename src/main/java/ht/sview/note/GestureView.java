/*
 * Keeps an ordered list of gesture strokes for one frame and lazily builds the overlay view that
 * draws them. The overlay is created on first request from the frame's context and linked back to
 * this object, so it works on the same list that the add and remove methods change.
 */
package ht.sview.note;

import android.view.ViewGroup;

import ht.svbase.note.SGestureStroke;
import ht.sview.frame.SViewFrame;

import java.util.ArrayList;
import java.util.List;

public class GestureView {
	private GestureOverlayView innerView;
	private ViewGroup parent = null;
	SViewFrame sViewFrame = null;
	private List<SGestureStroke> strokeList = new ArrayList<SGestureStroke>();
	
	public GestureView(SViewFrame _sViewFrame) {
		sViewFrame = _sViewFrame;
	}
	
	public ViewGroup getParent() {
		return parent;
	}
	
	public void setParent(ViewGroup parent) {
		this.parent = parent;
	}
	
	public void addStroke(SGestureStroke stroke) {
		strokeList.add(stroke);
	}
	
	/**
	 * The overlay is built once and reused, so later calls return the same instance tied to this
	 * object.
	 */
	public GestureOverlayView getOverlayView() {
		if (null == innerView) {
			innerView = new GestureOverlayView(sViewFrame.getContext());
			innerView.setGestureView(this);
		}
		return innerView;
	}
	public List<SGestureStroke> getStrokes(){
		return strokeList;
	}
	
	/**
	 * Drops the most recent stroke; an empty list is left as is.
	 */
	public void removeLast() {
		int count = strokeList.size();
		if (count > 0) {
			strokeList.remove(count-1);
		}
	}
	
	public void removeStroke(SGestureStroke stroke) {
		strokeList.remove(stroke);
	}

	/**
	 * Keeps the given list itself, so later adds and removes change the caller's list too.
	 */
	public void setStrokes(List<SGestureStroke> strokes) {
		strokeList = strokes;
	}
}
