/*
 * Maps engine object ids to Java shapes for one SView. Every registered shape gets that SView
 * attached. initial rebuilds the map from a model tree, and all public access is synchronized on
 * this instance.
 */
package ht.svbase.views;

import ht.svbase.model.SBody;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;

import java.util.HashMap;
import java.util.Map;

/**
 * 引擎对象 id 到 Java 形状的映射（每个 SView 一个）
 */
public class NativeShapesManager {
	private SView sView;
	private Map<Integer, SShape> shapes = new HashMap<Integer, SShape>();

	public NativeShapesManager(SView sView) {
		this.sView = sView;
	}

	public synchronized void addShape(int id, SShape shape) {
		// The view is attached before the shape is stored, so lookups never return a shape without
		// its SView; an id that already exists is overwritten.
		shape.setsView(sView);
		shapes.put(id, shape);
	}

	public synchronized SShape getShape(int id) {
		return shapes.get(id);
	}

	public synchronized void removeShape(int id) {
		shapes.remove(id);
	}

	public synchronized void clear() {
		shapes.clear();
	}

	/**
	 * 用新读入的模型重建映射：模型、子模型及其实体都按 id 登记
	 */
	public synchronized void initial(SModel model) {
		// Clearing first drops ids from any previous model, so none of them remain after the
		// rebuild.
		clear();
		addModel(model);
	}

	/**
	 * This recurses depth first: the model, then its bodies, then each sub-model. If an id
	 * repeats, the later shape replaces the earlier one. It runs under initial's lock.
	 */
	private void addModel(SModel model) {
		addShape(model.getID(), model);
		for (SBody body : model.getBodies())
			addShape(body.getID(), body);
		for (SModel sub : model.getSubModels())
			addModel(sub);
	}
}
