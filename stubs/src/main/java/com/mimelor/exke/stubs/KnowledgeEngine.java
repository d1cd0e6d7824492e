/*
 * Serves HTTP requests whose path is taken after the /ExKEGov/ prefix and chosen with the "action"
 * parameter, answering from the JSON records that stub.getData() holds. A successful login puts a
 * random UUID in the shared session set and returns it as an EXKESESSION cookie; connector.do
 * answers 401 unless the request carries a cookie that is in that set. Connector actions other
 * than the theme-word stream run while holding the stub's lock, because informationAdded,
 * informationUpdated and informationRemoved change the shared "informations" array that the other
 * actions read. Condition text is compiled as a QL query, and each record is kept when every
 * filter of at least one filter group holds.
 */
package com.mimelor.exke.stubs;

import com.mimelor.exke.common.ql.QLCompiler;
import com.mimelor.exke.common.ql.component.Filter;
import com.mimelor.exke.common.ql.component.FilterGroup;
import com.mimelor.exke.common.vo.enums.EArrayPreOperator;
import com.mimelor.exke.common.vo.enums.EOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in (stubs only) for the knowledge-engine server: login.do, logout.do, connector.do and
 * tools/searcher.do, answered from the records of stand-in-data.json. Conditions are QL filter
 * text (as Utils.filterToQl writes it), read with the QL compiler.
 */
class KnowledgeEngine extends StandInServer.Handler {
	private static final String COOKIE = "EXKESESSION";

	private final StandInServer stub;
	private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());

	KnowledgeEngine(StandInServer stub) {
		this.stub = stub;
	}

	@Override
	void serve(HttpExchange exchange, Map<String, String> p) throws Exception {
		String path = exchange.getRequestURI().getPath().substring("/ExKEGov/".length());
		String action = p.get("action");
		String session = session(exchange);
		if ("login.do".equals(path) && "run".equals(action)) {
			boolean ok = stub.getSetting("account").equals(p.get("account")) && stub.getSetting("password").equals(p.get("password"));
			if (ok) {
				String id = UUID.randomUUID().toString();
				sessions.add(id);
				exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/ExKEGov");
			}
			StandInServer.replyText(exchange, new JSONObject().put("status", ok).put("msg", ok ? "登录成功" : "账号或密码错误"));
		} else if ("login.do".equals(path) && "check".equals(action)) {
			StandInServer.replyText(exchange, new JSONObject().put("isConnected", sessions.contains(session)));
		} else if ("logout.do".equals(path)) {
			sessions.remove(session);
			StandInServer.replyText(exchange, new JSONObject().put("status", true));
		} else if ("tools/searcher.do".equals(path) && "searchInsts".equals(action)) {
			StandInServer.replyText(exchange, searchInsts(p));
		} else if ("connector.do".equals(path) && sessions.contains(session)) {
			if ("getThemeWordsOutputStream".equals(action)) {
				StandInServer.reply(exchange, 200, "application/octet-stream", themeWords().getBytes("UTF-8"));
			} else {
				synchronized (stub) {
					StandInServer.replyText(exchange, connector(action, p));
				}
			}
		} else if ("connector.do".equals(path)) {
			StandInServer.reply(exchange, 401, "text/plain; charset=UTF-8", null);
		} else {
			StandInServer.reply(exchange, 404, "text/plain; charset=UTF-8", null);
		}
	}

	private static String session(HttpExchange exchange) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					if (cookie.trim().startsWith(COOKIE + "=")) {
						return cookie.trim().substring(COOKIE.length() + 1);
					}
				}
			}
		}
		return null;
	}

	/**
	 * The reply of a connector.do action; null (an empty body) for an unknown id or action.
	 */
	private Object connector(String action, Map<String, String> p) throws Exception {
		switch (action) {
		case "getConcept":
			return byId(p.get("id"));
		case "getOntologiesByKeywords":
			return matching(list("instances"), p.get("words"));
		case "getConceptsByKeywords":
			return matching(list("concepts"), p.get("words"));
		case "getOntologiesByIds":
			return byIds(split(p.get("ids")));
		case "getOntologies":
			return limit(instancesOf(split(p.get("conceptId")), p.get("conditions")), p.containsKey("num") ? Integer.parseInt(p.get("num")) : 10);
		case "getOntologiesByConceptIdsAndConditions":
			return instancesOf(split(p.get("conceptIds")), p.get("conditions"));
		case "getInformationsByIdsAndCondition":
			return informationsOf(split(p.get("ids")), p.get("infoCondition"));
		case "getInformationsByKeywordsAndCondition":
			return filter(matching(list("informations"), p.get("words"), "content", "text"), p.get("infoCondition"));
		case "getInformations":
			return informationsOf(ids(instancesOf(split(p.get("conceptId")), p.get("conditions"))), p.get("infoCondition"));
		case "getOntologiesAndInfosByKeywords":
			JSONArray result = new JSONArray();
			for (JSONObject ontology : matching(list("instances"), p.get("words"))) {
				List<JSONObject> infos = informationsOf(Arrays.asList(ontology.getString("_id")), null);
				result.put(new JSONObject().put("ontology", ontology).put("informations", limit(infos, Integer.parseInt(p.get("inforMaxSize")))));
			}
			return result;
		case "getTermsByText":
			return terms(p.get("text"));
		case "getActionConceptDefsByBodyAndObject":
			List<JSONObject> defs = new ArrayList<JSONObject>();
			for (JSONObject def : list("relationDefinitions")) {
				if (def.getString("_start").equals(p.get("bodyConceptId")) && def.getString("_end").equals(p.get("objConceptId"))) {
					defs.add(def);
				}
			}
			return defs;
		case "getRelatedKnowledgesByAction":
			return new JSONObject().put("action", byId(p.get("actConceptId")))
					.put("relations", relevance(null, split(p.get("actConceptId")), 2, 0, null, null));
		case "getBodysOfObjects":
			Set<String> bodies = new LinkedHashSet<String>();
			for (JSONObject relation : relevance(split(p.get("objectIds")), null, 1, 0, null, null)) {
				bodies.add(relation.getString("_fromId"));
			}
			return byIds(new ArrayList<String>(bodies));
		case "getRelationDefinitionsByNames":
			return named(list("relationDefinitions"), split(p.get("names")));
		case "getRecommendedKeywords":
			return recommended(p.get("words"));
		case "searchConceptDefsOfText":
			JSONArray terms = terms(p.get("text"));
			return new JSONObject().put("text", p.get("text")).put("terms", terms).put("conceptDefs", conceptDefs(ids(terms)));
		case "getRelatedFiveElements":
			return fiveElements(p.get("keywords"));
		case "getRelevantConceptDefs":
			return page(conceptDefs(ids(matching(ontologies(), p.get("words")))), Integer.parseInt(p.get("pageNo")), Integer.parseInt(p.get("pageSize")));
		case "getDomains":
			List<JSONObject> domains = new ArrayList<JSONObject>();
			for (JSONObject domain : list("domains")) {
				if (isEmpty(p.get("domainName")) ? domain.isNull("parent") : p.get("domainName").equals(domain.optString("parent"))) {
					domains.add(domain);
				}
			}
			return new JSONObject().put("domains", domains);
		case "getDomainKeywords":
			JSONObject domain = domain(p.get("domainName"));
			return new JSONObject().put("domainName", p.get("domainName"))
					.put("keywords", domain == null ? null : limit(list(domain.getJSONArray("keywords")), Integer.parseInt(p.get("limit"))));
		case "getDomainConcepts":
			List<JSONObject> members = new ArrayList<JSONObject>();
			JSONObject of = domain(p.get("domainName"));
			for (JSONObject concept : of == null ? new ArrayList<JSONObject>() : byIds(list(of.getJSONArray("conceptIds")))) {
				if (isType(concept, p.get("type"), split(p.get("parentNames")))) {
					members.add(concept);
				}
			}
			return new JSONObject().put("concepts", limit(members, Integer.parseInt(p.get("limit"))));
		case "getConceptsByNames":
			return new JSONObject().put("concepts", named(ontologies(), split(p.get("conceptNames"))));
		case "getRelevance":
			return new JSONObject().put("relations", relevance(split(p.get("srcIds")), split(p.get("relationDefIds")),
					Integer.parseInt(p.get("direction")), Integer.parseInt(p.get("limit")), p.get("type"), split(p.get("parentNames"))));
		case "informationAdded":
			JSONObject info = new JSONObject(p.get("info"));
			JSONObject added = new JSONObject().put("_id", info.optString("_id", "info-" + UUID.randomUUID())).put("content", info.optString("content"))
					.put("baseUrl", info.optString("baseUrl")).put("text", p.get("content")).put("ontologyIds", ids(terms(p.get("content"))));
			data("informations").put(added);
			return new JSONObject().put("status", true).put("_id", added.getString("_id"));
		case "informationUpdated":
			JSONObject old = new JSONObject(p.get("info"));
			int updated = 0;
			for (JSONObject stored : list("informations")) {
				if (stored.getString("_id").equals(old.optString("_id")) || stored.getString("baseUrl").equals(old.optString("baseUrl"))) {
					stored.put("text", p.get("newContent")).put("ontologyIds", ids(terms(p.get("newContent"))));
					stored.put("content", p.get("newTitle") != null ? p.get("newTitle") : stored.getString("content"));
					stored.put("baseUrl", p.get("newUrl") != null ? p.get("newUrl") : stored.getString("baseUrl"));
					updated++;
				}
			}
			return new JSONObject().put("status", updated > 0).put("count", updated);
		case "informationRemoved":
			JSONArray infos = data("informations");
			int removed = 0;
			for (int i = infos.length() - 1; i >= 0; i--) {
				if (infos.getJSONObject(i).getString("baseUrl").equals(p.get("url"))) {
					infos.remove(i);
					removed++;
				}
			}
			return new JSONObject().put("status", removed > 0).put("count", removed);
		default:
			return null;
		}
	}

	private JSONArray data(String name) {
		return stub.getData().getJSONArray(name);
	}

	private List<JSONObject> list(String name) {
		return StandInServer.records(data(name));
	}

	/**
	 * The concepts, then the instances.
	 */
	private List<JSONObject> ontologies() {
		List<JSONObject> records = list("concepts");
		records.addAll(list("instances"));
		return records;
	}

	private static List<String> list(JSONArray array) {
		List<String> values = new ArrayList<String>();
		for (Object value : array) {
			values.add(value.toString());
		}
		return values;
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	/**
	 * Ids or names given as one comma-separated value; null or blank gives an empty list.
	 */
	private static List<String> split(String text) {
		return isEmpty(text) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.trim().split("\\s*[,，]\\s*")));
	}

	/**
	 * Words given as one value, separated by blanks or commas.
	 */
	private static List<String> words(String text) {
		return text == null ? new ArrayList<String>() : Arrays.asList(text.trim().split("[\\s,，]+"));
	}

	private static List<String> ids(Iterable<?> records) {
		List<String> ids = new ArrayList<String>();
		for (Object record : records) {
			String id = ((JSONObject) record).getString("_id");
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	private static <T> List<T> limit(List<T> records, int size) {
		return size >= 0 && size < records.size() ? records.subList(0, size) : records;
	}

	private static List<JSONObject> page(List<JSONObject> records, int pageNo, int pageSize) {
		int from = Math.max(0, (pageNo - 1) * pageSize);
		return records.subList(Math.min(from, records.size()), Math.min(from + pageSize, records.size()));
	}

	/**
	 * A concept, an instance or a relation definition by its id; null if there is none.
	 */
	private JSONObject byId(String id) {
		for (String name : new String[] { "concepts", "instances", "relationDefinitions" }) {
			for (JSONObject record : list(name)) {
				if (record.getString("_id").equals(id)) {
					return record;
				}
			}
		}
		return null;
	}

	private List<JSONObject> byIds(List<String> ids) {
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (String id : ids) {
			JSONObject record = byId(id);
			if (record != null) {
				records.add(record);
			}
		}
		return records;
	}

	private static List<JSONObject> named(List<JSONObject> records, List<String> names) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject record : records) {
			if (names.contains(record.getString("content"))) {
				result.add(record);
			}
		}
		return result;
	}

	private static List<String> names(JSONObject record) {
		List<String> names = new ArrayList<String>();
		names.add(record.getString("content"));
		if (record.has("_synonyms")) {
			names.addAll(list(record.getJSONArray("_synonyms")));
		}
		return names;
	}

	/**
	 * The records whose content or synonyms contain one of the words (in the given fields for
	 * informations).
	 */
	private static List<JSONObject> matching(List<JSONObject> records, String words, String... fields) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject record : records) {
			List<String> texts = fields.length == 0 ? names(record) : new ArrayList<String>();
			for (String field : fields) {
				texts.add(record.optString(field));
			}
			search: for (String word : words(words)) {
				for (String text : texts) {
					if (!word.isEmpty() && text.contains(word)) {
						result.add(record);
						break search;
					}
				}
			}
		}
		return result;
	}

	/**
	 * The instances under one of the concepts that meet the conditions.
	 */
	private List<JSONObject> instancesOf(List<String> conceptIds, String conditions) throws Exception {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject instance : list("instances")) {
			for (String parent : list(instance.getJSONArray("_parentIds"))) {
				if (conceptIds.contains(parent)) {
					result.add(instance);
					break;
				}
			}
		}
		return filter(result, conditions);
	}

	/**
	 * The informations about one of the ontologies that meet the condition.
	 */
	private List<JSONObject> informationsOf(List<String> ontologyIds, String condition) throws Exception {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject info : list("informations")) {
			if (!Collections.disjoint(list(info.getJSONArray("ontologyIds")), ontologyIds)) {
				result.add(info);
			}
		}
		return filter(result, condition);
	}

	/**
	 * The concepts and instances named in the text, in the order they occur.
	 */
	private JSONArray terms(String text) {
		List<JSONObject> terms = new ArrayList<JSONObject>();
		for (JSONObject record : ontologies()) {
			for (String name : names(record)) {
				for (int at = text.indexOf(name); !name.isEmpty() && at >= 0; at = text.indexOf(name, at + 1)) {
					terms.add(new JSONObject().put("_id", record.getString("_id")).put("content", record.getString("content"))
							.put("term", name).put("start", at).put("end", at + name.length()));
				}
			}
		}
		// The longest name wins where names overlap.
		Collections.sort(terms, (a, b) -> a.getInt("start") != b.getInt("start") ? a.getInt("start") - b.getInt("start") : b.getInt("end") - a.getInt("end"));
		JSONArray result = new JSONArray();
		int end = 0;
		for (JSONObject term : terms) {
			if (term.getInt("start") >= end) {
				result.put(term);
				end = term.getInt("end");
			}
		}
		return result;
	}

	/**
	 * The concepts among the ids and the concepts of the instances among them.
	 */
	private List<JSONObject> conceptDefs(List<String> ids) {
		Set<String> conceptIds = new LinkedHashSet<String>();
		for (JSONObject record : byIds(ids)) {
			conceptIds.addAll(record.has("_parentIds") ? list(record.getJSONArray("_parentIds")) : Arrays.asList(record.getString("_id")));
		}
		return byIds(new ArrayList<String>(conceptIds));
	}

	/**
	 * Relations from (direction 0), to (1) or either side of (2) the sources, of the given
	 * definitions; each carries its other end as "target", which must be of the type and under one of
	 * the parents. A limit of 0 or less means all.
	 */
	private List<JSONObject> relevance(List<String> srcIds, List<String> defIds, int direction, int limit, String type, List<String> parentNames) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject relation : list("relations")) {
			String from = relation.getString("_fromId"), to = relation.getString("_toId");
			boolean out = srcIds == null || srcIds.contains(from), in = srcIds == null || srcIds.contains(to);
			if ((defIds == null || defIds.isEmpty() || defIds.contains(relation.getString("_type")))
					&& (direction == 0 ? out : direction == 1 ? in : out || in)) {
				JSONObject target = byId(direction == 1 || !out ? from : to);
				if (target != null && isType(target, type, parentNames)) {
					result.add(new JSONObject(relation.toMap()).put("source", byId(direction == 1 || !out ? to : from)).put("target", target));
				}
			}
		}
		return limit > 0 ? limit(result, limit) : result;
	}

	private static boolean isType(JSONObject record, String type, List<String> parentNames) {
		return (isEmpty(type) || type.equals(record.getString("_type")))
				&& (parentNames == null || parentNames.isEmpty() || !Collections.disjoint(parentNames, record.has("_parentNames")
						? list(record.getJSONArray("_parentNames")) : Arrays.asList(record.getString("content"))));
	}

	private JSONObject domain(String name) {
		for (JSONObject domain : list("domains")) {
			if (domain.getString("name").equals(name)) {
				return domain;
			}
		}
		return null;
	}

	/**
	 * The synonyms of the records that match the words and the names of the records related to
	 * them.
	 */
	private List<String> recommended(String words) {
		Set<String> keywords = new LinkedHashSet<String>();
		for (JSONObject record : matching(ontologies(), words)) {
			keywords.addAll(names(record));
			for (JSONObject relation : relevance(Arrays.asList(record.getString("_id")), null, 2, 0, null, null)) {
				keywords.add(relation.getJSONObject("target").getString("content"));
			}
		}
		keywords.removeAll(words(words));
		return new ArrayList<String>(keywords);
	}

	/**
	 * The instances that match the keywords and those related to them, by the names of their
	 * concepts.
	 */
	private JSONObject fiveElements(String keywords) {
		Map<String, Set<String>> elements = new LinkedHashMap<String, Set<String>>();
		for (JSONObject instance : matching(list("instances"), keywords)) {
			List<JSONObject> related = new ArrayList<JSONObject>();
			related.add(instance);
			for (JSONObject relation : relevance(Arrays.asList(instance.getString("_id")), null, 2, 0, null, null)) {
				related.add(relation.getJSONObject("target"));
			}
			for (JSONObject record : related) {
				String concept = record.getJSONArray("_parentNames").getString(0);
				if (!elements.containsKey(concept)) {
					elements.put(concept, new LinkedHashSet<String>());
				}
				elements.get(concept).add(record.getString("content"));
			}
		}
		return new JSONObject(elements);
	}

	private String themeWords() {
		Set<String> words = new LinkedHashSet<String>();
		for (JSONObject domain : list("domains")) {
			words.addAll(list(domain.getJSONArray("keywords")));
		}
		StringBuilder sb = new StringBuilder();
		for (String word : words) {
			sb.append(word).append('\n');
		}
		return sb.toString();
	}

	/**
	 * searcher.do?action=searchInsts: the instances whose fields contain the value of every other
	 * parameter; conceptId names a concept of the instance.
	 */
	private List<JSONObject> searchInsts(Map<String, String> p) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		search: for (JSONObject instance : list("instances")) {
			for (Map.Entry<String, String> entry : p.entrySet()) {
				String key = entry.getKey();
				Object actual = "conceptId".equals(key) ? instance.get("_parentIds") : instance.opt(key);
				if (!"action".equals(key) && (actual == null || !String.valueOf(actual).contains(String.valueOf(entry.getValue())))) {
					continue search;
				}
			}
			result.add(instance);
		}
		return result;
	}

	/**
	 * The records that meet QL filter text such as "age > 18 and city in ['bj','sh'] or level >= 3";
	 * blank text keeps all.
	 */
	static List<JSONObject> filter(List<JSONObject> records, String conditions) throws Exception {
		if (isEmpty(conditions)) {
			return records;
		}
		List<FilterGroup> groups = QLCompiler.compile("search ontology by travel from concept x filter " + conditions + " get first")
				.getQueryList().get(0).getPath().get(0).getFilters();
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject record : records) {
			for (FilterGroup group : groups) {
				boolean all = true;
				for (Filter filter : group.getFilters()) {
					all &= meets(record.opt(filter.getAttrName()), filter.getPreOp(), filter.getOp(), filter.getValue());
				}
				if (all) {
					result.add(record);
					break;
				}
			}
		}
		return result;
	}

	private static boolean meets(Object actual, EArrayPreOperator preOp, EOperator op, Object expected) {
		if (actual instanceof JSONArray) {
			int count = 0;
			for (Object element : (JSONArray) actual) {
				count += compare(element, op, expected) ? 1 : 0;
			}
			int size = ((JSONArray) actual).length();
			return preOp == EArrayPreOperator.all ? count == size : preOp == EArrayPreOperator.none ? count == 0 : count > 0;
		}
		return compare(actual, op, expected);
	}

	private static boolean compare(Object actual, EOperator op, Object expected) {
		if (op == EOperator.in) {
			for (Object value : (List<?>) expected) {
				if (compare(actual, EOperator.equal, value)) {
					return true;
				}
			}
			return false;
		}
		if (actual == null || JSONObject.NULL.equals(actual)) {
			return op == EOperator.not_equal ? expected != null : op == EOperator.equal && expected == null;
		}
		if (op == EOperator.like) {
			StringBuilder regex = new StringBuilder();
			String[] parts = String.valueOf(expected).split("%", -1);
			for (int i = 0; i < parts.length; i++) {
				regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
			}
			return String.valueOf(actual).matches(regex.toString());
		}
		int order = actual instanceof Number && expected instanceof Number
				? Double.compare(((Number) actual).doubleValue(), ((Number) expected).doubleValue())
				: String.valueOf(actual).compareTo(String.valueOf(expected));
		switch (op) {
		case equal:
			return order == 0;
		case not_equal:
			return order != 0;
		case greater_than:
			return order > 0;
		case greater_than_or_equal:
			return order >= 0;
		case less_than:
			return order < 0;
		default:
			return order <= 0;
		}
	}
}
