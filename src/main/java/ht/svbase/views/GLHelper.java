/*
 * Renders a view off screen and returns the region as an ARGB Bitmap. It builds a temporary
 * framebuffer with an RGBA8 colour renderbuffer and a 24-bit depth renderbuffer, and asks the
 * engine to render into it. It reads the pixels back and deletes the GL objects. Then it swaps the
 * red and blue channels and flips the rows.
 */
package ht.svbase.views;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;

import ht.svbase.natives.ViewNatives;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL 工具
 */
public class GLHelper {
	/**
	 * 离屏截图：把视图画到临时帧缓冲中，读出 (x, y, width, height) 区域的像素。
	 * 在 GL 线程中调用；调用者负责恢复原来绑定的帧缓冲。
	 */
	public static Bitmap sanpShotBitmapOffscreen(GL10 gl, int nativeViewID, int x, int y,
			int width, int height) {
		// A zero or negative size returns null before any GL object is created.
		if (width <= 0 || height <= 0)
			return null;
		int[] fbo = new int[1];
		// rbo[0] holds colour and rbo[1] holds depth; both get the same width and height so they
		// can share one framebuffer.
		int[] rbo = new int[2];
		GLES11Ext.glGenFramebuffersOES(1, fbo, 0);
		GLES11Ext.glGenRenderbuffersOES(2, rbo, 0);
		GLES11Ext.glBindRenderbufferOES(GLES11Ext.GL_RENDERBUFFER_OES, rbo[0]);
		GLES11Ext.glRenderbufferStorageOES(GLES11Ext.GL_RENDERBUFFER_OES, GLES11Ext.GL_RGBA8_OES,
				width, height);
		GLES11Ext.glBindRenderbufferOES(GLES11Ext.GL_RENDERBUFFER_OES, rbo[1]);
		GLES11Ext.glRenderbufferStorageOES(GLES11Ext.GL_RENDERBUFFER_OES,
				GLES11Ext.GL_DEPTH_COMPONENT24_OES, width, height);
		GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, fbo[0]);
		GLES11Ext.glFramebufferRenderbufferOES(GLES11Ext.GL_FRAMEBUFFER_OES,
				GLES11Ext.GL_COLOR_ATTACHMENT0_OES, GLES11Ext.GL_RENDERBUFFER_OES, rbo[0]);
		GLES11Ext.glFramebufferRenderbufferOES(GLES11Ext.GL_FRAMEBUFFER_OES,
				GLES11Ext.GL_DEPTH_ATTACHMENT_OES, GLES11Ext.GL_RENDERBUFFER_OES, rbo[1]);

		// The engine draws into whatever framebuffer is bound, so the bind and attachments above
		// must come first.
		ViewNatives.rendererRender(nativeViewID);
		IntBuffer buf = IntBuffer.allocate(width * height);
		gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);

		// Both buffers are deleted before the conversion, because the pixels already sit in the
		// Java array.
		GLES11Ext.glDeleteFramebuffersOES(1, fbo, 0);
		GLES11Ext.glDeleteRenderbuffersOES(2, rbo, 0);

		// GL 的 RGBA 行从下往上，Bitmap 的 ARGB 行从上往下
		int[] src = buf.array();
		int[] dst = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int p = src[row * width + col];
				// Bits 24-31 and 8-15 are kept and bits 0-7 and 16-23 are swapped. For example, p
				// = 0xFF112233 gives b = 0x11 and r = 0x330000, so the result is 0xFF332211.
				int b = (p >> 16) & 0xff;
				int r = (p << 16) & 0x00ff0000;
				// Source row 0 lands on the last destination row; with height 4, row 0 goes to row
				// 3 and row 3 goes to row 0.
				dst[(height - 1 - row) * width + col] = (p & 0xff00ff00) | r | b;
			}
		}
		return Bitmap.createBitmap(dst, width, height, Bitmap.Config.ARGB_8888);
	}
}
