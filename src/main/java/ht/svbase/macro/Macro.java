/*
 * Record of one recorded view operation; only the description can change after construction. The
 * string constants name the types that MacroFactory uses.
 */
package ht.svbase.macro;

/**
 * 一条录制的操作（宏步骤）：类型、所在视图、作用的形状 id（无则 -1）和说明
 */
public class Macro {
	public static final String CAMERA = "Camera";
	public static final String SET_SHAPE_TRANSFORM = "SetShapeTransform";
	public static final String RESTORE_SHAPE = "RestoreShape";
	public static final String SELECTED_SHAPE = "SelectedShape";
	public static final String UNSELECTED_ALL = "UnSelectedAll";

	private String type;
	private int nativeViewID;
	/**
	 * -1 when the operation targets no shape, as for camera and unselect-all macros.
	 */
	private int shapeID;
	/**
	 * Stays null until setDescription is called.
	 */
	private String description = null;

	public Macro(String type, int nativeViewID, int shapeID) {
		this.type = type;
		this.nativeViewID = nativeViewID;
		this.shapeID = shapeID;
	}

	public String getType() {
		return type;
	}

	public int getNativeViewID() {
		return nativeViewID;
	}

	public int getShapeID() {
		return shapeID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
