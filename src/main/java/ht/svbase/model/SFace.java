/*
 * A face shape holding its own edge list and a link to its owning body, from which getModel finds
 * the model, or null when no body is set. clone copies each edge with the plain clone and re-links
 * the copies to the new face. It leaves the body link for the caller to set, as SBody.clone does.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

public class SFace extends SShape {
	private SBody body = null;
	private List<SEdge> mEdges = new ArrayList<SEdge>();
	public void addEdge(SEdge _mEdge) {
		_mEdge.setFace(this);
		mEdges.add(_mEdge);
	}

	public Object clone(SModel model) {
		SFace o = (SFace) super.clone();
		List<SEdge> _Edges = new ArrayList<SEdge>();
		for (SEdge sEdge : this.mEdges) {
			SEdge edge = (SEdge) sEdge.clone();
			edge.setFace(o);
			_Edges.add(edge);
		}
		o.mEdges = _Edges;
		o.setColor(this.getColor());
		return o;
	}

	public SBody getBody() {
		return body;
	}

	public List<SEdge> getEdges() {
		return mEdges;
	}
	public SModel getModel(){
		SModel ret = null;
		if(this.getBody()!=null)
			ret = this.getBody().getModel();
		return ret;
	}

	public void setBody(SBody body) {
		this.body = body;
	}

	public void setEdges(List<SEdge> mEdges) {
		this.mEdges = mEdges;
	}
	
}
