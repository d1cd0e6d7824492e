package com.mimelor.exke.common.ql.component;

/**
 * 查询语句组件接口
 *
 */
public interface IComponent {

	/**
	 * 追加组件
	 *
	 * @param obj
	 * @throws Exception 组件不匹配抛出异常。
	 */
	void append(Object obj) throws Exception;

	/**
	 * 追加完成。
	 *
	 * @throws Exception 语法错误抛出异常。
	 */
	void appendComplete() throws Exception;

	/**
	 * 设置错误信息
	 *
	 * @param error
	 * @throws Exception 解析中断抛出异常。
	 */
	void setError(String error) throws Exception;
}
