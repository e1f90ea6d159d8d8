/*
 * An event that carries an integer message code and an optional payload, along with the source
 * passed to EventObject.
 */
package ht.svbase.views;

import java.util.EventObject;

/**
 * SView 事件：msg 1 开始打开模型，2 读取的模型已显示，4 读取状态（object 为状态码）
 */
public class SViewEvent extends EventObject {
	private int msg;
	private Object object;

	public SViewEvent(Object source, int msg, Object object) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		this.msg = msg;
		this.object = object;
	}

	public int getMsg() {
		return msg;
	}

	public Object getObject() {
		return object;
	}
}
