/*
 * Finds a bar button's image: an SViewItem supplies its own, an ImageView is returned as is, and
 * any other view is searched for its sviewitem_img child.
 */
package ht.sview.frame;

import android.view.View;
import android.widget.ImageView;

/**
 * 栏按钮的辅助方法
 */
public class SViewBarItemHelper {
	/**
	 * 取按钮（SViewItem 或按钮布局）中的图片控件
	 */
	public static ImageView getImageView(View item) {
		if (item instanceof SViewItem)
			return ((SViewItem) item).getImageView();
		if (item instanceof ImageView)
			return (ImageView) item;
		return (ImageView) item.findViewById(R.id.sviewitem_img);
	}
}
