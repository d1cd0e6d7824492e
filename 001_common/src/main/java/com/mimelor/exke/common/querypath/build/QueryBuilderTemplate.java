package com.mimelor.exke.common.querypath.build;

import com.mimelor.exke.common.ql.component.Query;
import com.mimelor.exke.common.ql.processor.IRelationDataSource;
import com.mimelor.exke.common.querypath.QueryStep;
import com.mimelor.exke.common.util.Constant;

import java.util.List;

/**
 * <p>
 * Title: QueryBuilderTemplate
 * </p>
 * <p>
 * Description：查询路径建造者的模板
 * </p>
 *
 */

public abstract class QueryBuilderTemplate implements IQueryBuilder {

	/**
	 * 关系数据源
	 */
	private IRelationDataSource relationDs;

	/**
	 * <p>
	 * Title: QueryBuilderTemplate
	 * </p>
	 * <p>
	 * Description：
	 * </p>
	 * 
	 * @param relationDs
	 *            关系数据源
	 */
	public QueryBuilderTemplate(IRelationDataSource relationDs) {
		this.relationDs = relationDs;
	}

	/**
	 * <p>
	 * Title: getRelationDs
	 * </p>
	 * <p>
	 * Description：获取关系数据源
	 * </p>
	 * 
	 * @return 关系数据源
	 */
	protected IRelationDataSource getRelationDs() {
		return this.relationDs;
	}

	/**
	 * @see IQueryBuilder#build(Query)
	 * @param query
	 *            查询语句的AST
	 * @throws Exception
	 * @return 查询路径
	 */
	@Override
	public abstract List<QueryStep> build(Query query)
			throws Exception;

	/**
	 * <p>
	 * Title: getRelationIdByName
	 * </p>
	 * <p>
	 * Description：利用关系数据源，通过关系名称获取关系ID
	 * </p>
	 * 
	 * @param name
	 *            关系名称
	 * @return id 关系ID
	 * @throws Exception
	 */
	protected String getRelationIdByName(String name) throws Exception {
		// "*" maps to Constant.RELATION_ANY. "information" and "word" are returned as their own
		// IDs without consulting the data source. Every other name is looked up through relationDs
		// by its definition name.
		if ("*".equals(name)) {
			return Constant.RELATION_ANY;
		} else if ("information".equals(name)) {
			return "information";
		}else if("word".equals(name)){
			return "word";
		}
		else {
			return this.relationDs.getRelationDefByName(name).getId();
		}
	}
}
