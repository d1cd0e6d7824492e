/*
 * Registers a resource type keyed "trsserver" that supplies only its key, display name, URL
 * matching and a select-page link. Every other interface method returns null.
 */
package com.mimelor.exke.resource.adapter.trs;

import com.mimelor.exke.common.util.WebUtil;
import com.mimelor.exke.resource.adapter.IResourceAdapter;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * <p><b>描述:</b> 资源访问服务类.......
 */
public class TRSServerAdapter implements IResourceAdapter {

	public static final String KEY = "trsserver";
	private static final String NAME = "TRS全文检索库";

	@Override
	public OutputStream getResource(URL url, Map<String, Object> attributes) {
		return null;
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
	public URL getSelectPage(URL url) {
		try {
			// Built on the current request's scheme, host, port and context path, with the target
			// URL and the display name URL-encoded as UTF-8.
			URL selectPageUrl = new URL(new StringBuilder().append(WebUtil.getRequest().getScheme()).append("://").append(WebUtil.getRequest().getServerName())
					.append(":").append(WebUtil.getRequest().getServerPort()).append(WebUtil.getRequest().getContextPath())
					.append("/trsserverSelect.do?action=select&url=").append(URLEncoder.encode(url.toString(), "utf-8")).append("&type=")
					.append(URLEncoder.encode(NAME, "utf-8")).toString());
			return selectPageUrl;
		} catch (Exception e) {
			// On failure the stack trace is printed and null is returned.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public URL getViewPage(URL url) {
		return null;
	}

	@Override
	public URL getCatalogPage(URL url) {
		return null;
	}

	@Override
	public Boolean isApplicable(URL url) {
		// Index 1 of the split path is its first segment, so "/trsserver/lib" matches. For "/" the
		// split yields an empty array and the length check fails.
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
