/*
 * Turns the two libraries of a WCM content server into JSON trees and path-style URLs, by calling
 * its web services through WCMServiceCaller and converting the replies with XmlHelper. A library
 * name maps to a site type through the static two-way LIBRARY map. Path URLs shaped like
 * <base>/<library>/<site>/<channel>/.../<leaf channel>#<article key>=<title>&k=v are walked level
 * by level: sites, then channels matched by text, then documents matched by exact title. The tree
 * grows as "children" arrays are attached to the matched JSON nodes, and each document gets its
 * own URL. generateUrl goes the other way, rebuilding a path URL from a channel id and title by
 * reading the channel's parent path, while other methods fetch, save and update single records and
 * list metadata tables and fields.
 */
package com.mimelor.exke.resource.adapter.trs.service;

import com.mimelor.exke.common.util.StringUtil;
import com.mimelor.exke.common.util.XMLUtil;
import com.mimelor.exke.resource.common.Constant;
import com.trs.web2frame.WCMServiceCaller;
import com.trs.web2frame.dispatch.Dispatch;
import com.trs.web2frame.util.XmlHelper;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state; only the static LIBRARY map is shared. Tree building is call-heavy:
 * nodesHasAndSetChildrenAttr asks the server once per node, and the channel walks fetch one level
 * per call.
 */
public class WCMService {

	/**
	 * Site type of the document library, sent as SiteType by getSites and used as a LIBRARY key.
	 */
	private static final Integer LIBRARY_DOCUMENT_SITE_TYPE = 0;

	/**
	 * Site type of the resource library, used the same way as the document site type.
	 */
	private static final Integer LIBRARY_RESOURCE_SITE_TYPE = 4;

	public static final String LIBRARY_DOCUMENT_NAME = "文字库";

	public static final String LIBRARY_RESOURCE_NAME = "资源库";

	/**
	 * Two-way map between Integer site types and library names: getKey(name) gives the type,
	 * get(type) gives the name. An unknown name or type yields null from the lookup.
	 */
	private static final DualHashBidiMap LIBRARY;

	// 生成的json对象数据

	private static final String SITE_NAME = "site";

	private static final String CHANNEL_NAME = "channel";

	private static final String DOCUMENT_NAME = "document";

	/**
	 * First page, used when a tree is built without an explicit page.
	 */
	private static final int DEFAULT_PAGENO = 1;

	/**
	 * Page size used by getDefaultCatalog and by getCatalog when it computes which page holds a
	 * document.
	 */
	private static final int DEFAULT_PAGESIZE = 20;

	static {
		// Filled once when the class loads, so both lookup directions work before any method runs.
		LIBRARY = new DualHashBidiMap();
		LIBRARY.put(LIBRARY_DOCUMENT_SITE_TYPE, LIBRARY_DOCUMENT_NAME);
		LIBRARY.put(LIBRARY_RESOURCE_SITE_TYPE, LIBRARY_RESOURCE_NAME);
	}

	/**
	 * Builds the first-view tree: the library's sites, the first site's channels, then a walk down
	 * through the first child of each channel until it reaches a channel without children, whose
	 * first page of documents is attached. layer null counts as 1000, 0 returns "", and a negative
	 * value throws. layer 1 returns the sites with hasChildren marks and no channels. Any value
	 * above 1 gives the full descent, because the walk stops only when no children remain.
	 */
	public String getDefaultCatalog(String libName, Integer layer) {
		if (layer == null) {
			layer = 1000;
		} else if (layer < 0) {
			throw new RuntimeException("层数不能小于0");
		} else if (layer == 0) {
			return "";
		}
		// Base URL from the "wcm.protocol" setting and Constant.URL_HOST. Each level appends its
		// node text, so the documents' URLs mirror the tree path.
		String url = XMLUtil.get("wcm.protocol") + "://" + Constant.URL_HOST + "/" + "wcm";
		JSONObject result = new JSONObject();

		// getKey yields the Integer site type. An unknown library name gives null here, and
		// toString then throws.
		String sitesText = this.getSites(Integer.valueOf(LIBRARY.getKey(libName).toString()));
		// getSites returns null when the server reports no sites; the result is then just "{}".
		JSONArray sites = sitesText == null ? null : new JSONArray(sitesText);
		if (sites != null) {
			// Sites that have channels gain hasChildren true; the others get no hasChildren key at
			// all.
			this.nodesHasAndSetChildrenAttr(sites, SITE_NAME);
			// The first site in server order is the one expanded. Its text is taken as the site
			// segment of the URL.
			JSONObject firstSite = (JSONObject) sites.get(0);
			url += "/" + libName + "/" + firstSite.get("text");

			// Top-level channels of the chosen site. If the list is empty, get(0) below throws a
			// JSONException.
			JSONArray channels = new JSONArray(this.getChannels(new Integer(firstSite.get("id").toString()), null));
			if (channels != null && layer > 1) {
				this.nodesHasAndSetChildrenAttr(channels, CHANNEL_NAME);
				JSONObject firstChannel = (JSONObject) channels.get(0);
				url += "/" + firstChannel.get("text");
				firstSite.put("children", channels);

				// Each pass asks the server whether the current channel has children, then fetches
				// them, attaches them and moves to the first. Example: site S, channel A with
				// child B, B with no children: url ends /S/A/B, and the loop stops after
				// channelHasChildren(B) returns false.
				while (channelHasChildren(firstChannel.getInt("id"))) {
					channels = new JSONArray(this.getChannels(null, firstChannel.getInt("id")));
					this.nodesHasAndSetChildrenAttr(channels, CHANNEL_NAME);
					firstChannel.put("children", channels);
					firstChannel = (JSONObject) channels.get(0);
					url += "/" + firstChannel.get("text");
				}

				// get the first page documents of the first channel
				Map<String, Object> oPostData = new HashMap<String, Object>();
				// The lowercase channelId key is rewritten by getDocuments into ChannelIds or
				// ChannelId, depending on the library.
				oPostData.put("channelId", firstChannel.get("id"));
				JSONObject docResult = getDocuments(libName, oPostData, DEFAULT_PAGENO, DEFAULT_PAGESIZE);
				// getDocuments gives null for a channel without documents.
				JSONArray documents = docResult == null ? null : docResult.getJSONArray("documents");
				if (documents != null) {
					firstChannel.put("children", documents);
					// A null condition gives each document a URL that carries only the article
					// title in its fragment.
					this.addDocumentsUrl(url, documents, null);
				}
				// total is the server's count for the channel, or 0 when getDocuments returned
				// null.
				result.put("total", docResult == null ? 0 : docResult.get("total"));
			}
			result.put("sites", sites);
			if (libName.equals(LIBRARY_RESOURCE_NAME)) {
				// The flag is added only for the resource library.
				result.put("hideDocLib", true);
			}
		}
		return result.toString();
	}

	/**
	 * Resolves a path URL to the tree that leads to the named article. It attaches the page of
	 * documents that holds the article and returns that page's total, pageNo and pageSize.
	 * Fragment pairs other than the article key are kept as a condition and copied into every
	 * document URL, so filters survive when the user navigates.
	 */
	public String getCatalog(URL originalUrl) {
		String url = XMLUtil.get("wcm.protocol") + "://" + Constant.URL_HOST + "/" + "wcm";
		// substring(1) drops the leading slash, so paths[0] is the first segment. The library is
		// paths[1], the site paths[2], and the channel names start at paths[3].
		String[] paths = originalUrl.getPath().substring(1).split("/");
		// getRef returns null for a URL without a fragment, and the split then throws a
		// NullPointerException.
		String[] refs = originalUrl.getRef().split("&");

		JSONObject condition = new JSONObject();
		int index = 1, pageNo = DEFAULT_PAGENO, pageSize = DEFAULT_PAGESIZE;
		Map<String, String> refMap = new HashMap<String, String>();
		for (String ref : refs) {
			// Only the text before the first "=" and the part between the first and second "=" are
			// kept. A pair with no "=" throws ArrayIndexOutOfBoundsException, and values are used
			// without URL decoding.
			String refKey = ref.split("=")[0], refValue = ref.split("=")[1];
			refMap.put(refKey, refValue);
			if (!refKey.equals(Constant.URL_ARTICLE)) {
				condition.put(refKey, refValue);
			}
		}
		String title = refMap.get(Constant.URL_ARTICLE);

		JSONObject result = new JSONObject();

		String libName = paths[index++];
		// The cast passes null to getSites when the library name is unknown.
		String sitesText = this.getSites((Integer) LIBRARY.getKey(libName));
		JSONArray sites = sitesText == null ? null : new JSONArray(sitesText);
		if (sites != null) {
			this.nodesHasAndSetChildrenAttr(sites, SITE_NAME);
			// getFit keeps every site whose text matches, but only the first is used. With no
			// match, getJSONObject(0) throws.
			JSONArray fitSite = this.getFit(paths[index++], sites);
			url += "/" + libName + "/" + fitSite.getJSONObject(0).get("text");
			// 获得对应站点下的栏目
			JSONArray channels = new JSONArray(
					this.getChannels(new Integer(fitSite.getJSONObject(0).get("id").toString()), null));
			if (channels != null) {
				JSONObject docResult = new JSONObject();
				this.nodesHasAndSetChildrenAttr(channels, CHANNEL_NAME);
				fitSite.getJSONObject(0).put("children", channels);
				// 获得与url中给定条件对应的叶子节点
				JSONArray leafChannels = getLeafChannel(channels, paths, index);
				JSONObject leafChannel = null;
				JSONArray documents = null;
				StringBuffer url_ = new StringBuffer(url);
				// Several channels can share the leaf name. The loop has no break, so when more
				// than one holds the title, the last one sets leafChannel, pageNo and documents; a
				// channel without the title changes none of them.
				if (leafChannels.length() != 1) {
					// 在一系列栏目中搜索包含title标题的文章
					for (int i = 0; i < leafChannels.length(); i++) {
						// 获得每个叶节点下的文章，判断标题是否有重复
						int channelId = Integer.valueOf(leafChannels.getJSONObject(i).get("id").toString());
						JSONArray titled = getDocsByAccurateTitle(libName, channelId, title);
						if (titled.length() != 0) {
							if (titled.length() != 1) {
								throw new RuntimeException("同一栏目下不能有相同标题的文章！");
							}
							int docId = Integer.valueOf(titled.getJSONObject(0).get("id").toString());
							// 获取当前文章所在的页码
							int order = getDocumentOrderNo(channelId, docId);
							// order is the document's position from getDocumentOrderNo. With
							// pageSize 20, order 19 gives 19/20+1 = page 1 and order 45 gives
							// 45/20+1 = page 3.
							pageNo = order / pageSize + 1;
							Map<String, Object> oPostData = new HashMap<String, Object>();
							oPostData.put("channelId", channelId);
							// Fetches the whole page, not just the titled document, so the tree
							// shows the document among its neighbours.
							docResult = getDocuments(libName, oPostData, pageNo, pageSize);
							documents = docResult.getJSONArray("documents");
							// 获得包含要查找的文章的最后一层叶子节点
							leafChannel = leafChannels.getJSONObject(i);
						}
					}
					// 给包含title标题文章的叶子节点构建树结构，返回树中的叶子节点
					leafChannel = this.leafAddToRootChannels(channels, leafChannel, url_);
				} else {
					// A single matching leaf needs no title search to tell channels apart, so the
					// branch is built straight away.
					leafChannel = this.leafAddToRootChannels(channels, leafChannels.getJSONObject(0), url_);
				}
				// url_ now holds the base, library, site and parent channel texts; the leaf's own
				// text is added below.
				url = url_.toString();
				// documents is still null here when a single leaf matched, so the title lookup and
				// page computation run against that leaf.
				if (documents == null) {
					int channelId = Integer.valueOf(leafChannel.get("id").toString());
					documents = getDocsByAccurateTitle(libName, channelId, title);
					// A count other than one, zero included, throws with the duplicate-title
					// message.
					if (documents.length() != 1) {
						throw new RuntimeException("同一栏目下不能有相同标题的文章！");
					}
					int docId = Integer.valueOf(documents.getJSONObject(0).get("id").toString());
					// 获取当前文章所在的页码
					int order = getDocumentOrderNo(channelId, docId);
					pageNo = order / pageSize + 1;
					Map<String, Object> oPostData = new HashMap<String, Object>();
					oPostData.put("channelId", channelId);
					docResult = getDocuments(libName, oPostData, pageNo, pageSize);
					documents = docResult.getJSONArray("documents");
				}
				// The leaf's children become the page of documents that holds the article.
				leafChannel.put("children", documents);
				url += "/" + leafChannel.get("text");
				// The condition pairs from the fragment are appended to each document URL after
				// the article title.
				this.addDocumentsUrl(url, documents, condition);
				result.put("total", docResult.get("total"));
				result.put("pageNo", pageNo);
				result.put("pageSize", pageSize);
			}
			result.put("sites", sites);
		}
		return result.toString();
	}

	/**
	 * Fuzzy document search driven by a URL fragment. Keys that isSqlWhereKey accepts are dropped,
	 * so a raw SQL condition can't come in through the URL. The path length selects the scope, and
	 * each returned document gets a full path URL built by generateUrl.
	 */
	public String searchDocuments(URL url, Integer pageNo, Integer pageSize) {
		String[] conditions = url.getRef().split("&");
		Map<String, Object> oPostData = new HashMap<String, Object>();
		for (String condition : conditions) {
			String key = condition.split("=")[0], value = condition.split("=")[1];
			if (isSqlWhereKey(key)) {
				continue;
			}
			if (key.equals("title")) {
				// Every percent sign is removed from the title value before it is sent.
				value = value.replaceAll("%", "");
			}
			oPostData.put(key, value);
		}

		// getPath keeps its leading slash, so "/wcm" splits to ["", "wcm"] (length 2) and
		// "/wcm/<library>" to length 3, with the library name at paths[2].
		String[] paths = url.getPath().split("/");
		JSONObject fuzzyResult = new JSONObject();
		if (paths.length == 2) {
			// Length 2 searches the document library with no site restriction.
			fuzzyResult = getDocuments(LIBRARY_DOCUMENT_NAME, oPostData, pageNo, pageSize);
		} else if (paths.length == 3) {
			String libName = paths[2];
			JSONArray sites = new JSONArray(this.getSites((Integer) LIBRARY.getKey(libName)));
			String siteIds = "";
			for (int i = 0; i < sites.length(); i++) {
				// Site ids are comma-joined: sites 3 and 7 give "3,7".
				siteIds += sites.getJSONObject(i).getString("id");
				if (i != sites.length() - 1) {
					siteIds += ",";
				}
			}
			oPostData.put("SiteIds", siteIds);
			// Fragment pageNo and pageSize override the arguments only in this branch, and they
			// also stay in oPostData as extra parameters.
			if (oPostData.containsKey("pageNo")) {
				pageNo = Integer.valueOf(oPostData.get("pageNo").toString());
			}
			if (oPostData.containsKey("pageSize")) {
				pageSize = Integer.valueOf(oPostData.get("pageSize").toString());
			}
			// Both branches query through the document-library service. The library name from the
			// path only chooses which sites' ids go in SiteIds.
			fuzzyResult = getDocuments(LIBRARY_DOCUMENT_NAME, oPostData, pageNo, pageSize);
		}
		// getDocuments returns null when nothing matched, and the caller gets null too.
		if (fuzzyResult == null) {
			return null;
		}
		JSONArray documents = fuzzyResult.getJSONArray("documents");
		for (int i = 0; i < documents.length(); i++) {
			JSONObject doc = documents.getJSONObject(i);
			// generateUrl makes several server calls for each document. Its result is transcoded
			// to UTF-8 by StringUtil.transcodeURL.
			doc.put("url", StringUtil.transcodeURL(
					generateUrl(Integer.valueOf(doc.getString("channelId")), doc.getString("text")), "utf-8"));
		}
		return fuzzyResult.toString();
	}

	/**
	 * Rebuilds the path URL of an article from its channel id and title. The library and site come
	 * from the first entry of the parent list, or from the leaf itself when getParentChannels
	 * returns null. After that come the parent texts in list order, the leaf's name and "#<article
	 * key>=<title>". The title is not encoded here, and any failure is rethrown as a
	 * RuntimeException.
	 */
	public String generateUrl(Integer leafChannelId, String title) {
		try {
			StringBuffer url = new StringBuffer(XMLUtil.get("wcm.protocol") + "://" + Constant.URL_HOST + "/" + "wcm" + "/");
			// 获取指定栏目的父栏目
			JSONArray parentChannels = getParentChannels(leafChannelId);
			JSONObject channel;
			if (parentChannels != null) {
				channel = new JSONObject(getParentSiteAndLib(Integer.valueOf(parentChannels.getJSONObject(0).getString("id"))));
			} else {
				channel = new JSONObject(getParentSiteAndLib(leafChannelId));
			}
			// siteType arrives as a String and is parsed so it matches the Integer keys of
			// LIBRARY. An unknown type makes get return null, and toString then throws.
			url.append(LIBRARY.get(Integer.valueOf(channel.getString("siteType"))).toString());
			url.append("/").append(channel.getString("siteText"));
			if (parentChannels != null) {
				for (int j = 0; j < parentChannels.length(); j++) {
					url.append("/").append(parentChannels.getJSONObject(j).getString("text"));
				}
			}
			// 添加最后一层叶子节点
			url.append("/").append(getChannelName(leafChannelId));
			// 添加文章
			url.append("#").append(Constant.URL_ARTICLE).append("=").append(title);
			return url.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds a fixed-prefix URL with the id in the fragment. It makes no server call and does not
	 * check the id.
	 */
	public String generateSimpleUrl(String docId) {
		return "http://<host>/wcm#id=" + docId;
	}

	/**
	 * Decodes the whole URL as UTF-8 and resolves it with getDocument. When no title matches,
	 * getDocument returns null and document.get throws; the catch wraps that.
	 */
	public String complexUrl2SimpleUrl(String complexUrl) {
		try {
			JSONObject document = this.getDocument(new URL(URLDecoder.decode(complexUrl, "utf-8")));
			return "http://<host>/wcm#id=" + document.get("id");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 简化的URL转换为详细的URL
	 * @param simpleUrl 简化的URL，http://<server>:<port>/wcm/#id={documentId}
	 * @return 返回详细的URL
	 */
	public String simpleUrl2ComplexUrl(String simpleUrl) {
		// Reads the id under Constant.URL_ID from the fragment. The record is always looked up in
		// the resource library, which needs no ChannelId, and its CHANNELID and TITLE fields feed
		// generateUrl.
		try {
			URL simpleUrl_ = new URL(simpleUrl);
			String[] refs = simpleUrl_.getRef().split("&");
			Map<String, String> refMap = new HashMap<String, String>();
			for (String ref : refs) {
				refMap.put(ref.split("=")[0], ref.split("=")[1]);
			}
			Map<String, Object> oPostData = new HashMap<String, Object>();
			// A non-numeric id throws NumberFormatException, which the catch wraps.
			oPostData.put("ObjectId", Integer.valueOf(refMap.get(Constant.URL_ID)));
			JSONObject document = this.getDocumentById(LIBRARY_RESOURCE_NAME, oPostData);
			return StringUtil.transcodeURL(generateUrl(Integer.valueOf(document.get("CHANNELID").toString()),
					document.get("TITLE").toString()), "utf-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// 判断查询出的栏目或者站点是否有子栏目或者子文档
	private void nodesHasAndSetChildrenAttr(JSONArray nodes, String nodeType) {
		// Makes one server call per node. It only ever sets hasChildren to true and never writes
		// false. Any nodeType other than site or channel, such as "document" from searchChildren,
		// leaves the nodes untouched.
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			if (nodeType.equals(SITE_NAME)) {
				if (this.siteHasChildren(Integer.valueOf(node.get("id").toString()))) {
					node.put("hasChildren", true);
				}
			} else if (nodeType.equals(CHANNEL_NAME)) {
				if (this.channelHasChildren(Integer.valueOf(node.get("id").toString()))) {
					node.put("hasChildren", true);
				}
			}
		}
	}

	/**
	 * Resolves the document from its path URL, then builds a detail-page link on the "wcm.host"
	 * setting rather than Constant.URL_HOST. The document library link uses the document id,
	 * channel id and recId; the resource library link uses the view id of the channel's view and
	 * the object id. A title that matches nothing makes document null, and the first get throws.
	 */
	public String getViewPath(URL url) {
		JSONObject document = this.getDocument(url);
		String[] paths = url.getPath().substring(1).split("/");
		String libName = paths[1];
		Integer channelId = Integer.valueOf(document.get("channelId").toString());
		if (libName.equals(LIBRARY_DOCUMENT_NAME)) {
			return XMLUtil.get("wcm.protocol") + "://" + XMLUtil.get("wcm.host") + "/" + "wcm"
					+ "/app/document/document_detail.jsp?canEdit=0&DocumentId=" + document.get("id") + "&ChannelId="
					+ channelId + "&ChnlDocId=" + document.get("recId") + "&FromRecycle=0";
		} else if (libName.equals(LIBRARY_RESOURCE_NAME)) {
			return XMLUtil.get("wcm.protocol") + "://" + XMLUtil.get("wcm.host") + "/" + "wcm"
					+ "/app/application/" + this.getViewFields(channelId).get("viewId") + "/viewdata_detail.jsp?objectId="
					+ document.get("id");
		} else {
			throw new RuntimeException("没有传入正确的库名");
		}
	}

	/**
	 * Runs the same walk as getCatalog, but builds no tree and no URL: leafAddToRootChannels gets
	 * a null buffer. It returns the first document whose text equals the title exactly, or null.
	 */
	public JSONObject getDocument(URL url) {
		String[] paths = url.getPath().substring(1).split("/");
		String[] refs = url.getRef().split("&");
		JSONArray documents = null;
		JSONObject document = null;

		int index = 1;
		Map<String, String> refMap = new HashMap<String, String>();
		for (String ref : refs) {
			refMap.put(ref.split("=")[0], ref.split("=")[1]);
		}
		String title = refMap.get(Constant.URL_ARTICLE);
		String libName = paths[index++];
		JSONArray sites = new JSONArray(this.getSites((Integer) LIBRARY.getKey(libName)));
		if (sites != null) {
			// As in getCatalog, paths[2] names the site and only the first matching site is used.
			JSONArray fitSite = this.getFit(paths[index++], sites);

			JSONArray channels = new JSONArray(this.getChannels(new Integer(fitSite.getJSONObject(0).get("id").toString()), null));
			if (channels != null) {
				JSONArray leafChannels = getLeafChannel(channels, paths, index);
				JSONObject leafChannel = null;
				if (leafChannels.length() != 1) {
					// Unlike getCatalog, the search stops at the first leaf whose channel holds
					// the title.
					for (int i = 0; i < leafChannels.length(); i++) {
						Integer channelId = Integer.valueOf(leafChannels.getJSONObject(i).get("id").toString());
						documents = getDocsByAccurateTitle(libName, channelId, title);
						if (documents.length() != 0) {
							leafChannel = leafChannels.getJSONObject(i);
							break;
						}
					}
					leafChannel = this.leafAddToRootChannels(channels, leafChannel, null);
				} else {
					leafChannel = this.leafAddToRootChannels(channels, leafChannels.getJSONObject(0), null);
				}
				// documents is null here when a single leaf matched, so that leaf is searched
				// directly.
				if (documents == null) {
					Integer channelId = Integer.valueOf(leafChannel.get("id").toString());
					documents = getDocsByAccurateTitle(libName, channelId, title);
				}
			}
		}

		if (documents != null) {
			for (int i = 0; i < documents.length(); i++) {
				// The server already filtered by title through SQL; this check keeps the first
				// entry whose text equals the title exactly.
				if (title.equals(documents.getJSONObject(i).get("text"))) {
					document = documents.getJSONObject(i);
					break;
				}
			}
		}

		return document;
	}

	/**
	 * The first parent is found among rootChannels, which are already in the tree. Each later
	 * parent is found by fetching the previous parent's children, marking and attaching them, and
	 * picking the entry with the matching id. Example: parents [P1, P2] and leaf L: P1 from the
	 * roots, P2 among P1's fetched children, then L among P2's fetched children; url gains /P1/P2.
	 * If no id matches, the input object is returned and is not part of the tree.
	 */
	private JSONObject leafAddToRootChannels(JSONArray rootChannels, JSONObject leafChannel, StringBuffer url) {
		JSONArray parentChannels = getParentChannels(Integer.valueOf(leafChannel.get("id").toString()));
		JSONObject parentChannel, parentChannel_;

		if (parentChannels != null) {
			parentChannel = new JSONObject();
			for (int i = 0; i < parentChannels.length(); i++) {
				parentChannel_ = parentChannels.getJSONObject(i);
				if (i == 0) {
					for (int j = 0; j < rootChannels.length(); j++) {
						// Ids from getChannels and getParentChannels are both Strings, so equals
						// compares like with like.
						if (rootChannels.getJSONObject(j).get("id").equals(parentChannel_.get("id"))) {
							parentChannel = rootChannels.getJSONObject(j);
						}
					}
				} else {
					String childChannel = getChannels(null, Integer.valueOf(parentChannel.get("id").toString()));
					JSONArray childChannel_ = new JSONArray(childChannel);
					this.nodesHasAndSetChildrenAttr(childChannel_, CHANNEL_NAME);
					parentChannel.put("children", childChannel_);
					for (int j = 0; j < childChannel_.length(); j++) {
						if (childChannel_.getJSONObject(j).get("id").equals(parentChannel_.get("id"))) {
							parentChannel = childChannel_.getJSONObject(j);
						}
					}
				}
				// getDocument passes null because it needs the node but not the URL.
				if (url != null) {
					url.append("/").append(parentChannel.get("text"));
				}
			}
			// The last parent's children are attached too, so the leaf can be located as a node
			// inside the tree.
			JSONArray temp = new JSONArray(getChannels(null, Integer.valueOf(parentChannel.get("id").toString())));
			this.nodesHasAndSetChildrenAttr(temp, CHANNEL_NAME);
			parentChannel.put("children", temp);
			for (int j = 0; j < temp.length(); j++) {
				if (temp.getJSONObject(j).get("id").equals(leafChannel.get("id"))) {
					leafChannel = temp.getJSONObject(j);
				}
			}
		} else {
			// With no channel parent, the leaf is one of the root channels and only needs locating
			// there.
			for (int j = 0; j < rootChannels.length(); j++) {
				if (rootChannels.getJSONObject(j).get("id").equals(leafChannel.get("id"))) {
					leafChannel = rootChannels.getJSONObject(j);
				}
			}
		}
		return leafChannel;
	}

	/**
	 * Reads the channel's PARENT element. When its lowercased TYPE is a suffix of "channel", PATH
	 * is split on ">" into JSON nodes holding String ids; otherwise null is returned. Example: a
	 * part "News [X-12]" gives text "News" and id "12", since the id is taken after the first "-"
	 * and the text before the first "[".
	 */
	public JSONArray getParentChannels(Integer leafChannelId) {
		JSONArray result = new JSONArray();

		String sServiceId = "wcm61_channel";
		String sMethodName = "findById";
		Map<String, Object> oPostData = new HashMap<String, Object>();
		oPostData.put("ObjectId", leafChannelId);
		Dispatch oDispatch = WCMServiceCaller.Call(sServiceId, sMethodName, oPostData, false);
		Map<String, Map<String, Object>> leafChannel = XmlHelper
				.parseXml2Json(XmlHelper.parse2XML(oDispatch.getResponseText()));

		Map<String, Object> parentChannels = (Map<String, Object>) leafChannel.get("CHANNEL").get("PARENT");
		if (CHANNEL_NAME.endsWith(parentChannels.get("TYPE").toString().toLowerCase())) {// 父节点是栏目时，按“>”拆分父路径
			String[] parts = parentChannels.get("PATH").toString().split(">");
			for (String temp : parts) {
				JSONObject parentChannel = new JSONObject();
				// 取“-”与“]”之间的部分作为id
				parentChannel.put("id", temp.substring(temp.indexOf("-") + 1, temp.indexOf("]")));
				// 取“[”之前的部分作为text
				parentChannel.put("text", temp.substring(0, temp.indexOf("[")).trim());
				result.put(parentChannel);
			}
		} else {
			return null;
		}
		return result;
	}

	/**
	 * Recursive walk. At each level it keeps the nodes whose text equals path[index], gathers all
	 * their children into one array, and recurses on the next segment. At the last segment it
	 * returns the matches and discards the children it fetched. It needs at least one segment at
	 * index, or path[index] throws.
	 */
	private JSONArray getLeafChannel(JSONArray parentChannels, String[] path, int index) {
		JSONArray childChannels = new JSONArray();
		JSONArray fitJsons = this.getFit(path[index++], parentChannels);
		for (int i = 0; i < fitJsons.length(); i++) {
			JSONArray channel = new JSONArray(
					this.getChannels(null, new Integer(fitJsons.getJSONObject(i).get("id").toString())));
			for (int j = 0; j < channel.length(); j++) {
				childChannels.put(channel.get(j));
			}
		}
		// Example: path [wcm, lib, site, A, B] from index 3: A is matched and its children are
		// gathered; index 4 is not 5, so the call recurses, matches B and returns B's matches.
		if (index != path.length) {
			return getLeafChannel(childChannels, path, index);
		}
		return fitJsons;
	}

	/**
	 * Exact, case-sensitive comparison on "text". Every match is kept in input order, and an empty
	 * array means none.
	 */
	private JSONArray getFit(String name, JSONArray nodes) {
		JSONArray result = new JSONArray();
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			if (name.equals(node.get("text"))) {
				result.put(node);
			}
		}
		return result;
	}

	// 如果type为document,result包含total
	public JSONObject searchChildren(String id, String text, String type, String parentPath, JSONObject condition,
			Integer pageNo, Integer pageSize) {
		// Loads one level of the tree. "library" lists the sites of site type id; "site" lists its
		// channels; "channel" lists its child channels, or a filtered page of documents when it
		// has none. The type returned names the kind of children. Any exception is printed and
		// null is returned.
		JSONObject result = new JSONObject();
		String searchResult = "";
		try {
			if ("library".equals(type)) {
				searchResult = this.getSites(Integer.valueOf(id));
				result.put("type", SITE_NAME);
			} else if (CHANNEL_NAME.equals(type)) {
				// 获取库名
				String libName = parentPath.split("/")[0];
				if (this.channelHasChildren(Integer.valueOf(id))) {
					searchResult = this.getChannels(null, Integer.valueOf(id));
					result.put("type", CHANNEL_NAME);
				} else {
					Map<String, Object> oPostData = new HashMap<String, Object>();
					oPostData.put("channelId", id);
					// 查询栏目下面是否有文章，有根据条件有筛选文章
					if (condition != null) {
						// 遍历条件集合，将符合条件的筛选出来
						Set<String> keys = condition.keySet();
						for (String key : keys) {
							if (isSqlWhereKey(key)) {
								continue;
							}
							// 如果条件是标题，并且在文字库中，则修改key 使得能找到对应的
							if (key.equals("title") && libName.equals(LIBRARY_DOCUMENT_NAME)) {
								// In the document library a title condition is sent as DocTitle;
								// other keys, and title in the resource library, are passed
								// unchanged.
								oPostData.put("DocTitle", condition.get(key));
							} else {
								oPostData.put(key, condition.get(key));
							}
						}
					}
					JSONObject docResult = this.getDocuments(libName, oPostData, pageNo, pageSize);
					if (docResult != null) {
						JSONArray searchResult_ = docResult.getJSONArray("documents");
						// 如果该栏目下有子文档，那么给这些文档添加url
						if (searchResult_ != null) {
							// The prefix is <base>/<parentPath>/<text>, so text has to be this
							// channel's name for the URLs to resolve.
							this.addDocumentsUrl(
									XMLUtil.get("wcm.protocol") + "://" + Constant.URL_HOST + "/"
											+ "wcm" + "/" + parentPath + "/" + text,
									searchResult_, condition);
							searchResult = searchResult_.toString();
						}
						result.put("total", docResult.get("total"));

					} else {
						result.put("total", 0);
					}
					result.put("type", DOCUMENT_NAME);
				}
			} else if (SITE_NAME.equals(type)) {
				searchResult = this.getChannels(Integer.valueOf(id), null);
				result.put("type", CHANNEL_NAME);
			}

			if (searchResult != null && !searchResult.equals("")) {
				JSONArray searchResult_ = new JSONArray(searchResult);
				// For "document" results nodesHasAndSetChildrenAttr changes nothing, so documents
				// carry no hasChildren mark.
				this.nodesHasAndSetChildrenAttr(searchResult_, result.getString("type"));
				result.put("searchResult", searchResult_);
			} else {
				// An empty listing, including getSites' null for a library with no sites, is
				// reported as JSON null.
				result.put("searchResult", JSONObject.NULL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * Matches after trimming and ignoring case. A null key gives false.
	 */
	private static boolean isSqlWhereKey(String key) {
		return key != null && key.trim().equalsIgnoreCase("_sqlWhere_");
	}

	/**
	 * Sets "url" on each document in place. An exception is printed, and the documents after the
	 * failing one get no url.
	 */
	public void addDocumentsUrl(String prefixUrl, JSONArray documents, JSONObject condition) {
		try {
			for (int i = 0; i < documents.length(); i++) {
				JSONObject doc = documents.getJSONObject(i);
				doc.put("url", this.getDocumentUrl(prefixUrl, (String) doc.get("text"), condition));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: prefix P, title T and condition {a:"1"} give P#<article key>=T&a=1 before
	 * transcoding. Pairs follow the key order of the JSONObject.
	 */
	public String getDocumentUrl(String prefixUrl, String title, JSONObject condition) {
		try {
			String urlCondition = "";
			if (condition != null) {
				Set<String> keys = condition.keySet();
				for (String key : keys) {
					urlCondition += "&" + key + "=" + condition.getString(key);
				}
			}
			StringBuffer sb = new StringBuffer();
			sb.append(prefixUrl).append("#").append(Constant.URL_ARTICLE).append("=").append(title);
			if (!urlCondition.equals("")) {
				sb.append(urlCondition);
			}
			return StringUtil.transcodeURL(sb.toString(), "utf-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 文字库(siteType=0) 资源库(siteType=4) **/
	public String getSites(Integer siteType) {
		// Queries websites by SiteType. A NUM of "0" returns null; otherwise it returns a JSON
		// array string of {id, text from SITEDESC, type "site", parent library name}. Failures are
		// wrapped in RuntimeException.
		try {
			Map<String, Object> oPostData = new HashMap<String, Object>();
			oPostData.put("SiteType", siteType);
			Dispatch oDispatch = WCMServiceCaller.Call("wcm61_website", "query", oPostData, false);
			String responseText = oDispatch.getResponseText();
			Map<String, Map<String, Object>> results = XmlHelper.parseXml2Json(XmlHelper.parse2XML(responseText));

			if (results.get("WEBSITES").get("NUM").equals("0")) {
				return null;
			} else {
				// WEBSITE is a list for several sites and a map for one.
				Object website = results.get("WEBSITES").get("WEBSITE");
				List websites = website instanceof List ? (List) website : Collections.singletonList(website);
				JSONArray jsons = new JSONArray();
				for (int i = 0; i < websites.size(); i++) {
					JSONObject json = new JSONObject();
					jsons.put(json);
					json.put("id", ((Map) ((Map) websites.get(i)).get("SITEID")).get("NODEVALUE").toString());
					json.put("text", ((Map) ((Map) websites.get(i)).get("SITEDESC")).get("NODEVALUE").toString());
					json.put("type", SITE_NAME);
					// LIBRARY.get gives null for a site type that is not in the map.
					json.put("parent", LIBRARY.get(siteType));
				}
				return jsons.toString();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only the exact string "true" in HASCHILDREN counts; any other value, or none, gives false.
	 */
	public Boolean channelHasChildren(Integer channelId) {
		Map<String, Object> oPostData = new HashMap<String, Object>();
		oPostData.put("ObjectId", channelId);
		Dispatch oDispatch = WCMServiceCaller.Call("wcm61_channel", "findById", oPostData, false);
		String responseText = oDispatch.getResponseText();
		Map<String, Map<String, Object>> results = XmlHelper.parseXml2Json(XmlHelper.parse2XML(responseText));

		if ("true".equals(results.get("CHANNEL").get("HASCHILDREN"))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Asks for the channels of the site and reads only their count NUM.
	 */
	public Boolean siteHasChildren(Integer siteId) {
		Map<String, Object> oPostData = new HashMap<String, Object>();
		oPostData.put("SiteId", siteId);
		Dispatch oDispatch = WCMServiceCaller.Call("wcm61_channel", "query", oPostData, false);
		String responseText = oDispatch.getResponseText();
		Map<String, Map<String, Object>> results = XmlHelper.parseXml2Json(XmlHelper.parse2XML(responseText));

		if (!results.get("CHANNELS").get("NUM").equals("0")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns CHNLDESC, the same field that getChannels exposes as a channel's text.
	 */
	public String getChannelName(Integer channelId) {
		Map<String, Object> oPostData = new HashMap<String, Object>();
		oPostData.put("ObjectId", channelId);
		Dispatch oDispatch = WCMServiceCaller.Call("wcm61_channel", "findById", oPostData, false);
		String responseText = oDispatch.getResponseText();
		Map<String, Map<String, Object>> results = XmlHelper.parseXml2Json(XmlHelper.parse2XML(responseText));
		return ((Map) results.get("CHANNEL").get("CHNLDESC")).get("NODEVALUE").toString();
	}

	/**
	 * 有站点id,就不需要栏目id
	 * 
	 * @param siteId
	 * @param channelId
	 * @return
	 */
	public String getChannels(Integer siteId, Integer channelId) {
		// 将站点和栏目id转化为Map对象
		Map<String, Object> oPostData = new HashMap<String, Object>();
		// With a site id the site's channels are listed, and with a channel id its child channels;
		// both ids are sent when both are given.
		if (siteId != null) {
			oPostData.put("SiteId", siteId);
		}
		if (channelId != null) {
			oPostData.put("ChannelId", channelId);
		}
		// The very large page size lets a single reply hold all channels.
		oPostData.put("PageSize", 1000000);
		Dispatch oDispatch = WCMServiceCaller.Call("wcm61_channel", "query", oPostData, false);
		String responseText = oDispatch.getResponseText();
		Map<String, Map<String, Object>> results = XmlHelper.parseXml2Json(XmlHelper.parse2XML(responseText));
		JSONArray jsons = new JSONArray();
		// CHANNEL is a list for several channels and a map for one. When it is absent, the loop
		// runs zero times and "[]" is returned.
		Object results_ = results.get("CHANNELS").get("CHANNEL");
		List<Map<String, Object>> channels = new ArrayList<Map<String, Object>>();
		if (results_ instanceof List) {
			channels = (ArrayList<Map<String, Object>>) results_;// channels实际是hashmap
		} else if (results_ instanceof Map) {
			channels.add((HashMap<String, Object>) results_);// channels实际是hashmap
		}
		for (int i = 0; i < channels.size(); i++) {
			JSONObject json = new JSONObject();
			jsons.put(json);
			// map.get()出来的是Object类型，需要做toString()转换
			json.put("id", ((Map) channels.get(i).get("CHANNELID")).get("NODEVALUE").toString());
			// All four fields are stored as Strings; leafAddToRootChannels and generateUrl rely on
			// that.
			json.put("text", ((Map) channels.get(i).get("CHNLDESC")).get("NODEVALUE").toString());
			json.put("siteText", ((Map) channels.get(i).get("SITE")).get("NAME").toString());
			json.put("siteType", ((Map) channels.get(i).get("SITE")).get("SITETYPE").toString());
			json.put("type", CHANNEL_NAME);
		}
		return jsons.toString();
	}

	/**
	 * Returns the site type and site name of the channel's site as JSON text, for generateUrl.
	 */
	public String getParentSiteAndLib(Integer channelId) {
		String sServiceId = "wcm61_channel";
		String sMethodName = "findById";
		Map<String, Object> oPostData = new HashMap<String, Object>();
		oPostData.put("ObjectId", channelId);
		Dispatch oDispatch = WCMServiceCaller.Call(sServiceId, sMethodName, oPostData, false);
		Map<String, Map<String, Object>> channel = XmlHelper
				.parseXml2Json(XmlHelper.parse2XML(oDispatch.getResponseText()));
		JSONObject json = new JSONObject();
		json.put("siteType", ((Map) channel.get("CHANNEL").get("SITE")).get("SITETYPE"));
		json.put("siteText", ((Map) channel.get("CHANNEL").get("SITE")).get("NAME"));
		return json.toString();
	}

	/**
	 * Creates a record by sending ObjectId 0, where updateDocument sends the existing id.
	 * ChannelId and ObjectId are written into the caller's map. Success means the reply JSON has
	 * no FAULT key; isSuccess holds the string "true" or "false".
	 */
	public JSONObject saveDocument(String libName, Integer channelId, Map documentData) {
		if (channelId == null) {
			throw new RuntimeException("没有传入ChannelId参数");
		}
		if (documentData.size() == 0) {
			throw new RuntimeException("没有传入文档数据");
		}

		String sServiceId, sMethodName;
		if (libName.equals(LIBRARY_DOCUMENT_NAME)) {
			sServiceId = "wcm61_viewdocument";
			sMethodName = "save";
		} else if (libName.equals(LIBRARY_RESOURCE_NAME)) {
			sServiceId = "wcm61_metaviewdata";
			sMethodName = "saveMetaViewData";
		} else {
			throw new RuntimeException("传入不正确的库名！");
		}
		documentData.put("ChannelId", channelId);
		documentData.put("ObjectId", 0);
		Dispatch oDispatch = WCMServiceCaller.Call(sServiceId, sMethodName, documentData, true);
		JSONObject result = new JSONObject();
		if (oDispatch.getJson().containsKey("FAULT")) {
			result.put("isSuccess", "false");
		} else {
			result.put("isSuccess", "true");
			Object id = null;
			if (libName.equals(LIBRARY_DOCUMENT_NAME)) {
				// The new id sits under RESULT for the document library and under
				// METAVIEWDATA.METADATAID for the resource library.
				id = ((Map) oDispatch.getJson().get("RESULT")).get("NODEVALUE");
			} else {
				id = ((Map) ((Map) oDispatch.getJson().get("METAVIEWDATA")).get("METADATAID")).get("NODEVALUE");
			}
			result.put("id", id);
		}
		return result;
	}

	/**
	 * Same services as saveDocument, with the existing docId as ObjectId. The reply is not
	 * checked, so this method gives no success or failure signal.
	 */
	public void updateDocument(String libName, Integer channelId, Integer docId, Map documentData) {
		if (channelId == null) {
			throw new RuntimeException("没有传入栏目id");
		}
		if (docId == null) {
			throw new RuntimeException("没有传入文档id");
		}
		if (documentData.size() == 0) {
			throw new RuntimeException("没有传入文档数据");
		}

		String sServiceId, sMethodName;
		if (libName.equals(LIBRARY_DOCUMENT_NAME)) {
			sServiceId = "wcm61_viewdocument";
			sMethodName = "save";
			// In the document library title is renamed DocTitle, and title is removed even when it
			// is absent or null.
			if (documentData.get("title") != null) {
				documentData.put("DocTitle", documentData.get("title"));
			}
			documentData.remove("title");
		} else if (libName.equals(LIBRARY_RESOURCE_NAME)) {
			sServiceId = "wcm61_metaviewdata";
			sMethodName = "saveMetaViewData";
		} else {
			throw new RuntimeException("传入不正确的库名！");
		}
		documentData.put("ChannelId", channelId);
		documentData.put("ObjectId", docId);
		WCMServiceCaller.Call(sServiceId, sMethodName, documentData, true);
	}

	/**
	 * 获取文章标题列表，pageNo或pageSize为空时默认第1页、每页20条
	 */
	@SuppressWarnings("unused")
	private List<String> getDocumentsTitle(Map<String, Object> oPostData, Integer pageNo, Integer pageSize) {
		// Lists only titles, selecting DocTitle alone. It rejects a lowercase channelId key and
		// wants ChannelIds instead. It returns null when the reply has no VIEWDOCUMENT element.
		if (oPostData.size() == 0) {
			throw new RuntimeException("没有传递进来参数！");
		}
		// 检测不可使用的key
		if (oPostData.containsKey("channelId")) {
			throw new RuntimeException("非法key：channelId，应该改成ChannelIds");
		}
		oPostData.put("ChnldocSelectFields", "");
		oPostData.put("DocumentSelectFields", "DocTitle");
		// 设置当前页数
		oPostData.put("CurrPage", pageNo == null ? DEFAULT_PAGENO : pageNo);
		// 每页显示的条数
		oPostData.put("PageSize", pageSize == null ? DEFAULT_PAGESIZE : pageSize);

		Dispatch oDispatch = WCMServiceCaller.Call("wcm61_viewdocument", "query", oPostData, false);
		String responseText = oDispatch.getResponseText();
		Map<String, Map<String, Object>> searchResults = XmlHelper
				.parseXml2Json(XmlHelper.parse2XML(responseText));
		Object searchResults_ = searchResults.get("VIEWDOCUMENTS").get("VIEWDOCUMENT");
		List<Map<String, Object>> documents = new ArrayList<Map<String, Object>>();
		if (searchResults_ instanceof List) {
			documents = (ArrayList<Map<String, Object>>) searchResults_;
		} else if (searchResults_ instanceof Map) {
			documents.add((HashMap<String, Object>) searchResults_);
		} else {
			return null;
		}
		List<String> documentsTitle = new ArrayList<String>();

		for (int i = 0; i < documents.size(); i++) {
			documentsTitle.add(((Map) documents.get(i).get("DOCTITLE")).get("NODEVALUE").toString());
		}
		return documentsTitle;
	}

	/**
	 * 获得当前文章在所在栏目的序号【自定义的服务】
	 * 
	 * @param channelId:栏目id
	 * @param docId:文章id
	 * @return 当前文章所在的序号
	 */
	public int getDocumentOrderNo(Integer channelId, Integer docId) {
		// getCatalog divides the number returned here by the page size to find the page that holds
		// the document. Failures are wrapped in RuntimeException.
		String sServiceId = "jh_document";
		String sMethodName = "getOrderNo";
		Map<String, Object> oPostData = new HashMap<String, Object>();
		// 将文章id放到Map对象中
		oPostData.put("DocId", docId);
		// 将栏目id放到Map对象中
		oPostData.put("ChannelId", channelId);
		try {
			Dispatch oDispatch = WCMServiceCaller.Call(sServiceId, sMethodName, oPostData, false);
			return Integer.valueOf(((Map) oDispatch.getJson().get("RESULT")).get("NODEVALUE").toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据库名和传递来的请求获取他们的内容
	 * 
	 * @param libName
	 *            要查询的库名，文字库即传入"文字库"，资源库即传入"资源库"
	 * @param oPostData
	 *            查询参数，须包含ObjectId，文字库还须包含ChannelId
	 * @return 字符串对象
	 * */
	public String getDocumentContent(String libName, Map<String, Object> oPostData) {
		// Picks the HTML content field by library. getString throws if that field is missing from
		// the record.
		JSONObject document = getDocumentById(libName, oPostData);
		if (libName.equals(LIBRARY_DOCUMENT_NAME)) {
			return document.getString("DOCHTMLCON");
		} else if (libName.equals(LIBRARY_RESOURCE_NAME)) {
			return document.getString("HTML_CONTENT");
		} else {
			throw new RuntimeException("传入不正确的库名！");
		}
	}

	/**
	 * 根据库名和传递来的请求获取他们的属性
	 * 
	 * @param libName
	 *            要查询的库名，文字库即传入"文字库"，资源库即传入"资源库"
	 * @param oPostData
	 *            查询参数，须包含ObjectId，文字库还须包含ChannelId
	 * @return JSONObject对象
	 * */
	public JSONObject getDocumentAttributes(String libName, Map<String, Object> oPostData) {
		// Returns the record without its HTML content field, and for the resource library also
		// without CONTENT. An unknown library name has already thrown inside getDocumentById.
		JSONObject document = getDocumentById(libName, oPostData);
		String excludeContentName = "";
		if (libName.equals(LIBRARY_DOCUMENT_NAME)) {
			excludeContentName = "DOCHTMLCON";
		} else if (libName.equals(LIBRARY_RESOURCE_NAME)) {
			excludeContentName = "HTML_CONTENT";
			document.remove("CONTENT");
		} else {
			throw new RuntimeException("传入不正确的库名！");
		}
		document.remove(excludeContentName);
		return document;
	}

	/**
	 * 根据库名和传递来的请求获取指定id的记录
	 * 
	 * @param libName
	 *            要查询的库名，文字库即传入"文字库"，资源库即传入"资源库"
	 * @param oPostData
	 *            查询参数，须包含ObjectId，文字库还须包含ChannelId
	 * @return JSONObject对象
	 */
	public JSONObject getDocumentById(String libName, Map<String, Object> oPostData) {
		// Checks the required keys, then flattens the root element's children into a JSONObject of
		// element name to NODEVALUE. simpleUrl2ComplexUrl reads those names, such as CHANNELID and
		// TITLE, unchanged.
		if (oPostData.size() == 0) {
			throw new RuntimeException("没有传递进来参数！");
		}
		// 判断是否包含ObjectId参数
		if (!oPostData.containsKey("ObjectId")) {
			throw new RuntimeException("没有传入ObjectId参数");
		}
		if (libName.equals(LIBRARY_DOCUMENT_NAME)) {
			// 判断是否包含ChannelId参数
			if (!oPostData.containsKey("ChannelId")) {
				throw new RuntimeException("没有传入ChannelId参数");
			}
		}
		String sServiceId, sMethodName, rootNodeName;
		if (libName.equals(LIBRARY_DOCUMENT_NAME)) {
			sServiceId = "wcm6_document";
			sMethodName = "findById";
			rootNodeName = "DOCUMENT";
		} else if (libName.equals(LIBRARY_RESOURCE_NAME)) {
			sServiceId = "wcm61_metaviewdata";
			sMethodName = "findViewDataById";
			rootNodeName = "METAVIEWDATA";
		} else {
			throw new RuntimeException("传入不正确的库名！");
		}
		// 获取指定数据
		Dispatch oDispatch = WCMServiceCaller.Call(sServiceId, sMethodName, oPostData, false);
		String responseText = oDispatch.getResponseText();
		Map<String, Map<String, String>> searchResult = (Map) XmlHelper
				.parseXml2Json(XmlHelper.parse2XML(responseText)).get(rootNodeName);
		JSONObject document = new JSONObject();
		for (Map.Entry<String, Map<String, String>> entry : searchResult.entrySet()) {
			document.put(entry.getKey(), entry.getValue().get("NODEVALUE"));
		}
		return document;
	}

	/**
	 * Exact-title lookup through a _sqlWhere_ condition. The document library compares
	 * wcmdocument.DocTitle. The resource library compares title on table "wcmmetatable" plus the
	 * main table name of the channel's view, which costs two more calls. No page parameters are
	 * sent, and an empty array means no match.
	 */
	public JSONArray getDocsByAccurateTitle(String libName, Integer channelId, String title) {
		if (channelId == null) {
			throw new RuntimeException("没有传递栏目id参数！");
		}
		if (title == null) {
			throw new RuntimeException("没有传递文章标题参数！");
		}
		if (libName == null || libName.equals("")) {
			throw new RuntimeException("没有传递要查询的库名！");
		}

		// 转义单引号，避免标题拼入SQL条件时被注入
		String escapedTitle = title.replace("'", "''");
		Map<String, Object> oPostData = new HashMap<String, Object>();
		oPostData.put("channelId", channelId);
		if (libName.equals(LIBRARY_DOCUMENT_NAME)) {
			oPostData.put("_sqlWhere_", "wcmdocument." + "DocTitle" + "=" + "'" + escapedTitle + "'");
		} else if (libName.equals(LIBRARY_RESOURCE_NAME)) {

			Integer viewId = Integer.valueOf(getViewFields(channelId).get("viewId").toString());
			String tableName = getView(viewId).get("maintablename").toString();
			oPostData.put("_sqlWhere_", "wcmmetatable" + tableName + "." + "title" + "=" + "'" + escapedTitle + "'");
		} else {
			throw new RuntimeException("传入不正确的库名！");
		}
		JSONObject result = getDocuments(libName, oPostData, null, null);
		if (result == null) {
			return new JSONArray();
		}
		return result.getJSONArray("documents");
	}

	/**
	 * 通过栏目id获取视图展示相关信息（当前只获取viewId）。
	 * 
	 * @param channelId
	 * @return JSONObject(viewId:xxx)
	 */
	public JSONObject getViewFields(Integer channelId) {
		// Returns the VIEWID of the first field for the channel. A single field arrives as a map
		// rather than a list.
		String sServiceId = "wcm61_metaviewfield";
		String sMethodName = "queryViewFieldInfos";
		Map<String, Object> oPostData = new HashMap<String, Object>();
		oPostData.put("ChannelId", channelId);
		Dispatch oDispatch = WCMServiceCaller.Call(sServiceId, sMethodName, oPostData, false);
		String responseText = oDispatch.getResponseText();
		Map<String, Map<String, Object>> searchResults = XmlHelper
				.parseXml2Json(XmlHelper.parse2XML(responseText));
		JSONObject result = new JSONObject();
		// METAVIEWFIELD is a list for several fields and a map for one.
		Object fields = searchResults.get("METAVIEWFIELDS").get("METAVIEWFIELD");
		result.put("viewId",
				((Map) ((Map) (fields instanceof List ? ((List) fields).get(0) : fields)).get("VIEWID"))
						.get("NODEVALUE"));
		return result;
	}

	/**
	 * 获取对应视图id的视图信息(当前只获取主表名称maintablename)
	 * 
	 * @param viewId
	 * @return
	 */
	public JSONObject getView(Integer viewId) {
		// Returns only MAINTABLENAME, which getDocsByAccurateTitle uses to build the table name.
		String sServiceId = "wcm61_metaview";
		String sMethodName = "findViewById";
		Map<String, Object> oPostData = new HashMap<String, Object>();
		oPostData.put("ObjectId", viewId);
		Dispatch oDispatch = WCMServiceCaller.Call(sServiceId, sMethodName, oPostData, false);
		String responseText = oDispatch.getResponseText();
		Map<String, Map<String, Object>> searchResults = XmlHelper
				.parseXml2Json(XmlHelper.parse2XML(responseText));
		JSONObject result = new JSONObject();
		result.put("maintablename", ((Map) searchResults.get("METAVIEW").get("MAINTABLENAME")).get("NODEVALUE"));
		return result;
	}

	/** 获取资源库中的所有元数据表的id和名称 **/
	public JSONArray getAllMetatables() {
		// Sends an empty parameter map. It handles a list or a single map like the other queries,
		// and returns an empty array when the element is absent.
		String sServiceId = "wcm61_metadbtable";
		String sMethodName = "queryDBTableInfos";
		Map<String, Object> oPostData = new HashMap<String, Object>();
		Dispatch oDispatch = WCMServiceCaller.Call(sServiceId, sMethodName, oPostData, false);
		String responseText = oDispatch.getResponseText();
		Map<String, Map<String, Object>> searchResults = XmlHelper
				.parseXml2Json(XmlHelper.parse2XML(responseText));
		JSONArray jsons = new JSONArray();
		Object result = searchResults.get("METADBTABLES").get("METADBTABLE");
		List<Map<String, Object>> metadbtables = new ArrayList<Map<String, Object>>();
		if (result instanceof List) {
			metadbtables = (ArrayList<Map<String, Object>>) result;
		} else if (result instanceof Map) {
			metadbtables.add((HashMap<String, Object>) result);
		}
		for (int i = 0; i < metadbtables.size(); i++) {
			Map<String, Object> metadbtable = metadbtables.get(i);
			JSONObject json = new JSONObject();
			json.put("id", ((Map<String, Object>) metadbtable.get("TABLEINFOID")).get("NODEVALUE"));
			json.put("name", ((Map<String, Object>) metadbtable.get("TABLENAME")).get("NODEVALUE"));
			jsons.put(json);
		}
		return jsons;
	}

	/** 获取对应元数据表中的所有字段名 **/
	public JSONArray getMetatableFields(Integer metaTableId) {
		// Returns the FIELDNAME of every field of the table given by TableInfoId.
		String sServiceId = "wcm61_metadbfield";
		String sMethodName = "queryDBFieldInfos";
		Map<String, Object> oPostData = new HashMap<String, Object>();
		oPostData.put("TableInfoId", metaTableId);
		Dispatch oDispatch = WCMServiceCaller.Call(sServiceId, sMethodName, oPostData, false);
		String responseText = oDispatch.getResponseText();
		Map<String, Map<String, Object>> searchResults = XmlHelper
				.parseXml2Json(XmlHelper.parse2XML(responseText));
		JSONArray jsons = new JSONArray();
		Object result = searchResults.get("METADBFIELDS").get("METADBFIELD");
		List<Map<String, Object>> metadbfields = new ArrayList<Map<String, Object>>();
		if (result instanceof List) {
			metadbfields = (ArrayList<Map<String, Object>>) result;
		} else if (result instanceof Map) {
			metadbfields.add((HashMap<String, Object>) result);
		}
		for (int i = 0; i < metadbfields.size(); i++) {
			Map<String, Object> metadbfield = metadbfields.get(i);
			JSONObject json = new JSONObject();
			json.put("name", ((Map<String, Object>) metadbfield.get("FIELDNAME")).get("NODEVALUE"));
			jsons.put(json);
		}
		return jsons;
	}

	/** 获取资源库中的所有元数据表的所有字段 **/
	public JSONArray getAllMetatableFields() {
		// Makes one call per table and returns a flat array of field names. A name used in several
		// tables appears once per table.
		JSONArray metatables = this.getAllMetatables();
		JSONArray metatableFields = new JSONArray();
		JSONArray metatableFields_ = new JSONArray();
		for (int i = 0; i < metatables.length(); i++) {
			JSONObject metatable = metatables.getJSONObject(i);
			metatableFields_ = this.getMetatableFields(metatable.getInt("id"));
			for (int j = 0; j < metatableFields_.length(); j++) {
				JSONObject metatableField = metatableFields_.getJSONObject(j);
				metatableFields.put(metatableField.getString("name"));
			}
		}
		return metatableFields;
	}

	/**
	 * 查询文档
	 * 
	 * @param libName
	 *            String 库名
	 * @param oPostData
	 *            Map<String,Object> 查询条件
	 * @param pageNo
	 *            Integer 当前页码
	 * @param pageSize
	 *            Integer 每页显示条数
	 * @return JSONObject(total:xxx,documents:[{id:xxx,text:xxx,recId:xxx}])，没有结果时返回null
	 *         form,symbol,genre：仅资源库有
	 */
	public JSONObject getDocuments(String libName, Map<String, Object> oPostData, Integer pageNo, Integer pageSize) {
		// Writes into the caller's map: DateTimeFormat, default select field lists, CurrPage and
		// PageSize, and library-specific renames, so a reused map keeps these keys. It returns
		// {total, documents} or null when the reply has no result element. An unknown library name
		// throws.
		if (oPostData.size() == 0) {
			throw new RuntimeException("没有传递进来参数！");
		}
		if (libName == null || libName.equals("")) {
			throw new RuntimeException("没有传递要查询的库名！");
		}
		oPostData.put("DateTimeFormat", "yyyy-MM-dd HH:mm");
		// Caller-given select lists are kept. They also decide below which JSON fields each
		// document gets.
		if (!oPostData.containsKey("ChnldocSelectFields")) {
			oPostData.put("ChnldocSelectFields",
					"WCMChnlDoc.DOCID,WCMChnlDoc.ChnlId,WCMChnlDoc.DocStatus,WCMChnlDoc.DocChannel,WCMChnlDoc.DocOrderPri,WCMChnlDoc.Modal,WCMChnlDoc.RecId,WCMCHNLDOC.INVALIDTIME,WCMCHNLDOC.crdept,WCMCHNLDOC.cruser,WCMCHNLDOC.crtime");
		}
		if (!oPostData.containsKey("DocumentSelectFields")) {
			oPostData.put("DocumentSelectFields", "DOCID,DocTitle,DocType,CrUser");
		}
		if (pageNo != null) {
			oPostData.put("CurrPage", pageNo);
		}
		if (pageSize != null) {
			oPostData.put("PageSize", pageSize);
		}

		String sServiceId = "", sMethodName = "";
		Boolean isDocLib = libName.equals(LIBRARY_DOCUMENT_NAME);
		Boolean isResLib = libName.equals(LIBRARY_RESOURCE_NAME);
		if (isDocLib) {
			sServiceId = "wcm61_viewdocument";
			sMethodName = "query";
			if (oPostData.get("channelId") != null) {
				// In the document library channelId goes out as ChannelIds, and title as DocTitle.
				oPostData.put("ChannelIds", oPostData.get("channelId"));
			}
			if (oPostData.get("title") != null) {
				oPostData.put("DocTitle", oPostData.get("title"));
			}
			oPostData.remove("title");
		} else if (isResLib) {
			sServiceId = "wcm61_metaviewdata";
			sMethodName = "queryViewDatas";
			if (oPostData.get("channelId") != null) {
				oPostData.put("ChannelId", oPostData.get("channelId"));
			} else {
				// In the resource library, without a channel the query is made by ViewId 1.
				oPostData.put("ViewId", 1);
			}
		} else {
			throw new RuntimeException("没有传入正确的库名");
		}
		// Removed after mapping, so only the mapped key reaches the server.
		oPostData.remove("channelId");
		// 调用指定的webservice，并将参数传入
		Dispatch oDispatch = WCMServiceCaller.Call(sServiceId, sMethodName, oPostData, false);
		// 获取XML格式的返回结果
		String responseText = oDispatch.getResponseText();
		// XML转Json
		Map<String, Map<String, Object>> searchResults = XmlHelper
				.parseXml2Json(XmlHelper.parse2XML(responseText));
		JSONObject result = new JSONObject();
		JSONArray jsons = new JSONArray();
		Object searchResults_ = null;
		if (isDocLib) {
			searchResults_ = searchResults.get("VIEWDOCUMENTS").get("VIEWDOCUMENT");
		} else if (isResLib) {
			searchResults_ = searchResults.get("METAVIEWDATAS").get("METAVIEWDATA");
		}
		List<Map<String, Object>> documents = new ArrayList<Map<String, Object>>();
		if (searchResults_ instanceof List) {
			documents = (ArrayList<Map<String, Object>>) searchResults_;
		} else if (searchResults_ instanceof Map) {
			documents.add((HashMap<String, Object>) searchResults_);
		} else {
			return null;
		}
		String DocumentSelectFields = oPostData.get("DocumentSelectFields").toString();
		String ChnldocSelectFields = oPostData.get("ChnldocSelectFields").toString();
		// 遍历结果集合
		for (int i = 0; i < documents.size(); i++) {
			JSONObject json = new JSONObject();
			jsons.put(json);
			// Each field is filled only when its name appears in the matching select list. The
			// check is case-sensitive, so the default "DOCID,DocTitle,..." yields both id and
			// text, while getDocumentsTitle's "DocTitle" alone yields no id.
			if (DocumentSelectFields.indexOf("DOCID") != -1) {
				json.put("id",
						((Map) documents.get(i).get(isDocLib ? "DOCID" : (isResLib ? "METADATAID" : "")))
								.get("NODEVALUE").toString());
			}
			if (DocumentSelectFields.indexOf("DocTitle") != -1) {
				json.put("text",
						((Map) documents.get(i).get(isDocLib ? "DOCTITLE" : (isResLib ? "TITLE" : "")))
								.get("NODEVALUE").toString());
			}
			// The default channel-document list contains RecId, ChnlId, cruser and crtime, which
			// gives recId, channelId, cruser and createTime.
			if (ChnldocSelectFields.indexOf("RecId") != -1) {
				json.put("recId", ((Map) documents.get(i).get("RECID")).get("NODEVALUE").toString());
			}
			if (ChnldocSelectFields.indexOf("ChnlId") != -1) {
				json.put("channelId", ((Map) documents.get(i).get("CHNLID")).get("NODEVALUE").toString());
			}
			if (ChnldocSelectFields.indexOf("cruser") != -1) {
				json.put("cruser", ((Map) documents.get(i).get("CRUSER")).get("NODEVALUE").toString());
			}
			if (ChnldocSelectFields.indexOf("crtime") != -1) {
				json.put("createTime", ((Map) documents.get(i).get("CRTIME")).get("NODEVALUE").toString());
			}
			// form, genre and symbol are copied only for the resource library and only when
			// present, as raw values.
			if (isResLib && documents.get(i).containsKey("FORM")) {
				json.put("form", ((Map) documents.get(i).get("FORM")).get("NODEVALUE"));
			}
			if (isResLib && documents.get(i).containsKey("GENRE")) {
				json.put("genre", ((Map) documents.get(i).get("GENRE")).get("NODEVALUE"));
			}
			if (isResLib && documents.get(i).containsKey("SYMBOL")) {
				json.put("symbol", ((Map) documents.get(i).get("SYMBOL")).get("NODEVALUE"));
			}
			json.put("type", DOCUMENT_NAME);
		}

		// total is the server's NUM for the whole query, not the length of this page.
		result.put("total", searchResults.get(isDocLib ? "VIEWDOCUMENTS" : (isResLib ? "METAVIEWDATAS" : ""))
				.get("NUM"));
		result.put("documents", jsons);

		return result;
	}

}
