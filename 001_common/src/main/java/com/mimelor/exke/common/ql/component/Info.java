/*
 * Holds filter conditions for the query data: it accepts only FilterGroup children, adding each to
 * the inherited filter list, and throws for anything else.
 */
package com.mimelor.exke.common.ql.component;

/**
 * 查询语句数据定义，数据信息定义了概念的过滤条件。
 */
public class Info extends PathElement {

	@Override
	public void appendComplete() throws Exception {
		
	}

	@Override
	protected void appendChildComponent(Object obj) throws Exception {
		if(obj instanceof FilterGroup) {
			this.getFilters().add((FilterGroup)obj);
		} else {
			throw new Exception("Info只接收过滤条件！");
		}
	}

}
