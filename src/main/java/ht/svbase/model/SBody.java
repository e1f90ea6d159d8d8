/*
 * Holds one body's faces, edges and points along with the model that owns it, and each add method
 * back-links the child to this body before storing it. clone(SModel) deep-copies faces and edges
 * into a new body for the given model and re-links the copies to it. Points are carried over in a
 * new list that holds the same point objects. clear() zeroes the native addresses of every face
 * and edge.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

public class SBody extends SShape {
	private SModel model = null;
	public int type = -1;
	private List<SEdge> m_Edges = new ArrayList<SEdge>();
	private List<SFace> m_Faces = new ArrayList<SFace>();
	private List<SPoint> points = new ArrayList<SPoint>();

	public SBody() {

	}

	public void addEdge(SEdge _edge) {
		_edge.setBody(this);
		m_Edges.add(_edge);
	}

	public void addEdges(SEdge _Edge) {
		_Edge.setBody(this);
		m_Edges.add(_Edge);
	}

	public void addFace(SFace _face) {
		_face.setBody(this);
		m_Faces.add(_face);
	}

	public void addPoint(SPoint _point) {
		if (_point != null) {
			_point.setBody(this);
			points.add(_point);
		}
	}

	/**
	 * The inherited shallow clone would leave the copy sharing this body's lists. Each face and
	 * edge is therefore cloned and pointed at o. Points are copied only as list entries, so the
	 * same SPoint objects stay linked to the original body.
	 */
	public Object clone(SModel model) {
		SBody o = (SBody) super.clone();
		o.setModel(model);
		List<SFace> _Faces = new ArrayList<SFace>();
		for (SFace sFace : this.m_Faces) {
			SFace face = (SFace) sFace.clone(model);
			face.setBody(o);
			_Faces.add(face);
		}
		List<SEdge> _Edges = new ArrayList<SEdge>();
		for (SEdge sEdge : this.m_Edges) {
			SEdge edge = (SEdge) sEdge.clone(model);
			edge.setBody(o);
			_Edges.add(edge);
		}
		o.m_Faces = _Faces;
		o.m_Edges = _Edges;
		o.points = new ArrayList<SPoint>(this.points);
		o.setColor(this.getColor());
		return o;
	}

	public List<SEdge> getEdges() {
		return m_Edges;
	}

	public List<SFace> getFaces() {
		return m_Faces;
	}

	public void clear() {
		for(SFace sFace:m_Faces)
			sFace.setNativeAddress(0);
		for(SEdge sEgd:m_Edges)
			sEgd.setNativeAddress(0);
	}
	public List<SPoint> getPoints() {
		return points;
	}

	public void InitFromNative() {

	}

	public void setPoints(List<SPoint> m_Points) {
		this.points = m_Points;
	}

	public void setModel(SModel model) {
		this.model = model;
	}

	public SModel getModel() {
		return this.model;
	}

}
