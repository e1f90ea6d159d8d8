/*
 * Static UI helpers that share one stored application Context; setDefaultContext must run before
 * showMessage(String), which uses it. The other helpers measure a view, size a scroll view against
 * an SView, and classify the screen size.
 */
package ht.svbase.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import ht.svbase.views.SView;

/**
 * 界面工具
 */
public class UIHelper {
	/** 进程内的默认 Context（第一个 SView 创建时设置） */
	private static Context defaultContext = null;

	public static Context getDefaultContext() {
		return defaultContext;
	}

	public static void setDefaultContext(Context context) {
		// Storing the application context rather than the given one keeps an Activity out of the
		// static field.
		defaultContext = context.getApplicationContext();
	}

	/**
	 * 提示消息（Toast）；非主线程调用时转到主线程显示
	 */
	public static void showMessage(Context context, final String msg) {
		final Context ctx = context;
		// A Toast must be made on the main thread, so from other threads the same Toast is posted
		// to the main Looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showMessage(String msg) {
		showMessage(defaultContext, msg);
	}

	/**
	 * 布局在不受限时测量出的宽度
	 */
	public static int getGroupWidth(View group) {
		// UNSPECIFIED with size 0 lets the view take as much width as its content wants.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		group.measure(spec, spec);
		return group.getMeasuredWidth();
	}

	/**
	 * 屏幕对角线不小于 7 英寸时为平板
	 */
	public static boolean isPad(DisplayMetrics dm) {
		// Inches per side are pixels over dpi. For example, 1200 by 1920 at 213 dpi gives about
		// 5.6 by 9.0, a diagonal of about 10.6 inches.
		double w = dm.widthPixels / dm.xdpi;
		double h = dm.heightPixels / dm.ydpi;
		return Math.sqrt(w * w + h * h) >= 7.0;
	}

	/**
	 * 横向滚动条的宽度设为 width，但不超过视图宽度减去 margin（视图还没有宽度时取 width）
	 */
	public static void initHorizontalScrollviewWidth(SView sview, HorizontalScrollView scrollView,
			int width, int margin) {
		int max = sview.getWidth() - margin;
		ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
		if (lp == null)
			lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// For example, a 1000 px view with margin 100 caps a width of 1200 at 900, while a view of
		// width 0 gives max -100 and keeps 1200.
		lp.width = (max > 0 && width > max) ? max : width;
		scrollView.setLayoutParams(lp);
	}
}
