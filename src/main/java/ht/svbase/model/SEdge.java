/*
 * An edge shape that remembers the body and face it belongs to. SBody.addEdge and SFace.addEdge
 * set these links, and clone returns a shallow copy that keeps both.
 */
package ht.svbase.model;

public  class SEdge extends SShape {
	private SBody body;
	private SFace face = null;

	public Object clone(SModel model) {
		SEdge o = (SEdge) super.clone();
		return o;
	}
	public SBody getBody() {
		return body;
	}
	public SFace getFace() {
		return face;
	}
	public void setBody(SBody body) {
		this.body = body;
	}
	public void setFace(SFace face) {
		this.face = face;
	}
	
}
