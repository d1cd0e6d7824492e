package com.mimelor.exke.common.querypath;

/**
 * Filter value that refers to an attribute of another path element: attribute name, element
 * index, vertex or edge.
 */
public class AttrValueExpression {
	private String attrName;
	private int index;
	private EPathElementType type;

	public AttrValueExpression(String attrName, int index, EPathElementType type) {
		this.attrName = attrName;
		this.index = index;
		this.type = type;
	}

	public String getAttrName() {
		return attrName;
	}

	public int getIndex() {
		return index;
	}

	public EPathElementType getType() {
		return type;
	}
}
