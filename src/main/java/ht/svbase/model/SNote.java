/*
 * Shape subclass whose constructor marks its type as SHAPE_NOTE.
 */
package ht.svbase.model;

/**
 * 标注。由 ViewNatives.addNote 在原生端建立，原生地址写回本对象。
 */
public class SNote extends SShape {
	public SNote() {
		setType(ShapeType.SHAPE_NOTE);
	}
}
