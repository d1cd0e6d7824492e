/*
 * Wraps several sub-query paths, each a list of steps, as one repeatable query step.
 */
package com.mimelor.exke.common.querypath;

import java.util.List;

/**
 * 该类代表一个查询的名称步骤，包含了
 * 查询语句起始的概念 所要获取起始节点的查询语句
 */
public class SubQueryStep extends RepeatableQueryStep{
	private List<List<QueryStep>> subQuery;

	/**
	 * 构造函数
	 * @param subQuery
	 * @throws Exception
	 */
	public SubQueryStep(List<List<QueryStep>> subQuery) throws Exception {
		for (List<QueryStep> queryStepList: subQuery) {
			// Only the first step of each path is checked, and an empty path makes get(0) throw.
			// Any type other than the two ontology step queries is rejected.
			switch (queryStepList.get(0).getPathType()) {
				case OntologyFixedStepQuery:
				case OntologyUnFixedStepQuery:
					break;
				default:
					throw new Exception("子查询不支持最短路径！");
			}
		}
		this.subQuery = subQuery;
	}

	public List<List<QueryStep>> getSubQuery() {
		return subQuery;
	}

	public void setSubQuery(List<List<QueryStep>> subQuery) {
		this.subQuery = subQuery;
	}
}
