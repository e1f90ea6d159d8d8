/*
 * A tree node for a model. It owns bodies and sub-models, back-links each to itself, and mirrors a
 * native model reached through its native address. InitFromNative rebuilds the sub-model tree from
 * native code once, and again only after markDirty. Selection always spreads to sub-models, while
 * visibility and transparency spread only when relSub is true. Selection and visibility also reach
 * the root shape set, and clear zeroes native addresses through the whole tree.
 */
package ht.svbase.model;

import ht.svbase.natives.ModelGlu;
import ht.svbase.views.Vector3;

import java.util.ArrayList;
import java.util.List;

public class SModel extends SShape {
	public static boolean m_isRetainProtoType = false;
	private List<SBody> bodyArray = new ArrayList<SBody>();
	/**
	 * Starts true so the first InitFromNative call loads from native code. It is cleared after
	 * loading and set again by markDirty.
	 */
	private boolean dirty = true;
	private SModel parent = null;
	private List<SModel> subModelArray = new ArrayList<SModel>();
	private SShapeSet rootShapeSet = null;

	private Vector3 OriginalWorldPosition = null;

	public SModel() {

		init();
	}

	private void init() {
		this.setType(ShapeType.SHAPE_MODEL);
	}

	public void addBody(SBody body) {
		body.setModel(this);
		this.bodyArray.add(body);
	}

	public void addSubModel(SModel subModel) {
		subModel.setParent(this);
		subModelArray.add(subModel);
	}

	/**
	 * Bodies are deep-copied into the new model. The sub-model list is a new list holding the same
	 * SModel objects, whose parent still refers to this model.
	 */
	public Object clone() {
		SModel o = (SModel) super.clone();
		List<SBody> _Bodys = new ArrayList<SBody>();
		for (SBody sBody : this.bodyArray) {
			_Bodys.add((SBody) sBody.clone(o));
		}
		o.bodyArray = _Bodys;
		o.subModelArray = new ArrayList<SModel>(this.subModelArray);
		return o;
	}

	public List<SBody> getBodies() {
		return bodyArray;
	}

	public void InitFromNative() {
		if (dirty()) {
			this.setupBodysFromNative();
			this.setupSubModelsFromNative();
			dirty = false;
		}
	}

	private void setupBodysFromNative() {
	}

	private void setupSubModelsFromNative() {
		this.subModelArray.clear();
		// The native count sizes the array that the next call fills with sub-model addresses.
		// Entries of zero or less are skipped, and each kept sub-model loads its own children
		// recursively through InitFromNative.
		int subModelCount = ModelGlu.nativeSubModelCount(getNativeAddress());
		long[] subModelNativeAddress = new long[subModelCount];
		ModelGlu.nativeGetSubModel(subModelNativeAddress, subModelCount,
				getNativeAddress());
		for (int i = 0; i < subModelCount; i++) {
			long modelNativeAddress = subModelNativeAddress[i];
			if (modelNativeAddress > 0) {
				SModel subModel = new SModel();
				subModel.setNativeAddress(modelNativeAddress);
				this.subModelArray.add(subModel);
				subModel.InitFromNative();
			}
		}
	}

	public boolean dirty() {
		return dirty;
	}

	/**
	 * Depth-first search by native ID. It returns this model on a match, otherwise the first match
	 * found among sub-models in list order, or null when nothing matches.
	 */
	public SModel GetModel(int id) {
		SModel model = this;
		if (getID() != id) {
			for (int i = 0; i < this.subModelArray.size(); i++) {
				model = this.subModelArray.get(i).GetModel(id);
				if (model != null) {
					return model;
				}
			}
			return null;
		} else {
			return model;
		}
	}

	public SModel getParent() {
		return parent;
	}

	public int getProtoTypeID() {
		return ModelGlu.nativeProtoTypeID(this.getNativeAddress());
	}

	public List<SModel> getSubModels() {
		return subModelArray;
	}

	public boolean isAssemby() {
		return !this.subModelArray.isEmpty();
	}

	public void markDirty() {
		this.dirty = true;
	}

	public void setParent(SModel parent) {
		this.parent = parent;
	}

	/**
	 * Only indices 0 to 2 are read, as x, y and z, so the array needs at least three elements.
	 */
	public void setModelOriginalWorldPosition(float[] floatArray) {
		OriginalWorldPosition = new Vector3(
				floatArray[0],
				floatArray[1],
				floatArray[2]);
	}

	public Vector3 getModelOriginalWorldPosition() {
		return OriginalWorldPosition;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (rootShapeSet != null) {
			rootShapeSet.setSelected(selected);
		}
		for (SModel smodel : this.getSubModels()) {
			smodel.setSelected(selected);
		}
	}

	/**
	 * Alpha is applied to this model and to every face and edge of its bodies. Sub-models are
	 * updated only when relSub is true, and each gets the same flag.
	 */
	public void setTransparent(float alpha,boolean relSub) {
		super.setTransparent(alpha);
		for (SBody body : this.getBodies()) {
			for (SFace face : body.getFaces()) {
				face.setTransparent(alpha);
			}
			for (SEdge edge : body.getEdges()) {
				edge.setTransparent(alpha);
			}
		}
		if(relSub == true)
		{
			for (SModel smodel : this.getSubModels()) {
				smodel.setTransparent(alpha,relSub);
			}
		}
		
	}

	@Override
	public void setVisible(boolean visible) {
		// The two-argument call sets native visibility again with sub-elements included and
		// recurses into every sub-model.
		super.setVisible(visible);
		 setVisible(visible, true);
	}
	@Override
	public void setVisible(boolean visible,boolean relSub) {
		super.setVisible(visible,relSub);
		if (rootShapeSet != null) {
			rootShapeSet.setVisible(visible);
		}
		if(relSub == true)
		{
			for (SModel smodel : this.getSubModels()) {
				smodel.setVisible(visible,relSub);
			}
		}
		
	}

	public SShapeSet getRootShapSet() {
		return rootShapeSet;
	}

	public void setRootShapeSet(SShapeSet shapeSet) {
		rootShapeSet = shapeSet;
	}

	/**
	 * Zeroes this model's address, then recursively the addresses of its bodies' faces and edges
	 * and of all sub-models. The Java objects remain but are no longer tied to native data.
	 */
	public void clear() {
		this.setNativeAddress(0);
		for(SBody body:this.bodyArray)
		{
			body.clear();
		}
		for(SModel subModel:this.subModelArray)
		{
			subModel.clear();
		}
		
	}
}
