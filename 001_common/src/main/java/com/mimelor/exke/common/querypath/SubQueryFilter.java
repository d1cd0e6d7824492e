/*
 * Describes a sub-query filter: the attribute to compare, the attribute the sub-query returns, a
 * target collection, a filter operator and a list of attribute conditions. Both constructors store
 * the collection as the relation collection and leave the node collection null, so
 * getDataSetTypeStr yields that collection. Conditions are appended through addAttrFilter in the
 * order given.
 */
package com.mimelor.exke.common.querypath;

import com.mimelor.exke.common.vo.FilterCondition;
import com.mimelor.exke.common.vo.enums.EOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * 子查询过滤条件公共对象
 *
 */
public class SubQueryFilter {

	/**
	 * 点数据集名
	 */
	protected String nodeCollection;

	/**
	 * 边数据集名
	 */
	protected String relationCollection;

	/**
	 * 过滤算子
	 */
	protected ESubQueryFilterOperator op;

	/**
	 * 对象属性名
	 */
	protected String attrName;

	/**
	 * 子查询的返回限定属性名
	 */
	protected String targetAttrName;

	/**
	 * 子查询的过滤器
	 */
	protected List<FilterCondition> attrFilters;

	public String getNodeCollection() {
		return nodeCollection;
	}

	public String getRelationCollection() {
		return relationCollection;
	}

	/**
	 * Prefers the relation collection, then the node collection, and falls back to an empty string
	 * when both are null; after either shown constructor this is the collection argument, or "" if
	 * null was passed.
	 */
	public String getDataSetTypeStr() {
		if(relationCollection != null) {
			return relationCollection;
		}else if(nodeCollection != null) {
			return nodeCollection;
		}else {
			return "";
		}
	}

	public ESubQueryFilterOperator getOp() {
		return op;
	}

	public void setOp(ESubQueryFilterOperator op) {
		this.op = op;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getTargetAttrName() {
		return targetAttrName;
	}

	public void setTargetAttrName(String targetAttrName) {
		this.targetAttrName = targetAttrName;
	}

	public List<FilterCondition> getAttrFilter() {
		return attrFilters;
	}

	/**
	 * Creates the list on first use if it is null. Equal conditions are appended again, not
	 * merged.
	 */
	public void addAttrFilter(FilterCondition filter) {
		if(attrFilters == null) {
			attrFilters = new ArrayList<>();
		}
		attrFilters.add(filter);
	}

	/**
	 * 添加条件表达式
	 * @param attrName
	 * @param operator
	 * @param attrValue
	 */
	public void addAttrFilter(String attrName, EOperator operator, Object attrValue) {
		// Wraps the three values in a FilterCondition and reuses the single-argument overload, so
		// the lazy list creation applies here too.
		FilterCondition filter = new FilterCondition(attrName, operator, attrValue);
		addAttrFilter(filter);
	}

	/**
	 * 边图
	 * @param attrName
	 * @param targetAttrName
	 * @param collection
	 * @param op
	 */
	public SubQueryFilter(String attrName, String targetAttrName, String collection, ESubQueryFilterOperator op) {
		this.attrName = attrName;
		this.targetAttrName = targetAttrName;
		this.nodeCollection = null;
		this.relationCollection = collection;
		this.op = op;
		this.attrFilters = new ArrayList<>();
	}

	/**
	 * 使用默认的 in 算子
	 * @param attrName
	 * @param targetAttrName
	 * @param collection
	 */
	public SubQueryFilter(String attrName, String targetAttrName, String collection) {
		this.attrName = attrName;
		this.targetAttrName = targetAttrName;
		this.nodeCollection = null;
		this.relationCollection = collection;
		this.attrFilters = new ArrayList<>();
		// Leaving out the operator defaults it to ESubQueryFilterOperator.in.
		op = ESubQueryFilterOperator.in;
	}
}
