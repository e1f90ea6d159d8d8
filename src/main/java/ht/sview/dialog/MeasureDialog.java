/*
 * Runs one measurement at a time. A mode button starts a MeasureCommand of type LENGTH, RADIUS or
 * DIAMETER through SView's command manager, and that command replaces any command already running.
 * The command watches touches on the model, and the first tap that hits a shape adds a note to
 * notes and ends the command. Hiding the dialog stops any pending command and brings the command
 * bar back, and clearNotes removes every note made so far.
 */
package ht.sview.dialog;

import android.view.MotionEvent;
import android.view.View;

import ht.svbase.command.SCommand;
import ht.svbase.model.SShape;
import ht.svbase.views.IModelView;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量：长度、半径、直径按钮各启动一个命令，之后单击到的形状上生成相应的测量标注
 */
public class MeasureDialog extends SViewDialog {
	/**
	 * Type numbers are one more than the button's index in IDS, so button 0 gives LENGTH;
	 * startMeasure and setLayoutState both rely on this offset.
	 */
	private static final int LENGTH = 1;
	private static final int RADIUS = 2;
	private static final int DIAMETER = 3;
	private static final int[] IDS = { R.id.sview_measure_length, R.id.sview_measure_radius,
			R.id.sview_measure_diameter };
	private SView sview;
	private MeasureCommand command = null;
	private List<SShape> notes = new ArrayList<SShape>();

	public MeasureDialog(View parent, SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_measure, sViewFrame);
		this.sview = sview;
		addClickHandles(IDS);
		addClickHandle(dialog.findViewById(R.id.sview_measure_close));
	}

	@Override
	protected void onClickHandle(View view) {
		int i = indexOf(IDS, view);
		if (i >= 0)
			startMeasure(i + 1);
		if (view.getId() == R.id.sview_measure_close)
			Hide();
		setLayoutState();
	}

	/** 启动测量命令，type 为 LENGTH、RADIUS 或 DIAMETER */
	private void startMeasure(int type) {
		// Closing the previous command first keeps at most one measurement active, so pressing
		// radius while a length measurement waits replaces it.
		stopMeasure();
		command = new MeasureCommand(type);
		sview.getCommandManager().addCommand(command).execute();
	}

	private void stopMeasure() {
		if (command != null)
			command.close();
		command = null;
	}

	@Override
	protected void setLayoutState() {
		for (int i = 0; i < IDS.length; i++)
			dialog.findViewById(IDS[i]).setSelected(command != null && command.type == i + 1);
	}

	@Override
	protected void onHide() {
		stopMeasure();
		sViewFrame.getCommandBar().showCommandBar();
	}

	/** 删除已生成的测量标注 */
	public void clearNotes() {
		for (SShape note : notes)
			sview.getModelView().removeShape(note);
		notes.clear();
		sview.refresh();
	}

	/**
	 * 等待一次单击：单击处有形状时生成标注并结束；没有形状时继续等待
	 */
	class MeasureCommand extends SCommand {
		int type;
		private float downX, downY;

		MeasureCommand(int type) {
			this.type = type;
			// 异步命令：执行后保持为当前命令，直到 close
			setAsyncExecute(true);
		}

		@Override
		public boolean onTouchHandle(Object sender, MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				downY = event.getY();
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
				// A release counts as a tap only within 10 pixels of the press on both axes: a
				// press at (100,100) and a release at (105,108) measures, but a release at
				// (112,100) is treated as a drag and ignored.
				float x = event.getX(), y = event.getY();
				IModelView view = sview.getModelView();
				int id = view.getShape(x, y);
				// A tap on empty space leaves the command waiting for the next tap.
				if (id >= 0) {
					if (type == LENGTH)
						notes.add(view.createMeasureLineLengthNote(id, x, y));
					else if (type == RADIUS)
						notes.add(view.createMeasureRadiusNote(id, x, y));
					else
						notes.add(view.createMeasureDiameterNote(id, x, y));
					sview.refresh();
					stopMeasure();
					setLayoutState();
				}
			}
			// 手势照常处理
			return false;
		}

		@Override
		protected void onExecute() {
		}

		@Override
		protected void onPriExecute() {
		}

		@Override
		protected void onPostExecute() {
		}
	}
}
