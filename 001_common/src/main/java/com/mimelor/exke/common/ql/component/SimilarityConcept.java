package com.mimelor.exke.common.ql.component;

/**
 * 相似概念描述
 * 
 * 
 */
public class SimilarityConcept extends Concept {

	/**
	 * 概念深度
	 */
	private Depth depth;

	/**
	 * @return the depth
	 */
	public Depth getDepth() {
		return depth;
	}

	/**
	 * @param depth
	 *            the depth to set
	 */
	public void setDepth(Depth depth) {
		this.depth = depth;
	}

	@Override
	protected void appendChildComponent(Object child) throws Exception {
		if (child instanceof Depth) {
			this.setDepth((Depth) child);
		} else {
			super.appendChildComponent(child);
		}
	}

}
