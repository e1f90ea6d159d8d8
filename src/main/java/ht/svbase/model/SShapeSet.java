/*
 * Tree node for geometry sets that holds its child sets and a set type number, and tests
 * membership by walking parents.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型下的几何集合节点（装配树中的 Sketch 节点）。id、名称、显隐与选中沿用 SShape；
 * 子集合的上级节点为本集合（parentCADNode）。setType：0 几何集，3 点，4 体，5 线。
 */
public class SShapeSet extends SShape {
	private List<SShapeSet> child = new ArrayList<SShapeSet>();
	private int setType;

	public SShapeSet(int setType) {
		this.setType = setType;
	}

	public List<SShapeSet> getChild() {
		return child;
	}

	public int getSetType() {
		return setType;
	}

	/**
	 * 对象本身或其上级节点链中有本集合时为 true。
	 */
	public boolean contains(SShape shape) {
		// Walks up from the shape through getParentCADNode until null. A null shape returns false
		// at once, and the set counts as containing itself.
		for (SShape node = shape; node != null; node = node.getParentCADNode()) {
			if (node == this) {
				return true;
			}
		}
		return false;
	}
}
