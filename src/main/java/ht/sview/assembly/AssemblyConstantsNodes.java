/*
 * Static, process-wide holders for the assembly node list, the type list and a loaded flag.
 * Volatile fields make each reference replacement visible to other threads.
 */
package ht.sview.assembly;

import java.util.ArrayList;
import java.util.List;

/**
 * 装配树的共享数据：LoadNodesTask 在后台线程建好后交给这里，树适配器在 loadNodes 中读取。
 * isLoaded 最后设置，读到 true 时两个列表已经就绪。
 */
public class AssemblyConstantsNodes {
	/**
	 * Starts as an empty list, so a reader never sees null before loading.
	 */
	private static volatile List<AssemblyTreeNode> allsCache = new ArrayList<AssemblyTreeNode>();
	private static volatile List<String> allstypes = new ArrayList<String>();
	private static volatile boolean isLoaded = false;

	public static List<AssemblyTreeNode> getAllsCache() {
		return allsCache;
	}

	public static void setAllsCache(List<AssemblyTreeNode> nodes) {
		allsCache = nodes;
	}

	public static List<String> getAllstypes() {
		return allstypes;
	}

	public static void setAllstypes(List<String> types) {
		allstypes = types;
	}

	public static boolean isLoaded() {
		return isLoaded;
	}

	public static void setIsLoaded(boolean loaded) {
		// Set this last: readers that see true rely on the lists having been assigned before it.
		isLoaded = loaded;
	}
}
