package com.mimelor.exke.common.vo;

import org.json.JSONObject;

/**
 * 信息，存储形式同本体记录，其地址在属性Constant.INFORMATION_FIELD_BASE_URL中
 */
public class InformationVo extends OntologyVo {

	/**
	 * The stored form, as toJson gives it.
	 */
	public JSONObject toJSON() {
		return toJson();
	}
}
