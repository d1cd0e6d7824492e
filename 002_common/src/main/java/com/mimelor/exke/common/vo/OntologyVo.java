/*
 * Holds one ontology record (an id, content text, creator, modifier, creation date, keywords and a
 * set of named, typed attributes) and converts it to and from two JSON shapes and a flat map.
 * Every attribute write ends in the private addAttribute(name, type, value), which writes
 * attributes and attrDataTypes under the same name. A concept value is stored only as its content
 * string, while the full ConceptVo is kept in externalAttrValues under attribute name and content,
 * and getAttribute and toFormJson look it up again from there. toFormJson writes the shape
 * parseFormJson reads, toJson writes the flat shape parseJson(JSONObject) reads, and
 * parseJson(JSONArray) merges graph path results only into attributes whose type is already
 * recorded, so it has to run after the types are loaded.
 */
package com.mimelor.exke.common.vo;

import com.mimelor.exke.common.util.Constant;
import com.mimelor.exke.common.util.ExtBeanUtil;
import com.mimelor.exke.common.util.ExtDateUtil;
import com.mimelor.exke.common.vo.enums.EDataType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 概念实例或关系定义列表
 */
public class OntologyVo implements Cloneable {

	/**
	 * Top-level key under which toJson and parseJson(JSONObject) carry the keyword list.
	 */
	public static final String FIELD_KEYWORDS = "_keywords";
	/**
	 * Key of the name-to-type-name object; parseJson(JSONObject) reads attribute values only when
	 * this key is present.
	 */
	public static final String FIELD_ATTR_DATA_TYPE = "_attr_data_type";
	/**
	 * Key under which toJson, parseJson(JSONObject) and toMap carry attrOrder.
	 */
	public static final String FIELD_ATTR_ORDER = "attr_order";
	
	private String id;
	private String content;
	private String creator;
	private String modifier;
	private Date createDate;
	/**
	 * Starts as an empty list; the parsers replace it with the list read from JSON.
	 */
	private List<String> keywords;
	/**
	 * Stays null until set or parsed, and every serializer skips it while null.
	 */
	private List<String> attrOrder;
	/**
	 * The key set of this map, not of attributes, is what getAttributeNames returns, so toFormJson
	 * and toJson emit only names that have a type here.
	 */
	private Map<String, EDataType> attrDataTypes;
	/**
	 * Attribute name (the naming concept's content) to that concept; filled only by the
	 * ConceptVo-named overloads, by object names in parseFormJson and by definition edges in
	 * parseJson(JSONArray).
	 */
	private Map<String, ConceptVo> attrDefinitions;
	/**
	 * Value per attribute name: a String for string and concept types, a Double for number, a Date
	 * for date, a List<String> of contents for array, or null.
	 */
	private Map<String, Object> attributes = new HashMap<String, Object>();
	/**
	 * Attribute name to (content to ConceptVo), so a content string stored in attributes can be
	 * resolved back to the concept with its id.
	 */
	private Map<String, Map<String, ConceptVo>> externalAttrValues; 
	
	/**
	 * A new instance has empty maps and keyword list, "$ANYBODY" as creator and modifier and the
	 * current time as createDate; attrOrder stays null.
	 */
	public OntologyVo() {
		attrDataTypes = new HashMap<String, EDataType>();
		attrDefinitions = new HashMap<String, ConceptVo>();
		externalAttrValues = new HashMap<String, Map<String, ConceptVo>>();
		creator = "$ANYBODY";
		modifier = "$ANYBODY";
		createDate = new Date();
		
		keywords = new ArrayList<String>();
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
	
	public String getCreator() {
		return creator;
	}
	
	public void setCreator(String creator){
		this.creator = creator;
	}
	
	public String getModifier() {
		return modifier;
	}
	
	public void setModifier(String modifier){
		this.modifier = modifier;
	}
	
	public Date getCreateDate() {
		return createDate;
	}
	
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	/**
	 * Duplicates are kept.
	 */
	public void addKeyword(String keyword) {
		keywords.add(keyword);
	}
	
	/**
	 * List.remove(Object) removes only the first equal occurrence.
	 */
	public void removeKeyword(String keyword) {
		keywords.remove(keyword);
	}
	
	public List<String> getKeywords() {
		return keywords;
	}
	
	/**
	 * The given list is kept as is; with null, addKeyword and clearKeywords throw
	 * NullPointerException.
	 */
	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}
	
	public void clearKeywords() {
		keywords.clear();
	}
	
	/**
	 * Dispatches on the runtime type of attrValue; any other type, including null, Integer or
	 * Long, stores nothing. Each typed overload used here also records attrName in
	 * attrDefinitions.
	 */
	@SuppressWarnings("unchecked")
	public void addAttribute(ConceptVo attrName, Object attrValue) {
        if (attrValue instanceof String) {
            addAttribute(attrName, attrValue.toString());
        } else if (attrValue instanceof Double) {
            addAttribute(attrName, ((Double)attrValue).doubleValue());
        } else if (attrValue instanceof Date) {
            addAttribute(attrName, (Date)attrValue);
        } else if (attrValue instanceof ConceptVo) {
            addAttribute(attrName, (ConceptVo)attrValue);
        } else if (attrValue instanceof List) {
            appendAttributes(attrName, (List<Object>)attrValue);
        }
    }

	/**
	 * Same dispatch with a plain name, so nothing goes into attrDefinitions; a List value is
	 * appended element by element, merging into an existing list instead of replacing it.
	 */
	@SuppressWarnings("unchecked")
    public void addAttribute(String attrName, Object attrValue) {
        if (attrValue instanceof String) {
            addAttribute(attrName, attrValue.toString());
        } else if (attrValue instanceof Double) {
            addAttribute(attrName, ((Double)attrValue).doubleValue());
        } else if (attrValue instanceof Date) {
            addAttribute(attrName, (Date)attrValue);
        } else if (attrValue instanceof ConceptVo) {
            addAttribute(attrName, (ConceptVo)attrValue);
        } else if (attrValue instanceof List) {
            appendAttributes(attrName, (List<Object>)attrValue);
        }
    }
	
	/**
	 * Stores under the concept's content, so a later lookup by that text finds the definition; a
	 * null attrName throws NullPointerException.
	 */
	public void addAttribute(ConceptVo attrName, String attrValue) {
		attrDefinitions.put(attrName.getContent(), attrName);
		addAttribute(attrName.getContent(), attrValue);
	}
	
	/**
	 * Replaces any earlier value and type under the same name.
	 */
	public void addAttribute(String attrName, String attrValue) {
		addAttribute(attrName, EDataType.string, attrValue);
	}
	
	public void addAttribute(ConceptVo attrName, double attrValue) {
		addAttrDefinitions(attrName.getContent(), attrName);
		addAttribute(attrName.getContent(), attrValue);
	}
	
	/**
	 * Boxed to Double because toFormJson skips number attributes that do not hold a Double.
	 */
	public void addAttribute(String attrName, double attrValue) {
		addAttribute(attrName, EDataType.number, new Double(attrValue));
	}
	
	public void addAttribute(ConceptVo attrName, Date attrValue) {
		addAttrDefinitions(attrName.getContent(), attrName);
		addAttribute(attrName.getContent(), attrValue);
	}
	
	/**
	 * A null date is stored as is; toFormJson then writes "" for it.
	 */
	public void addAttribute(String attrName, Date attrValue) {
		addAttribute(attrName, EDataType.date, attrValue);
	}
	
	public void addAttribute(ConceptVo attrName, ConceptVo attrValue) {
		addAttrDefinitions(attrName.getContent(), attrName);
		addAttribute(attrName.getContent(), attrValue);
	}
	
	/**
	 * Only the concept's content becomes the value, while the concept itself is registered in
	 * externalAttrValues; a null or id-less concept keeps the concept type with a null value,
	 * which toFormJson writes as an empty object.
	 */
	public void addAttribute(String attrName, ConceptVo attrValue) {
		if (attrValue == null || StringUtils.isEmpty(attrValue.getId())) {
			addAttribute(attrName, EDataType.concept, null);
		} else {
			// 添加概念列表外部属性值列表
			addExternalAttrValues(attrName, attrValue.getContent(), attrValue);
			addAttribute(attrName, EDataType.concept, attrValue != null ? attrValue.getContent() : null);
		}
	}
	
    /**
     * Records the name concept as a definition before appending.
     */
    public void appendAttribute(ConceptVo attrName, ConceptVo attrValue) {
        addAttrDefinitions(attrName.getContent(), attrName);
        appendAttribute(attrName.getContent(), attrValue);
    }

    /**
     * A null or id-less concept appends null: on an absent or null attribute this creates the list
     * [null], on an existing list it is ignored.
     */
    public void appendAttribute(String attrName, ConceptVo attrValue) {
        if (attrValue == null || StringUtils.isEmpty(attrValue.getId())) {
            appendAttribute(attrName, (String)null);
        } else {
            // 添加概念列表外部属性值列表
            addExternalAttrValues(attrName, attrValue.getContent(), attrValue);
            appendAttribute(attrName, attrValue != null ? attrValue.getContent() : null);
        }
    }
	
    public void appendAttribute(ConceptVo attrName, String attrValue) {
		addAttrDefinitions(attrName.getContent(), attrName);
		appendAttribute(attrName.getContent(), attrValue);
	}

    @SuppressWarnings("unchecked")
	public void appendAttribute(String attrName, String attrValue) {
		List<String> attrValues = null;
		// A name that is present but holds null is treated like a missing one and gets a new
		// one-element list.
		if (!attributes.containsKey(attrName) 
		        || attributes.get(attrName) == null) {
		    //判断新增的关系是否存在，不存在，直接添加
            attrValues = new ArrayList<String>();
            attrValues.add(attrValue);
            addAttribute(attrName, EDataType.array, attrValues);
		} else {
			// An existing list is updated in place and keeps its array type.
			if (attributes.get(attrName) instanceof List) { 
				attrValues = (ArrayList<String>)attributes.get(attrName);
				// null is never added to an existing list.
				if (attrValue != null) {
					if (attrValues.indexOf(attrValue) == -1) {
						attrValues.add(attrValue);
					}
				}
			} else {
				attrValues = new ArrayList<String>(); //初始化新的列表，以便添加新值
				// A previous String value becomes the first element; a previous Double or Date
				// value is not carried into the new list.
				Object preValue = attributes.get(attrName);
				if(preValue != null){
					if(preValue instanceof String){
						attrValues.add(preValue.toString());
					} else if (preValue instanceof OntologyVo) {
					    attrValues.add(((ConceptVo)preValue).getContent()); 
					}
				}
				if (attrValues.indexOf(attrValue) == -1) {
					attrValues.add(attrValue);
				}
				// Rewrites the attribute as array type, replacing the scalar.
				addAttribute(attrName, EDataType.array, attrValues);
			}
		} 
	}

	/**
	 * A null or empty list does nothing; otherwise elements are appended in order, Strings as text
	 * and any other element cast to ConceptVo, so a Double or Date element throws
	 * ClassCastException.
	 */
	public void appendAttributes(String attrName, List<Object> attrValues) {
		if(attrValues == null || attrValues.size() == 0){
			return;
		}else{
			if(attributes.containsKey(attrName)){
				Object obj = attributes.get(attrName);
				if(obj instanceof List){
					obj = new ArrayList<Object>();
				}
			}
			for (Object attrValue : attrValues) {
			    if(attrValue instanceof String){
			        appendAttribute(attrName, attrValue.toString());
				}else{
					appendAttribute(attrName, (ConceptVo)attrValue);
				}
            }
		}
	}
	
	/**
	 * Same as the String-named version, but each append also records attrName in attrDefinitions.
	 */
	public void appendAttributes(ConceptVo attrName, List<Object> attrValues) {
		if(attrValues == null || attrValues.size() == 0){
			return;
		}else{
			if(attributes.containsKey(attrName)){
				Object obj = attributes.get(attrName);
				if(obj instanceof List){
					obj = new ArrayList<Object>();
				}
			}
			for (Object attrValue : attrValues) {
			    if(attrValue instanceof String){
			        appendAttribute(attrName, attrValue.toString());
				}else{
					appendAttribute(attrName, (ConceptVo)attrValue);
				}
            }
		}
	}
	
	/**
	 * Common write path: an empty or null name is dropped without notice, and value and type are
	 * written together so both maps get the same key.
	 */
	private void addAttribute(String attrName, EDataType dataType, Object attrValue) {
		if (StringUtils.isEmpty(attrName)) {
			return;
		}
		attributes.put(attrName, attrValue);
		attrDataTypes.put(attrName, dataType);
	}
	
	/**
	 * Creates the inner map on first use; a later concept with the same content under the same
	 * name replaces the earlier one. parseFormJson registers "" with null to mark an empty
	 * concept.
	 */
	protected void addExternalAttrValues(String attrName, String content, ConceptVo concept) {
		if (!externalAttrValues.containsKey(attrName)) {
			externalAttrValues.put(attrName, new HashMap<String, ConceptVo>());
		}
		externalAttrValues.get(attrName).put(content, concept);
	}
	
	/**
	 * Keyed by content; a definition with the same content is replaced.
	 */
	protected void addAttrDefinitions(String content, ConceptVo concept) {
		attrDefinitions.put(content, concept);
	}
	
	@SuppressWarnings("unchecked")
	public Object getAttribute(String attrName) {
		if (!attributes.containsKey(attrName)) {
			return null;
		}
		Object obj = attributes.get(attrName);
		if (obj == null) {
			return null;
		} else if (obj instanceof List) {
			List<Object> returnList = new ArrayList<Object>();
			for (String element : (List<String>)obj) {
				ConceptVo concept = getExternalAttrValue(attrName, element);
				returnList.add(concept != null ? concept : element);
			}
			return returnList;
		} else if (attrDataTypes.get(attrName) == EDataType.concept) {
			String attrValue = obj.toString();
			ConceptVo concept = getExternalAttrValue(attrName, attrValue);
			// The "" stored by parseFormJson for an id-less concept maps to null here, because its
			// registered entry is null and the text is blank.
			if (concept == null && !"".equals(attrValue.trim())) {
				concept = new ConceptVo();
				concept.setContent(obj.toString());
			}
			return concept;
		} 
		return obj;
	}
	
	/**
	 * Returns the live map; entries put here directly get no type, so toFormJson and toJson do not
	 * emit them while toMap does.
	 */
	public Map<String, Object> getAttributes() {
		return attributes;
	}
	
	/**
	 * Clears the name from all four maps; attrOrder is left as it was.
	 */
	public void removeAttribute(String attrName) {
		attributes.remove(attrName);
	  attrDataTypes.remove(attrName);
		externalAttrValues.remove(attrName);
		attrDefinitions.remove(attrName);
	}
	
	 /**
	  * Keeps the name and its type and clears only the value; toFormJson then writes an empty
	  * value for string, date and concept types and leaves number and array attributes out.
	  */
	 public void removeAttributeValue(String attrName) {
	        if (!attributes.containsKey(attrName)) {
	            return;
	        }
	        attributes.put(attrName, null);
	    }
	
	/**
	 * Only attribute state is cleared; id, keywords and attrOrder remain.
	 */
	public void clearAttributes() {
		attributes.clear();
		attrDataTypes.clear();
		externalAttrValues.clear();
		attrDefinitions.clear();
	}
	
	/**
	 * Returns null for a name with no recorded type.
	 */
	public EDataType getAttrDataType(String attrName) {
		if (attrDataTypes.containsKey(attrName)) {
			return attrDataTypes.get(attrName);
		}
		return null;
	}
	
	public Map<String, EDataType> getAttrDataTypes() {
		return attrDataTypes;
	}
	
	public ConceptVo getAttrDefinition(String content) {
		if (attrDefinitions.containsKey(content)) {
			return attrDefinitions.get(content);
		}
		return null;
	}
	
	/**
	 * Returns null rather than an empty list when nothing is defined; otherwise a new list in
	 * HashMap iteration order.
	 */
	public List<ConceptVo> getAttrDefinitions() {
		if (attrDefinitions.values().size() == 0) {
			return null;
		}
		Collection<ConceptVo> collections = attrDefinitions.values();
		List<ConceptVo> list = new ArrayList<ConceptVo>();
		list.addAll(collections);
		return list;
	}
	
	/**
	 * Returns null when nothing is registered, and also for an entry registered with a null
	 * concept.
	 */
	public ConceptVo getExternalAttrValue(String attrName, String content) {
		if (!externalAttrValues.containsKey(attrName)) {
			return null;
		}
		if (!externalAttrValues.get(attrName).containsKey(content)) {
			return null;
		}
		return externalAttrValues.get(attrName).get(content);
	}
	
	/**
	 * Returns a new list of the registered concepts, or null for an unknown name.
	 */
	public List<ConceptVo> getExternalAttrValues(String attrName) {
		if (!externalAttrValues.containsKey(attrName)) {
			return null;
		}
		Map<String, ConceptVo> attrValues = externalAttrValues.get(attrName);
		if (attrValues == null) {
			return null;
		}
		Collection<ConceptVo> collections = attrValues.values();
		List<ConceptVo> list = new ArrayList<ConceptVo>();
		list.addAll(collections);
		return list;
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, Map<String, ConceptVo>> getExternalAttributes() {
		return externalAttrValues;
	}
	
	/**
	 * The list is kept by reference and not checked against the attribute names.
	 */
	public void setAttrOrder(List<String> attrOrder){
		this.attrOrder = attrOrder;
	}
	
	public List<String> getAttrOrder() {
		return attrOrder;
	}
	
	/**
	 * Empties the list in place, so it stays non-null and serializers still write an empty order.
	 */
	public void clearAttrOrder() {
		if (attrOrder != null) {
			attrOrder.clear();		
		}
	}
	
	/**
	 * Names come from attrDataTypes in HashMap order; null rather than an empty list when no type
	 * is recorded.
	 */
	public List<String> getAttributeNames() {
		if (attrDataTypes == null || attrDataTypes.size() == 0) {
			return null;
		}
		List<String> attributeNames = new ArrayList<String>();
		attributeNames.addAll(attrDataTypes.keySet());
		return attributeNames;
	}
	
	@SuppressWarnings("unchecked")
	public JSONObject toFormJson() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", id);
		jsonObject.put("content", content);
		jsonObject.put("creator", creator);
		jsonObject.put("modifier", modifier);
		jsonObject.put("createDate", ExtDateUtil.dateToString(createDate));
		jsonObject.put("keywords", new JSONArray(keywords));
		if (attrOrder != null) {
			jsonObject.put("attributeOrder", attrOrder.toArray());
		}
		 
		JSONArray jsonAttributes = new JSONArray();
		List<String> attributeNames = getAttributeNames();
		if (attributeNames != null && attributeNames.size() > 0) {
			for (String attributeName : attributeNames) {
				JSONObject jsonAttribute = new JSONObject();
				EDataType attributeType = attrDataTypes.get(attributeName);
				jsonAttribute.put("dataType", attributeType.toString());
				// A name with a definition is written as {content, id}, so parseFormJson can
				// restore the definition; otherwise it is a plain string.
				if (attrDefinitions.containsKey(attributeName)) {
					JSONObject jsonAttributeName = new JSONObject();
					jsonAttributeName.put("content", attributeName);
					jsonAttributeName.put("id", attrDefinitions.get(attributeName).getId());
					jsonAttribute.put("name", jsonAttributeName);
				} else {
					jsonAttribute.put("name", attributeName);
				}
				Object attributeValue = attributes.get(attributeName);
				if (attributeType == EDataType.string) {
					jsonAttribute.put("value", attributeValue != null ? attributeValue.toString() : null);
				} else if (attributeType == EDataType.date) {
					// A null or non-Date value is written as "" instead of being left out.
					String tmpAttributeValue = "";
					if (attributeValue != null && attributeValue instanceof Date) {
						tmpAttributeValue = ExtDateUtil.dateToString((Date)attributeValue);
					}
					jsonAttribute.put("value", tmpAttributeValue);
				} else if (attributeType == EDataType.number) {
					if (!(attributeValue instanceof Double)) {
						continue;
					}
					// Whole numbers are written as long: 4.0 becomes 4, while 4.25 stays 4.25.
					if(((Double)attributeValue).doubleValue() == ((Double)attributeValue).longValue()){
						jsonAttribute.put("value", ((Double)attributeValue).longValue());
					}else{
						jsonAttribute.put("value", ((Double)attributeValue).doubleValue());
					}
				} else if (attributeType == EDataType.concept) {
					// The concept is looked up by its stored content; an unregistered or null
					// value is written as an empty object {}.
					ConceptVo tmpConcept = null;
					if (attributeName != null && attributeValue != null) {
						tmpConcept = getExternalAttrValue(attributeName, attributeValue.toString());
					}
					JSONObject jsonTmpConcept = new JSONObject();
					if (tmpConcept != null) {
						jsonTmpConcept.put("id", tmpConcept.getId());
						jsonTmpConcept.put("content", tmpConcept.getContent());
					}
					jsonAttribute.put("value", jsonTmpConcept);
				} else if (attributeType == EDataType.array) {
					if (!(attributeValue instanceof List)) {
						continue;
					}
					JSONArray jsonArray = new JSONArray();
					// Each element becomes {id, content} when a concept is registered for it under
					// this name, otherwise the plain string.
					for (String element : (List<String>)attributeValue) {
						ConceptVo tmpConcept = getExternalAttrValue(attributeName, element);
						if (tmpConcept != null) {
							JSONObject jsonTmpConcept = new JSONObject();
							jsonTmpConcept.put("id", tmpConcept.getId());
							jsonTmpConcept.put("content", tmpConcept.getContent());
							jsonArray.put(jsonTmpConcept);
						} else {
							jsonArray.put(element);
						}
					}
					jsonAttribute.put("value", jsonArray);
				} else {
					continue;
				}
				jsonAttributes.put(jsonAttribute);
			}
		}
		jsonObject.put("attributes", jsonAttributes);
		
		return jsonObject;
	}
	 
	@SuppressWarnings("unchecked")
	 public void parseFormJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		if (jsonObject.has("id")) {
			id = jsonObject.getString("id");
			jsonObject.remove("id");
		}
		if (jsonObject.has("content")) {
			content = jsonObject.getString("content");
			jsonObject.remove("content");
		}
		if (jsonObject.has("creator")) {
			creator = jsonObject.getString("creator");
			jsonObject.remove("creator");
		}
		if (jsonObject.has("modifier")) {
			modifier = jsonObject.getString("modifier");
			jsonObject.remove("modifier");
		}
		if (jsonObject.has("createDate")) {
			createDate = ExtDateUtil.stringToDate(jsonObject.getString("createDate"));
			jsonObject.remove("createDate");
		}
		if (jsonObject.has("keywords")) {
			keywords = ExtBeanUtil.jsonToList(jsonObject.getJSONArray("keywords"));
			jsonObject.remove("keywords");
		}
		if (jsonObject.has("attributeOrder")) {
			attrOrder = ExtBeanUtil.jsonToList(jsonObject.getJSONArray("attributeOrder"));
			jsonObject.remove("attributeOrder");
		}
		if (jsonObject.has("attributes")) {
			JSONArray jsonAttributes = jsonObject.getJSONArray("attributes");
			if (jsonAttributes == null || jsonAttributes.length() <= 0) {
				return;
			}
			for (int i = 0; i < jsonAttributes.length(); i++) {
				JSONObject jsonAttribute = jsonAttributes.getJSONObject(i);
				// An unknown type name makes Enum.valueOf throw IllegalArgumentException, which
				// stops the remaining attributes.
				EDataType dataType = Enum.valueOf(EDataType.class, jsonAttribute.getString("dataType"));
				String attributeName = null;
				// An object name restores the attribute definition, and its content becomes the
				// attribute name.
				if (jsonAttribute.get("name") instanceof JSONObject) {
					ConceptVo concept = new ConceptVo();
					concept.setId(((JSONObject)jsonAttribute.get("name")).getString("id"));
					concept.setContent(((JSONObject)jsonAttribute.get("name")).getString("content"));
					attrDefinitions.put(concept.getContent(), concept);
					attributeName = concept.getContent();
				} else {
					attributeName = jsonAttribute.get("name").toString(); 
				}
				
				Object attrValue = null;
				// An attribute with no value is still stored, with its type and a null value.
				Object jsonAttributeValue = (!jsonAttribute.has("value") ? null : jsonAttribute.get("value"));
				if (jsonAttributeValue != null) {
					// An empty JSONArray leaves the value null; in a non-empty one, object
					// elements are registered as concepts and stored by content, and repeated
					// contents are kept once.
					if (dataType == EDataType.array && jsonAttributeValue instanceof JSONArray
							&& ((JSONArray)jsonAttributeValue).length() > 0) { 
						attrValue = new ArrayList<String>();
						for (int j = 0; j < ((JSONArray)jsonAttributeValue).length(); j++) { 
							Object element = ((JSONArray)jsonAttributeValue).get(j);
							if (element instanceof JSONObject) {
								ConceptVo concept = new ConceptVo();
								concept.setId(((JSONObject)element).getString("id"));
								concept.setContent(((JSONObject)element).getString("content"));
								addExternalAttrValues(attributeName, concept.getContent(), concept);
								if (((List<String>)attrValue).indexOf(concept.getContent()) == -1) {
									((List<String>)attrValue).add(concept.getContent());
								}
							} else if (((List<String>)attrValue).indexOf(element.toString()) == -1) {
								((List<String>)attrValue).add(element.toString());
							}
						}
					} else if (dataType == EDataType.string) {
						attrValue = jsonAttributeValue.toString();
					} else if (dataType == EDataType.date) {
						attrValue = ExtDateUtil.stringToDate(jsonAttributeValue.toString());
					} else if (dataType == EDataType.number) {
						 // A value that is not a JSON number, such as the string "12", becomes
						 // 0.0.
						 if (jsonAttribute.get("value") instanceof Number) {
							 attrValue = new Double(jsonAttribute.getDouble("value"));
						 } else {
							 attrValue = 0.0;
						 }
					} else if (dataType == EDataType.concept 
							&& jsonAttributeValue instanceof JSONObject) {
						// A concept with an id is registered and stored by content; without one,
						// "" is registered with null and stored, which getAttribute returns as
						// null. A concept value that is not an object stays null.
						if (((JSONObject)jsonAttributeValue).has("id")
								&& !StringUtils.isEmpty(((JSONObject)jsonAttributeValue).getString("id"))) {
							ConceptVo concept = new ConceptVo();
							concept.setId(((JSONObject)jsonAttributeValue).getString("id"));
							concept.setContent(((JSONObject)jsonAttributeValue).getString("content"));
							addExternalAttrValues(attributeName, concept.getContent(), concept);
							attrValue = concept.getContent();
						} else {
							addExternalAttrValues(attributeName, "", null);
							attrValue = "";
						}
					} 
				}
				addAttribute(attributeName, dataType, attrValue);
			}
		}
	}
	 
	/**
	 * Writes the flat shape: fixed fields under the Constant keys, keywords, order, the type map,
	 * and then each typed attribute at top level through getAttribute, so concepts are written as
	 * resolved values. Attribute names share the top level with the fixed keys and are written
	 * after them.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(Constant.GENERAL_FIELD_ID, id);
		jsonObject.put(Constant.GENERAL_FIELD_CONTENT, content);
		jsonObject.put(Constant.GENERAL_FIELD_CREATOR, creator);
		jsonObject.put(Constant.GENERAL_FIELD_MODIFIER, modifier);
		jsonObject.put(Constant.GENERAL_FIELD_CREATE_DATE, ExtDateUtil.dateToString(createDate));
		jsonObject.put(FIELD_KEYWORDS, new JSONArray(keywords));
		if (attrOrder != null) {
			jsonObject.put(FIELD_ATTR_ORDER, attrOrder.toArray());
		}
		if (attrDataTypes != null) {
			// org.json stores a Map as a nested object, which parseJson(JSONObject) reads back
			// with getJSONObject.
			jsonObject.put(FIELD_ATTR_DATA_TYPE, attrDataTypes);
		}
		
		List<String> attributeNames = getAttributeNames();
		if (attributeNames == null || attributeNames.size() <= 0) {
			return jsonObject;
		}
		
		for (String attributeName : attributeNames) {
            jsonObject.put(attributeName, getAttribute(attributeName));
        }
		return jsonObject;
	} 
		
	@SuppressWarnings("unchecked")
	public void parseJson(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonPath = jsonArray.getJSONObject(i);
			JSONObject jsonEdge = jsonPath.getJSONArray("edges").getJSONObject(0);
			ConceptVo linkConcept = null;
			if (jsonPath.getJSONArray("vertices").length() > 1  
				&& jsonPath.getJSONArray("vertices").get(1) != null
			    && !jsonPath.getJSONArray("vertices").get(1).equals(JSONObject.NULL)) {
				JSONObject jsonVertice = jsonPath.getJSONArray("vertices").getJSONObject(1);
				linkConcept = new ConceptVo();
				linkConcept.parseJson(jsonVertice);
				// A definition edge only records the vertex concept as an attribute definition.
				if (jsonEdge.get(Constant.GENERAL_FIELD_TYPE).equals(Constant.RELATION_TYPE_ATTR_DEFINITION)) {
					addAttrDefinitions(linkConcept.getContent(), linkConcept);
				} else if (jsonEdge.get(Constant.GENERAL_FIELD_TYPE).equals(Constant.RELATION_TYPE_ATTR_VALUE)
						&& jsonEdge.has("attrName")) {
					// A value edge is applied by the attribute's already recorded type: concept
					// replaces the value, array appends; any other or unknown type is ignored.
					EDataType dataType = attrDataTypes.get(jsonEdge.getString("attrName"));
					if (dataType == EDataType.concept) {
						addAttribute(jsonEdge.getString("attrName"), linkConcept);
					} else if (dataType == EDataType.array) {
						if (!attributes.containsKey(jsonEdge.getString("attrName"))) {
							appendAttribute(jsonEdge.getString("attrName"), linkConcept);							
						} else {
							List<String> values = (List<String>)attributes.get(jsonEdge.getString("attrName"));
							// If the content is already in the list, only the concept is
							// registered, so its id becomes available without repeating the
							// element.
							if (values == null || linkConcept == null || !values.contains(linkConcept.getContent())) {
								appendAttribute(jsonEdge.getString("attrName"), linkConcept);
							} else {
								addExternalAttrValues(jsonEdge.getString("attrName"), linkConcept.getContent(), linkConcept);
							}
						}
					}
				}
			}
		}
	}
	 
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void parseJson(JSONObject jsonObject) { 
		if (jsonObject == null) {
			return;
		}
		if (jsonObject.has(Constant.GENERAL_FIELD_ID) && !JSONObject.NULL.equals(jsonObject.get(Constant.GENERAL_FIELD_ID))) {
			id = jsonObject.getString(Constant.GENERAL_FIELD_ID);
			jsonObject.remove(Constant.GENERAL_FIELD_ID);
		}
		
		if (jsonObject.has(Constant.GENERAL_FIELD_CONTENT) && !JSONObject.NULL.equals(jsonObject.get(Constant.GENERAL_FIELD_CONTENT))) {
			content = jsonObject.getString(Constant.GENERAL_FIELD_CONTENT);
			jsonObject.remove(Constant.GENERAL_FIELD_CONTENT);
		}
		
		if (jsonObject.has(Constant.GENERAL_FIELD_CREATOR) && !JSONObject.NULL.equals(jsonObject.get(Constant.GENERAL_FIELD_CREATOR))) {
			creator = jsonObject.getString(Constant.GENERAL_FIELD_CREATOR);
			jsonObject.remove(Constant.GENERAL_FIELD_CREATOR);
		}
		
		if (jsonObject.has(Constant.GENERAL_FIELD_MODIFIER) && !JSONObject.NULL.equals(jsonObject.get(Constant.GENERAL_FIELD_MODIFIER))) {
			modifier = jsonObject.getString(Constant.GENERAL_FIELD_MODIFIER);
			jsonObject.remove(Constant.GENERAL_FIELD_MODIFIER);
		}
		
		if (jsonObject.has(Constant.GENERAL_FIELD_CREATE_DATE) && !JSONObject.NULL.equals(jsonObject.get(Constant.GENERAL_FIELD_CREATE_DATE))) {
			String date = jsonObject.getString(Constant.GENERAL_FIELD_CREATE_DATE);
			createDate = ExtDateUtil.stringToDate(date);
			jsonObject.remove(Constant.GENERAL_FIELD_CREATE_DATE);
		}
		
		if (jsonObject.has(FIELD_KEYWORDS)) {
			JSONArray jsonArray = jsonObject.getJSONArray(FIELD_KEYWORDS);
			keywords = ExtBeanUtil.jsonToList(jsonArray);
			// Keywords fall back to an empty list when the conversion yields null.
			if (keywords == null) {
				keywords = new ArrayList<String>();
			}
			jsonObject.remove(FIELD_KEYWORDS);
		}
		
		if (jsonObject.has(FIELD_ATTR_ORDER)) {
			JSONArray tmpJsonArray = jsonObject.getJSONArray(FIELD_ATTR_ORDER);
			attrOrder = ExtBeanUtil.jsonToList(tmpJsonArray);
			jsonObject.remove(FIELD_ATTR_ORDER);
		}
		
		if (jsonObject.has(FIELD_ATTR_DATA_TYPE)) {
			JSONObject tmpJsonObject = jsonObject.getJSONObject(FIELD_ATTR_DATA_TYPE);
			Iterator tmpJsonObjectkeys = tmpJsonObject.keys();
			while (tmpJsonObjectkeys.hasNext()) {
				String key = (String)tmpJsonObjectkeys.next();
				String value = tmpJsonObject.getString(key);
				EDataType dataType = null;
				try {
					dataType = Enum.valueOf(EDataType.class, value);
					attrDataTypes.put(key, dataType);
					// An array type with a JSONArray value is converted as a list; an array type
					// with any other value records the type but stores no value.
					if (dataType == EDataType.array && jsonObject.get(key) instanceof JSONArray) { 
						addAttribute(key, dataType, ExtBeanUtil.jsonToList((JSONArray)jsonObject.get(key)));
					} else {
					    Object attrValue = null;
					    // A scalar type given as an array uses its first element, e.g. ["Paris"]
					    // typed string stores "Paris".
					    if (jsonObject.get(key) instanceof JSONArray) {
					        attrValue = jsonObject.getJSONArray(key).getString(0);
					    } else {
					        attrValue = jsonObject.get(key);
					    }
						// A concept is stored as plain content with no registered ConceptVo, so
						// getAttribute builds a content-only concept until parseJson(JSONArray)
						// registers the full one.
						if (dataType == EDataType.string|| dataType == EDataType.concept) {
							addAttribute(key, dataType, attrValue.toString());
						} else if (dataType == EDataType.date) {
							addAttribute(key, dataType, ExtDateUtil.stringToDate(attrValue.toString()));
						} else if (dataType == EDataType.number) {
							// Parsed from text, e.g. "12" gives 12.0; non-numeric text throws
							// NumberFormatException, which the catch below absorbs.
							addAttribute(key, dataType, new Double(attrValue.toString()));
						}
					}
					// Removing consumed keys leaves only unread keys in the caller's object.
					jsonObject.remove(key);
				} catch(Exception e) {
				}
			}
			jsonObject.remove(FIELD_ATTR_DATA_TYPE);
		} else {
			return;
		}
	}
	
	/**
	 * Flat map without the id: dates are formatted, keywords become an array, and types and order
	 * appear only when non-empty. Attributes are taken from the attributes map itself, and values
	 * go in as stored, so array entries are the same list objects this instance holds.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put(Constant.GENERAL_FIELD_CONTENT, content);
		map.put(Constant.GENERAL_FIELD_CREATOR, creator);
		map.put(Constant.GENERAL_FIELD_MODIFIER, modifier); 
		map.put(Constant.GENERAL_FIELD_CREATE_DATE, ExtDateUtil.dateToString(createDate));
		
		if (keywords != null) {
			map.put(FIELD_KEYWORDS, keywords.toArray());
		}
		
		if (attrDataTypes != null && attrDataTypes.size() > 0) {
			map.put(FIELD_ATTR_DATA_TYPE, attrDataTypes);
		}
		
		if (attrOrder != null && attrOrder.size() > 0) {
			map.put(FIELD_ATTR_ORDER, attrOrder);
		}
		
		if (attributes == null || attributes.size() <= 0) {
			return map;
		}
		
		for (String key : attributes.keySet()) {
			// Date values are formatted the same way as createDate; null stays null.
			if (attrDataTypes.get(key) == EDataType.date) { 
				map.put(key, attributes.get(key) != null ? ExtDateUtil.dateToString((Date)attributes.get(key)) : null);
			} else {
				map.put(key, attributes.get(key));
			}
		}
		
		return map;
	}
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Object clone() throws CloneNotSupportedException{
        // id, content, creator, modifier and createDate are copied when set; null ones stay null.
        OntologyVo ontologyVo = (OntologyVo)super.clone();
        ontologyVo.id = this.id == null ? null : new String(this.id);
        ontologyVo.content = this.content == null ? null : new String(this.content);
        ontologyVo.createDate = this.createDate == null ? null : (Date)this.createDate.clone();
        ontologyVo.creator = this.creator == null ? null : new String(this.creator);
        ontologyVo.modifier = this.modifier == null ? null : new String(this.modifier);
        
        // Maps and lists are copied even when empty, so additions to the clone stay in the clone.
        if(this.attrDataTypes != null){
            // attrOrder and keywords must be ArrayLists for the casts below; a list of another
            // type passed to setKeywords or setAttrOrder makes clone throw ClassCastException.
            ontologyVo.attrDataTypes = (HashMap<String, EDataType>)((HashMap)this.attrDataTypes).clone();
        }
        
        if(this.attrDefinitions != null){
            // The map is new, but the ConceptVo objects in it are the same instances in both
            // copies.
            ontologyVo.attrDefinitions =(Map<String, ConceptVo>)((HashMap)this.attrDefinitions).clone();
        }
        
        if(this.attributes != null){
            // List values inside attributes are copied too, so appendAttribute on an existing list
            // changes only the clone.
            ontologyVo.attributes = (Map<String, Object>)((HashMap)this.attributes).clone();
            for (Map.Entry<String, Object> entry : ontologyVo.attributes.entrySet()) {
                if (entry.getValue() instanceof List) {
                    entry.setValue(new ArrayList<Object>((List)entry.getValue()));
                }
            }
        }
        
        if(this.attrOrder != null){
            ontologyVo.attrOrder = (ArrayList<String>)((ArrayList)this.attrOrder).clone();
        }
        
        if(this.externalAttrValues != null){
            // Each inner map is copied one level deep, so registering a concept in the clone
            // leaves the original untouched, while the ConceptVo objects themselves are shared.
            ontologyVo.externalAttrValues = new HashMap<String, Map<String, ConceptVo>>();
            Iterator<Map.Entry<String,Map<String,ConceptVo>>> it = this.externalAttrValues.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<String,Map<String,ConceptVo>> entry = it.next(); 
                HashMap<String,ConceptVo> map = (HashMap)entry.getValue();
                ontologyVo.externalAttrValues.put(entry.getKey(), (HashMap<String, ConceptVo>)map.clone());
            }
        }
        
        if(this.keywords != null){
            ontologyVo.keywords = (ArrayList<String>)((ArrayList)this.keywords).clone();
        }
        
        return ontologyVo;
    }
}
