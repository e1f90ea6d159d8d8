/*
 * Wraps the coordinate array it is given without copying it; X, Y and Z read indexes 0 to 2.
 */
package ht.svbase.model;

/**
 * 三维点，坐标为 x,y,z 数组（原生拾取的结果）。
 */
public class SPoint {
	private float[] xyz;
	private SBody body;

	public SPoint(float[] xyz) {
		this.xyz = xyz;
	}

	public float X() {
		return xyz[0];
	}

	public float Y() {
		return xyz[1];
	}

	public float Z() {
		return xyz[2];
	}

	public void setBody(SBody body) {
		this.body = body;
	}
}
