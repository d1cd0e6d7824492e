/*
 * Reads the single token after the shallow keyword as a boolean and stores it in isShallow, which
 * stays false unless appendComplete sets it.
 */
package com.mimelor.exke.common.ql.component;

import com.mimelor.exke.common.ql.EValueType;
import com.mimelor.exke.common.ql.token.ValueTokenVo;

/**
 * 查询的深度
 * 
 * 
 */
public class Shallow extends BaseComponentTemplate {
	
	private boolean isShallow = false;

	@Override
	public void appendComplete() throws Exception {
		// Exactly one content item is accepted, and it must be a boolean value token; no items,
		// several items, a non-value token or a non-boolean value all throw the same exception.
		if (this.getContents().size() == 1) {
			Object token = this.getContents().get(0);
			if (token instanceof ValueTokenVo) {
				ValueTokenVo valueToken = (ValueTokenVo) token;
				if (EValueType.boolValue == valueToken.getValueType()) {
					setShallow(((Boolean) valueToken.getValue()).booleanValue());
					return;
				} else {
					throw new Exception("shallow 关键字后面只能是bolean类型");
				}
			} else {
				throw new Exception("shallow 关键字后面只能是bolean类型");
			}
		} else {
			throw new Exception("shallow 关键字后面只能是bolean类型");
		}
	}

	/**
	 * @return the isShallow
	 */
	public boolean isShallow() {
		return isShallow;
	}

	/**
	 * @param isShallow the isShallow to set
	 */
	public void setShallow(boolean isShallow) {
		this.isShallow = isShallow;
	}

	
}
