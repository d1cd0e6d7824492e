/*
 * Shared string keys for the whole program: field names written into stored documents (mostly
 * underscore-prefixed), request parameter names, user markers, collection names and relation type
 * names. Most entries are final constants, but the collection names and
 * RELATION_TYPE_INFORMATION_ATTR are plain mutable statics, and CONFIG_PROPERTIES_FILE stays null
 * until init is called. RELATION_TYPE_ATTR_DEFINITION and RELATION_TYPE_ATTR_VALUE are built from
 * CLASS_COLLECTION once, at class initialization, giving "concept_class/attributeDefinition" and
 * "concept_class/attributeValue"; assigning a new CLASS_COLLECTION later does not change them.
 */
package com.mimelor.exke.common.util;

import java.io.File;

/**
 * Holds only static members and is declared abstract, so it is used through the class name and not
 * instantiated.
 */
public abstract class Constant {
	/**
	 * Keys of stored documents; ConceptVo, HistoryVo and RelationDefinitionVo read and write _id,
	 * content, _type, _create_date, _collection, _start and _end through these constants in their
	 * parseJson and toMap methods.
	 */
	public static final String GENERAL_FIELD_ID = "_id";
	public static final String GENERAL_FIELD_CONTENT = "content";
	public static final String GENERAL_FIELD_ATTR_NAME = "attrName";
	public static final String GENERAL_FIELD_REV = "_rev";
	public static final String GENERAL_FIELD_KEY = "_key";
	public static final String GENERAL_FIELD_FROM_ID = "_fromId";
	public static final String GENERAL_FIELD_TO_ID = "_toId";
	public static final String GENERAL_FIELD_TYPE = "_type";
	public static final String GENERAL_FIELD_CREATOR = "_creator";
	public static final String GENERAL_FIELD_MODIFIER = "_modifier";
	public static final String GENERAL_FIELD_CREATE_DATE = "_create_date";
	public static final String GENERAL_FIELD_RELATE_ATTRIBUTE = "_relateAttr";
	public static final String GENERAL_FIELD_COLLECTION = "_collection";
	public static final String GENERAL_FIELD_START = "_start";
	public static final String GENERAL_FIELD_END = "_end";
	public static final String GENERAL_FIELD_KEYWORDS = "_keywords";
	public static final String GENERAL_FIELD_SYNONYMS = "_synonyms";
	public static final String GENERAL_FIELD_HASH_URL = "_hashUrl";
	public static final String GENERAL_FIELD_ALIAS = "ALIAS";

	public static final String INFORMATION_FIELD_BASE_URL = "baseUrl";

	/**
	 * 通用属性分隔符
	 */
	public static final String GENERAL_ATTRIBUTE_SEPARATOR = "@";

	/**
	 * 系统用户名
	 */
	public static final String USER_SYSTEM = "$SYSTEM";
	public static final String USER_ANYBODY = "$ANYBODY";

	/**
	 * Plain names without the underscore prefix, so "id" and "_id" are different keys.
	 */
	public static final String FIELD_NAME_ID = "id";
	public static final String FIELD_NAME_KEY = "key";
	public static final String FIELD_NAME_FROM = "from";
	public static final String FIELD_NAME_TO = "to";

	public static final String PREFIX_RELATE_ATTRIBUTE = "__relateAttr_";

	/**
	 * Request parameter names for paging, the search path and the minimum and maximum depth.
	 */
	public static final String CTRL_PARAM_PAGE = "page";
	public static final String CTRL_PARAM_PAGE_SIZE = "pageSize";
	public static final String CTRL_PARAM_SEARCH_PATH = "searchPath";
	public static final String CTRL_PARAM_MAX_DEPTH = "maxDepth";
	public static final String CTRL_PARAM_MIN_DEPTH = "minDepth";

	public static final String CTRL_PARAM_VIEW_TYPE = "ViewType";
	public static final String CTRL_PARAM_SORT_FIELD = "sortField";
	public static final String CTRL_PARAM_SORT_TYPE = "sortType";

	/**
	 * 配置文件configration.properties的路径，由init设置
	 */
	public static String CONFIG_PROPERTIES_FILE;

	/**
	 * 根据配置目录（oapath）初始化配置文件路径
	 */
	public static void init(String oapath) {
		// Joins the directory and file name with the platform separator: init("/opt/conf") on Unix
		// gives "/opt/conf/configration.properties". The file on disk must carry this exact
		// spelling. A null argument yields "null" followed by the separator and file name, since
		// Java string concatenation renders null as "null".
		CONFIG_PROPERTIES_FILE = oapath + File.separator + "configration.properties";
	}

	// #collections

	/**
	 * 词汇
	 */
	public static String WORD_COLLECTION = "word";

	/**
	 * 信息
	 */
	public static String INFORMATION_COLLECTION = "information";

	/**
	 * 用户
	 */
	public static String USER_COLLECTION = "user";

	/**
	 * 类
	 */
	public static String CLASS_COLLECTION = "concept_class";

	/**
	 * 概念实例 个体
	 */
	public static String CONCRETE_COLLECTION = "concept_concrete";

	/**
	 * 任意概念
	 */
	public static String CONCEPT_ANY = "cocept_any";

	/**
	 * 任意关系
	 */
	public static String RELATION_ANY = "relation_any_without_word_relevance";

	/**
	 * 任意扩展关系集合
	 */
	public static String DEFAULT_RELATION_COLLECTION = "relation_default";

	/**
	 * 词汇和信息之间的关系
	 */
	public static String WORD_RELATION_COLLECTION = "relation_word";

	/**
	 * 信息之间的关系
	 */
	public static String INFORMATION_RELATION_COLLECTION = "relation_information";

	/**
	 * 信息属性之间的关系
	 */
	public static String INFORMATION_ATTR_RELATION_COLLECTION = "relation_info_attr";

	/**
	 * 用户和用户间的关系
	 */
	public static String USER_RELATION_COLLECTION = "relation_user";

	// #relationType

	/**
	 * 用户距离
	 */
	public static final String RELATION_TYPE_USER = "user";

	/**
	 * 词语距离
	 */
	public static final String RELATION_TYPE_WORD = "word";

	/**
	 * 内容距离
	 */
	public static final String RELATION_TYPE_INFORMATION = "information";

	/**
	 * 内容属性关系距离
	 */
	public static String RELATION_TYPE_INFORMATION_ATTR = "relation_info_attr";

	/**
	 * 内容属性关系定义
	 */
	public static final String RELATION_TYPE_ATTR_DEFINITION = CLASS_COLLECTION + "/attributeDefinition";
	/**
	 * 内容属性关系值
	 */
	public static final String RELATION_TYPE_ATTR_VALUE = CLASS_COLLECTION + "/attributeValue";

	public static final String INFORMATION_POSITION = "position";

	/**
	 * Unprefixed "start" and "end", distinct from the "_start" and "_end" keys in
	 * GENERAL_FIELD_START and GENERAL_FIELD_END.
	 */
	public static final String INFORMATION_START_LOCATION = "start";
	public static final String INFORMATION_END_LOCATION = "end";

	// #properties

	public static final String WORD_ONE_CHAR_HASH = "_hashOneChar";

	/**
	 * Keys for one- to four-character hash fields; ContentUtils.getContentSplitHash produces hash
	 * lists of exactly these four lengths.
	 */
	public static final String WORD_TWO_CHAR_HASH = "_hashTwoChar";

	public static final String WORD_THREE_CHAR_HASH = "_hashThreeChar";

	public static final String WORD_FOUR_CHAR_HASH = "_hashFourChar";

}
