/*
 * Plain RGBA holder, built from and turned back into a four-element float array.
 */
package ht.svbase.model;

/**
 * RGBA 颜色，分量 0~1。
 */
public class SColor {
	public float R;
	public float G;
	public float B;
	public float A;

	public SColor(float[] rgba) {
		// rgba needs at least four elements; any extra ones are ignored.
		R = rgba[0];
		G = rgba[1];
		B = rgba[2];
		A = rgba[3];
	}

	public float[] toFloats() {
		return new float[] { R, G, B, A };
	}
}
