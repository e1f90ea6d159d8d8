/*
 * A plain holder of view settings with default values; only setDrawMode and SelectFitCenter in
 * this code read or write it.
 */
package ht.svbase.views;

/**
 * 视图参数
 */
public class SViewParameters {
	/** 考试练习模式，2：双击还原所选模型、三指拖动 */
	private int enterExamPractice = 0;
	/** 手势模式：0 默认旋转，1 选中时拖动，4 平移，5 缩放，6 旋转一次，7 选择并居中 */
	private int gestureMode = 0;
	private boolean allowSelect = true;
	private boolean mulSelect = false;
	/**
	 * SView.setDrawMode reads this flag to decide whether the root model is drawn transparent.
	 */
	private boolean showTransparent = false;
	private boolean useModelView = false;
	private boolean showSection = false;

	public int getEnterExamPractice() {
		return enterExamPractice;
	}

	public void setEnterExamPractice(int enterExamPractice) {
		this.enterExamPractice = enterExamPractice;
	}

	public int getGestureMode() {
		return gestureMode;
	}

	/**
	 * Any int is accepted; SelectFitCenter sets 0 after a successful pick.
	 */
	public void setGestureMode(int gestureMode) {
		this.gestureMode = gestureMode;
	}

	public boolean isAllowSelect() {
		return allowSelect;
	}

	public boolean isMulSelect() {
		return mulSelect;
	}

	public void setMulSelect(boolean mulSelect) {
		this.mulSelect = mulSelect;
	}

	public boolean isShowTransparent() {
		return showTransparent;
	}

	public void setShowTransparent(boolean showTransparent) {
		this.showTransparent = showTransparent;
	}

	public boolean isUseModelView() {
		return useModelView;
	}

	public void setUseModelView(boolean useModelView) {
		this.useModelView = useModelView;
	}

	public boolean showSection() {
		return showSection;
	}

	public void setShowSection(boolean showSection) {
		this.showSection = showSection;
	}
}
