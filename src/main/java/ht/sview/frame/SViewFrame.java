/*
 * A FrameLayout that stacks the SView at the bottom with the inflated sview_frame layout on top of
 * it, then builds the quick bar and command bar over that layout and keeps the frame parameters.
 * Callers set values on SViewFrameParameters and call loadParameters to push them into the SView.
 * onDestroy closes the bars' dialogs before closing the SView.
 */
package ht.sview.frame;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;

/**
 * 模型视图框架：包含 SView、快速栏、命令栏和框架参数。
 */
public class SViewFrame extends FrameLayout {
	private SView sview;
	private SViewQuickBar quickBar;
	private SViewCommandBar commandBar;
	private SViewFrameParameters parameters = new SViewFrameParameters();

	public SViewFrame(Context context) {
		this(context, null);
	}

	public SViewFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		// SView 在最下层，栏在其上
		sview = new SView(context);
		addView(sview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The bars look up their views in this inflated layout, so it must be inflated before they
		// are constructed.
		View.inflate(context, R.layout.sview_frame, this);
		quickBar = new SViewQuickBar(this);
		commandBar = new SViewCommandBar(this);
		// 展开按钮：显示或收起命令栏
		quickBar.getBarItem("sview_expandcommandbar").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View bar = findViewById(R.id.sview_commandbar);
				// Switches the bar between visible and gone; opening a dialog from the command bar
				// also hides it.
				bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	public SView getSView() {
		return sview;
	}

	public SViewQuickBar getQuickBar() {
		return quickBar;
	}

	public SViewCommandBar getCommandBar() {
		return commandBar;
	}

	public SViewFrameParameters getSViewFrameParameters() {
		return parameters;
	}

	/**
	 * 把框架参数应用到 SView：模型视图开关、起始手势模式、宏记录
	 */
	public void loadParameters() {
		SViewParameters par = sview.getParameters();
		par.setUseModelView(parameters.useModelView);
		par.setGestureMode(parameters.defaultOrbitMode);
		sview.getMacrosManager().setRecord(parameters.viewRecordModel);
	}

	/** 默认视向，立即应用 */
	public void setDefaultModelDirection(int direction) {
		sview.setPerspective(direction);
	}

	/** 默认投影类型：0 透视投影，其他为平行投影 */
	public void setDefaultViewPerpectiveType(int type) {
		sview.getModelView().setOrthographic(type != 0);
	}

	/** 通过 SView 打开模型（先经过授权检查） */
	public void openUri(Uri uri) {
		sview.getModelView().open(uri);
	}

	public void onDestroy() {
		commandBar.clear();
		quickBar.clear();
		sview.close();
		sview.getModelView().onDestroy();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skips the first sizing, where the old width and height are 0. On later resizes, such as
		// a rotation, the bars react, and the command bar closes its open dialog.
		if (oldw > 0 && oldh > 0 && quickBar != null) {
			quickBar.onSizeChanged();
			commandBar.onSizeChanged();
		}
	}
}
