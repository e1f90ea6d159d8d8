package ht.svbase.natives;

/**
 * Static JNI bindings taking a native model handle as a long. The glu array passed to
 * nativeGetBodies or nativeGetSubModel holds glucount entries. The matching count getter gives
 * that length.
 */
public class ModelGlu {

	/**
	 * 获取模型对应数据结构中m_bodies的数组数量
	 * @param model 模型(SModel)的索引(指针)
	 * @return 对应m_bodies的数组数量
	 */
	public static native int nativeBodiesCount(long model);
	/**
	 * 获取模型的原型ID
	 * @param model 模型(SModel)的索引(指针)
	 * @return 原型ID
	 */
	public static native int nativeProtoTypeID(long model);
	/**
	 * 获取模型对应数据结构中m_subModel的数组数量
	 * @param model 模型(SModel)的索引(指针)
	 * @return 对应m_subModel的数组数量
	 */
	public static native int nativeSubModelCount(long model);
	/**
	 * 获取ModelGlu对应数据结构中的Bodies数组
	 * @param glu 用于数据传递
	 * @param glucount 用于记录glu的长度
	 * @param model 模型(SModel)的索引(指针)
	 */
	public static native void nativeGetBodies(long[] glu, int glucount, long model);
	/**
	 * 获取ModelGlu对应数据结构中的SubModels数组
	 * @param glu 用于数据传递
	 * @param glucount 用于记录glu的长度
	 * @param model 模型(SModel)的索引(指针)
	 */
	public static native void nativeGetSubModel(long[] glu, int glucount, long model);
}
