/*
 * Insertion-ordered key/value map. getProperties hands out the live map, so writes through it
 * change this object.
 */
package ht.svbase.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 对象属性（键值对），由原生端 ViewNatives.getShapeProperties 填写，保持原生给出的顺序。
 */
public class SProperties {
	private Map<String, String> properties = new LinkedHashMap<String, String>();

	public Map<String, String> getProperties() {
		return properties;
	}

	/**
	 * 没有该属性时返回 ""（与 SShape.getPropertyFast 的原生结果一致）。
	 */
	public String getProperty(String key) {
		String value = properties.get(key);
		// A key that is stored with a null value also yields "".
		return value != null ? value : "";
	}

	@Override
	public String toString() {
		return properties.toString();
	}
}
