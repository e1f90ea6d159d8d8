/*
 * Holds two public size fields, both starting at 0, and the view that owns them.
 */
package ht.svbase.views;

/**
 * 视图的场景信息：渲染器写入的绘制表面尺寸
 */
public class SScene {
	public int width = 0;
	public int height = 0;
	private S3DNativeView view;

	public SScene(S3DNativeView view) {
		this.view = view;
	}
}
