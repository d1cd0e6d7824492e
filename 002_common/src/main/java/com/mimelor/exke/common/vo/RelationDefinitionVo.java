/*
 * Relation definition that extends ConceptVo with a target collection, start and end values and a
 * reverse name. Each parse method reads these four keys, removes them from the caller's JSON, then
 * hands the rest to the matching ConceptVo method; toMap and toFormJson add the four fields to the
 * ConceptVo output. The collection defaults to DEFAULT_RELATION_COLLECTION, so it is set even when
 * never parsed.
 */
package com.mimelor.exke.common.vo;

import com.mimelor.exke.common.util.Constant;

import java.util.Map;

import org.json.JSONObject;

/**
 * 概念关系定义实体类<br>
 * json格式为：<br>
 * {<br>
 * type : 概念实例 concrete 或 类 clazz<br>
 * definition : 解释<br>
 * start : class0<br>
 * end : class1<br>
 * collection : relation_any_without_word_relevance<br>
 * reverseName : 反向名称<br>
 * properties:{<br>
 * name : 名称<br>
 * ...<br>
 * }<br>
 * parentIds : [id1, id2...]<br>
 * parentNames : [name1, name2...]<br>
 * synonyms : [word1, word2...]<br>
 * 
 * }<br>
 */
public class RelationDefinitionVo extends ConceptVo implements Cloneable {
	/**
	 * The same strings as the Constant keys: "_collection", "_start" and "_end".
	 */
	public static final String FIELD_COLLECTION = Constant.GENERAL_FIELD_COLLECTION;
	public static final String FIELD_START = Constant.GENERAL_FIELD_START;
	public static final String FIELD_END = Constant.GENERAL_FIELD_END;
	public static final String FIELD_REVERSE_NAME = "_reverseName";

	private String collection = Constant.DEFAULT_RELATION_COLLECTION;
	private String start;
	private String end;
	private String reverseName;

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setReverseName(String reverseName) {
		this.reverseName = reverseName;
	}

	public String getReverseName() {
		return reverseName;
	}

	/**
	 * The four keys are removed before super.parseJson runs, so they do not reach the ConceptVo
	 * and OntologyVo parsing.
	 */
	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}

		if (jsonObject.has(Constant.GENERAL_FIELD_COLLECTION)) {
			this.collection = jsonObject.getString(Constant.GENERAL_FIELD_COLLECTION);
			jsonObject.remove(Constant.GENERAL_FIELD_COLLECTION);
		}

		if (jsonObject.has(Constant.GENERAL_FIELD_START)) {
			this.start = jsonObject.getString(Constant.GENERAL_FIELD_START);
			jsonObject.remove(Constant.GENERAL_FIELD_START);
		}

		if (jsonObject.has(Constant.GENERAL_FIELD_END)) {
			this.end = jsonObject.getString(Constant.GENERAL_FIELD_END);
			jsonObject.remove(Constant.GENERAL_FIELD_END);
		}

		if (jsonObject.has(FIELD_REVERSE_NAME)) {
			this.reverseName = jsonObject.getString(FIELD_REVERSE_NAME);
			jsonObject.remove(FIELD_REVERSE_NAME);
		}

		super.parseJson(jsonObject);
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = super.toMap();

		// Null fields are left out of the map; collection is null only if it was set to null
		// explicitly.
		if (collection != null) {
			map.put(Constant.GENERAL_FIELD_COLLECTION, collection);
		}

		if (start != null) {
			map.put(Constant.GENERAL_FIELD_START, start);
		}

		if (end != null) {
			map.put(Constant.GENERAL_FIELD_END, end);
		}

		if (reverseName != null) {
			map.put(FIELD_REVERSE_NAME, reverseName);
		}

		return map;
	}

	@Override
	public JSONObject toFormJson() {
		JSONObject jsonObject = super.toFormJson();

		// With org.json, putting a null value removes the key, so an unset start, end or
		// reverseName is absent from the form JSON.
		jsonObject.put("start", start);
		jsonObject.put("end", end);
		jsonObject.put("collection", collection);
		jsonObject.put("reverseName", reverseName);

		return jsonObject;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal to any RelationDefinitionVo, subclasses included, with an equal id; a null
		// argument fails the instanceof test and gives false, while a null id on this object
		// throws NullPointerException.
		if (!(obj instanceof RelationDefinitionVo)) {
			return false;
		}
		return this.getId().equals(((RelationDefinitionVo) obj).getId());
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// ConceptVo.clone copies the parent lists; the four String fields here are copied by
		// reference.
		RelationDefinitionVo relationDef = (RelationDefinitionVo) super.clone();

		return relationDef;
	}

	@Override
	public void parseFormJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}

		if (jsonObject.has("start")) {
			this.start = jsonObject.getString("start");
			jsonObject.remove("start");
		}

		if (jsonObject.has("end")) {
			this.end = jsonObject.getString("end");
			jsonObject.remove("end");
		}

		if (jsonObject.has("collection")) {
			this.collection = jsonObject.getString("collection");
			jsonObject.remove("collection");
		}

		if (jsonObject.has("reverseName")) {
			this.reverseName = jsonObject.getString("reverseName");
			jsonObject.remove("reverseName");
		}

		super.parseFormJson(jsonObject);
	}

}
