/*
 * Turns a relation clause's parsed tokens into a map from relation name to direction, also taking
 * an alias and filter groups from the same content list. appendComplete walks the contents once,
 * holding a pending field name until a direction operator, the next field or the end of input
 * settles it, and hands each name to addRelation, which merges repeats.
 */
package com.mimelor.exke.common.ql.component;

import com.mimelor.exke.common.ql.EValueType;
import com.mimelor.exke.common.ql.token.OpTokenVo;
import com.mimelor.exke.common.ql.token.ValueTokenVo;
import com.mimelor.exke.common.vo.enums.EDirection;

import java.util.HashMap;
import java.util.Stack;

/**
 * 
 * 概念的关系链接描述
 * 
 * 
 */
public class Relation extends PathElement implements Cloneable {

	private HashMap<String, EDirection> relationMap = new HashMap<String, EDirection>();

	@Override
	public void appendComplete() throws Exception {
		// Works as a single pending slot: each push comes after any earlier field has been popped,
		// so it never holds more than one token.
		Stack<ValueTokenVo> stack = new Stack<ValueTokenVo>();
		ValueTokenVo valueToken = null;
		for (Object obj : getContents()) {
			valueToken = null;
			if (obj instanceof ValueTokenVo) {
				// A field still pending when another field arrives had no operator after it, so it
				// is recorded with direction any.
				if (stack.isEmpty() == false) {
					valueToken = stack.pop();
					this.addRelation(valueToken.getContent(), EDirection.any);
				}
				valueToken = (ValueTokenVo) obj;
				if (EValueType.field == valueToken.getValueType()) {
					stack.push(valueToken);
				} else {
					valueToken.setError("无法识别的标记。");
					throw new Exception(valueToken.getErrorMsg());
				}
			} else if (obj instanceof OpTokenVo) {
				OpTokenVo opToken = (OpTokenVo) obj;
				if (stack.isEmpty() == false) {
					valueToken = stack.pop();
					// The operator's text, lowercased, is used as the name of the direction
					// constant applied to the pending field.
					EDirection direction = EDirection.valueOf(opToken.getContent()
							.toLowerCase());
					if (direction != null) {
						this.addRelation(valueToken.getContent(), direction);
					} else {
						throw new Exception("关系方向设置错误。");
					}
				} else {
					// An operator with no field before it marks the token and aborts the parse.
					opToken.setError("无法识别的标记！");
					throw new Exception("关系设置错误。");
				}
			} else if (obj instanceof Alias) {
				this.setAlias((Alias) obj);
			} else if (obj instanceof FilterGroup) {
				this.getFilters().add((FilterGroup) obj);
			} else {
				throw new Exception("关系设置错误。");
			}

		}
		// A trailing field with no operator after it also gets any.
		if (stack.isEmpty() == false) {
			valueToken = stack.pop();
			this.addRelation(valueToken.getContent(), EDirection.any);
		}
	}

	public void addRelation(String relationName, EDirection mode) {
		EDirection curDirection = relationMap.get(relationName);
		// The first sighting stores the given direction; a later, different one widens it to any,
		// so direction X then Y ends as any, while X then X, or any then anything, leaves the
		// entry as it was.
		if (curDirection == null) {
			relationMap.put(relationName, mode);
		} else if (EDirection.any != curDirection
				&& curDirection != mode) {
			relationMap.put(relationName, EDirection.any);
		}
	}

	/**
	 * @return the relationMap
	 */
	public HashMap<String, EDirection> getRelationMap() {
		return relationMap;
	}

	/**
	 * @param relationMap
	 *            the relationMap to set
	 */
	public void setRelationMap(HashMap<String, EDirection> relationMap) {
		this.relationMap = relationMap;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
