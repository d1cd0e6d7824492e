/*
 * One history record of an operation: what it points to, the operation type, the kind of data, the
 * data itself, the user and the time. parseJson fills fields from a stored document and removes
 * each consumed key from the caller's object, while toMap builds the map to store. The id is read
 * by parseJson but not written by toMap, and createDate defaults to the time the object was built.
 */
package com.mimelor.exke.common.vo;

import com.mimelor.exke.common.util.Constant;
import com.mimelor.exke.common.util.ExtDateUtil;
import com.mimelor.exke.common.vo.enums.EOperateType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 历史值
 *
 */
public class HistoryVo {
	public static final String FIELD_DATA = "data";
	public static final String FIELD_OPERATE_TYPE = "operateType";
	public static final String FIELD_OPERATE_USER = "operateUser";

	/**
	 * 历史值指向的数据 类型 概念
	 */
	public static final String HIS_DATA_TYPE_CONCEPT = "concept";

	/**
	 * 历史值指向的数据 类型 关系
	 */
	public static final String HIS_DATA_TYPE_RELATION = "relation";

	/**
	 * 历史值指向的数据 类型 信息
	 */
	public static final String HIS_DATA_TYPE_INFORMATION = "information";

	/**
	 * 历史值_Key
	 */
	private String id;

	/**
	 * 历史值根据类型不同分别指向 概念 关系 属性 正文 四种类型
	 */
	private String content;

	/**
	 * 操作类型
	 */
	private EOperateType operateType = EOperateType.unknown;

	/**
	 * 历史值指向的数据类型，目前有3种：概念（concept），关系（relation），信息 （information）
	 */
	private String dataType;
	/**
	 * 操作的数据
	 */
	private String data;
	/**
	 * 操作人
	 */
	private String operateUser;
	/**
	 * 操作时间
	 */
	private Date createDate;

	/**
	 * Sets createDate to the construction time, so parsing a document without a usable
	 * _create_date keeps that time.
	 */
	public HistoryVo() {
		createDate = new Date();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public EOperateType getOperateType() {
		return operateType;
	}

	public void setOperateType(EOperateType operateType) {
		this.operateType = operateType;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getOperateUser() {
		return operateUser;
	}

	public void setOperateUser(String operateUser) {
		this.operateUser = operateUser;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void parseJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}

		// The id is taken only when the key exists and is not JSON null; in that case the key is
		// removed from the caller's object.
		if (jsonObject.has(Constant.GENERAL_FIELD_ID) && !JSONObject.NULL.equals(jsonObject.get(Constant.GENERAL_FIELD_ID))) {
			this.id = jsonObject.getString(Constant.GENERAL_FIELD_ID);
			jsonObject.remove(Constant.GENERAL_FIELD_ID);
		}

		if (jsonObject.has(FIELD_DATA)) {
			this.data = jsonObject.getString(FIELD_DATA);
			jsonObject.remove(FIELD_DATA);
		}

		if (jsonObject.has(Constant.GENERAL_FIELD_CONTENT)) {
			this.content = jsonObject.getString(Constant.GENERAL_FIELD_CONTENT);
			jsonObject.remove(Constant.GENERAL_FIELD_CONTENT);
		}

		if (jsonObject.has(FIELD_OPERATE_TYPE)) {
			// An unknown name makes valueOf throw IllegalArgumentException; with the key absent,
			// the default unknown stays.
			this.operateType = EOperateType.valueOf(jsonObject.getString(FIELD_OPERATE_TYPE));
			jsonObject.remove(FIELD_OPERATE_TYPE);
		}

		// The data type is stored under the shared _type key, not under a key of its own.
		if (jsonObject.has(Constant.GENERAL_FIELD_TYPE)) {
			this.dataType = jsonObject.getString(Constant.GENERAL_FIELD_TYPE);
			jsonObject.remove(Constant.GENERAL_FIELD_TYPE);
		}

		if (jsonObject.has(FIELD_OPERATE_USER)) {
			this.operateUser = jsonObject.getString(FIELD_OPERATE_USER);
			jsonObject.remove(FIELD_OPERATE_USER);
		}

		// A JSON null date is skipped and left in the object, keeping the current createDate.
		if (jsonObject.has(Constant.GENERAL_FIELD_CREATE_DATE) && !JSONObject.NULL.equals(jsonObject.get(Constant.GENERAL_FIELD_CREATE_DATE))) {
			String date = jsonObject.getString(Constant.GENERAL_FIELD_CREATE_DATE);
			this.createDate = ExtDateUtil.stringToDate(date);

			jsonObject.remove(Constant.GENERAL_FIELD_CREATE_DATE);
		}

	}

	/**
	 * data and content are always put, even when null, and operateType goes in as the enum object
	 * rather than its name. operateUser and dataType are left out when null or empty, and the id
	 * is never written.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(FIELD_DATA, data);
		map.put(Constant.GENERAL_FIELD_CONTENT, content);
		map.put(FIELD_OPERATE_TYPE, operateType);
		map.put(Constant.GENERAL_FIELD_CREATE_DATE, ExtDateUtil.dateToString(createDate));

		if (StringUtils.isNotEmpty(operateUser)) {
			map.put(FIELD_OPERATE_USER, operateUser);
		}
		if (StringUtils.isNotEmpty(dataType)) {
			map.put(Constant.GENERAL_FIELD_TYPE, dataType);
		}

		return map;
	}

}
