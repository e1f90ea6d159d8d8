/*
 * Model view kinds, each paired with a fixed int that valueOf(int) maps back to its kind.
 */
package ht.svbase.model;

/**
 * 视图类型，值决定 ModelViewManger 中的排序：默认视图、原始视图（不可删除）、用户视图。
 */
public enum SModelViewType {
	DefaultView(0), OrignalView(1), UserView(2);

	private final int value;

	private SModelViewType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	static SModelViewType valueOf(int value) {
		for (SModelViewType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		// Any unmatched number, for example 7, falls back to UserView rather than null.
		return UserView;
	}
}
