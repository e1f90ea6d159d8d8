/*
 * A tree node that holds a name, an optional map value, a child list and an expand flag.
 */
package ht.sview.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 属性树节点：分类节点（名称取自 R.array.categroy 或“其他”）带子节点，
 * 子节点是一条属性，value 中有 "name" 和 "value" 两项。分类默认展开。
 */
public class ProprietaryNode {
	private String name;
	/**
	 * The value is null until set, since no constructor or default fills it.
	 */
	private Map<String, Object> value;
	private List<ProprietaryNode> children = new ArrayList<ProprietaryNode>();
	/**
	 * Nodes start expanded.
	 */
	private boolean expand = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, Object> getValue() {
		return value;
	}

	public void setValue(Map<String, Object> value) {
		this.value = value;
	}

	public List<ProprietaryNode> getChildren() {
		// This returns the live list, so changes made by callers change the node.
		return children;
	}

	public void addChildre(ProprietaryNode child) {
		// Children are appended in call order with no duplicate or null check.
		children.add(child);
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}
}
