/*
 * Placeholder component: it completes without checks and accepts children but stores nothing.
 */
package com.mimelor.exke.common.ql.component;

/**
 * 图查询定义。比如最短路径等。
 */
public class Graph extends BaseComponentTemplate {

	@Override
	public void appendComplete() throws Exception {
		
	}

	@Override
	protected void appendChildComponent(Object obj) throws Exception {
		
	}

}
