package com.mimelor.exke.common.ql.processor;

import com.mimelor.exke.common.ql.RunContext;
import com.mimelor.exke.common.vo.enums.ESearchResultDataType;

import java.util.HashMap;

/**
 * <code>IWeighter</code>权重计算器
 * 
 * <pre>
 * 执行指定的算法公式来实现权重计算，输入是带有计算所需属性的对应对象
 * </pre>
 * 
 * 
 */
public interface IWeighter extends IProcessor {

	/**
	 * 权重计算方法
	 * 
	 * @param inputObject
	 *            输入对象
	 * @param extendParam  扩展的自定义参数，用于ql语句中定义参数
	 * @param runContext
	 *            上下文
	 * @return 权重值
	 */
	public float weight(Object inputObject,
			HashMap<String, Object> extendParam, RunContext runContext);
	
	
	/**
	 * 适配的数据类型
	 * @return 获取权重处理器适配的数据类型
	 */
	public ESearchResultDataType getAdaptedDatType();

}
