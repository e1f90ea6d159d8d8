/*
 * Hosts a native 3D viewer on a GL surface. Most view, selection, measurement and display calls
 * pass straight to native functions, keyed by nativeViewID, while the Java side keeps the shape
 * wrappers and the selector in step. Each touch event goes first to the touch listener, then to
 * the active command, then to the fit-center selector, then to the gesture detector, and finally
 * to a state machine. That state machine turns gesture mode and pointer count into a touch mode
 * and forwards down, move and up points to the native side. While a macro is being recorded, it
 * also records camera and shape-transform macros. After each handled event the view redraws, and a
 * timer task draws once more 200 ms after touches stop.
 */
package ht.svbase.views;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import ht.svbase.command.SCommand;
import ht.svbase.macro.Macro;
import ht.svbase.macro.MacroFactory;
import ht.svbase.model.SColor;
import ht.svbase.model.SMeasureDiameterNote;
import ht.svbase.model.SMeasureLengthNote;
import ht.svbase.model.SMeasureRadiusNote;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.SelectNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.Log;
import ht.svbase.util.ResUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class S3DNativeView extends IModelView {
	public static boolean isInitial = false;

	/**
	 * Listeners told by onTouchFinish when a drag of a selected shape ends. addTouchCallback and
	 * removeTouchCallback keep each listener in the list at most once.
	 */
	ArrayList<S3DNativeView_onTouchEventCallback> touchCallbackList = new ArrayList<S3DNativeView_onTouchEventCallback>();

	/**
	 * Reset on single-finger down, on a second-finger down (to the pinch midpoint) and after each
	 * drag step. They anchor both the 5 px move threshold and the drag deltas.
	 */
	private float previousY;// 触控笔Y坐标
	private float previousX;// 触控笔X坐标
	/**
	 * One Timer thread runs the delayed-draw tasks. onDestroy cancels it.
	 */
	private Timer MouseWheelTimer = new Timer();
	protected SScene scene;
	/**
	 * The pending delayed-draw task. The task compares itself with this field, so only the latest
	 * scheduled one draws.
	 */
	private TouchStillTimerTask touchStillTimerTask = new TouchStillTimerTask();
	/**
	 * Counts moves past the threshold. Because of the post-increment test against 20, a camera
	 * macro is recorded on every 22nd such move: the counter reaches 21 and then resets to 0.
	 */
	private int count = 0;
	/**
	 * Same 22-step cadence as count, but counted only over drag steps and used for shape-transform
	 * macros.
	 */
	private int recordTransformCount = 0;
	/**
	 * Set on single-finger down. Cleared by any move past the threshold, a second finger, gesture
	 * mode 6 and every up. It therefore survives only for a tap, which clickHandle then turns into
	 * a selection.
	 */
	private boolean clickflag = false;
	private GestureDetector gestureDetector = null;
	private PointF pinchStartPoint = new PointF();
	private SelectFitCenter selectFitCenter = null;
	private SViewGestureListener sViewGestureListener = null;
	private final static int DOUBLE_CLICK_TIME = 350;

	/**
	 * These values are also passed as the mode argument to ViewNatives.TouchMove, so the native
	 * side reads the same numbers.
	 */
	private final static int TOUCH_NORMAL = 0;
	private final static int TOUCH_ROTATE = 1;
	private final static int TOUCH_MOVE = 2;
	private final static int TOUCH_ZOOM = 3;
	private final static int TOUCH_DRAG = 4;
	private final static int TOUCH_SELECT = 5;

	private int touchMode = TOUCH_NORMAL;// 触控模式

	private boolean waitDouble = true;
	
	private NativeShapesManager nativeShapesManager = null;

	/**
	 * Reused buffer of x,y pairs for the native touch calls. Slots 0-1 hold pointer 0 and slots
	 * 2-3 hold pointer 1; the rest are never written here.
	 */
	float[] points = new float[10];
	/**
	 * Touch-down position. On up it is compared with the final position to tell whether a drag
	 * moved at all.
	 */
	private float downX, downY;
	protected S3DNativeViewRenderer sRenderer;
	private int version;

	/**
	 * The version value is kept as the EGL client version that ContextFactory requests when the GL
	 * thread creates the context.
	 */
	public S3DNativeView(SView sview, boolean translucent, int depth,
			int stencil, int version) {
		super(sview);
		this.version = version;
		init(translucent, depth, stencil);
	}

	/**
	 * Defaults to a translucent 8-8-8-8 surface with a 24-bit depth buffer and an 8-bit stencil
	 * buffer.
	 */
	public S3DNativeView(SView sview, int version) {
		super(sview);
		this.version = version;
		init(true, 24, 8);
	}

	public void addTouchCallback(S3DNativeView_onTouchEventCallback callback) {
		if (!touchCallbackList.contains(callback)) {
			touchCallbackList.add(callback);
		}
	}

	public void removeTouchCallback(S3DNativeView_onTouchEventCallback callback) {
		if (touchCallbackList.contains(callback)) {
			touchCallbackList.remove(callback);
		}
	}

	@Override
	public int addHandle(SPoint pnt, SShape.ShapeType type) {
		return ViewNatives.addHandler(pnt.X(), pnt.Y(), pnt.Z(), type,
				nativeViewID);
	}

	@Override
	public int addNote(SNote note, SShape.ShapeType type) {
		return ViewNatives.addNote(note, type, nativeViewID);
	}

	/**
	 * Both the renderer (when it exists) and the native view get the same flag.
	 */
	@Override
	public void allowRedraw(boolean flag) {
		if (null != sRenderer)
			sRenderer.allowRedraw(flag);
		ViewNatives.allowRedraw(flag, nativeViewID);
	}

	@Override
	public boolean aviPlay() {
		return false;
	}

	@Override
	public void aviStop() {
	}

	@Override
	public void clearClipPlane() {
		ViewNatives.clearClipPlane(nativeViewID);
	}

	/**
	 * Called on every up. It selects only when the gesture stayed a tap and the parameters allow
	 * selection.
	 */
	public void clickHandle(float x, float y) {
		SViewParameters par = sview.getParameters();

		if (clickflag && par.isAllowSelect()) {
			// 单击选择对象
			selectShape(x, y);
		}
	}

	/**
	 * sRenderer is created in init, so it exists here. The model reference and the shape wrappers
	 * are dropped after the base close.
	 */
	@Override
	public void close() {
		super.close();
		sRenderer.setModel(null);
		getNativeObjectManager().clear();
	}

	/**
	 * The native side creates the note and returns its id. The wrapper is registered under that id
	 * so later id lookups, such as getShape(int) and select, find it. The two methods below follow
	 * the same pattern.
	 */
	@Override
	public SMeasureDiameterNote createMeasureDiameterNote(int shapeID, float x,
			float y) {
		int ret = MeasureNatives.createDiameterMeasureNote(shapeID, x, y,
				nativeViewID);
		SMeasureDiameterNote note = new SMeasureDiameterNote();
		note.setID(ret);

		getNativeObjectManager().addShape(ret, note);
		return note;
	}
	
	@Override
	public SMeasureLengthNote createMeasureLineLengthNote(int shapeID, float x,
			float y) {
		int ret = MeasureNatives.createLineLenghtMeasureNote(shapeID, x, y,
				nativeViewID);
		SMeasureLengthNote note = new SMeasureLengthNote();
		note.setID(ret);

		getNativeObjectManager().addShape(ret, note);
		return note;
	}

	@Override
	public SMeasureRadiusNote createMeasureRadiusNote(int shapeID, float x,
			float y) {
		int ret = MeasureNatives.createRadiusMeasureNote(shapeID, x, y,
				nativeViewID);
		SMeasureRadiusNote note = new SMeasureRadiusNote();
		note.setID(ret);

		getNativeObjectManager().addShape(ret, note);
		return note;
	}

	/**
	 * With a selection, nothing beyond a refresh happens. With an empty selection the view calls
	 * fitWindow first.
	 */
	public void doubleClickHandle(float x, float y) {
		Selector selector = getSView().getSelector();
		if (!selector.isEmpty()) {
			// 在选中的模型中双击
			if (selector.getShape() instanceof SModel) {
			}
		} else {
			// fit Window
			fitWindow();
		}
		refresh();
	}

	public void dragModel(float x, float y, float x2, float y2) {
		ViewNatives.dragModel(x, y, x2, y2, nativeViewID);
	}

	@Override
	public void fitWindow() {

	}

	@Override
	public void getModelPlcMtx(String path, float[] mtx) {
	}

	@Override
	public SScene getScene() {
		return this.scene;
	}

	/**
	 * Wraps the coordinate array returned by the native hit test as a point.
	 */
	@Override
	public SPoint getSelectPoint(float x, float y) {
		float[] croodXYZ = ViewNatives.getSelectedPoint(x, y, nativeViewID);
		return new SPoint(croodXYZ);
	}

	/**
	 * The hit test is filtered by the current shape-type and geometry-type selection. selectShape
	 * treats -1 as no hit.
	 */
	@Override
	public int getShape(float x, float y) {
		int shapeId = ViewNatives.SelectShape(x, y,
				selShapeType.getValue(), selGeoType.getValue(), nativeViewID);
		return shapeId;
	}

	@Override
	public SColor getShapeColor(int id, SShape.ShapeType type) {
		// Four-component buffer, zero-filled, which the native call overwrites with the color.
		float[] outColor = new float[] { 0, 0, 0, 0 };
		ViewNatives.getColor(id, type, outColor, nativeViewID);
		return new SColor(outColor);
	}

	@Override
	public Bitmap getSnapshotImage() {
		return sRenderer.getSnapshotImage();
	}

	@Override
	public void setOrthographic(boolean enable) {
		ViewNatives.setOrthographic(enable, nativeViewID);
	}

	@Override
	public boolean getOrthographic() {
		return ViewNatives.getOrthographic(nativeViewID);
	}

	@Override
	public void setWalkThrough(int enable) {
		ViewNatives.setWalkThrough(enable, nativeViewID);
	}

	@Override
	public int getWalkThrough() {
		return ViewNatives.getWalkThrough(nativeViewID);
	}

	public int getTouchMode() {
		return touchMode;
	}

	@Override
	public boolean isModelDataChanged() {
		return false;
	}

	@Override
	public boolean isSceneDataChanged() {
		return false;
	}

	@Override
	public boolean isShowPMI() {
		return true;
	}

	/**
	 * The active command gets the event before the view's own gesture handling. Without a command
	 * this returns false, so handling continues.
	 */
	public boolean onCommandTouchHandle(Object sender, MotionEvent event) {
		SCommand cmd = getSView().getCommandManager().getCurCommand();
		if (cmd != null)
			return cmd.onTouchHandle(sender, event);
		else
			return false;
	}

	/**
	 * After this the view id is -1 and the delayed-draw timer is gone.
	 */
	@Override
	public void onDestroy() {
		ViewNatives.viewDestory(this.nativeViewID);
		MouseWheelTimer.cancel();
		setNativeViewID(-1);
	}

	@Override
	public void onPause() {
		ViewNatives.viewPause(nativeViewID);
	}

	@Override
	public void onResume() {
		ViewNatives.viewResume(nativeViewID);
	}

	/**
	 * Always returns true, so the event counts as consumed even when the listener or a command
	 * handled it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchListener != null && touchListener.onTouch(sview, event))
			;
		else if (onCommandTouchHandle(this, event))
			;
		else {
			SViewParameters par = sview.getParameters();
			// Gesture mode 7 hands touches to the fit-center selector, which can consume them
			// before any other handling.
			if (par.getGestureMode() == 7)
				if (selectFitCenter.OnTouchHandle(event))
					return true;

			gestureDetector.onTouchEvent(event);
			// While a long press is active, the event stops here without reaching the state
			// machine or a refresh.
			if (sViewGestureListener != null) {
				if (sViewGestureListener.getLongPressFlag() == SViewGestureListener.LONGPRESS)
					return true;
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (event.getPointerCount() == 1) {
					// The rotate mode set here is replaced by the gesture-mode switch below, which
					// also runs for one pointer. Only the rotation center set here persists.
					if (isAutoSeletRotateCenter()) {
						ViewNatives.SetRotationCenter(event.getX(),
								event.getY(), nativeViewID);
						touchMode = TOUCH_ROTATE;
					}
					if (touchListener != null
							&& touchListener.onTouch(sview, event))
						touchListener.onSingleTouchDown(sview, event);
				}

				// 单指旋转模式
				if (event.getPointerCount() == 1) {
					clickflag = true;
					// Mapping of gesture mode to touch mode: 4 moves; 5 zooms around the touch
					// point; 6 is a one-shot rotate that resets the mode to 0 and rules out a
					// click; 1 drags when something is selected and rotates otherwise; any other
					// value rotates.
					switch (par.getGestureMode()) {
					case 4:
						touchMode = TOUCH_MOVE;
						break;
					case 5:
						touchMode = TOUCH_ZOOM;
						ViewNatives.SetRotationCenter(event.getX(),
								event.getY(), nativeViewID);
						break;
					case 6:
						touchMode = TOUCH_ROTATE;
						par.setGestureMode(0);
						clickflag = false;
						break;
					case 1:
						if (getSelector().getShapes().size() > 0) {
							touchMode = TOUCH_DRAG;
						} else
							touchMode = TOUCH_ROTATE;
						break;
					default:
						touchMode = TOUCH_ROTATE;
						break;
					}
					previousX = event.getX();// 触控笔上一个触点X坐标
					previousY = event.getY();// 触控笔上一个触点Y坐标
					downX = event.getX();
					downY = event.getY();
					points[0] = event.getX(0);
					points[1] = event.getY(0);
					ViewNatives.TouchDown(points, 1, nativeViewID);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A move is ignored while both X and Y stay within 5 px of
				// previousX/previousY. Those are reset only on down, on a second pointer down and
				// during drag, so in rotate, move and zoom modes the distance is measured from the
				// touch-down point.
				if ((Math.abs(event.getX() - previousX) < 5)
						&& (Math.abs(event.getY() - previousY) < 5)) {
					break;
				}
				// Any move past the threshold means the gesture is no longer a click.
				clickflag = false;
				points[0] = event.getX(0);
				points[1] = event.getY(0);

				if (event.getPointerCount() == 1 && touchListener != null
						&& touchListener.onTouch(sview, event))
					touchListener.onSingleTouchMove(sview, event);

				// 通过touchMode判断是哪种操作
				switch (touchMode) {
				case TOUCH_MOVE:

					// Move and rotate send only the first pointer.
					ViewNatives.TouchMove(touchMode, points, 1, nativeViewID);
					break;
				case TOUCH_ROTATE:

					ViewNatives.TouchMove(touchMode, points, 1, nativeViewID);
					break;
				case TOUCH_ZOOM:
					// 双指捏放
					if (event.getPointerCount() == 1) {

						ViewNatives.TouchMove(touchMode, points, 1,
								nativeViewID);
					} else {
						points[2] = event.getX(1);
						points[3] = event.getY(1);
						ViewNatives.TouchMove(touchMode, points, 2,
								nativeViewID);
					}
					break;
				// Sends an incremental drag from the previous point to the current one, then
				// advances the previous point. Each call therefore moves the model only by the
				// latest step.
				case TOUCH_DRAG: {
					float x = event.getX();
					float y = event.getY();
					dragModel(previousX, previousY, x, y);
					// While dragging, a transform macro is recorded every 22nd step as well as at
					// release.
					if (recordTransformCount++ > 20) {
						recordTransformCount = 0;
						recordTransformModel();
					}
					previousX = x;
					previousY = y;
				}
					break;
				}
				// Camera macros recorded during moves carry no description, because null skips
				// setDescription.
				if (count++ > 20) {
					count = 0;
					recordCamera(null);
				}
				break;

			// Lifting one of two fingers is handled like a full up: the mode becomes normal. Later
			// moves of the remaining finger reach no TouchMove case, though they still count
			// toward camera recording.
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				clickHandle(event.getX(), event.getY());
				if (touchMode == TOUCH_DRAG) {
					recordTransformModel();
					// Listeners are told only when one pointer lifts, a shape is selected and the
					// finger ended away from its down point. They receive the last drag point, not
					// the event's position.
					if (event.getPointerCount() == 1
							&& getSelector().getShapes().size() > 0
							&& (downX != event.getX() || downY != event.getY())) {
						int modelId = getSelector().getShape().getID();
						if (touchCallbackList.size() > 0) {
							for (S3DNativeView_onTouchEventCallback callback : touchCallbackList) {
								callback.onTouchFinish(modelId, previousX,
										previousY);
							}
						}
					}
				}
				touchMode = TOUCH_NORMAL;
				// The empty string (rather than null) gives the camera macro recorded at release
				// an empty description.
				recordCamera("");
				if (event.getPointerCount() == 1) {

					ViewNatives.TouchUp(points, 1, nativeViewID);
					if (touchListener != null
							&& touchListener.onTouch(sview, event)) {
						touchListener.onSingleTouchUp(sview, event);
					}
				} else if (event.getPointerCount() == 2) {
					ViewNatives.TouchUp(points, 2, nativeViewID);

				}
				clickflag = false;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() > 1) {
					// A second finger starts a two-point zoom. A third finger switches to drag
					// only when the exam-practice value is 2.
					if (event.getPointerCount() == 2) {
						touchMode = TOUCH_ZOOM;
						points[0] = event.getX(0);
						points[1] = event.getY(0);
						points[2] = event.getX(1);
						points[3] = event.getY(1);
						ViewNatives.TouchDown(points, 2, nativeViewID);
					} else if (event.getPointerCount() == 3) {
						if (par.getEnterExamPractice() == 2){
							touchMode = TOUCH_DRAG;
						}
					}
					// The midpoint of the first two pointers becomes the new anchor. For pointers
					// at (100,200) and (300,400), the threshold and drag deltas are then measured
					// from (200,300).
					pinchStartPoint = getPinchCenterPoint(event);
					previousX = pinchStartPoint.x;
					previousY = pinchStartPoint.y;
					clickflag = false;
				}
				break;
			}
			// Every event that reaches the state machine restarts the 200 ms delayed draw and also
			// requests an immediate redraw.
			SendDelayfresh();
			refresh();
		}
		return true;
	}

	/**
	 * Debounces the delayed draw. Each call cancels the pending task and schedules a new one, so
	 * the task runs only after 200 ms with no touch events.
	 */
	private void SendDelayfresh() {
		if (touchStillTimerTask != null) {
			touchStillTimerTask.cancel();
			touchStillTimerTask = null;
		}
		touchStillTimerTask = new TouchStillTimerTask();
		MouseWheelTimer.schedule(touchStillTimerTask, 200);

	}

	/**
	 * Records only while recording is on and a root model exists. A null note leaves the
	 * description unset.
	 */
	private void recordCamera(String note) {
		if (sview.getMacrosManager().isRecord()) {
			if (sview.getRootModel() != null) {
				Macro camMacro = MacroFactory.createCamera(sview);
				if (note != null)
					camMacro.setDescription(note);
				sview.getMacrosManager().record(camMacro);
			}
		}
	}

	/**
	 * Records one transform macro for each currently selected shape.
	 */
	private void recordTransformModel() {
		if (sview.getMacrosManager().isRecord()) {
			for (SShape shape : getSelector().getShapes()) {
				Log.i("recordTransformModel", shape.getID() + "");
				sview.getMacrosManager().record(
						MacroFactory.createSetShapeTransform(sview,
								shape.getID()));
			}
		}
	}

	@Override
	public void ExecuteTest() {
	}

	/**
	 * Opening goes ahead only when the native authorization call succeeds. Otherwise a localized
	 * license message is shown.
	 */
	@Override
	public void open(Uri uri) {
		if (!ViewNatives.ObatainAuthorization(0)) {
			getSView().showMessage(
					getContext().getString(
							ResUtil.getStringId(getContext(), "licenseinvalid")));
		} else {
			super.open(uri);
		}
	}

	/**
	 * Returns -1 when no model is loaded, and enables redrawing before the pre-selection.
	 */
	@Override
	public int priSelectShape(float x, float y) {
		if (getModel() == null)
			return -1;

		allowRedraw(true);
		return getPriSelector().priSelectShape(x, y, selShapeType, selGeoType);
	}

	/**
	 * Requests both a full redraw and a delayed draw from the renderer, then asks the surface to
	 * render.
	 */
	@Override
	public void refresh() {
		sRenderer.requestRedraw();
		refreshDelayDraw();
		super.requestRender();
	}

	@Override
	public void refreshDelayDraw() {
		sRenderer.requestDelayDraw();
		super.requestRender();
	}

	/**
	 * The wrapper is dropped from the Java manager and the native shape is removed, so both sides
	 * stay in step.
	 */
	@Override
	public void removeShape(int id) {
		this.getNativeObjectManager().removeShape(id);
		ShapeNatives.RemoveShape(id, nativeViewID);
	}

	@Override
	public void removeShape(SShape shape) {
		this.getNativeObjectManager().removeShape(shape.getID());
		ShapeNatives.RemoveShape(shape.getID(), nativeViewID);
	}

	/**
	 * The macro is recorded after the native restore, and only while recording.
	 */
	@Override
	public void restoreModel(SModel model) {
		ViewNatives.restoreModel(model, nativeViewID);
		if (sview.getMacrosManager().isRecord()) {
			Macro macro = MacroFactory.createRestoreShape(getSView(),
					model.getID());
			sview.getMacrosManager().record(macro);
		}

	}

	@Override
	public void restoreView() {
		// Requires a loaded model. It makes the model visible again, including its children,
		// before the native view restore.
		if (smodel != null) {
			smodel.setVisible(true, true);
			ViewNatives.restoreView(nativeViewID);
		}
	}

	@Override
	public void save() {
	}

	/**
	 * Unknown ids clear the selection. In multi-select mode the shape is added. Otherwise the
	 * selection is cleared unless this shape is already the current one, then the shape is added.
	 * Listeners get message code 1.
	 */
	@Override
	public void select(int id) {
		SViewParameters par = sview.getParameters();
		SShape shape = this.getNativeObjectManager().getShape(id);
		if (shape == null) {
			selector.clear();
		} else {
			if (par.isMulSelect()) {
				selector.addShape(shape);
			} else {
				if (selector.getShape() != shape)
					selector.clear();
				selector.addShape(shape);
			}
		}
		selector.fireSelectEvent(1);
	}

	@Override
	public void selectShape(float x, float y) {
		SViewParameters par = sview.getParameters();

		if (getModel() == null) {
			return;
		}

		int id = getShape(x, y);
		// Records a select macro on a hit and an unselect-all macro on a miss, before the Java
		// selection changes.
		if (sview.getMacrosManager().isRecord()) {
			if (id != -1) {
				sview.getMacrosManager().record(
						MacroFactory.createSelectedShape(getSView(), id));
			} else {
				sview.getMacrosManager().record(
						MacroFactory.createUnSelectedAll(getSView()));
			}
		}
		// Same selection rules as select(int). A hit id with no registered wrapper clears the
		// selection just as a miss does.
		SShape shape = this.getNativeObjectManager().getShape(id);
		if (shape == null) {
			selector.clear();
		} else {
			if (par.isMulSelect()) {
				selector.addShape(shape);
			} else {
				if (selector.getShape() != shape)
					selector.clear();
				selector.addShape(shape);
			}

		}
		selector.fireSelectEvent(Selector.SelectChangedFromShapePick_Msg);
	}

	/**
	 * Changes only the native selection; the Java selector is left as it is.
	 */
	@Override
	public void selectShape(int id) {
		SelectNatives.selectShape(id, nativeViewID);
	}

	@Override
	public void setCamera(float focal, float[] eyemtx) {
	}

	@Override
	public void setClipPlane(int dir, float position, boolean bShowClipPlane,
			boolean bShowCutPlane) {
		ViewNatives.setClipPlane(dir, position, bShowClipPlane, bShowCutPlane,
				nativeViewID);
	}

	@Override
	public void restoreRotationCenter() {
		ViewNatives.SetDefaultRotateCenter(nativeViewID);
	}

	@Override
	public void setDragMode(boolean drag) {
	}

	@Override
	public void setDrawMode(int mode) {
		super.setDrawMode(mode);
		ViewNatives.setDrawMode(mode, nativeViewID);
	}

	@Override
	public void setModel(SModel model) {
		super.setModel(model);
		sRenderer.setModel(getModel());
		sRenderer.requestRedraw();
	}

	@Override
	public void setModelColor(int treeNodeId, float[] color) {
	}

	@Override
	public void setModelDataChanged(boolean changed) {
	}

	@Override
	public void setModelPlcMtx(String treeNodeId, float[] mtx) {
	}

	@Override
	public void setModelTransparent(SModel model, boolean transparent) {
		ViewNatives.setModelTransparent(model, transparent, nativeViewID);
	}

	@Override
	public void setModelVisible(SModel model, boolean bShow,
			boolean isShowChildren) {
		if (model != null) {
			model.setVisible(bShow, isShowChildren);
		}
	}

	@Override
	public void setPerspective(int mode) {
		ViewNatives.setPerspective(mode, nativeViewID);
	}

	@Override
	public void setSceneDataChanged(boolean changed) {
	}

	@Override
	public void setSectionEnable(boolean enable) {
		ViewNatives.setSectionEnable(enable, nativeViewID);
	}

	@Override
	public void setSelectType(SelectType selType) {
		super.setSelectType(selType);
		ViewNatives.setSelectType(selType, nativeViewID);
	}

	@Override
	public void setShapeColor(int id, SShape.ShapeType type, SColor color) {
		ViewNatives.setColor(id, type, color.toFloats(), nativeViewID);
	}

	public void setTouchMode(int mode) {
		touchMode = mode;
	}

	@Override
	public void showExplosiveView() {
	}

	@Override
	public void showModleView(SModelView modelView) {
		ViewNatives.changeModelView(modelView.getID(), nativeViewID);
	}

	@Override
	public void showPMI() {
	}

	@Override
	public void showPMI(int type) {
	}

	@Override
	public void showShape(String TreeNodePath, int nType, boolean bShow) {
	}

	/**
	 * Removes the wrapper from the selector and notifies listeners with message code 1.
	 */
	@Override
	public void unSelect(int id) {
		SShape shape = this.getNativeObjectManager().getShape(id);
		selector.removeShape(shape);
		selector.fireSelectEvent(1);
	}

	@Override
	public void unSelectShape(int id) {
		SelectNatives.unSelectShape(id, nativeViewID);
	}

	// 双指中心点
	private PointF getPinchCenterPoint(MotionEvent event) {
		PointF pt = new PointF();
		pt.x = (event.getX(0) + event.getX(1)) * 0.5f;
		pt.y = (event.getY(0) + event.getY(1)) * 0.5f;
		return pt;
	}

	/**
	 * Runs on the timer thread. The identity check makes a task that has been superseded do
	 * nothing. The current task clears the field before drawing.
	 */
	private class TouchStillTimerTask extends TimerTask {
		@Override
		public void run() {
			if (touchStillTimerTask == this) {
				touchStillTimerTask.cancel();
				touchStillTimerTask = null;
				refreshDelayDraw();
			}
		}

	}

	/**
	 * Builds the context attribute list from the client-version key and the version passed to the
	 * constructor, ended by EGL_NONE.
	 */
	private class ContextFactory implements GLSurfaceView.EGLContextFactory {
		private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display,
				EGLConfig eglConfig) {
			Log.Info("creating OpenGL ES 2.0 context");
			checkEglError("Before eglCreateContext", egl);
			int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, version,
					EGL10.EGL_NONE };
			EGLContext context = egl.eglCreateContext(display, eglConfig,
					EGL10.EGL_NO_CONTEXT, attrib_list);
			checkEglError("After eglCreateContext", egl);
			return context;
		}

		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display,
				EGLContext context) {
			egl.eglDestroyContext(display, context);
		}
	}

	/**
	 * eglGetError returns one pending error and resets it, so the loop logs each error until
	 * EGL_SUCCESS comes back.
	 */
	private static void checkEglError(String prompt, EGL10 egl) {
		int error;
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			Log.Info(String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}

	/**
	 * The surface format, context factory and config chooser are set before setRenderer, which
	 * GLSurfaceView requires. The gesture detector and fit-center selector created here are needed
	 * by onTouchEvent.
	 */
	protected void init(boolean translucent, int depth, int stencil) {
		/*
		 * A translucent surface needs a translucent pixel format, which GL
		 * interprets as an 8-8-8-8 format.
		 */
		if (translucent) {
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}

		/*
		 * Context factory that requests the client version given to the
		 * constructor.
		 */
		setEGLContextFactory(new ContextFactory());

		/*
		 * Choose an EGLConfig that matches the format of the surface.
		 */
		setEGLConfigChooser(translucent ? new S3DNativeViewConfigChooser(8, 8,
				8, 8, depth, stencil) : new S3DNativeViewConfigChooser(5, 6, 5,
				0, depth, stencil));
		// The native view id is taken from the owning SView. Every native call in this class
		// relies on it.
		nativeViewID = getSView().getNativeViewID();
		sViewGestureListener = new SViewGestureListener(this, sview);
		gestureDetector = new GestureDetector(this.getContext(),
				sViewGestureListener);
		scene = new SScene(this);
		sRenderer = new S3DNativeViewRenderer(this);
		selectFitCenter = new SelectFitCenter(getSView());
		setRenderer(sRenderer);
	}

	@Override
	public void clearExplosive() {
		// Unlike most methods here, the explosive calls read the id from the SView rather than the
		// field.
		ViewNatives.clearExplosive(sview.getNativeViewID());
	}

	@Override
	public void setExplosive(int level, float distance) {
		ViewNatives.setExplosive(level, distance, sview.getNativeViewID());
	}

	@Override
	public SShape getShape(int nativeId) {
		return this.getNativeObjectManager().getShape(nativeId);
	}

	/**
	 * Created lazily on first use. Setting it to null makes the next call create a fresh, empty
	 * manager.
	 */
	@Override
	public NativeShapesManager getNativeObjectManager() {
		if (nativeShapesManager == null)
			nativeShapesManager = new NativeShapesManager(getSView());
		return nativeShapesManager;
	}

	@Override
	public void setNativeObjectManager(
			NativeShapesManager nativeShapesManager) {
		this.nativeShapesManager = nativeShapesManager;
	}

	/**
	 * onTouchFinish receives the id of the selected shape and the last drag point when a drag
	 * ends.
	 */
	public static interface S3DNativeView_onTouchEventCallback {
		public void onTouchFinish(int modelId, float x, float y);

		public void onTouchMove();
	}

	/**
	 * The long-press check in onTouchEvent reads this field, while the GestureDetector keeps the
	 * listener created in init.
	 */
	public SViewGestureListener getsViewGestureListener() {
		return sViewGestureListener;
	}

	public void setsViewGestureListener(
			SViewGestureListener sViewGestureListener) {
		this.sViewGestureListener = sViewGestureListener;
	}

}
