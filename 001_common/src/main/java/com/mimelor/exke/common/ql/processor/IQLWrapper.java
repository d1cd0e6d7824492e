package com.mimelor.exke.common.ql.processor;

import java.util.Map;

/**
 * 翻译后的QL语句
 * 
 * 
 */
public interface IQLWrapper {

	/**
	 * @return 返回翻译后的本地库查询语句
	 */
	public String getAql();

	/**
	 * @return 获取原始的AQL
	 */
	public String getRawAql();

	/**
	 * @return 参数信息
	 */
	public Map<String, Object> getBindVars();
}
