/*
 * Turns a finished token list into a query alias name: appendComplete accepts exactly one
 * field-type ValueTokenVo and stores its content as the name, and throws in every other case so
 * that parsing stops.
 */
package com.mimelor.exke.common.ql.component;

import com.mimelor.exke.common.ql.EValueType;
import com.mimelor.exke.common.ql.token.ValueTokenVo;

/**
 * 查询语句别名
 */
public class Alias extends BaseComponentTemplate {
	private String name;

	public String getName() {
		return name;
	}

	@Override
	public void appendComplete() throws Exception {
		if (getContents().size() == 1) {
			ValueTokenVo value = (ValueTokenVo) this.getContents().get(0);
			if (EValueType.field == value.getValueType()) {
				this.name = value.getContent();
			} else {
				// The token records the error text first, and that same message becomes the text
				// of the thrown exception.
				value.setError("错误的别名!");
				throw new Exception(value.getErrorMsg());
			}
		} else {
			throw new Exception("别名定义错误");
		}		
	}
}
