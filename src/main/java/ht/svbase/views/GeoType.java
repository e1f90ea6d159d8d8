/*
 * Lists the geometry pick filters, each with the fixed integer the engine receives.
 */
package ht.svbase.views;

/**
 * 拾取时的几何类型过滤（传给引擎的整数值）
 */
public enum GeoType {
	GEO_ANY(0), GEO_POINT(1), GEO_LINE(2), GEO_FACE(3);

	private final int value;

	GeoType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
