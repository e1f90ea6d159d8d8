/*
 * Switches the model's draw mode: a click passes the clicked button's index in IDS to
 * SView.setDrawMode, and the selected state is rebuilt from what SView reports back.
 */
package ht.sview.dialog;

import android.view.View;

import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

/**
 * 显示模式：实体、线框、实体加边线
 */
public class DisplayDialog extends SViewDialog {
	private static final int[] IDS = { R.id.sview_display_solid, R.id.sview_display_wire,
			R.id.sview_display_solidwire };
	private SView sview;

	public DisplayDialog(View parent, SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_display, sViewFrame);
		this.sview = sview;
		addClickHandles(IDS);
	}

	@Override
	protected void onClickHandle(View view) {
		// 显示模式即按钮序号
		int i = indexOf(IDS, view);
		if (i >= 0)
			sview.setDrawMode(i);
		sview.refresh();
		setLayoutState();
	}

	@Override
	protected void setLayoutState() {
		// The mode is read back from SView rather than stored here, so the order of IDS must match
		// the draw mode numbers.
		for (int i = 0; i < IDS.length; i++)
			dialog.findViewById(IDS[i]).setSelected(sview.getDrawMode() == i);
	}
}
