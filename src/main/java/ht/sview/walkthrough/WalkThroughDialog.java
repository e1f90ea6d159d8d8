/*
 * Toggles walkthrough in the model view and shows a joystick image in the frame's lower-left
 * corner while it is on. The switch's selected state is always read back from
 * SView.getWalkThrough, and isShowRocker guards the joystick so it is added to the frame at most
 * once.
 */
package ht.sview.walkthrough;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

/**
 * 三维漫游：开关漫游（setWalkThrough），漫游时在框架左下角显示摇杆
 */
public class WalkThroughDialog extends SViewDialog {
	public boolean isShowRocker = false;
	private SView sview;
	private View switchItem;
	private ImageView rocker;

	public WalkThroughDialog(View parent, SView sview, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_walkthrough, sViewFrame);
		this.sview = sview;
		switchItem = dialog.findViewById(R.id.sview_walking_switch);
		addClickHandle(switchItem);
	}

	@Override
	protected void onClickHandle(View view) {
		if (view.getId() == R.id.sview_walking_switch) {
			// walking is true when walkthrough is currently off, so the click turns it on and adds
			// the joystick; otherwise the click turns it off and removes the joystick.
			boolean walking = sview.getWalkThrough() == 0;
			sview.getModelView().setWalkThrough(walking ? 1 : 0);
			if (walking)
				showRocker();
			else
				hideRocker();
			sview.refresh();
		}
		setLayoutState();
	}

	@Override
	protected void setLayoutState() {
		switchItem.setSelected(sview.getWalkThrough() != 0);
	}

	private void showRocker() {
		// The image view is created on first use and reused for later showings.
		if (rocker == null) {
			rocker = new ImageView(getContext());
			rocker.setImageResource(R.drawable.sview_rocker);
		}
		if (!isShowRocker) {
			sViewFrame.addView(rocker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM));
			isShowRocker = true;
		}
	}

	public void hideRocker() {
		if (isShowRocker) {
			sViewFrame.removeView(rocker);
			isShowRocker = false;
		}
	}

	/**
	 * 复位后（漫游已关闭）让对话框与视图一致
	 */
	public void homeRestoreData() {
		hideRocker();
		setLayoutState();
	}
}
