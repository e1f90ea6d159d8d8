/*
 * Chooses the one-finger gesture mode. IDS and MODES are parallel arrays, so clicking the button
 * at index i stores MODES[i] in SView's parameters, and a button is selected only when its MODES
 * entry equals the stored mode.
 */
package ht.sview.dialog;

import android.view.View;

import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

/**
 * 旋转模式：选择单指手势的模式（S3DNativeView.onTouchEvent 按此切换）
 */
public class OrbitModeDialog extends SViewDialog {
	// 旋转 0，拖动选中模型 1，平移 4，缩放 5，选中居中 7
	private static final int[] IDS = { R.id.sview_orbit_rotate, R.id.sview_orbit_drag,
			R.id.sview_orbit_move, R.id.sview_orbit_zoom, R.id.sview_orbit_fitcenter };
	private static final int[] MODES = { 0, 1, 4, 5, 7 };
	private SView sview;

	public OrbitModeDialog(View parent, SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_orbitmode, sViewFrame);
		this.sview = sview;
		addClickHandles(IDS);
	}

	@Override
	protected void onClickHandle(View view) {
		int i = indexOf(IDS, view);
		if (i >= 0)
			sview.getParameters().setGestureMode(MODES[i]);
		setLayoutState();
	}

	@Override
	protected void setLayoutState() {
		// A mode not listed in MODES, such as one set through the frame parameters, leaves every
		// button unselected.
		int mode = sview.getParameters().getGestureMode();
		for (int i = 0; i < IDS.length; i++)
			dialog.findViewById(IDS[i]).setSelected(mode == MODES[i]);
	}
}
