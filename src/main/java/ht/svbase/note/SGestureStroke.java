/*
 * Keeps one stroke's points in the order they were added; getPoints returns the live list, not a
 * copy.
 */
package ht.svbase.note;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势批注的一笔：按顺序记录的屏幕点
 */
public class SGestureStroke {
	private List<PointF> points = new ArrayList<PointF>();

	public void addPoint(float x, float y) {
		points.add(new PointF(x, y));
	}

	public List<PointF> getPoints() {
		return points;
	}
}
