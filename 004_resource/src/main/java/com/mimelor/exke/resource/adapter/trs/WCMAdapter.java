/*
 * Serves knowledge-base documents for URLs whose first path segment is "wcm", with every document
 * lookup going through a WCMService built in the constructor. Reads decode the URL, parse its
 * fragment into a map and pick one of two lookups. An article key resolves the document through
 * the service and takes the library name from the second path segment, while an id key reads from
 * the service's fixed resource library. getResource renders the result as flat XML, and
 * getAttributes renames attributes using the field table from getAttributeMappings. The page and
 * search methods build links on the current request's host.
 */
package com.mimelor.exke.resource.adapter.trs;

import com.mimelor.exke.common.util.HttpClientUtil;
import com.mimelor.exke.common.util.WebUtil;
import com.mimelor.exke.common.util.XMLUtil;
import com.mimelor.exke.resource.adapter.IResourceAdapter;
import com.mimelor.exke.resource.adapter.trs.service.WCMService;
import com.mimelor.exke.resource.common.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WCMAdapter implements IResourceAdapter {
	public static final String KEY = "wcm";
	private static final String NAME = "综合知识库";

	private WCMService wcmService;

	public WCMAdapter() {
		// The field has no initializer, so each adapter instance creates its own WCMService here.
		if (wcmService == null) {
			wcmService = new WCMService();
		}
	}

	/**
	 * <p><b>描述:</b> 获取综合知识库内容，以XML格式输出.......
	 * 
	 * @param url
	 * @param attributes
	 * @return
	 * @see com.mimelor.exke.resource.adapter.IResourceAdapter#getResource(java.net.URL, java.util.Map)
	 */
	@Override
	public OutputStream getResource(URL url, Map<String, Object> attributes) {
		try {
			StringBuilder resource = new StringBuilder();
			// The whole URL is decoded before the fragment is split, so an encoded "%26" inside a
			// value becomes a separator.
			url = new URL(URLDecoder.decode(url.toString(), "utf-8"));
			String[] refs = url.getRef().split("&");
			Map<String, String> refMap = new HashMap<String, String>();
			for (String ref : refs) {
				// Every pair is stored, and a repeated key keeps its last value. A pair without
				// "=" makes index 1 throw.
				refMap.put(ref.split("=")[0], ref.split("=")[1]);
			}
			Map<String, Object> oPostData = new HashMap<String, Object>();
			String content = "";
			JSONObject documentAttrs = new JSONObject();
			String id = "";
			// The article key takes priority when both keys are present. With neither key,
			// documentAttrs stays empty and the title lookup below throws, which is rethrown.
			if (refMap.containsKey(Constant.URL_ARTICLE)) {
				JSONObject doc = wcmService.getDocument(url);
				id = doc.getString("id");
				oPostData.put("ObjectId", id);
				oPostData.put("ChannelId", doc.getString("channelId"));

				// For the path "/wcm/lib/x", substring(1) gives "wcm/lib/x" and index 1 of its
				// split is "lib". The path therefore needs at least two segments.
				String libName = url.getPath().substring(1).split("/")[1];
				content = wcmService.getDocumentContent(libName, oPostData);
				documentAttrs = wcmService.getDocumentById(libName, oPostData);
			} else if (refMap.containsKey(Constant.URL_ID)) {
				id = refMap.get(Constant.URL_ID);
				// In this branch the id must parse as an integer, so "abc" throws
				// NumberFormatException. The article branch passes ObjectId as a String instead.
				oPostData.put("ObjectId", Integer.valueOf(id));
				content = wcmService.getDocumentContent(WCMService.LIBRARY_RESOURCE_NAME, oPostData);
				documentAttrs = wcmService.getDocumentById(WCMService.LIBRARY_RESOURCE_NAME, oPostData);
			}

			resource.append("<root>");
			resource.append("<htmlContent>").append("<![CDATA[").append(content).append("]]>").append("</htmlContent>");
			// The title comes from TITLE when present, otherwise from DOCTITLE.
			resource.append("<title>").append("<![CDATA[").append(documentAttrs.has("TITLE") ? documentAttrs.get("TITLE") : documentAttrs.get("DOCTITLE"))
					.append("]]>").append("</title>");
			resource.append("<id>").append("<![CDATA[").append(id).append("]]>").append("</id>");

			// The key used for the title is removed so the loop below does not emit it a second
			// time. Only one key is removed, so if both exist, DOCTITLE still appears as its own
			// element.
			if (documentAttrs.has("TITLE")) {
				documentAttrs.remove("TITLE");
			} else {
				documentAttrs.remove("DOCTITLE");
			}

			// Element names are lower-cased and the lookup upper-cases them again. This relies on
			// the service returning upper-case keys, for example DOCAUTHOR written as <docauthor>.
			for (Object key_ : documentAttrs.keySet()) {
				String key = key_.toString().toLowerCase();
				resource.append("<").append(key).append(">").append("<![CDATA[").append(documentAttrs.get(key.toUpperCase())).append("]]>").append("</")
						.append(key).append(">");
			}
			resource.append("</root>");

			OutputStream os = new ByteArrayOutputStream();
			os.write(resource.toString().getBytes());
			return os;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getAttributes(URL url) {
		try {
			// The URL is decoded and the fragment parsed the same way as in getResource, with the
			// same lookup choice below.
			url = new URL(URLDecoder.decode(url.toString(), "utf-8"));
			String[] refs = url.getRef().split("&");
			Map<String, String> refMap = new HashMap<String, String>();
			for (String ref : refs) {
				refMap.put(ref.split("=")[0], ref.split("=")[1]);
			}
			Map<String, Object> oPostData = new HashMap<String, Object>();
			JSONObject attributes = new JSONObject();
			if (refMap.containsKey(Constant.URL_ARTICLE)) {
				JSONObject doc = wcmService.getDocument(url);
				oPostData.put("ObjectId", doc.getString("id"));
				oPostData.put("ChannelId", doc.getString("channelId"));
				String libName = url.getPath().substring(1).split("/")[1];
				attributes = wcmService.getDocumentAttributes(libName, oPostData);
			} else if (refMap.containsKey(Constant.URL_ID)) {
				oPostData.put("ObjectId", Integer.valueOf(refMap.get(Constant.URL_ID)));
				attributes = wcmService.getDocumentAttributes(WCMService.LIBRARY_RESOURCE_NAME, oPostData);
			}

			JSONObject result = new JSONObject();
			result.put("resourceName", attributes.has("TITLE") ? attributes.get("TITLE") : attributes.get("DOCTITLE"));

			// 获取映射文件
			String attributeMappings_ = getAttributeMappings(url);
			// The mapping is a JSON object from field name to display name. Fields with a blank
			// name keep their original key.
			if (!StringUtils.isEmpty(attributeMappings_)) {
				JSONObject attributeMappings = new JSONObject(attributeMappings_);
				Set<String> keys = attributes.keySet();
				// 存在映射关系的key
				List<String> opKey = new ArrayList<String>();
				// Matching keys are collected first and renamed afterwards, so attributes is not
				// changed while its key set is being iterated. Lookups use the lower-cased key, so
				// the mapping's keys must be lower case to match.
				for (String key : keys) {
					String lowerCaseKey = key.toLowerCase();
					if (attributeMappings.has(lowerCaseKey) && !StringUtils.isBlank(attributeMappings.getString(lowerCaseKey))) {
						opKey.add(key);
					}

				}
				if (opKey.size() > 0) {
					for (String key : opKey) {
						String lowerCaseKey = key.toLowerCase();
						// 以映射后的名称保存属性值
						attributes.put(attributeMappings.getString(lowerCaseKey), attributes.get(key));
						// 删除原属性
						attributes.remove(key);
					}
				}
			}

			result.put("attributes", attributes);
			return result.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Boolean updateAttributes(URL url, Map<String, Object> attributes) {
		try {
			// Updates always resolve the document the article way and take the library from the
			// second path segment, whatever the fragment holds.
			url = new URL(URLDecoder.decode(url.toString(), "utf-8"));
			JSONObject doc = wcmService.getDocument(url);
			String libName = url.getPath().substring(1).split("/")[1];
			// channelId and id arrive as strings and must parse as integers. The method returns
			// true whenever no exception is thrown.
			wcmService.updateDocument(libName, Integer.valueOf(doc.getString("channelId")), Integer.valueOf(doc.getString("id")), attributes);
			return true;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getResourceKey() {
		return KEY;
	}

	@Override
	public String getResourceName() {
		return NAME;
	}

	@Override
	public URL getCatalogPage(URL url) {
		try {
			// The catalog link does not depend on the url argument.
			URL catalogPageUrl = new URL(new StringBuilder().append(WebUtil.getRequest().getScheme()).append("://").append(WebUtil.getRequest().getServerName())
					.append(":").append(WebUtil.getRequest().getServerPort()).append(WebUtil.getRequest().getContextPath()).append("/")
					.append("wcmSelect.do?action=catalog").toString());
			return catalogPageUrl;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public URL getViewPage(URL url) {
		try {
			// The view link carries the full target URL, encoded, as its url parameter.
			URL viewPageUrl = new URL(new StringBuilder().append(WebUtil.getRequest().getScheme()).append("://").append(WebUtil.getRequest().getServerName())
					.append(":").append(WebUtil.getRequest().getServerPort()).append(WebUtil.getRequest().getContextPath()).append("/")
					.append("wcmView.do?action=show&url=").append(URLEncoder.encode(url.toString(), "utf-8")).toString());
			return viewPageUrl;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public URL getSelectPage(URL url) {
		try {
			URL selectPageUrl = new URL(new StringBuilder().append(WebUtil.getRequest().getScheme()).append("://").append(WebUtil.getRequest().getServerName())
					.append(":").append(WebUtil.getRequest().getServerPort()).append(WebUtil.getRequest().getContextPath())
					.append("/wcmSelect.do?action=select&url=").append(URLEncoder.encode(url.toString(), "utf-8")).append("&type=")
					.append(URLEncoder.encode(NAME, "utf-8")).toString());
			return selectPageUrl;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Boolean isApplicable(URL url) {
		return url.getPath().split("/").length > 1 && KEY.equals(url.getPath().split("/")[1]);
	}

	@Override
	public URL search(URL url) {
		try {
			// The search link carries the full target URL, encoded, as its url parameter.
			URL searchUrl = new URL(new StringBuilder().append(WebUtil.getRequest().getScheme()).append("://").append(WebUtil.getRequest().getServerName())
					.append(":").append(WebUtil.getRequest().getServerPort()).append(WebUtil.getRequest().getContextPath()).append("/")
					.append("wcmSearch.do?action=search&url=").append(URLEncoder.encode(url.toString(), "utf-8")).toString());

			return searchUrl;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getAttributeMappings(URL url) {
		try {
			// 获取wcm相应元表字段
			JSONArray metatableFields = wcmService.getAllMetatableFields();

			// The mapping file is resolved through the servlet context's real path under
			// WEB-INF/wcm.
			String path = WebUtil.getContext().getRealPath(new StringBuilder("WEB-INF").append(File.separator).append("wcm").append(File.separator)
					.append("attributeMapping.xml").toString());
			// 解析xml
			Map<String, Object> xmlMap = null;
			// Without the file, xmlMap stays null and every field maps to "".
			if (new File(path).exists()) {
				XMLUtil.readAllConfig(path, false);
				xmlMap = XMLUtil.getXml();
			}
			JSONObject result = new JSONObject();
			Map<String, Object> fieldsMap = null;
			// The "wcmAttrs" entry is expected to be a map from field name to display name.
			if (xmlMap != null && xmlMap.containsKey("wcmAttrs")) {
				fieldsMap = (Map<String, Object>) xmlMap.get("wcmAttrs");
			}
			// The result has one key per metatable field. For fields ["DOCTITLE","X"] and wcmAttrs
			// {DOCTITLE: "title"}, it is {"DOCTITLE":"title","X":""}.
			for (int i = 0; i < metatableFields.length(); i++) {
				String field = metatableFields.getString(i);
				if (fieldsMap != null && fieldsMap.containsKey(field)) {
					result.put(field, fieldsMap.get(field));
				} else {
					result.put(field, "");
				}
			}
			return result.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getCount(URL url) {
		try {
			// Searches the "资源库" library under the given URL with a page size of 1, since only the
			// total of the reply is used.
			String strUrl = new StringBuilder().append(url.toString()).append("/资源库#pageNo=1&pageSize=1").toString();
			String target = new StringBuilder().append(WebUtil.getRequest().getScheme()).append("://").append(WebUtil.getRequest().getServerName()).append(":")
					.append(WebUtil.getRequest().getServerPort()).append(WebUtil.getRequest().getContextPath()).append("/resource.do?action=search")
					.toString();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("url", strUrl);
			// The search is posted over HTTP to this same application's resource.do endpoint.
			String data = HttpClientUtil.post(target, "utf-8", params);
			JSONObject json = new JSONObject(data);
			JSONObject result = new JSONObject();
			// The reply must carry "total", or getString throws and the error is rethrown.
			result.put("count", json.getString("total"));
			return result.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getLibNames() {
		return null;
	}

}
