/*
 * Derives the folder that holds a model's view files from the model's file path.
 */
package ht.svbase.model;

/**
 * 模型文件信息。模型的视图 XML 存放在与文件同名（去扩展名）加 "_views" 的文件夹中，
 * 例如 /sdcard/a/part.stl 对应 /sdcard/a/part_views。
 */
public class SFileInfo {
	private String filePath;

	public SFileInfo(String filePath) {
		this.filePath = filePath;
	}

	public String GetModelViewsPath() {
		String path = filePath;
		int dot = path.lastIndexOf('.');
		// A dot counts only when it comes after the last slash, so "/sdcard/a.b/part" keeps its
		// dot and becomes "/sdcard/a.b/part_views".
		if (dot > path.lastIndexOf('/')) {
			path = path.substring(0, dot);
		}
		return path + "_views";
	}
}
