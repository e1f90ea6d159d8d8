/*
 * Keeps the ordered list of selected shapes for one SView. Each change is mirrored to
 * SelectNatives with the view's native ID, and registered listeners are notified. addShape
 * toggles, so a shape already in the list is removed instead. setShape and setShapes replace the
 * selection by clearing it first. syncNativeSelector clears only the Java side and then reads the
 * selection from the native side. getShapes returns the live list, not a copy.
 */
package ht.svbase.views;

import ht.svbase.model.SShape;
import ht.svbase.natives.SelectNatives;

import java.util.ArrayList;
import java.util.List;

/**
 * Name：Selector 
 * Desc：选择器
 * */
public class Selector {

	private List<Listener> selListeners = new ArrayList<Listener>();
	private List<SShape> shapeList = new ArrayList<SShape>();
	private SView sView = null;
	private boolean isSyncNative = false;
	/**
	 * Captured at construction; syncNativeSelector uses this cached ID, not its argument.
	 */
	private int nativeViewIDCache = -1;
    public Selector(SView sView){
		this.sView = sView;
    	nativeViewIDCache = sView.getNativeViewID();
    }
    
	public void addListener(Listener listener) {
		// Null and duplicate listeners are ignored, so each listener is called at most once per
		// event.
		if (listener != null && !selListeners.contains(listener)) {
			selListeners.add(listener);
		}
	}

	public void removeListener(Listener listener) {
		if (listener != null && selListeners.contains(listener)) {
			selListeners.remove(listener);
		}
	}

	// 未选中则加入，已选中则取消选中
	public void addShape(SShape shape) {	
		// Membership is tested with contains, while removeShape matches shapes by getID.
		if(!shapeList.contains(shape)){
			SelectNatives.add(shape,sView.getNativeViewID());
			shapeList.add(shape);		
			shape.setSelected(true);
			for (Listener listerner : selListeners) {
				listerner.onAddShape(this, shape);
			}
		}
		else
			this.removeShape(shape);
	}

	public void addShapes(SShape[] shapes) {
		// Each element toggles, so a shape that appears twice cancels out: for example, [a, a]
		// first selects a and then deselects it.
		for(SShape shape : shapes){
			addShape(shape);
		}
    }
	
	public void clear() {
		// During a native sync the shapes keep their selected flag and the native selection is not
		// cleared; only the Java list is emptied.
		for (SShape shape : shapeList) {
			if (!isSyncNative)
				shape.setSelected(false);
			
		}
		for (Listener listerner : selListeners) {
			listerner.onClear(this);
		}
		shapeList.clear();
		if (!isSyncNative)
			SelectNatives.clear(sView.getNativeViewID());
	}

	public void fireSelectEvent() {
		fireSelectEvent(Listener.SelectChanged_Msg);
	}

	public void fireSelectEvent(int msg) {
		for (Listener listerner : selListeners) {
			listerner.onHandle(this, msg);
		}
	}

	public SShape getShape() {
		// Returns the most recently added shape, or null when nothing is selected.
		return shapeList.isEmpty() ? null : shapeList.get(shapeList.size()-1);
	}
	
	public List<SShape> getShapes() {
		return shapeList;
	}

	public boolean isEmpty() {
		return shapeList.isEmpty();
	}

	public void removeShape(SShape shape) {
		// Matches by ID, so another object with the same ID removes the stored shape; the break
		// right after remove stops iterating a list that has just changed.
		for (SShape cshape : shapeList) {
			if(cshape.getID() == shape.getID()){
				cshape.setSelected(false);			
				shapeList.remove(cshape);
				for (Listener listerner : selListeners) {
					listerner.onRemoveShape(this, cshape);
				}
				SelectNatives.remove(cshape,sView.getNativeViewID());
				break;
			}
		}
	}

	public void setShape(SShape shape) {
			clear();
			addShape(shape);		
	}
	
	public void setShapes(SShape[] shapes){
		    clear();
		    addShapes(shapes);
	}

	public static class Listener {
		public static final int SelectChanged_Msg = 0;

		//fired by Selector.fireSelectEvent
		public void onHandle(Object sender, int msg){
			
		}
		public void onAddShape(Selector selector, SShape shape){
			
		}
		public void onRemoveShape(Selector selector, SShape shape){
			
		}
		
		/**
		 * 清空选中集合后触发事件
		 * @param selector
		 */
		public void onClear(Selector selector){}
		
	}
	public static final int SelectChanged_Msg = 0;
	public static final int SelectChangedFromShapePick_Msg = 1;
	public static final int SelectChangedFromTreeList_Msg = 2;
	public static final int SelectCleared_Msg = 1;

	public void  syncNativeSelector(int nativeViewID){
		// isSyncNative is true only while clear and getAll run, so clear leaves the native
		// selection for getAll to read.
		isSyncNative = true;
		clear();
		SelectNatives.getAll(nativeViewIDCache);
		
		isSyncNative = false;
	}
}
