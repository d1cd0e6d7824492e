package com.mimelor.exke.common.ql.processor;

import com.mimelor.exke.common.ql.RunContext;
import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.vo.OntologyData;

/**
 * 
 * 本体库概念查询器
 * 
 * 
 */
public interface IOntologySearcher extends IProcessor {

	/**
	 * 从本体库中匹配指定的概念结果集
	 * 
	 * @param conceptDefinition
	 *            查询概念定义
	 * @param runContext
	 *            运行上下文
	 * @return 查询结果
	 */
	public OntologyData search(QueryGroup conceptDefinition,
			RunContext runContext) throws Exception;
}
