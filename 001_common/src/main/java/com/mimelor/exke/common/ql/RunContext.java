/*
 * Carries the state of one query run: the query text, its compiled QueryGroup, a DataVo, and a
 * string-keyed map for intermediate data read and written through getMapData and putMapData.
 */
package com.mimelor.exke.common.ql;

import com.mimelor.exke.common.ql.component.QueryGroup;
import com.mimelor.exke.common.ql.vo.DataVo;

import java.util.HashMap;

public class RunContext {
	private String ql;
	private QueryGroup q;
	private DataVo dataVo;
	private HashMap<String, Object> params;

	public DataVo getDataVo() {
		return dataVo;
	}

	public void setDataVo(DataVo dataVo) {
		this.dataVo = dataVo;
	}

	/**
	 * Lookups of keys that were never put return null.
	 */
	private HashMap<String, Object> dataMap = new HashMap<String, Object>();

	public String getQl() {
		return ql;
	}

	public void setQl(String ql) {
		this.ql = ql;
	}

	public QueryGroup getQ() {
		return q;
	}

	public void setQ(QueryGroup q) {
		this.q = q;
	}

	public Object getMapData(String key) {
		return dataMap.get(key);
	}

	public void putMapData(String key, Object data) {
		dataMap.put(key, data);
	}
}
