/*
 * The base for every shape. Java fields hold the type, the parent shape set and the view, while
 * colour, alpha, name, ID, selection and visibility live in native memory reached through the
 * stored native address. Those properties are read from native code on each call. Setters write
 * native state, notify the view by shape ID when a view is attached, and pass selection and
 * visibility up to the parent shape set.
 */
package ht.svbase.model;

import ht.svbase.natives.ShapeGlu;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

public abstract class SShape implements SObject, Cloneable {
	private SShapeSet parentCADNode;
	private SProperties properties;
	private SView sView;
	/**
	 * Zero means no native object is attached; the clear methods in the model classes reset it to
	 * zero.
	 */
	private long nativeAddress = 0;
	private ShapeType type = ShapeType.SHAPE_BASE;
 
	public SView getsView() {
		return sView;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}
	
	public enum ShapeType {
		CURVE_ELLIPSE(8), CURVE_HYPERBOLA(11), CURVE_LINE(9), CURVE_NURBSCURVE(
				10), CURVE_PARABOLA(12), CURVE_POLYLINE(7), CURVE_UNKNOWN(6), SHAPE_AXIS_HANDLE(
				303), SHAPE_BASE(1000), SHAPE_COORDINATE(-1), SHAPE_FEATURE_COORDINATE(
				-2), SHAPE_POINT(0), SHAPE_BODY(3), SHAPE_EDGE(1), SHAPE_FACE(2), SHAPE_MODEL(
				4), SHAPE_NOTE(5), SHAPE_HANDLE(300), SHAPE_MEASURE_BASE(50), SHAPE_MEASURE_DISTANCE(
				51), SHAPE_MEASURE_ANGLE(52), SHAPE_MEASURE_PROPERTY(53), SHAPE_PLANE_HANDLE(
				302), SHAPE_POINT_HANDLE(301), SHAPE_NOTE_BASE(200), SHAPE_TEXT_NOTE(
				202), SHAPE_VOICE_NOTE(201), SHAPE_SEQUENCE_NUMBER_NOTE(203);
		private final int value;

		private ShapeType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * This is a shallow copy, so the copy keeps the same native address, parent node, view and
	 * properties. Because SShape implements Cloneable, the catch branch is not reached and the
	 * result is not null.
	 */
	@Override
	public Object clone() {
		SShape o = null;
		try {
			o = (SShape) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public float getAlpha() {
		return ShapeGlu.nativeAlpha(nativeAddress);
	}

	public SColor getColor() {
		// The array is handed to native code to fill; it starts as grey with full alpha.
		float[] colorRGBA = { 0.8f, 0.8f, 0.8f, 1 };
		ShapeGlu.nativeColor(colorRGBA, nativeAddress);
		return new SColor(colorRGBA);
	}

	public int getID() {
		return ShapeGlu.nativeId(nativeAddress);
	}

	public String getName() {
		return ShapeGlu.nativeName(nativeAddress);
	}

	public SProperties getProperties() {
		// Created lazily on the first call. sView must be set by then, because its native view ID
		// is read without a null check.
		if (properties == null) {
			properties = new SProperties();
			ViewNatives.getShapeProperties(this, this.sView.getNativeViewID());
		}
		return properties;
	}

	public String getPropertyFast(String key) {
		return key != null ? ShapeGlu.nativeGetPropertyFast(key, nativeAddress) : null;
	}

	public ShapeType getType() {
		return type;
	}

	public boolean isSelected() {
		return ShapeGlu.nativeSelected(nativeAddress);
	}

	public boolean isVisible() {
		return ShapeGlu.nativeVisible(nativeAddress);
	}

	public void setColor(float[] color) {
		if (color != null) {
			this.setColor(new SColor(color));
		}
	}

	public void setColor(SColor color) {
		if (color != null) {
			ShapeGlu.nativeSetColor(color.R, color.G, color.B, color.A,
					nativeAddress);
		}
	}

	public void setID(int id) {
		ShapeGlu.nativeSetId(id, nativeAddress);
	}

	public void setName(String name) {
		if (name != null) {
			ShapeGlu.nativeSetName(name, nativeAddress);
		}
	}

	/**
	 * The native flag is set first, then the view's selection is updated by ID when a view exists.
	 * Last, the parent shape set receives the same state, so selection climbs the CAD tree.
	 */
	public void setSelected(boolean selected) {
		ShapeGlu.nativeSetSelected(selected, nativeAddress);
		if (selected) {
			if (sView != null)
				this.sView.getModelView().selectShape(this.getID());
		} else {
     		if (sView != null)
				this.sView.getModelView().unSelectShape(this.getID());
		}
		if(this.getParentCADNode() != null){
			this.getParentCADNode().setSelected(selected);
		}
	}

	public void setType(ShapeType shapeType) {
		this.type = shapeType;
	}

	public void setTransparent(float alpha) {
		ShapeGlu.nativeSetAlpha(alpha, nativeAddress);
	}

	public void setVisible(boolean visible) {
		ShapeGlu.nativeSetVisible(visible, nativeAddress);
		if (sView != null)
			ShapeNatives.setShapeVisiable(this.getID(), visible,this.sView.getNativeViewID());
		if(this.getParentCADNode() != null){
			this.getParentCADNode().setVisible(visible);
		}
	}
	/**
	 * With reSub true, the native call that also covers sub-elements is used. The view update and
	 * the parent propagation are the same in both cases.
	 */
	public void setVisible(boolean visible,boolean reSub) {
		if(reSub == true)
			ShapeGlu.nativeSetVisibleRelSub(visible, nativeAddress);
		else
			ShapeGlu.nativeSetVisible(visible, nativeAddress);
		if (sView != null)
			ShapeNatives.setShapeVisiable(this.getID(), visible,reSub,this.sView.getNativeViewID());
		if(this.getParentCADNode() != null){
			this.getParentCADNode().setVisible(visible);
		}
	}
	public SShapeSet getParentCADNode() {
		return parentCADNode;
	}

	public void setParentCADNode(SShapeSet parentCADNode) {
		this.parentCADNode = parentCADNode;
	}
	/**
	 * Does nothing without a view; otherwise the initial colour is given to the view by shape ID.
	 */
	public void setInitColor(SColor color) {
		if (this.sView != null) {
			ShapeNatives.setInitColor(this.getID(), color, this.sView.getNativeViewID());
		}
	}

	public long getNativeAddress() {
		return nativeAddress;
	}

	public void setNativeAddress(long nativeAddress) {
		this.nativeAddress = nativeAddress;
	}

}
