package com.mimelor.exke.common.ql.processor;

/**
 * <code>IProcessor</code>接口为所有kql执行过程中可定制加载实现的汇总
 * 
 * 
 */
public interface IProcessor {

	/**
	 * 获取服务名称
	 * 
	 * @return 服务别名
	 */
	public String getName();

	/**
	 * 设置服务名称
	 * 
	 * @param name 服务别名
	 */
	public void setName(String name);
}
