/*
 * Drives a native renderer from the GL thread. Each frame it first forwards any pending redraw and
 * delayed-redraw requests to ViewNatives, then takes an offscreen snapshot if one is pending, then
 * renders unless redraw has been turned off. Other threads only set flags: requestRedraw and
 * requestDelayDraw set the request flags, and getSnapshotImage sets isSnapShot and polls until
 * onDrawFrame clears it. Snapshot and render run under a static lock shared by every instance, and
 * allowRedraw takes the same lock. The surface callbacks initialise and resize the native renderer
 * and copy the size into the scene, which the snapshot uses.
 */
package ht.svbase.views;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLSurfaceView;

import ht.svbase.model.SModel;
import ht.svbase.natives.ViewNatives;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**   
 * Name：S3DNativeViewRenderer
 * Desc：模型渲染器
 * Remark：实现Renderer接口，提供了requestRedraw、getSnapshotImage方法供主线程请求绘制and截屏
 */
public class S3DNativeViewRenderer implements GLSurfaceView.Renderer {
	
	public final static int FRAME_BUFFER_COUNT = 2;
	
	//请求绘制的标志
	private boolean requestFlag = true;
	//延时绘制
	private boolean requestDelayDrawFlag = true;
	private S3DNativeView sNativeView;
	//截屏与绘制的同步锁
	private static Object lockObject = new Object();
	/**
	 * Holds the framebuffer that was bound before a snapshot, so it can be bound again afterwards.
	 */
	private IntBuffer priFBO = IntBuffer.allocate(1);
	public volatile Bitmap snapShotbBitmap = null;
	//请求截屏的标志
	public volatile boolean isSnapShot = false;
	private boolean allowRedraw = true;
	
	/**
	 * Leaves sNativeView null and nativeViewID at -1. onSurfaceChanged and the snapshot path of
	 * onDrawFrame dereference sNativeView, so only the other constructor gives a renderer that can
	 * draw.
	 */
	public S3DNativeViewRenderer(){
		
	}
	private int nativeViewID = -1;
	public S3DNativeViewRenderer(S3DNativeView s3dNativeView){
		this.sNativeView = s3dNativeView;
		nativeViewID = sNativeView.getSView().getNativeViewID();
	}
	
	@Override
	public void onDrawFrame(GL10 gl){
		// Both flags start true, so the first frame sends both requests; each flag is cleared once
		// its request is forwarded.
		if (requestFlag) {
			requestFlag = false;
			ViewNatives.requestRedraw(nativeViewID);
		}
		
		if (requestDelayDrawFlag) {
			requestDelayDrawFlag = false;
			ViewNatives.requestDelayRedraw(nativeViewID);
		}
		
		synchronized (lockObject)
		{
			//截屏操作
			if(isSnapShot){
				// Saves the current binding because the offscreen snapshot may bind another
				// framebuffer.
				gl.glGetIntegerv(GLES11Ext.GL_FRAMEBUFFER_BINDING_OES, priFBO);
				snapShotbBitmap = GLHelper.sanpShotBitmapOffscreen(gl, nativeViewID, 0, 0, sNativeView.getScene().width, sNativeView.getScene().height);					
				// Cleared only after the bitmap is assigned, so the polling caller reads a
				// finished bitmap once it sees false.
				isSnapShot = false;
				GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, priFBO.get(0));
			}			
			if(allowRedraw){
				ViewNatives.rendererRender(nativeViewID);
			}
		}
	}
	//截图
	public Bitmap getSnapshotImage(){		
		isSnapShot = true;
		sNativeView.refresh();
		// Blocks the caller, checking every 5 ms, until the GL thread has taken the snapshot in
		// onDrawFrame.
		while(isSnapShot){
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Takes the bitmap and clears the field, so a later call cannot return this snapshot
		// again.
		Bitmap bmp = snapShotbBitmap;
		snapShotbBitmap = null;
		return bmp;
	}
	public void allowRedraw(boolean allow){	
		synchronized (lockObject) 
		{			
			this.allowRedraw = allow;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 arg0, int width, int height) {
		ViewNatives.rendererResize(width, height, nativeViewID);
		// The snapshot reads its width and height from these scene fields.
		sNativeView.getScene().width = width;
		sNativeView.getScene().height = height;
	}

	@Override
	public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) { 
		ViewNatives.rendererInit(nativeViewID);
	}
	
	//请求系统渲染绘制
	public void requestRedraw(){		
		requestFlag = true;
	}
	public void requestDelayDraw(){
		requestDelayDrawFlag = true;
	}
	
	private SModel model;
	public SModel getModel() {
		return model;
	}

	public void setModel(SModel model) {
		this.model = model;
	}
}
