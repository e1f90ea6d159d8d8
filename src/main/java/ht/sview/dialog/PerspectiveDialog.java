/*
 * Turns the camera to a preset direction: the clicked button's index in IDS is passed to
 * SView.setPerspective and the view is redrawn. This dialog keeps no selected state on its
 * buttons.
 */
package ht.sview.dialog;

import android.view.View;

import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

/**
 * 视图方向：前、后、左、右、上、下、轴测（视向即按钮序号，交给 setPerspective）
 */
public class PerspectiveDialog extends SViewDialog {
	private static final int[] IDS = { R.id.sview_perspective_front, R.id.sview_perspective_back,
			R.id.sview_perspective_left, R.id.sview_perspective_right, R.id.sview_perspective_top,
			R.id.sview_perspective_bottom, R.id.sview_perspective_iso };
	private SView sview;

	public PerspectiveDialog(View parent, SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_perspective, sViewFrame);
		this.sview = sview;
		addClickHandles(IDS);
	}

	@Override
	protected void onClickHandle(View view) {
		int i = indexOf(IDS, view);
		if (i >= 0) {
			sview.setPerspective(i);
			sview.refresh();
		}
	}

	/**
	 * 取消模型透明（复位时调用）
	 */
	public void retransparent() {
		SViewParameters parameters = sview.getParameters();
		// setDrawMode is called again with the unchanged mode only when the transparency flag was
		// actually on and has been cleared, so a model that was not transparent is left alone.
		if (parameters.isShowTransparent()) {
			parameters.setShowTransparent(false);
			sview.setDrawMode(sview.getDrawMode());
		}
	}
}
