/*
 * Chooses an EGL configuration for OpenGL ES 2. It first asks EGL for configs with at least 4 bits
 * of red, green and blue that support ES 2 rendering. It then returns the first one whose depth
 * and stencil meet the minimums and whose colour sizes match exactly, falling back to the first
 * candidate.
 */
package ht.svbase.views;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 选择 EGL 配置：OpenGL ES 2 可用、颜色位数正好为 r/g/b/a、深度和模板不少于要求的第一个配置；
 * 没有这样的配置时取第一个可用的
 */
public class S3DNativeViewConfigChooser implements GLSurfaceView.EGLConfigChooser {
	/**
	 * This is EGL's ES 2 renderable-type bit, which the EGL10 interface does not define.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;
	private static final int[] CONFIG_ATTRIBS = { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4,
			EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };

	protected int red, green, blue, alpha, depth, stencil;

	public S3DNativeViewConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
		this.red = r;
		this.green = g;
		this.blue = b;
		this.alpha = a;
		this.depth = depth;
		this.stencil = stencil;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] num = new int[1];
		// The first call passes a null array only to learn how many configs match, so the array
		// below can be sized exactly.
		egl.eglChooseConfig(display, CONFIG_ATTRIBS, null, 0, num);
		if (num[0] <= 0)
			throw new IllegalArgumentException("No configs match configSpec");
		EGLConfig[] configs = new EGLConfig[num[0]];
		egl.eglChooseConfig(display, CONFIG_ATTRIBS, configs, num[0], num);
		// Depth and stencil are minimums and colour sizes must be equal. For example, with
		// (8,8,8,0,16,0), a config of 8/8/8/8 with depth 24 passes depth but fails alpha, so it is
		// skipped.
		for (EGLConfig config : configs) {
			if (attrib(egl, display, config, EGL10.EGL_DEPTH_SIZE) < depth
					|| attrib(egl, display, config, EGL10.EGL_STENCIL_SIZE) < stencil)
				continue;
			if (attrib(egl, display, config, EGL10.EGL_RED_SIZE) == red
					&& attrib(egl, display, config, EGL10.EGL_GREEN_SIZE) == green
					&& attrib(egl, display, config, EGL10.EGL_BLUE_SIZE) == blue
					&& attrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alpha)
				return config;
		}
		// If no candidate matches, EGL's first match is returned, which may not satisfy any of the
		// requested sizes.
		return configs[0];
	}

	private int attrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] value = new int[1];
		// A failed query reads as 0, so it fails any positive depth or stencil minimum.
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
	}
}
