/*
 * Collects the queries of a statement and turns them into execution steps: getQueryStep asks
 * QueryBuildDirector to build steps for each query in turn and concatenates the results.
 */
package com.mimelor.exke.common.ql.component;

import com.mimelor.exke.common.ql.processor.IRelationDataSource;
import com.mimelor.exke.common.querypath.QueryStep;
import com.mimelor.exke.common.querypath.build.QueryBuildDirector;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询组合
 */
public class QueryGroup extends ComponentTemplate {

	/**
	 * 查询语句，多个查询分号离散。
	 */
	private List<Query> queryList = new ArrayList<Query>();

	/**
	 * 查询语句由子结构组成，不是基础组件。
	 */
	@Override
	public boolean isBaseComponent() {
		return false;
	}

	@Override
	public void appendComplete() throws Exception {

	}

	@Override
	protected void appendChildComponent(Object obj) throws Exception {
		// Only Query children are kept, in append order, which is also the order in which
		// getQueryStep later builds them.
		if (obj instanceof Query) {
			Query query = (Query) obj;
			query.appendComplete();
			this.queryList.add(query);
		} else {
			throw new Exception("QueryGroup只能追加Query.");
		}
	}

	public List<Query> getQueryList() {
		return queryList;
	}

	public void setQueryList(List<Query> querys) {
		this.queryList = querys;
	}

	/**
	 * 获取查询的实现步骤
	 *
	 * @return
	 */
	public List<List<QueryStep>> getQueryStep(IRelationDataSource relationDs) throws Exception {
		//一个querygroup可能有多个Query，即：query select a,b,c;query select x,y,z;中有两条Query
		//所以getQueryStep不是返回一个QueryStep树，而是一个QueryStep树的集合，即：List<List<QueryStep>>
		List<List<QueryStep>> queryStepTree = new ArrayList<List<QueryStep>>();
		// Each construct call may return several step lists, and all of them are flattened into
		// one list; an empty group yields an empty list.
		for(Query q : this.queryList) {
			List<List<QueryStep>> qsStep = QueryBuildDirector.construct(q, relationDs);
			queryStepTree.addAll(qsStep);				
		}
		return queryStepTree;
	}
}
