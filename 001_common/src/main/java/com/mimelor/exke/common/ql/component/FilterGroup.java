/*
 * Component that collects only Filter children in append order; any other appended object throws,
 * and appendComplete has nothing left to do because the list is already complete.
 */
package com.mimelor.exke.common.ql.component;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤条件组，组内的过滤条件为and关系，组之间为or关系。
 */
public class FilterGroup extends ComponentTemplate {

	private List<Filter> filters = new ArrayList<Filter>();

	/**
	 * 过滤条件组由过滤条件组成，不是基础组件。
	 */
	@Override
	public boolean isBaseComponent() {
		return false;
	}

	@Override
	public void appendComplete() throws Exception {

	}

	@Override
	protected void appendChildComponent(Object obj) throws Exception {
		if (obj instanceof Filter) {
			this.filters.add((Filter) obj);
		} else {
			// Rejecting other types keeps getFilters a list of Filter only, so callers read it
			// without casting.
			throw new Exception("FilterGroup只能追加Filter.");
		}
	}

	public List<Filter> getFilters() {
		return filters;
	}
}
