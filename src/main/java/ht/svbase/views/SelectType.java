/*
 * An immutable pair of shape type and geometry filter; IModelView.setSelectType copies both into
 * its pick filters.
 */
package ht.svbase.views;

import ht.svbase.model.SShape;

/**
 * 选择类型：拾取哪一类对象（形状类型）及其几何过滤
 */
public class SelectType {
	private final SShape.ShapeType shapeType;
	private final GeoType geoType;

	public SelectType(SShape.ShapeType shapeType, GeoType geoType) {
		this.shapeType = shapeType;
		this.geoType = geoType;
	}

	public SShape.ShapeType getShapeType() {
		return shapeType;
	}

	public GeoType getGeoType() {
		return geoType;
	}
}
