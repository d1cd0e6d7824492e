/*
 * Builds XML replies for service methods from wcm-data.json, which is loaded once into a static
 * object that call and getData share under the class lock, so saves are seen by later queries.
 * Queries filter with select by comma-separated channel and site ids, a title substring and the
 * quoted title in _sqlWhere_. They put the full match count in NUM, while page trims the items to
 * CurrPage and PageSize. Resource-library records are also listed as documents, with their fields
 * copied under document names. A save with ObjectId 0 takes the highest id plus one. Unknown
 * methods and objects the find methods miss give a FAULT element.
 */
package com.mimelor.exke.stubs;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in (stubs only) for the WCM server: answers, as XML, the service calls the resource web app
 * makes, from wcm-data.json (sites of the document library, SITETYPE 0, and of the resource
 * library, 4; channels; documents; resource-library records, which the document services see as
 * documents too; one metatable). Queries filter and page by their parameters; saves change the data
 * in memory.
 */
public class WCMStandIn {
	private static JSONObject data;

	/**
	 * The data, read on first use.
	 */
	public static synchronized JSONObject getData() {
		if (data == null) {
			try {
				data = new JSONObject(StandInServer.read(WCMStandIn.class.getResourceAsStream("/wcm-data.json"), "UTF-8"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return data;
	}

	/**
	 * The XML reply of a service method.
	 */
	public static synchronized String call(String service, String method, Map<String, Object> p) {
		switch (service + "." + method) {
		case "wcm61_website.query":
			List<JSONObject> sites = new ArrayList<JSONObject>();
			for (JSONObject site : list("sites")) {
				if (site.get("SITETYPE").toString().equals(str(p, "SiteType"))) {
					sites.add(site);
				}
			}
			return list("WEBSITES", "WEBSITE", sites, sites.size(), "SITEID", "SITEDESC");
		case "wcm61_channel.query":
			List<JSONObject> channels = new ArrayList<JSONObject>();
			for (JSONObject channel : list("channels")) {
				if (p.containsKey("ChannelId") ? channel.get("PARENTID").toString().equals(str(p, "ChannelId"))
						: channel.get("SITEID").toString().equals(str(p, "SiteId")) && channel.getInt("PARENTID") == 0) {
					channels.add(channel);
				}
			}
			StringBuilder xml = new StringBuilder("<CHANNELS NUM=\"" + channels.size() + "\">");
			for (JSONObject channel : page(channels, p)) {
				xml.append("<CHANNEL>").append(leaves(channel, "CHANNELID", "CHNLDESC")).append(site(channel)).append("</CHANNEL>");
			}
			return xml.append("</CHANNELS>").toString();
		case "wcm61_channel.findById":
			JSONObject channel = find("channels", "CHANNELID", p.get("ObjectId"));
			if (channel == null) {
				return fault("栏目不存在");
			}
			StringBuilder path = new StringBuilder();
			for (JSONObject parent = find("channels", "CHANNELID", channel.get("PARENTID")); parent != null; parent = find("channels",
					"CHANNELID", parent.get("PARENTID"))) {
				path.insert(0, (path.length() > 0 ? ">" : "") + parent.getString("CHNLDESC") + "[Channel-" + parent.get("CHANNELID") + "]");
			}
			boolean hasChildren = find("channels", "PARENTID", channel.get("CHANNELID")) != null;
			return "<CHANNEL HASCHILDREN=\"" + hasChildren + "\">" + leaves(channel, "CHANNELID", "CHNLDESC") + site(channel) + "<PARENT TYPE=\""
					+ (channel.getInt("PARENTID") == 0 ? "WebSite" : "Channel") + "\" PATH=\"" + escape(path.toString()) + "\"/></CHANNEL>";
		case "wcm61_viewdocument.query":
			List<JSONObject> documents = select(documents(), "CHNLID", "DOCTITLE", p, str(p, "ChannelIds"), str(p, "DocTitle"));
			return list("VIEWDOCUMENTS", "VIEWDOCUMENT", page(documents, p), documents.size(), "DOCID", "DOCTITLE", "RECID", "CHNLID", "CRUSER", "CRTIME");
		case "wcm61_metaviewdata.queryViewDatas":
			List<JSONObject> records = new ArrayList<JSONObject>();
			for (JSONObject record : select(list("records"), "CHANNELID", "TITLE", p, str(p, "ChannelId"), str(p, "title"))) {
				records.add(new JSONObject(record.toString()).put("CHNLID", record.get("CHANNELID")));
			}
			return list("METAVIEWDATAS", "METAVIEWDATA", page(records, p), records.size(), "METADATAID", "TITLE", "RECID", "CHNLID", "CRUSER",
					"CRTIME", "FORM", "GENRE", "SYMBOL");
		case "wcm6_document.findById":
			JSONObject document = find(documents(), "DOCID", p.get("ObjectId"));
			if (document == null || !document.get("CHNLID").toString().equals(str(p, "ChannelId"))) {
				return fault("文档不存在");
			}
			return "<DOCUMENT>" + leaves(document, JSONObject.getNames(document)) + "</DOCUMENT>";
		case "wcm61_metaviewdata.findViewDataById":
			JSONObject record = find("records", "METADATAID", p.get("ObjectId"));
			return record == null ? fault("记录不存在") : "<METAVIEWDATA>" + leaves(record, JSONObject.getNames(record)) + "</METAVIEWDATA>";
		case "jh_document.getOrderNo":
			List<JSONObject> listing = select(documents(), "CHNLID", "DOCTITLE", p, str(p, "ChannelId"), null);
			for (int i = 0; i < listing.size(); i++) {
				if (listing.get(i).get("DOCID").toString().equals(str(p, "DocId"))) {
					return "<RESULT>" + i + "</RESULT>";
				}
			}
			return fault("文档不在栏目中");
		case "wcm61_metaviewfield.queryViewFieldInfos":
			JSONObject view = list("views").get(0);
			JSONObject table = find("tables", "TABLEINFOID", view.get("TABLEINFOID"));
			List<JSONObject> fields = new ArrayList<JSONObject>();
			if (isLibrary(find("channels", "CHANNELID", p.get("ChannelId")), 4)) {
				for (Object field : table.getJSONArray("FIELDS")) {
					fields.add(new JSONObject().put("VIEWID", view.get("VIEWID")).put("FIELDNAME", field));
				}
			}
			return list("METAVIEWFIELDS", "METAVIEWFIELD", fields, fields.size(), "VIEWID", "FIELDNAME");
		case "wcm61_metaview.findViewById":
			JSONObject found = find("views", "VIEWID", p.get("ObjectId"));
			return found == null ? fault("视图不存在") : "<METAVIEW>" + leaves(found, "VIEWID", "MAINTABLENAME") + "</METAVIEW>";
		case "wcm61_metadbtable.queryDBTableInfos":
			return list("METADBTABLES", "METADBTABLE", list("tables"), list("tables").size(), "TABLEINFOID", "TABLENAME");
		case "wcm61_metadbfield.queryDBFieldInfos":
			List<JSONObject> names = new ArrayList<JSONObject>();
			JSONObject of = find("tables", "TABLEINFOID", p.get("TableInfoId"));
			for (Object name : of == null ? new JSONArray() : of.getJSONArray("FIELDS")) {
				names.add(new JSONObject().put("FIELDNAME", name));
			}
			return list("METADBFIELDS", "METADBFIELD", names, names.size(), "FIELDNAME");
		case "wcm61_viewdocument.save":
			return save("documents", "DOCID", "CHNLID", "DOCTITLE", 0, p, "<RESULT>%s</RESULT>");
		case "wcm61_metaviewdata.saveMetaViewData":
			return save("records", "METADATAID", "CHANNELID", "TITLE", 4, p, "<METAVIEWDATA><METADATAID>%s</METADATAID></METAVIEWDATA>");
		default:
			return fault("不支持的服务：" + service + "." + method);
		}
	}

	private static List<JSONObject> list(String name) {
		return StandInServer.records(getData().getJSONArray(name));
	}

	private static String str(Map<String, Object> p, String key) {
		return p.get(key) == null ? null : p.get(key).toString();
	}

	/**
	 * The documents and, as documents, the resource-library records.
	 */
	private static List<JSONObject> documents() {
		List<JSONObject> documents = list("documents");
		for (JSONObject record : list("records")) {
			documents.add(new JSONObject().put("DOCID", record.get("METADATAID")).put("DOCTITLE", record.get("TITLE"))
					.put("CHNLID", record.get("CHANNELID")).put("RECID", record.get("RECID")).put("CRUSER", record.get("CRUSER"))
					.put("CRTIME", record.get("CRTIME")).put("DOCHTMLCON", record.get("HTML_CONTENT")));
		}
		return documents;
	}

	private static JSONObject find(String name, String key, Object value) {
		return find(list(name), key, value);
	}

	private static JSONObject find(List<JSONObject> records, String key, Object value) {
		for (JSONObject record : records) {
			if (record.get(key).toString().equals(String.valueOf(value))) {
				return record;
			}
		}
		return null;
	}

	private static boolean isLibrary(JSONObject channel, int siteType) {
		return channel != null && find("sites", "SITEID", channel.get("SITEID")).getInt("SITETYPE") == siteType;
	}

	/**
	 * The records in one of the channels (comma-separated) and the sites of SiteIds, whose title
	 * contains the text and equals the title of _sqlWhere_ (…title='x'), as the service filters
	 * them.
	 */
	private static List<JSONObject> select(List<JSONObject> records, String channelKey, String titleKey, Map<String, Object> p,
			String channelIds, String title) {
		String where = str(p, "_sqlWhere_");
		String exact = where == null ? null : where.substring(where.indexOf("='") + 2, where.length() - 1).replace("''", "'");
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject record : records) {
			JSONObject channel = find("channels", "CHANNELID", record.get(channelKey));
			if ((channelIds == null || Arrays.asList(channelIds.split(",")).contains(record.get(channelKey).toString()))
					&& (str(p, "SiteIds") == null || Arrays.asList(str(p, "SiteIds").split(",")).contains(channel.get("SITEID").toString()))
					&& (title == null || record.getString(titleKey).contains(title)) && (exact == null || record.getString(titleKey).equals(exact))) {
				result.add(record);
			}
		}
		return result;
	}

	/**
	 * The page of CurrPage (from 1) and PageSize; all records without them.
	 */
	private static List<JSONObject> page(List<JSONObject> records, Map<String, Object> p) {
		if (p.get("PageSize") == null) {
			return records;
		}
		int size = Integer.parseInt(str(p, "PageSize")), from = (p.get("CurrPage") == null ? 0 : Integer.parseInt(str(p, "CurrPage")) - 1) * size;
		return records.subList(Math.min(from, records.size()), Math.min(from + size, records.size()));
	}

	/**
	 * Saves the record of ObjectId, or a new one when it is 0, in a channel of the library; the
	 * other parameters become its fields, upper-cased.
	 */
	private static String save(String name, String idKey, String channelKey, String titleKey, int siteType, Map<String, Object> p,
			String reply) {
		JSONObject channel = find("channels", "CHANNELID", p.get("ChannelId"));
		JSONObject record = "0".equals(str(p, "ObjectId")) ? new JSONObject() : find(name, idKey, p.get("ObjectId"));
		if (!isLibrary(channel, siteType) || record == null) {
			return fault("栏目或文档不存在");
		}
		for (Map.Entry<String, Object> entry : p.entrySet()) {
			if (!"ChannelId".equals(entry.getKey()) && !"ObjectId".equals(entry.getKey())) {
				record.put(entry.getKey().toUpperCase(), entry.getValue());
			}
		}
		if (!record.has(idKey)) {
			if (!record.has(titleKey)) {
				return fault("没有标题");
			}
			int id = 0, recId = 0;
			for (JSONObject other : list(name)) {
				id = Math.max(id, other.getInt(idKey));
				recId = Math.max(recId, other.getInt("RECID"));
			}
			record.put(idKey, id + 1).put("RECID", recId + 1).put("CRUSER", "admin")
					.put("CRTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			getData().getJSONArray(name).put(record);
		}
		record.put(channelKey, channel.getInt("CHANNELID"));
		return String.format(reply, record.get(idKey));
	}

	private static String site(JSONObject channel) {
		JSONObject site = find("sites", "SITEID", channel.get("SITEID"));
		return "<SITE NAME=\"" + escape(site.getString("SITEDESC")) + "\" SITETYPE=\"" + site.get("SITETYPE") + "\"/>";
	}

	private static String list(String root, String item, List<JSONObject> records, int total, String... fields) {
		StringBuilder xml = new StringBuilder("<" + root + " NUM=\"" + total + "\">");
		for (JSONObject record : records) {
			xml.append("<").append(item).append(">").append(leaves(record, fields)).append("</").append(item).append(">");
		}
		return xml.append("</").append(root).append(">").toString();
	}

	private static String leaves(JSONObject record, String... fields) {
		StringBuilder xml = new StringBuilder();
		for (String field : fields) {
			if (record.has(field)) {
				xml.append("<").append(field).append(">").append(escape(record.get(field).toString())).append("</").append(field).append(">");
			}
		}
		return xml.toString();
	}

	private static String fault(String message) {
		return "<FAULT>" + escape(message) + "</FAULT>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
