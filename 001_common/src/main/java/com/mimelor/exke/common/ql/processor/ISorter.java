package com.mimelor.exke.common.ql.processor;

import com.mimelor.exke.common.ql.RunContext;
import com.mimelor.exke.common.vo.enums.ESearchResultDataType;

/**
 * <code>ISorter</code>结果排序接口
 * 提供排序比较方法<br/>
 * 
 * 
 */
public interface ISorter extends IProcessor {

	/**
	 * 比较方法
	 * 
	 * @param obj1
	 *            比较项1
	 * @param obj2
	 *            比较项2
	 * @param runContext
	 *            上下文
	 * @return 比较结果 obj1 > obj2 则返回 1 ，obj1 < obj2则返回 -1，否则返回 0
	 */
	public int sort(Object obj1, Object obj2, RunContext runContext);
	
	/**
	 * Tells which result data type this sorter applies to.
	 */
	public ESearchResultDataType getAdaptedDataType();

}
