/*
 * Reads a weight clause of a field name, optionally followed by an integer default, into
 * weightAttrName and defaultValue. Any other shape makes appendComplete throw.
 */
package com.mimelor.exke.common.ql.component;

import com.mimelor.exke.common.ql.EValueType;
import com.mimelor.exke.common.ql.token.ValueTokenVo;

/**
 * 表示概念 的权重
 * 
 * 
 */
public class Weight extends BaseComponentTemplate {

	private String weightAttrName = null;

	/**
	 * Stays null when the clause gives only the attribute name.
	 */
	private Integer defaultValue = null;

	/**
	 * @return the weightAttrName
	 */
	public String getWeightAttrName() {
		return weightAttrName;
	}

	/**
	 * @param weightAttrName
	 *            the weightAttrName to set
	 */
	public void setWeightAttrName(String weightAttrName) {
		this.weightAttrName = weightAttrName;
	}

	/**
	 * @return the defaultValue
	 */
	public Integer getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param defaultValue
	 *            the defaultValue to set
	 */
	public void setDefaultValue(Integer defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public void appendComplete() throws Exception {
		// One item means the attribute only, and two items mean the attribute plus a default. Zero
		// items, or three or more, are rejected.
		if (this.getContents().size() == 1 || this.getContents().size() == 2) {
			Object obj = getContents().get(0);
			if (obj instanceof ValueTokenVo) {
				ValueTokenVo valueToken = (ValueTokenVo) obj;
				if (EValueType.field == valueToken.getValueType()) {
					this.setWeightAttrName(valueToken.getContent());
					if (getContents().size() == 2) {
						obj = getContents().get(1);
						if (obj instanceof ValueTokenVo) {
							ValueTokenVo defaultValueToken = (ValueTokenVo) obj;
							if (EValueType.intValue == defaultValueToken
									.getValueType()) {
								// Only an intValue token is accepted, and its value is cast to
								// Integer.
								this.setDefaultValue((Integer) defaultValueToken
										.getValue());
							} else {
								throw new Exception("权重属性默认值不正确。");
							}
						} else {
							throw new Exception("权重属性默认值不正确。");
						}
					}
				} else {
					throw new Exception("权重属性不正确。");
				}
			} else {
				throw new Exception("权重属性不正确。");
			}

		} else {
			throw new Exception("权重定义错误。");
		}

	}

}
