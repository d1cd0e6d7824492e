/*
 * Builds step paths for a parsed query by picking a builder from its query type, with a new
 * builder created for each query. For any type other than InfoSimilarityQuery whose first concept
 * is "*" or Constant.CONCEPT_ANY, the query is first split into one query rooted at "class" and
 * one rooted at "concrete". The returned list then holds two paths after a split and one
 * otherwise.
 */
package com.mimelor.exke.common.querypath.build;

import com.mimelor.exke.common.ql.component.Concept;
import com.mimelor.exke.common.ql.component.PathElement;
import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.processor.IRelationDataSource;
import com.mimelor.exke.common.querypath.QueryStep;
import com.mimelor.exke.common.util.Constant;
import com.mimelor.exke.common.vo.enums.EQueryType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: QueryBuildDirector
 * </p>
 * <p>
 * Description：查询路径导演，用于根据传入的查询语句的AST及构建者构建查询路径
 * </p>
 *
 */
public class QueryBuildDirector {
	
	/**
	 * <p>
	 * Title: construct
	 * </p>
	 * <p>
	 * Description：查询路径建造
	 * </p>
	 * 
	 * @param query
	 *            查询语句的AST
	 * @param relationDs
	 *            关系数据源
	 * @return 查询路径的群组
	 * @throws Exception
	 */
	public static List<List<QueryStep>> construct(Query query,
			IRelationDataSource relationDs) throws Exception {
		List<Query> querys = new ArrayList<Query>();
		//查询类型非SOA类型查询同时第一个概念控件为“*”时，系统将会将该查询语句分裂为两条查询语句，分别为包含根概念“class”与包含根概念“concrete”的查询语句
		if (!query.getQueryType().equals(EQueryType.InfoSimilarityQuery)) {
			PathElement pathEle = query.getPath().get(0);
			if (pathEle instanceof Concept) {
				Concept concept = (Concept) pathEle;
				if ("*".equals(concept.getConceptName()) || Constant.CONCEPT_ANY.equals(concept.getConceptName())) {
					// The clone is taken before renaming; the clone is then set to "concrete" and
					// the caller's own query is renamed to "class" in place.
					Query queryNew = (Query) query.clone();
					((Concept)queryNew.getPath().get(0)).setConceptName("concrete");
					((Concept)query.getPath().get(0)).setConceptName("class");
					querys.add(query);
					querys.add(queryNew);
				}
			}
		}
		List<List<QueryStep>> result = new ArrayList<List<QueryStep>>();
		//查询语句被分裂时，逐条构建查询路径；否则仍然为一条语句
		if(querys.size()>0){
			for(Query q:querys){
				// Paths are added in split order, "class" first and then "concrete".
				result.add(realConstruct(q, relationDs));
			}
			return result;
		}else{
			result.add(realConstruct(query, relationDs));
			return result;
		}
	}
	
	private static List<QueryStep> realConstruct(Query query,
			IRelationDataSource relationDs) throws Exception{
		IQueryBuilder builder = null;
		switch (query.getQueryType()) {
		case OntologyShortestPathQuery:
			builder = new ShortestPathQueryBuilder(relationDs);
			break;
		case OntologyFixedStepQuery:
			builder = new FixedStepQueryBuilder(relationDs);
			break;
		case OntologyUnFixedStepQuery:
			builder = new UnFixedStepQueryBuilder(relationDs);
			break;
		case InfoSimilarityQuery:
		case InfoQuery:
			builder = new InfoQueryBuilder(relationDs);
			break;
		// A type without a builder yields null rather than an exception, so the caller receives a
		// list with a null entry.
		default:
			return null;
		}
		return builder.build(query);
	}
}
