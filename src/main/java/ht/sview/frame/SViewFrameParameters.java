/*
 * Holds frame settings in package-private fields that SViewFrame reads directly. The setters only
 * store values. loadParameters copies useModelView, defaultOrbitMode and viewRecordModel into the
 * SView, so changes to those reach it only on the next call.
 */
package ht.sview.frame;

/**
 * 框架参数：先用 setter 设定，再由 SViewFrame.loadParameters() 应用到 SView。
 */
public class SViewFrameParameters {
	int axisPos = 0;
	int removeSize = 0;
	int removeMode = 0;
	boolean showRotateCenter = true;
	boolean highPerformanceView = false;
	boolean useModelView = false;
	String defaultSuffix = "";
	boolean useComputeProperty = false;
	int measureUnit = 0;
	/**
	 * When no setter was called, loadParameters applies these defaults: mode 0 and no macro
	 * recording.
	 */
	int defaultOrbitMode = 0;
	boolean viewRecordModel = false;

	public void setAxisPos(int axisPos) {
		this.axisPos = axisPos;
	}

	public void setRemoveSize(int removeSize) {
		this.removeSize = removeSize;
	}

	public void setRemoveMode(int removeMode) {
		this.removeMode = removeMode;
	}

	public void setShowRotateCenter(boolean show) {
		showRotateCenter = show;
	}

	public void setHighPerformanceView(boolean high) {
		highPerformanceView = high;
	}

	public void setUseModelView(boolean use) {
		useModelView = use;
	}

	public void setDefaultSuffix(String suffix) {
		defaultSuffix = suffix;
	}

	public void setUseComputeProperty(boolean use) {
		useComputeProperty = use;
	}

	public void setMeasureUnit(int unit) {
		measureUnit = unit;
	}

	/** 起始手势模式（见 S3DNativeView.onTouchEvent） */
	public void setDefaultOrbitMode(int mode) {
		defaultOrbitMode = mode;
	}

	/** 是否记录宏 */
	public void setViewRecordModel(boolean record) {
		viewRecordModel = record;
	}
}
