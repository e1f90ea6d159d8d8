/*
 * Static wrappers over the per-view animation natives. Each call checks Natives.isLoaded first and
 * otherwise returns a neutral value, so the animation UI can run without the library. The trailing
 * nativeViewID picks the view; only animationOpen also receives the SView itself.
 */
package ht.svbase.natives;

import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动画（按视图）：打开动画文件、任务列表（JSON 字符串）、播放控制与进度 Tick（0~100）。
 */
public class AnimationNatives {
	/**
	 * JNI binds these by name and signature, so renaming one or changing a parameter type breaks
	 * the binding when it is first called.
	 */
	private static native boolean nativeAnimationOpen(SView sView, String file, int nativeViewID);
	private static native String[] nativeAnimationGetTasksInfo(int nativeViewID);
	private static native void nativeAnimationActiveStep(int processId, int stepId, int nativeViewID);
	private static native void nativeAnimationPlay(int nativeViewID);
	private static native void nativeAnimationRewind(int nativeViewID);
	private static native boolean nativeAnimationIsPlaying(int nativeViewID);
	private static native boolean nativeAnimationTransitionIsPlaying(int nativeViewID);
	private static native int nativeAnimationGetTick(int nativeViewID);
	private static native void nativeAnimationSetTick(float tick, int nativeViewID);
	private static native void nativeAnimationOnTimerTick(int nativeViewID);
	private static native void nativeAnimationPlaySpeed(float speed, int nativeViewID);
	private static native void nativeAnimationContinuousPlay(boolean continuous, int nativeViewID);
	private static native void nativeAnimationPalyCamera(boolean playCamera, int nativeViewID);

	public static boolean animationOpen(SView sView, String file, int nativeViewID) {
		// false without the library, so callers treat an unloaded library the same as a file that
		// did not open.
		if (Natives.isLoaded) {
			return nativeAnimationOpen(sView, file, nativeViewID);
		}
		return false;
	}

	/**
	 * 每项为一个任务的 JSON：TaskType("Process"/"Step")、TaskId、Name、ProcessId、StepInfo。
	 */
	public static List<String> animationGetTasksInfo(int nativeViewID) {
		if (Natives.isLoaded) {
			// The array is copied into an ArrayList so the result can grow and shrink;
			// Arrays.asList alone gives a fixed-size list.
			return new ArrayList<String>(Arrays.asList(nativeAnimationGetTasksInfo(nativeViewID)));
		}
		// null, not an empty list, when the library is missing, so callers must check for it.
		return null;
	}

	public static void animationActiveStep(int processId, int stepId, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeAnimationActiveStep(processId, stepId, nativeViewID);
		}
	}

	/** 播放/暂停切换 */
	public static void animationPlay(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeAnimationPlay(nativeViewID);
		}
	}

	public static void animationRewind(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeAnimationRewind(nativeViewID);
		}
	}

	public static boolean animationIsPlaying(int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeAnimationIsPlaying(nativeViewID);
		}
		// false also while nothing is playing, so this cannot tell an unloaded library from a
		// stopped animation.
		return false;
	}

	public static boolean animationTransitionIsPlaying(int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeAnimationTransitionIsPlaying(nativeViewID);
		}
		return false;
	}

	public static int animationGetTick(int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeAnimationGetTick(nativeViewID);
		}
		// -1 lies outside the 0 to 100 tick range, which marks the unloaded case.
		return -1;
	}

	/**
	 * The tick is set as a float here, while animationGetTick returns an int.
	 */
	public static void animationSetTick(float tick, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeAnimationSetTick(tick, nativeViewID);
		}
	}

	public static void animationOnTimerTick(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeAnimationOnTimerTick(nativeViewID);
		}
	}

	public static void animationPlaySpeed(float speed, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeAnimationPlaySpeed(speed, nativeViewID);
		}
	}

	public static void animationContinuousPlay(boolean continuous, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeAnimationContinuousPlay(continuous, nativeViewID);
		}
	}

	public static void animationPalyCamera(boolean playCamera, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeAnimationPalyCamera(playCamera, nativeViewID);
		}
	}
}
