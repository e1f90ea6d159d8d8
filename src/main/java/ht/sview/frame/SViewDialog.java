/*
 * Wraps a PopupWindow that shows an inflated layout for the frame's dialogs. Subclasses register
 * buttons with addClickHandle or addClickHandles, which route clicks to onClickHandle, and
 * override setLayoutState, onShow and onHide as hooks. Show runs setLayoutState, places the popup
 * either below the anchor set by setDropDown or at the gravity and position set by setLocation,
 * and then calls onShow. Every dismissal, whether from Hide or from an outside tap, runs onHide
 * through the dismiss listener. The size comes from reMeasureSize or a fixed setSize, and width
 * and height are kept so that later moves can pass them to update.
 */
package ht.sview.frame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 框架对话框的基类：在一个 PopupWindow 中显示布局 layoutId。
 * 位置由 setDropDown（锚点下方加偏移）或 setLocation（相对父视图的 gravity 与坐标）决定，Show 时使用。
 */
public class SViewDialog {
	protected View parent;
	protected View contentView;
	/** 对话框根视图，setDialogLayout 之前为整个布局 */
	protected View dialog;
	protected SViewFrame sViewFrame;
	private PopupWindow popupWindow;
	private View anchor = null;
	private int gravity = Gravity.NO_GRAVITY;
	private int posX = 0, posY = 0;
	private int width = 0, height = 0;
	private boolean fixedSize = false;

	public SViewDialog(View parent, int layoutId, SViewFrame sViewFrame) {
		this.parent = parent;
		this.sViewFrame = sViewFrame;
		contentView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
		// dialog starts as the whole layout. addClickHandles and getBarItem search under it, so if
		// setDialogLayout narrows it, that call must come before buttons are registered.
		dialog = contentView;
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 有背景时点外部才能关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 被外部点击关闭时也走 onHide
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onHide();
			}
		});
	}

	public void setDialogLayout(int id) {
		dialog = contentView.findViewById(id);
	}

	public Context getContext() {
		return parent.getContext();
	}

	public SViewFrame getsViewFrame() {
		return sViewFrame;
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public View getBarItem(String tag) {
		return dialog.findViewWithTag(tag);
	}

	public void addClickHandle(final View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickHandle(view);
			}
		});
	}

	/** 按 id 给一组按钮加点击处理 */
	protected void addClickHandles(int[] ids) {
		for (int id : ids)
			addClickHandle(dialog.findViewById(id));
	}

	/** 按钮在 ids 中的序号，不在其中为 -1 */
	protected static int indexOf(int[] ids, View view) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == view.getId())
				return i;
		}
		return -1;
	}

	protected void onClickHandle(View view) {
	}

	/** 显示前按当前状态设置控件（按下状态等） */
	protected void setLayoutState() {
	}

	protected void onShow() {
	}

	protected void onHide() {
	}

	public boolean isShow() {
		return popupWindow.isShowing();
	}

	public void Show() {
		// Showing a dialog that is already visible does nothing, so setLayoutState and onShow run
		// once for each opening.
		if (isShow())
			return;
		setLayoutState();
		if (anchor != null)
			popupWindow.showAsDropDown(anchor, posX, posY);
		else
			popupWindow.showAtLocation(parent, gravity, posX, posY);
		onShow();
	}

	public void Hide() {
		if (isShow())
			popupWindow.dismiss();
	}

	/** 按内容重新测量大小，不超过屏幕（setSize 固定的大小不变）；高度有上限时列表才量出全部行 */
	public void reMeasureSize() {
		if (fixedSize)
			return;
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// AT_MOST lets the content wrap but caps it at the screen size: a list that is 2000 pixels
		// tall on a 1920-pixel-high screen is measured as 1920.
		contentView.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
		applySize(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
	}

	public void setSize(int width, int height) {
		fixedSize = true;
		applySize(width, height);
	}

	private void applySize(int w, int h) {
		width = w;
		height = h;
		popupWindow.setWidth(w);
		popupWindow.setHeight(h);
		// A dialog already on screen is resized at once; otherwise the new size applies at the
		// next Show.
		if (isShow())
			popupWindow.update(w, h);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * 放在 anchor 下方，偏移 xoff、yoff；update 为 true 且已显示时立即移动
	 */
	public void setDropDown(View anchor, int xoff, int yoff, boolean update) {
		this.anchor = anchor;
		posX = xoff;
		posY = yoff;
		// Moving right away needs an anchor. With a null anchor the new offsets wait for the next
		// Show, which then uses showAtLocation with the stored gravity.
		if (update && isShow() && anchor != null)
			popupWindow.update(anchor, xoff, yoff, width, height);
	}

	/**
	 * 相对父视图按 gravity 放在 x、y；update 为 true 且已显示时立即移动
	 */
	public void setLocation(int gravity, int x, int y, boolean update) {
		anchor = null;
		this.gravity = gravity;
		posX = x;
		posY = y;
		if (update && isShow())
			popupWindow.update(x, y, width, height);
	}

	public void setOutsideTouchable(boolean touchable) {
		popupWindow.setOutsideTouchable(touchable);
	}
}
