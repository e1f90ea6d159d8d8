/*
 * A frame layout that owns one model view plus the per-view selector, command manager, macros,
 * animation player, model-view manager, parameters and listeners. Each instance takes a unique
 * native id from a static counter at construction. Events are always delivered to listeners on the
 * main thread. Most view operations are thin forwards to the model view.
 */
package ht.svbase.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.command.SCommandManager;
import ht.svbase.macro.MacrosManager;
import ht.svbase.model.SFileInfo;
import ht.svbase.model.SModel;
import ht.svbase.natives.Natives;
import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 三维视图控件：包含 S3DNativeView，并持有该视图的参数、选择器、命令、宏、动画和模型视图管理器
 */
public class SView extends FrameLayout {
	/**
	 * This counter is shared by all instances and only increases; ids are never reused within a
	 * process.
	 */
	private static int nextNativeViewID = 0;

	private int nativeViewID;
	private SViewParameters parameters = new SViewParameters();
	private Selector selector;
	private SCommandManager commandManager;
	private MacrosManager macrosManager = new MacrosManager();
	private AnimationPlayer animationPlayer;
	private ModelViewManger modelViewManger;
	private IModelView modelView;
	private String modelFile = null;
	private SFileInfo fileInfo = null;
	/**
	 * Copy-on-write lets a listener add or remove listeners during dispatch without a
	 * ConcurrentModificationException.
	 */
	private List<SViewListener> listeners = new CopyOnWriteArrayList<SViewListener>();
	/**
	 * Bound to the main looper so events fired from other threads can be posted there.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public SView(Context context) {
		super(context);
		// 先加载引擎（形状、模型的 native 调用都要用到）
		if (!Natives.isLoaded)
			Log.Err("engine library not loaded");
		// The first context seen becomes the default and later views never replace it.
		if (UIHelper.getDefaultContext() == null)
			UIHelper.setDefaultContext(context);
		// The class lock keeps ids distinct when views are constructed on several threads.
		synchronized (SView.class) {
			nativeViewID = nextNativeViewID++;
		}
		// The selector must exist before the model view is created, because the IModelView
		// constructor copies getSelector() and getNativeViewID() from this object.
		selector = new Selector(this);
		commandManager = new SCommandManager(this);
		animationPlayer = new AnimationPlayer(this);
		modelViewManger = new ModelViewManger(this);
		modelView = new S3DNativeView(this, 2);
		addView(modelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public int getNativeViewID() {
		return nativeViewID;
	}

	public IModelView getModelView() {
		return modelView;
	}

	public SViewParameters getParameters() {
		return parameters;
	}

	public Selector getSelector() {
		return selector;
	}

	public SCommandManager getCommandManager() {
		return commandManager;
	}

	public MacrosManager getMacrosManager() {
		return macrosManager;
	}

	public AnimationPlayer getAnimationPlayer() {
		return animationPlayer;
	}

	public ModelViewManger getModelViewManger() {
		return modelViewManger;
	}

	public SModel getRootModel() {
		return modelView.getModel();
	}

	public String getModelFile() {
		return modelFile;
	}

	public void setModelFile(String modelFile) {
		this.modelFile = modelFile;
		// fileInfo is always rebuilt from the path, or set to null with it, so the two never
		// disagree.
		this.fileInfo = modelFile == null ? null : new SFileInfo(modelFile);
	}

	public SFileInfo getFileInfo() {
		return fileInfo;
	}

	public void addListener(SViewListener listener) {
		// Null and an already-registered listener are ignored, so a listener is called at most
		// once per event.
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(SViewListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 事件在主线程中交给各监听器（其他线程发出的事件转到主线程）
	 */
	public void fireEvent(final SViewEvent event) {
		Runnable dispatch = new Runnable() {
			@Override
			public void run() {
				for (SViewListener listener : listeners)
					listener.onHandle(SView.this, event);
			}
		};
		// On the main thread, dispatch runs synchronously before fireEvent returns; from any other
		// thread, it runs later, after fireEvent has returned.
		if (Looper.myLooper() == Looper.getMainLooper())
			dispatch.run();
		else
			mainHandler.post(dispatch);
	}

	public void showMessage(String msg) {
		UIHelper.showMessage(getContext(), msg);
	}

	/** 长按：交给触摸监听器 */
	public void touchAction(MotionEvent event) {
		// If no touch listener is set, the long press is dropped.
		if (modelView.touchListener != null)
			modelView.touchListener.onSingleLongpress(this, event);
	}

	public void setTouchListener(SViewListener.TouchListener listener) {
		modelView.touchListener = listener;
	}

	public void close() {
		modelView.close();
	}

	public void fitWindow() {
		modelView.fitWindow();
	}

	public void refresh() {
		modelView.refresh();
	}

	public void restoreView() {
		modelView.restoreView();
	}

	public void restoreModel(SModel model) {
		modelView.restoreModel(model);
	}

	public void selectShape(float x, float y) {
		modelView.selectShape(x, y);
	}

	public void clearClipPlane() {
		modelView.clearClipPlane();
	}

	public void setClipPlane(int dir, float position, boolean showClipPlane, boolean showCutPlane) {
		modelView.setClipPlane(dir, position, showClipPlane, showCutPlane);
	}

	public void setPerspective(int mode) {
		modelView.setPerspective(mode);
	}

	public int getWalkThrough() {
		return modelView.getWalkThrough();
	}

	public int getDrawMode() {
		return modelView.drawMode;
	}

	/**
	 * 设置显示模式；有模型时按参数中的透明开关设置模型透明
	 */
	public void setDrawMode(int mode) {
		// The mode is stored first and transparency is then reapplied from the parameters; with no
		// model, only the mode changes.
		modelView.setDrawMode(mode);
		SModel root = getRootModel();
		if (root != null)
			modelView.setModelTransparent(root, parameters.isShowTransparent());
	}

	public void setModelVisible(SModel model, boolean visible, boolean withChildren) {
		modelView.setModelVisible(model, visible, withChildren);
	}
}
