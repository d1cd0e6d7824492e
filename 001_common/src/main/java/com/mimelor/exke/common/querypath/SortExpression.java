/*
 * Names an attribute of a path element, a vertex or an edge at a given position, to sort by,
 * together with the sort order.
 */
package com.mimelor.exke.common.querypath;

import com.mimelor.exke.common.vo.enums.ESortType;

public class SortExpression {
	private String attrName;
	/**
	 * The QueryPathBuilder overloads that take no index pass Integer.MAX_VALUE.
	 */
	private int index = Integer.MAX_VALUE;
	private EPathElementType type;
	private ESortType sortType;
	
	/**
	 * Sort order defaults to asc.
	 */
	public SortExpression(String attrName, int index, EPathElementType type){
		this.attrName = attrName;
		this.index = index;
		this.type = type;
		this.sortType = ESortType.asc;
	}
	
	public SortExpression(String attrName, int index, EPathElementType type, ESortType sortType){
		this.attrName = attrName;
		this.index = index;
		this.type = type;
		this.sortType = sortType;
	}
	
	/**
	 * Copies the attribute name, index and element type from the value expression.
	 */
	public SortExpression(AttrValueExpression vExp, ESortType sortType){
		this.attrName = vExp.getAttrName();
		this.index = vExp.getIndex();
		this.type = vExp.getType();
		this.sortType = sortType;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public EPathElementType getType() {
		return type;
	}

	public void setType(EPathElementType type) {
		this.type = type;
	}

	public ESortType getSortType() {
		return sortType;
	}

	public void setSortType(ESortType sortType) {
		this.sortType = sortType;
	}
	
}
