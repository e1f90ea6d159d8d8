package ht.svbase.model.io;

import java.util.EventObject;

/**
 * 文件读取事件
 */
public class SReaderEvent extends EventObject {
	//region 状态常量
	/** 文件读取开始 */
	public static final int FileRead_Begin = 0;
	/** 文件读取结束 */
	public static final int FileRead_End = 1;
	/** 文件读取中 */
	public static final int FileRead_Processing = 2;
	/** 文件读取被取消 */
	public static final int FileRead_Cancel=3;
	//endregion

	private static final long serialVersionUID = 1L;
	/**
	 * The two-argument constructor sets obj to the source; the one-argument constructor leaves obj
	 * null.
	 */
	private Object obj; // 扩张属性
	private String sName;	//触发容器名称
	private String sInfo ="Reading...";
	/**
	 * Stays -1 when built with the one-argument constructor, matching none of the status
	 * constants.
	 */
	private int status=-1;	//状态
	private float percent=0;	//百分比

	public SReaderEvent(Object source, int status) {
		super(source);
		this.obj=source;
		this.setStatus(status);
	}

	/**
	 * @param source 事件源
	 */
	public SReaderEvent(Object source) {
		super(source);
	}

	/**
	 * @return the obj
	 */
	public Object getObj() {
		return obj;
	}

	/**
	 * @return the percent
	 */
	public float getPercent() {
		return percent;
	}

	/**
	 * @return the sInfo
	 */
	public String getsInfo() {
		// For Begin, End and Processing, this overwrites any value from setsInfo. For a percent of
		// 45.0 it gives "Reading45.0%".
		if (status==FileRead_Begin)
			sInfo="Beging Reading...";
		else if(status==FileRead_End)
			sInfo="End Reading...";
		else if (status==FileRead_Processing) 
			sInfo="Reading"+this.getPercent()+"%";
		return sInfo;
	}

	public String getsName() {
		// Built lazily from the source's class, for example "STLNativeReader", unless setsName was
		// called.
		if (sName==null) {
			sName = this.source.getClass().getSimpleName();
		}
		return sName;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * @param obj the obj to set
	 */
	public void setObj(Object obj) {
		this.obj = obj;
	}

	/**
	 * @param percent the percent to set
	 */
	public void setPercent(float percent) {
		this.percent = percent;
	}

	/**
	 * @param sInfo the sInfo to set
	 */
	public void setsInfo(String sInfo) {
		this.sInfo = sInfo;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
