/*
 * One filter term: an attribute name, a comparison operator from EOperator, a value of any type,
 * and an optional EArrayPreOperator. It is a plain mutable holder; the constructors and setters
 * store what they receive without checks.
 */
package com.mimelor.exke.common.vo;

import com.mimelor.exke.common.vo.enums.EArrayPreOperator;
import com.mimelor.exke.common.vo.enums.EOperator;

public class FilterCondition {

	private String parameter;

	private EArrayPreOperator preOperator;

	private EOperator operator;

	/**
	 * Typed as Object, so the type of the value is not checked against the operator.
	 */
	private Object value;

	public FilterCondition() {

	}

	/**
	 * Leaves preOperator null; use the four-argument constructor to set one.
	 */
	public FilterCondition(String attrName, EOperator operator, Object attrValue) {
		parameter = attrName;
		this.operator = operator;
		value = attrValue;
		preOperator = null;
	}

	public FilterCondition(String attrName, EArrayPreOperator preOperator, EOperator operator, Object attrValue) {
		parameter = attrName;
		this.operator = operator;
		value = attrValue;
		this.preOperator = preOperator;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public EArrayPreOperator getPreOperator() {
		return preOperator;
	}

	public void setPreOperator(EArrayPreOperator preOperator) {
		this.preOperator = preOperator;
	}

	public EOperator getOperator() {
		return operator;
	}

	public void setOperator(EOperator operator) {
		this.operator = operator;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
