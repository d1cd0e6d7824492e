/*
 * Concept value object built on OntologyVo, adding a type, a definition, parallel lists of parent
 * ids and parent names, and synonyms. It speaks two JSON shapes: form JSON with plain keys
 * ("type", "parentIds", "synonyms") through toFormJson and parseFormJson, and stored JSON with
 * underscore keys ("_type", "_parentIds", "_synonyms") through toJson, parseJson and toMap. Each
 * parse method reads its own fields, removes most of them from the JSON, then passes the rest to
 * the OntologyVo parser. The parent id and name lists are kept index-aligned: entry i of parentIds
 * belongs with entry i of parentNames, and addParent and the remove methods change both together.
 */
package com.mimelor.exke.common.vo;

import com.mimelor.exke.common.util.Constant;
import com.mimelor.exke.common.util.ExtBeanUtil;
import com.mimelor.exke.common.vo.enums.EConceptType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 概念实体类<br>
 * json格式为：<br>
 * {<br>
 * type : 概念实例 concrete 或 类 clazz<br>
 * definition : 解释<br>
 * properties:{<br>
 * name : 名称<br>
 * ...<br>
 * }<br>
 * parentIds : [id1, id2...]<br>
 * parentNames : [name1, name2...]<br>
 * synonyms : [word1, word2...]<br>
 * <br>
 */
public class ConceptVo extends OntologyVo implements Cloneable {
	public static final String FIELD_DEFINITION = "definition";
	public static final String FIELD_PARENT_IDS = "_parentIds";
	public static final String FIELD_PARENT_NAMES = "_parentNames";
	public static final String FIELD_SYNONYMS = "_synonyms";

	/**
	 * Defaults to clazz, so a concept parsed from JSON without a type key stays a class.
	 */
	private EConceptType type = EConceptType.clazz;
	private String definition;

	/**
	 * Replaces only one of the two parent lists; the caller must supply a list with the same
	 * length and order as the other one, because removeParentById and removeParentByName remove
	 * the same index from both.
	 */
	public void setParentIds(List<String> parentIds) {
		this.parentIds = parentIds;
	}

	public void setParentNames(List<String> parentNames) {
		this.parentNames = parentNames;
	}

	private List<String> parentIds = new ArrayList<String>();
	private List<String> parentNames = new ArrayList<String>();
	private List<String> synonyms = new ArrayList<String>();

	public EConceptType getType() {
		return type;
	}

	public void setType(EConceptType type) {
		this.type = type;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	/**
	 * Appends to both lists, so the id and name land at the same index. Duplicates are not
	 * checked.
	 */
	public void addParent(String id, String name) {
		parentIds.add(id);
		parentNames.add(name);
	}

	public boolean hasParentId(String id) {
		int idx = parentIds.indexOf(id);
		if (idx != -1) {
			return true;
		}

		return false;
	}

	public boolean hasParentName(String name) {
		int idx = parentNames.indexOf(name);
		if (idx != -1) {
			return true;
		}

		return false;
	}


	/**
	 * Only the first matching id is removed, together with the name at the same index; an unknown
	 * id leaves both lists untouched. If parentNames is shorter than parentIds, removing that
	 * index throws IndexOutOfBoundsException.
	 */
	public void removeParentById(String id) {
		int idx = parentIds.indexOf(id);

		if (idx == -1) {
			return;
		}

		parentIds.remove(idx);
		parentNames.remove(idx);
	}

	public void removeParentByName(String name) {
		int idx = parentNames.indexOf(name);

		if (idx == -1) {
			return;
		}

		parentIds.remove(idx);
		parentNames.remove(idx);
	}

	public void clearParents() {
		parentIds.clear();
		parentNames.clear();
	}

	public void addSynonym(String synonym) {
		synonyms.add(synonym);
	}

	/**
	 * List.remove(Object) drops only the first equal entry; other copies of the same synonym
	 * remain.
	 */
	public void removeSynonym(String synonym) {
		synonyms.remove(synonym);
	}

	/**
	 * Getters return the live lists, so changes made by the caller alter this object.
	 */
	public List<String> getSynonyms() {
		return synonyms;
	}

	public void setSynonyms(List<String> synonyms) {
		this.synonyms = synonyms;
	}

	public void clearSynonyms() {
		synonyms.clear();
	}

	public List<String> getParentIds() {
		return parentIds;
	}

	public List<String> getParentNames() {
		return parentNames;
	}


	@Override
	public JSONObject toFormJson() {
		JSONObject jsonObject = super.toFormJson();

		// Throws NullPointerException if setType(null) was called, unlike toMap, which falls back
		// to clazz.
		jsonObject.put("type", type.toString());
		jsonObject.put(FIELD_DEFINITION, definition);
		jsonObject.put("parentIds", new JSONArray(parentIds));
		jsonObject.put("parentNames", new JSONArray(parentNames));
		jsonObject.put("synonyms", new JSONArray(synonyms));

		return jsonObject;
	}

	@Override
	public void parseFormJson(JSONObject tmpJsonObject) {
		if (tmpJsonObject == null) {
			return;
		}
		// Works on a copy built from the string form, so the removals below do not change the
		// caller's object. parentIds and parentNames are read but stay in the copy passed to
		// super.parseFormJson.
		JSONObject jsonObject = new JSONObject(tmpJsonObject.toString());
		if (jsonObject.has("type")) {
			// valueOf throws IllegalArgumentException for any name that is not an EConceptType
			// constant.
			type = EConceptType.valueOf(jsonObject.getString("type"));
			jsonObject.remove("type");
		}
		if (jsonObject.has(FIELD_DEFINITION)) {
			definition = jsonObject.getString(FIELD_DEFINITION);
			jsonObject.remove(FIELD_DEFINITION);
		}

		if (jsonObject.has("parentIds")) {
			parentIds = ExtBeanUtil.jsonToList(jsonObject.getJSONArray("parentIds"));
		}

		if (jsonObject.has("parentNames")) {
			parentNames = ExtBeanUtil.jsonToList(jsonObject.getJSONArray("parentNames"));
		}

		if (jsonObject.has("synonyms")) {
			synonyms = ExtBeanUtil.jsonToList(jsonObject.getJSONArray("synonyms"));
			jsonObject.remove("synonyms");
		}

		super.parseFormJson(jsonObject);
	}


	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();

		jsonObject.put(Constant.GENERAL_FIELD_TYPE, type.toString());
		jsonObject.put(FIELD_DEFINITION, definition);
		jsonObject.put(FIELD_PARENT_IDS, new JSONArray(parentIds));
		jsonObject.put(FIELD_PARENT_NAMES, new JSONArray(parentNames));
		jsonObject.put(FIELD_SYNONYMS, new JSONArray(synonyms));

		return jsonObject;
	}

	@Override
	public void parseJson(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0) {
			return;
		}
		JSONObject jsonPath = jsonArray.getJSONObject(0);
		JSONObject jsonConcept = new JSONObject(jsonPath.getJSONArray("vertices")
				.getJSONObject(0).toString());
		parseJson(jsonConcept);
		super.parseJson(jsonArray);
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}

		if (jsonObject.has(FIELD_DEFINITION)) {
			definition = jsonObject.getString(FIELD_DEFINITION);
			jsonObject.remove(FIELD_DEFINITION);
		}

		if (jsonObject.has(Constant.GENERAL_FIELD_TYPE)) {
			type = EConceptType.valueOf(jsonObject.getString(Constant.GENERAL_FIELD_TYPE));
			jsonObject.remove(Constant.GENERAL_FIELD_TYPE);
		}

		if (jsonObject.has(FIELD_PARENT_IDS)) {
			JSONArray jsonArray = jsonObject.getJSONArray(FIELD_PARENT_IDS);
			parentIds = ExtBeanUtil.jsonToList(jsonArray);
			jsonObject.remove(FIELD_PARENT_IDS);
		}

		if (jsonObject.has(FIELD_PARENT_NAMES)) {
			JSONArray jsonArray = jsonObject.getJSONArray(FIELD_PARENT_NAMES);
			parentNames = ExtBeanUtil.jsonToList(jsonArray);
			jsonObject.remove(FIELD_PARENT_NAMES);
		}

		if (jsonObject.has(FIELD_SYNONYMS)) {
			JSONArray jsonArray = jsonObject.getJSONArray(FIELD_SYNONYMS);
			synonyms = ExtBeanUtil.jsonToList(jsonArray);
			jsonObject.remove(FIELD_SYNONYMS);
		}

		super.parseJson(jsonObject);
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = super.toMap();

		map.put(FIELD_DEFINITION, definition == null ? "" : definition);
		// A null definition is stored as "" and a null type as clazz, so these two keys are always
		// present in the map.
		map.put(Constant.GENERAL_FIELD_TYPE, (type == null ? EConceptType.clazz : type).toString());

		if (synonyms != null) {
			map.put(FIELD_SYNONYMS, synonyms.toArray());
		}

		// Parent lists are written only when both are non-empty, so an empty parentNames list
		// omits both keys even if parentIds has entries.
		if (parentIds != null && parentIds.size() > 0 && parentNames != null && parentNames.size() > 0) {
			map.put(FIELD_PARENT_IDS, parentIds.toArray());
			map.put(FIELD_PARENT_NAMES, parentNames.toArray());
		}

		return map;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		return this.getId().equals(((ConceptVo) obj).getId());
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		ConceptVo conceptVo = (ConceptVo) super.clone();
		if (parentIds != null) {
			conceptVo.parentIds = (ArrayList<String>) ((ArrayList<String>) parentIds).clone();
		}
		if (parentNames != null) {
			conceptVo.parentNames = (ArrayList<String>) ((ArrayList<String>) parentNames).clone();
		}
		return conceptVo;
	}

}
