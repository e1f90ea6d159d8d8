/*
 * Captures finger strokes and redraws all of them. Each press starts an SGestureStroke that is
 * added to the GestureView at once, so the stroke is drawn while it is still being traced. Moves
 * and the release append points, and the release ends the stroke. onDraw rebuilds one path from
 * every stroke in the GestureView, so an undo or clear made elsewhere shows after an invalidate.
 */
package ht.sview.note;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import ht.svbase.note.SGestureStroke;

import java.util.List;

/**
 * 手势批注的画板：每次按下到抬起记为一笔 SGestureStroke 加入 GestureView，并画出所有笔画
 */
public class GestureOverlayView extends View {
	private GestureView gestureView;
	private SGestureStroke stroke = null;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GestureOverlayView(Context context) {
		super(context);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		// The width is 4 density-independent pixels, for example 8 pixels on a screen with density
		// 2.
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setGestureView(GestureView view) {
		gestureView = view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stroke = new SGestureStroke();
			stroke.addPoint(event.getX(), event.getY());
			gestureView.addStroke(stroke);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (stroke != null) {
				// Historical samples batched into one event are added first, so fast strokes keep
				// their shape instead of jumping straight between event positions.
				for (int i = 0; i < event.getHistorySize(); i++)
					stroke.addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
				stroke.addPoint(event.getX(), event.getY());
			}
			if (event.getActionMasked() == MotionEvent.ACTION_UP)
				stroke = null;
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		for (SGestureStroke s : gestureView.getStrokes()) {
			List<PointF> points = s.getPoints();
			for (int i = 0; i < points.size(); i++) {
				if (i == 0)
					path.moveTo(points.get(i).x, points.get(i).y);
				else
					path.lineTo(points.get(i).x, points.get(i).y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
