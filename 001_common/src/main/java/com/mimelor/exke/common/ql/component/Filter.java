/*
 * Parses one filter condition from its token list in appendComplete, reading left to right with
 * index i: a field name, an optional array pre-operator, a comparison operator, then a value. The
 * value can be an Array, a plain constant, a QueryGroup sub-query, or an alias reference written
 * alias.field, which is stored in valueAlias and valueField instead of value. Any token left over
 * after the value makes parsing fail.
 */
package com.mimelor.exke.common.ql.component;

import com.mimelor.exke.common.ql.EValueType;
import com.mimelor.exke.common.ql.token.OpTokenVo;
import com.mimelor.exke.common.ql.token.TokenVo;
import com.mimelor.exke.common.ql.token.ValueTokenVo;
import com.mimelor.exke.common.vo.enums.EArrayPreOperator;
import com.mimelor.exke.common.vo.enums.EOperator;

/**
 * 查询语句过滤条件
 */
public class Filter extends BaseComponentTemplate {
	/**
	 * 字段名称
	 */
	private String attrName;
	/**
	 * 数组前置语句，描述数组中的内容
	 */
	private EArrayPreOperator preOp;
	/**
	 * 比较符
	 */
	private EOperator op;
	
	/**
	 * 过滤值，对象或子查询或数组，数组封装为Array对象
	 */
	private Object value;
	
	/**
	 * 值对应的别名，比如subject里面的字段值对应匹配object的字段值。
	 */
	private String valueAlias;
	/**
	 * 值对应字段，比如subject里面的字段值对应匹配object的字段值。
	 */
	private String valueField;

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public EArrayPreOperator getPreOp() {
		return preOp;
	}

	public void setPreOp(EArrayPreOperator preOp) {
		this.preOp = preOp;
	}

	public EOperator getOp() {
		return op;
	}

	public void setOp(EOperator op) {
		this.op = op;
	}

	/**
	 * 过滤值，对象或子查询或数组，数组转换为List<Object>。
	 * 注意：数组中可能有String类型，需要处理！
	 * @return
	 */
	public Object getValue() {
		// Array values are unwrapped to their collected data list, so callers receive a List
		// rather than the Array component.
		if (this.value instanceof Array) {
			return ((Array) this.value).getData();
		} else {
			return value;
		}
	}
	
	public void setValue(Object value) {
		this.value = value;
	}
	
	/**
	 * 值对应的别名，比如subject里面的字段值对应匹配object的字段值。
	 * @return
	 */
	public String getValueAlias() {
		return valueAlias;
	}
	
	public void setValueAlias(String alias) {
		this.valueAlias = alias;
	}
	
	/**
	 * 值对应字段，比如subject里面的字段值对应匹配object的字段值。
	 * @return
	 */
	public String getValueField() {
		return this.valueField;
	}
	
	public void setValueField(String field) {
		this.valueField = field;
	}

	@Override
	public void appendComplete() throws Exception {
		try {
			int i = 0;
			ValueTokenVo valueToken = (ValueTokenVo) this.getContents().get(i);
			Object obj = null;
			i++;
			if (EValueType.field == valueToken.getValueType()) {
				this.setAttrName((String) valueToken.getValue());
			} else {
				throw new Exception("过滤条件必须指定字段名称!");
			}
			obj = this.getContents().get(i);
			i++;
			if (obj instanceof OpTokenVo) {
				OpTokenVo opToken = (OpTokenVo) obj;
				// When the operator token carries an array pre-operator, the comparison operator
				// must come in the next token, so two tokens are consumed here.
				if (opToken.getArrayPreOp() != null) {
					this.setPreOp(opToken.getArrayPreOp());
					obj = this.getContents().get(i);
					i++;
					if (obj instanceof OpTokenVo) {
						opToken = (OpTokenVo) obj;
					} else {
						throw new Exception("没有找到过滤条件的操作符！");
					}
				}
				if (opToken.getOp() != null) {
					this.setOp(opToken.getOp());
				} else {
					throw new Exception("没有找到过滤条件的操作符！");
				}
			}
			
			obj = this.getContents().get(i);
			i++;
			
			if (obj instanceof Array) {
				this.setValue(obj);
			} else if (obj instanceof ValueTokenVo) {
				valueToken = (ValueTokenVo) obj;
				if (EValueType.field == valueToken.getValueType()) {
					//处理别名引用 a.b
					if(this.getContents().size() != i + 2) {
						throw new Exception("过滤条件中有无法识别的标记！");
					}
					this.setValue(null);
					this.setValueAlias(valueToken.getValue().toString());
					obj = this.getContents().get(i);
					i++;
					if(! (obj instanceof TokenVo)) {
						throw new Exception("过滤条件中有无法识别的标记！excepted 。");
					}
					TokenVo token = (TokenVo)obj;
					if(!".".equals(token.getContent())) {
						throw new Exception("过滤条件中有无法识别的标记！excepted 。");						
					}
					valueToken = (ValueTokenVo) this.getContents().get(i);
					i++;
					this.setValueField(valueToken.getValue().toString());
				} else {
					this.setValue(valueToken.getValue());
				}
			} else if (obj instanceof QueryGroup) {
				this.setValue(obj);
			}
			
			// For age > 18 the list has 3 items and i ends at 3, so nothing is left; any extra
			// token after the value throws.
			if(i < this.getContents().size()) {
				throw new Exception("无法识别的标记！");
			}
		} catch (Exception e) {
			throw e;
		}
	}
}
