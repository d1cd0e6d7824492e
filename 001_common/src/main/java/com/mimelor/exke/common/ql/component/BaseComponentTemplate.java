/*
 * Abstract base for components that accept any appended object, raw token or component, and keep
 * every one, in order, in a list that subclasses read through getContents.
 */
package com.mimelor.exke.common.ql.component;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础组件，接收任意对象（原始标记或组件），在追加完成时解析。
 */
public abstract class BaseComponentTemplate extends ComponentTemplate {
	/**
	 * 追加的对象，按追加顺序。
	 */
	private List<Object> contents = new ArrayList<Object>();

	/**
	 * 基础组件接收任意对象。
	 */
	@Override
	public boolean isBaseComponent() {
		return true;
	}

	@Override
	protected void appendChildComponent(Object obj) throws Exception {
		// No type check here: null and duplicates are stored as given.
		this.contents.add(obj);
	}

	public List<Object> getContents() {
		return contents;
	}
}
