/*
 * Base OpenGL surface for a model view, bound at construction to one SView. It copies that view's
 * selector and native view id, and it holds the current model, the pick filters, the draw mode and
 * the touch listener that SView reads and writes directly. Its only logic is the lazy
 * pre-selector, close and open. open runs an OpenFileCommand through the view's command manager
 * and turns command completion into view events. The rest is left to subclasses.
 */
package ht.svbase.views;

import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import ht.svbase.command.OpenFileCommand;
import ht.svbase.command.SCommand;
import ht.svbase.command.SCommandListener;
import ht.svbase.model.SColor;
import ht.svbase.model.SMeasureDiameterNote;
import ht.svbase.model.SMeasureLengthNote;
import ht.svbase.model.SMeasureRadiusNote;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;

/**
 * 模型显示视图的基类（OpenGL 表面），属于一个 SView
 */
public abstract class IModelView extends GLSurfaceView {
	protected SView sview;
	/**
	 * Stays -1 only until the constructor copies the owning SView's id; setNativeViewID can
	 * replace it later.
	 */
	protected int nativeViewID = -1;
	/**
	 * This is the same Selector instance the SView owns, so clearing it here clears the view's
	 * selection.
	 */
	protected Selector selector;
	protected SModel smodel = null;
	/** 拾取的形状类型和几何过滤 */
	protected SShape.ShapeType selShapeType = SShape.ShapeType.SHAPE_MODEL;
	protected GeoType selGeoType = GeoType.GEO_ANY;
	/**
	 * SView.setTouchListener assigns this field and SView.touchAction reads it; when it is null,
	 * long presses are dropped.
	 */
	protected SViewListener.TouchListener touchListener = null;
	/**
	 * SView.getDrawMode reads this field directly, so it always reflects the last setDrawMode
	 * call.
	 */
	protected int drawMode = 0;
	private boolean autoSeletRotateCenter = false;
	private PriSelector priSelector = null;

	public IModelView(SView sview) {
		super(sview.getContext());
		this.sview = sview;
		this.selector = sview.getSelector();
		this.nativeViewID = sview.getNativeViewID();
	}

	public SView getSView() {
		return sview;
	}

	public Selector getSelector() {
		return selector;
	}

	public SModel getModel() {
		return smodel;
	}

	public void setModel(SModel model) {
		this.smodel = model;
	}

	public void setNativeViewID(int id) {
		this.nativeViewID = id;
	}

	public boolean isAutoSeletRotateCenter() {
		return autoSeletRotateCenter;
	}

	public PriSelector getPriSelector() {
		// The PriSelector is created on the first call and reused afterwards; it reads
		// nativeViewID at each pick, so a later setNativeViewID still applies.
		if (priSelector == null)
			priSelector = new PriSelector(this);
		return priSelector;
	}

	public void setDrawMode(int mode) {
		this.drawMode = mode;
	}

	public void setSelectType(SelectType selType) {
		// Both filters come from the same SelectType so they change together; a null argument
		// throws NullPointerException.
		selShapeType = selType.getShapeType();
		selGeoType = selType.getGeoType();
	}

	/**
	 * 关闭当前模型：清空选择，丢掉模型
	 */
	public void close() {
		// The selection is cleared before the model is dropped, so selected ids never outlive the
		// model they refer to.
		selector.clear();
		smodel = null;
	}

	/**
	 * 通过视图的命令管理器运行 OpenFileCommand 打开模型。
	 * 开始时发出事件 1，读取的模型显示后发出事件 2（事件都在主线程送达）。
	 */
	public void open(Uri uri) {
		// Event 1 fires before the command exists, so listeners hear about the open even if
		// building or running the command fails.
		sview.fireEvent(new SViewEvent(sview, 1, uri));
		OpenFileCommand cmd = new OpenFileCommand(uri, sview);
		cmd.addListener(new SCommandListener() {
			@Override
			public void onHandle(SCommand command, int msg) {
				// 引擎读出了模型（读取失败时模型没有引擎对象）才算显示
				SModel model = getModel();
				// The model is read when completion arrives, not when open is called. Event 2
				// therefore fires only if a model with a non-zero native address is set by then;
				// any other message, a null model or an address of 0 fires nothing.
				if (msg == SCommand.Cmd_Completed_Msg && model != null && model.getNativeAddress() != 0)
					sview.fireEvent(new SViewEvent(sview, 2, model));
			}
		});
		// The command is registered with the manager first and then executed, which keeps it in
		// the manager's history.
		sview.getCommandManager().addCommand(cmd).execute();
	}

	public abstract int addHandle(SPoint pnt, SShape.ShapeType type);

	public abstract int addNote(SNote note, SShape.ShapeType type);

	public abstract void allowRedraw(boolean flag);

	public abstract boolean aviPlay();

	public abstract void aviStop();

	public abstract void clearClipPlane();

	public abstract void clearExplosive();

	public abstract SMeasureDiameterNote createMeasureDiameterNote(int shapeID, float x, float y);

	public abstract SMeasureLengthNote createMeasureLineLengthNote(int shapeID, float x, float y);

	public abstract SMeasureRadiusNote createMeasureRadiusNote(int shapeID, float x, float y);

	public abstract void ExecuteTest();

	public abstract void fitWindow();

	public abstract void getModelPlcMtx(String path, float[] mtx);

	public abstract NativeShapesManager getNativeObjectManager();

	public abstract boolean getOrthographic();

	public abstract SScene getScene();

	public abstract SPoint getSelectPoint(float x, float y);

	public abstract int getShape(float x, float y);

	public abstract SShape getShape(int nativeId);

	public abstract SColor getShapeColor(int id, SShape.ShapeType type);

	public abstract Bitmap getSnapshotImage();

	public abstract int getWalkThrough();

	public abstract boolean isModelDataChanged();

	public abstract boolean isSceneDataChanged();

	public abstract boolean isShowPMI();

	public abstract void onDestroy();

	public abstract int priSelectShape(float x, float y);

	public abstract void refresh();

	public abstract void refreshDelayDraw();

	public abstract void removeShape(int id);

	public abstract void removeShape(SShape shape);

	public abstract void restoreModel(SModel model);

	public abstract void restoreRotationCenter();

	public abstract void restoreView();

	public abstract void save();

	public abstract void select(int id);

	public abstract void selectShape(float x, float y);

	public abstract void selectShape(int id);

	public abstract void setCamera(float focal, float[] eyemtx);

	public abstract void setClipPlane(int dir, float position, boolean bShowClipPlane,
			boolean bShowCutPlane);

	public abstract void setDragMode(boolean drag);

	public abstract void setExplosive(int level, float distance);

	public abstract void setModelColor(int treeNodeId, float[] color);

	public abstract void setModelDataChanged(boolean changed);

	public abstract void setModelPlcMtx(String treeNodeId, float[] mtx);

	public abstract void setModelTransparent(SModel model, boolean transparent);

	public abstract void setModelVisible(SModel model, boolean bShow, boolean isShowChildren);

	public abstract void setNativeObjectManager(NativeShapesManager nativeShapesManager);

	public abstract void setOrthographic(boolean enable);

	public abstract void setPerspective(int mode);

	public abstract void setSceneDataChanged(boolean changed);

	public abstract void setSectionEnable(boolean enable);

	public abstract void setShapeColor(int id, SShape.ShapeType type, SColor color);

	public abstract void setWalkThrough(int enable);

	public abstract void showExplosiveView();

	public abstract void showModleView(SModelView modelView);

	public abstract void showPMI();

	public abstract void showPMI(int type);

	public abstract void showShape(String TreeNodePath, int nType, boolean bShow);

	public abstract void unSelect(int id);

	public abstract void unSelectShape(int id);
}
