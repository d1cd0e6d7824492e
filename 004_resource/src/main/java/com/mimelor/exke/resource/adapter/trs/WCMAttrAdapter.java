/*
 * Fetches content from two WCM libraries for URLs whose first path segment is "wcmAttr". It posts
 * the same parameters to both and joins the two replies with "-divide-". Parameters come from the
 * URL fragment, caller attributes replace fragment values with matching keys, and fragment values
 * still in "{key}" form are dropped. Besides getResource, only the key, name, URL matching and
 * select page do work; the other methods return null.
 */
package com.mimelor.exke.resource.adapter.trs;

import com.mimelor.exke.common.util.WebUtil;
import com.mimelor.exke.resource.adapter.IResourceAdapter;
import com.mimelor.exke.resource.adapter.trs.service.WCMService;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WCMAttrAdapter implements IResourceAdapter {

	public static final String KEY = "wcmAttr";
	private static final String NAME = "WCM属性配置";

	private WCMService wcmService;

	/**
	 * <p><b>描述:</b> 获取文字库与资源库的内容，以"-divide-"分隔.......
	 * 
	 * @param url
	 * @param attributes
	 * @return
	 * @see com.mimelor.exke.resource.adapter.IResourceAdapter#getResource(java.net.URL, java.util.Map)
	 */
	@Override
	public OutputStream getResource(URL url, Map<String, Object> attributes) {
		// A new service is created on every call and stored in the field.
		wcmService = new WCMService();
		try {
			String[] ref = url.getRef().split("&");
			Map<String, String> refMap = new HashMap<String, String>();
			for (String child : ref) {
				// Every fragment pair must contain "=", or index 1 throws.
				refMap.put(child.split("=")[0], child.split("=")[1]);
			}

			Map<String, Object> oPostData = new HashMap<String, Object>();
			// Attributes are used only for keys already present in the fragment. For fragment
			// "a={a}&b=2" and attributes {a: 5, c: 9}, the result is {a: 5, b: "2"}, and c is
			// ignored.
			for (Map.Entry<String, Object> attr : attributes.entrySet()) {
				if (refMap.containsKey(attr.getKey())) {
					oPostData.put(attr.getKey(), attr.getValue());
					// 移除资源属性，有可能重复
					refMap.remove(attr.getKey());
				}
			}
			for (Map.Entry<String, String> child : refMap.entrySet()) {
				// Values still equal to their "{key}" placeholder are skipped, so "a={a}" with no
				// matching attribute sends nothing for a.
				if (!child.getValue().equals("{" + child.getKey() + "}")) {
					oPostData.put(child.getKey(), child.getValue());
				}
			}

			StringBuffer content = new StringBuffer("");
			// The document library reply comes first and the resource library reply second, on
			// either side of the separator.
			content.append(wcmService.getDocumentContent(WCMService.LIBRARY_DOCUMENT_NAME, oPostData));
			content.append("-divide-");
			content.append(wcmService.getDocumentContent(WCMService.LIBRARY_RESOURCE_NAME, oPostData));

			OutputStream os = new ByteArrayOutputStream();
			// Bytes use the platform default charset.
			os.write(content.toString().getBytes());
			return os;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getAttributes(URL url) {
		return null;
	}

	@Override
	public Boolean updateAttributes(URL url, Map<String, Object> attributes) {
		return null;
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
		return null;
	}

	@Override
	public URL getSelectPage(URL url) {
		try {
			// The select link opens the add action and does not include the url argument.
			URL selectPageUrl = new URL(new StringBuilder().append(WebUtil.getRequest().getScheme()).append("://").append(WebUtil.getRequest().getServerName())
					.append(":").append(WebUtil.getRequest().getServerPort()).append(WebUtil.getRequest().getContextPath())
					.append("/wcmAttr.do?action=add&type=").append(URLEncoder.encode(NAME, "utf-8")).toString());
			return selectPageUrl;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public URL getViewPage(URL url) {
		return null;
	}

	@Override
	public Boolean isApplicable(URL url) {
		return url.getPath().split("/").length > 1 && KEY.equals(url.getPath().split("/")[1]);
	}

	@Override
	public URL search(URL url) {
		return null;
	}

	@Override
	public String getAttributeMappings(URL url) {
		return null;
	}

	@Override
	public String getCount(URL url) {
		return null;
	}

	@Override
	public String getLibNames() {
		return null;
	}

}
