package com.mimelor.exke.common.ql.processor;

import com.mimelor.exke.common.ql.RunContext;

/**
 * 结果投影器 <br/>
 * <pre>
 * 可以根据运行上下文取得结果，并根据属性的定义进行过滤
 * 返回需要的属性列表，和其投影顺序
 * </pre>
 *
 *
 */
public interface IResultProjectionProcessor extends IProcessor {

	/**
	 * @param runContext 上下文
	 * @return Object
	 */
	public Object filter(RunContext runContext);
}
