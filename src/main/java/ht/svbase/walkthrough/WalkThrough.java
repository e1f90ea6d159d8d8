/*
 * A Measure subclass that only holds two ints, walkThroughShape (default -1) and
 * nativeRotateCenterId (default 0), with getters and setters.
 */
package ht.svbase.walkthrough;

import ht.svbase.measure.Measure;

public class WalkThrough extends Measure {
	
	private int walkThroughShape = -1;
	
	private int nativeRotateCenterId=0;

	public int getWalkThroughShape() {
		return walkThroughShape;
	}

	public void setWalkThroughShape(int walkThroughShape) {
		this.walkThroughShape = walkThroughShape;
	}

	public int getNativeRotateCenterId() {
		return nativeRotateCenterId;
	}

	public void setNativeRotateCenterId(int nativeRotateCenterId) {
		this.nativeRotateCenterId = nativeRotateCenterId;
	}
	
	

}
