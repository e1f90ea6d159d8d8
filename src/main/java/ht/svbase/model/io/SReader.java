package ht.svbase.model.io;

import android.net.Uri;
import android.util.Log;

import ht.svbase.model.SModel;
import ht.svbase.natives.ReadNatives;
import ht.svbase.util.FileHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 模型读取类
 */
public abstract  class SReader
{
	//region 属性
	/** 读取文件的路径 */
	private Uri uri;
	/** 读取到的模型 */
	private SModel model;
	/** 读取百分比定时器任务 */
	private TimerTask readerPercentTask = null;
	/** 读取百分比定时器 */
	private Timer eventTimer=null;
	/** 读取百分比 */
	private float readPercent=-1;
	/** 读取是否取消 */
	private boolean isCancel=false;
	/** 是否使用多线程OpenGL显示 */
	private boolean isNativeDisplay=false;
	/** 读取是否暂停 */
	private boolean isPause=false;
	/** 读取事件监听监听器数组 */
	private	List<OnListener> readListeners=new ArrayList<>();
	/** 视图对象 */
	protected SView sView=null;
	//endregion

	//region 构造函数
	public SReader(SView sView) {
		// The constructor without a Uri leaves it null; setUri must be called before a subclass's
		// getModel resolves the file path.
		super();
		this.sView=sView;
	}
	public SReader(Uri uri,SView sView) {
		super();
		this.uri = uri;
		this.sView=sView;
	}
	//endregion

	//region get/set方法
	/**
	 * 读取监听事件
	 * @param e 读取监听事件
	 */
	public void fireReadEvent(SReaderEvent e){
		// Listeners run synchronously in registration order on the calling thread. During polling
		// this is the Timer thread. Adding a listener from inside a handler throws
		// ConcurrentModificationException, because the list is iterated directly.
		for(OnListener listener:readListeners){
			listener.onReadingHandle(e);
		}
	}
	/**
	 * 读取模型方法(模型未打开异常)
	 * @return 模型
	 * @throws Exception 模型未打开异常
	 */
	public SModel getModel() throws Exception {
        // Never returns null. Here it only creates an empty model once; the native readers
        // override this to do the actual read.
        if (model == null) {
            model = new SModel();
        }
		return model;
	}

	/**
	 * 读取模型方法
	 * @param model 模型（作为参数传进来，方便派生类完成读后模型的修改）
	 * @throws Exception 模型未打开异常
	 */
    public void getModel(SModel model) throws Exception{
		if (this.model == null) {
			this.model = new SModel();
		}
    }
	/**
	 * 设置读取状态(这里代替事件的触发)
	 * @param readState 状态
	 */
	public void fireReadState(int readState) {
		Log.e("","readState =="+readState);
		// The native read state goes to the view as an SViewEvent, not to the read listeners.
		sView.fireEvent(new SViewEvent(this, 4,readState));
	}
	/**
	 * 获得视图对象
	 * @return 视图对象
	 */
	public SView getsView() {
		return sView;
	}
	/**
	 * 获得读取路径
	 * @return 读取路径
	 */
	public Uri getUri() {
		return uri;
	}

	/**
	 * 获得读取是否取消
	 * @return 读取是否取消
	 */
	public boolean isCancel() {
		return isCancel;
	}
	/**
	 * 获得是否使用多线程OpenGL显示
	 * @return 是否使用多线程OpenGL显示
	 */
	public boolean isNativeDisplay() {
		return isNativeDisplay;
	}
	/**
	 * 获得是否暂停
	 * @return 是否暂停
	 */
	public boolean isPause() {
		return isPause;
	}
	/**
	 * 设置读取是否取消
	 * @param isCancel 读取是否取消
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
		if (isCancel)
			this.fireReadEvent(new SReaderEvent(this, SReaderEvent.FileRead_Cancel));
	}
	/**
	 * 设置是否使用多线程OpenGL显示
	 * @param isNativeDisplay 是否使用多线程OpenGL显示
	 */
	public void setNativeDisplay(boolean isNativeDisplay) {
		this.isNativeDisplay = isNativeDisplay;
	}
	/**
	 * 新增读取监听事件
	 * @param l 读取监听器
	 */
	public void addReadListener(OnListener l){
		// Null and duplicate listeners are ignored. Duplicates are found through equals, via
		// List.contains.
		if(l == null || readListeners.contains(l)) return;
		readListeners.add(l);
	}
	/**
	 * 设置是否暂停
	 * @param isPause 是否暂停
	 */
	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}
	/**
	 * 设置视图对象
	 * @param sView 视图对象
	 */
	public void setsView(SView sView) {
		this.sView = sView;
	}
	/**
	 * 设置读取路径
	 * @param uri 读取路径
	 */
	public void setUri(Uri uri) {
		this.uri = uri;
	}
	/**
	 * 设置读取百分比并触发
	 * @param percent 读取百分比
	 */
	public void SetReadPercent(float percent) {
		// An event fires only when the value changes. readPercent starts at -1, so a -1 from an
		// unloaded native library fires nothing. A first reading of 0 does fire.
		if (readPercent!=percent) {
			readPercent=percent;
			SReaderEvent e=new SReaderEvent(this, SReaderEvent.FileRead_Processing);
			e.setPercent(percent);
			this.fireReadEvent(e);
		}
	}
	//endregion

	//region 全局方法
	/**
	 * 获得读取百分比
	 * @return 读取百分比
	 */
	private float getReadPercent(){
		// Returns -1 when the native library is not loaded.
		return ReadNatives.readerGetReadPercent(this.sView.getNativeViewID());
	}
	/**
	 * 开始每100毫秒轮询一次读取百分比
	 */
	protected void BeginAnalysis(){
		// A TimerTask can be scheduled only once. Calling this twice without EndAnalysis throws
		// IllegalStateException. EndAnalysis nulls the task so the next call builds a fresh one.
		if(readerPercentTask == null)
		{
			readerPercentTask = new TimerTask() {

				@Override
				public void run() {
					float percent=getReadPercent();
					SetReadPercent(percent);
				}
			};

		}
		// The first poll runs at once, then every 100 ms on the Timer's own background thread.
		eventTimer=new Timer();
		eventTimer.schedule(readerPercentTask, 0, 100);
	}

	protected void EndAnalysis(){
		if(readerPercentTask != null)
		{
			// A poll already running can still finish and fire one more Processing event. The
			// Timer thread ends with it.
			readerPercentTask.cancel();
			readerPercentTask = null;
			eventTimer.cancel();
		}
	}
	/**
	 * 根据文件路径创建对应的文件读取器
	 * @param filename 文件路径
	 * @param sView 控件视图对象
	 * @return 读取器，文件不存在时为null
	 */
	public static SReader GetReader(String filename,SView sView)
	{
		Log.i("ASView", String.format("SReader.GetReader: %s", filename));
		SReader reader = null;
		File tmpFile=new File(filename);
		// Returns null when the file does not exist.
		if (tmpFile.exists())
		{
			Uri uri=Uri.fromFile(tmpFile);
			// The extension check ignores case. Every file that does not end in .stl goes to the
			// SVL2 reader.
			if (filename.toLowerCase().endsWith(".stl"))
			{
				reader = new STLNativeReader(uri, sView);
			}
			else
				{
				reader = new SVL2NativeReader(uri, sView);
			}
		}
		return reader;
	}

	public static SReader GetReader(Uri uri, SView sView)
	{
		String filePath= FileHelper.getRealPathFromURI(sView.getContext(), uri);
		return GetReader(filePath, sView);
	}
	//endregion

	//region 内部类
	/**
	 * 读取监听类
	 */
	public static class OnListener{
		/**
		 * 读取事件处理方法
		 * @param e 读取事件
		 */
		public void onReadingHandle(SReaderEvent e){}
	}
	//endregion
}
