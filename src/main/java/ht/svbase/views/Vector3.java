/*
 * A mutable holder of three public floats with no arithmetic.
 */
package ht.svbase.views;

/**
 * 三维向量
 */
public class Vector3 {
	public float x, y, z;

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
