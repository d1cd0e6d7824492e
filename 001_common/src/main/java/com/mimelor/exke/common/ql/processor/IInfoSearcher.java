package com.mimelor.exke.common.ql.processor;

import com.mimelor.exke.common.ql.RunContext;
import com.mimelor.exke.common.ql.vo.InformationData;
import com.mimelor.exke.common.vo.ConceptVo;

import java.util.HashMap;
import java.util.List;

/**
 * 信息查询
 * 
 * 
 */
public interface IInfoSearcher extends IProcessor {

	/**
	 * 信息查询
	 * 
	 * @param conceptResultCollection
	 *            概念匹配的知识结果，每个list是一个查询定义匹配出来的结果集合
	 * @param aliasCollection
	 *            每一个list是每个概念匹配的结果的别名集合
	 * @param extendParam
	 *            扩展参数
	 * @param runContext
	 *            上下文
	 * @return InformationData 信息对象
	 */
	public InformationData search(
			List<List<ConceptVo>> conceptResultCollection,
			List<List<String>> aliasCollection,
			HashMap<String, Object> extendParam, RunContext runContext)
			throws Exception;
}
