/*
 * Picks through the engine at screen coordinates and returns the raw engine result, without
 * touching the Selector.
 */
package ht.svbase.views;

import ht.svbase.model.SShape;
import ht.svbase.natives.ViewNatives;

/**
 * 预选择：按屏幕坐标拾取，返回拾取到的形状 id（-1 为未拾取到），不改变选择集
 */
public class PriSelector {
	private IModelView modelView;

	public PriSelector(IModelView modelView) {
		this.modelView = modelView;
	}

	public int priSelectShape(float x, float y, SShape.ShapeType shapeType, GeoType geoType) {
		// The enum values and the view's current native id go to the engine unchanged.
		return ViewNatives.SelectShape(x, y, shapeType.getValue(), geoType.getValue(),
				modelView.nativeViewID);
	}
}
