package ht.svbase.natives;

import ht.svbase.model.SMeshDrawData;
import ht.svbase.model.SModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public wrapper checks Natives.isLoaded first. When the library is not loaded, void calls
 * do nothing, numeric ones return -1 and object ones return null.
 */
public class ReadNatives {
	/**
	 * 打开文件读取
	 * @param file 文件路径
	 * @param isNativeDisplay 是否使用多线程OpenGL显示
	 * @param nativeViewID nativeView对应的指针
	 * @return 状态
	 */
	private static native int  nativeReaderOpen(String file, boolean isNativeDisplay,  int nativeViewID);
	/**
	 * 关闭文件读取
	 * @param nativeViewID nativeView对应的指针
	 */
	private static native void nativeReaderClose(int nativeViewID);
	/**
	 * 读取模型时出现取消状态
	 * @param nativeViewID nativeView对应的指针
	 */
	private static native void nativeReaderCancel(int nativeViewID);
	/**
	 * 获取读取进度
	 * @param nativeViewID nativeView对应的指针
	 * @return 进度
	 */
	private static native float nativeReaderGetReadPercent(int nativeViewID);

	/**
	 * 获取SModel型模型数据指针
	 * @param modelID 指定ReaderGetModelID(cpp)
	 * @param model 带放置模型基础数据
	 * @param nativeViewID nativeView对应的指针
	 */
	private static native void nativeReaderGetModel(int modelID, SModel model,  int nativeViewID);
	/**
	 * 获取SMeshDrawData型数据指针
	 * @param modelID 指定ReaderGetModelID(cpp)
	 * @param mesh SMeshDrawData指针
	 * @param nativeViewID nativeView对应的指针
	 */
	private static native void nativeReaderGetMeshData(int modelID, SMeshDrawData mesh, int nativeViewID);
	/**
	 * 动态加载模型(给定路径)
	 * @param filePath 文件路径
	 * @param smodel 带放置模型基础数据
	 * @param nativeViewID nativeView对应的指针
	 */
	private static native void nativeReaderAddModel(String filePath, SModel smodel, int nativeViewID);
	/**
	 * 任意操作
	 * @param data json
	 * @param nativeViewID nativeView对应的指针
	 * @return 返回数据(json)
	 */
	private static native String nativeReaderOperator(String data, int nativeViewID);
	/**
	 * 存储模型文件
	 * @param file 放置文件
	 * @param nativeViewID nativeView对应的指针
	 */
	private static native void nativeSaveFile(String file, int nativeViewID);
	public static void readerCancel(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeReaderCancel(nativeViewID);
		}
	}
	public static void readerClose(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeReaderClose(nativeViewID);
		}
	}

	public static void readerGetMeshData(int id,SMeshDrawData meshData, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeReaderGetMeshData(id,meshData,nativeViewID);
		}
	}
	public static float readerGetReadPercent(int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeReaderGetReadPercent(nativeViewID);
		}
		else
			return -1;
	}

	/**
	 * InitFromNative runs only after the native call has filled the model. When the library is not
	 * loaded, the model is left exactly as passed.
	 */
	public static void readerGetModel(int id, SModel model, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeReaderGetModel(id,model,nativeViewID);
			model.InitFromNative();
		}

	}

	/**
	 * Returns null when the native library is not loaded.
	 */
	public static SModel ddModel(String filePath, int nativeViewID) {
		SModel model=null;
		if (Natives.isLoaded) {
			model=new SModel();
			nativeReaderAddModel(filePath,model,nativeViewID);
		}
		return model;
	}
	public static void saveFile(String file, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSaveFile(file,nativeViewID);
		}
	}
	public static int readerOpen(String file, boolean isNativeDisplay, int nativeViewID) {
		if (Natives.isLoaded) {
			return nativeReaderOpen(file,isNativeDisplay,nativeViewID);
		}
		return -1;
	}
	public static List<String> GetSourceFiles(int nativeViewID) {
		List<String> filePathList =null;
		if (Natives.isLoaded) {
			JSONObject value=new JSONObject();
			try {
				// The reply holds "scrFilesCount", spelled so, plus keys "src_0" to "src_{n-1}". A
				// count of 2 reads src_0 and src_1. Empty paths are dropped.
				value.put("Operator", "GetSrcFiles");

				String ret=nativeReaderOperator(value.toString(),nativeViewID);
				JSONObject retJsonObject=new JSONObject(ret);
				int count = retJsonObject.getInt("scrFilesCount");
				filePathList=new ArrayList<String>();
				for(int i=0;i<count;i++){
					String item="src_"+String.valueOf(i);
					String path=retJsonObject.getString(item);
					if (path.length()>0) {
						filePathList.add(path);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Null when the native library is not loaded.
		return filePathList;
	}
}
