/*
 * Connects an ontology-confirmation HTTP service to the resource-adapter interface for URLs whose
 * first path segment is "ontologyConfirm". getResource and updateAttributes both take the id entry
 * from the URL fragment and post it as form data to an indexing endpoint. That endpoint's host and
 * port are read from configuration through XMLUtil on every call. Reads turn the JSON reply into a
 * flat XML document, updates return the reply's success flag, and getCount posts with no
 * parameters and passes the reply through unchanged.
 */
package com.mimelor.exke.resource.adapter.ontologyConfirm;

import com.mimelor.exke.common.util.HttpClientUtil;
import com.mimelor.exke.common.util.WebUtil;
import com.mimelor.exke.common.util.XMLUtil;
import com.mimelor.exke.resource.adapter.IResourceAdapter;
import com.mimelor.exke.resource.common.Constant;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class OntologyConfirmAdapter implements IResourceAdapter {

	public static final String KEY = "ontologyConfirm";
	private static final String NAME = "本体确认库";

	@Override
	public OutputStream getResource(URL url, Map<String, Object> attributes) {

		Map<String, Object> params = new HashMap<String, Object>();
		// The URL must carry a fragment, since getRef returns null without one and the split would
		// then throw.
		String[] refs = url.getRef().split("&");
		for (String ref : refs) {
			// Only the pair whose key equals Constant.URL_ID is kept, so a fragment "a=1&K=7" with
			// K as that constant gives params {K: "7"}. A value containing a second "=" is cut
			// there, so "K=a=b" keeps just "a".
			if (ref.split("=")[0].equals(Constant.URL_ID)) {
				params.put(ref.split("=")[0], ref.split("=")[1]);
			}
		}

		// The address is rebuilt from the configured ip and port on each call, so configuration
		// changes apply without recreating the adapter.
		String target = new StringBuilder("http://").append(XMLUtil.get("ontologyConfirm.ip")).append(":").append(XMLUtil.get("ontologyConfirm.port"))
				.append("/ExOntologyConfirm/guard/indexing.do?action=get").toString();

		try {
			String result = HttpClientUtil.post(target, "utf-8", params);
			JSONObject json = new JSONObject(result);
			StringBuilder sb = new StringBuilder();
			sb.append("<root>");
			// Each top-level key of the reply becomes one element with its value wrapped in CDATA,
			// so {"title":"A"} yields <root><title><![CDATA[A]]></title></root>. Nested objects or
			// arrays are written as their JSON text, and elements follow JSONObject's key order,
			// which need not match the reply.
			for (Object key : json.keySet()) {
				sb.append("<").append(key.toString()).append(">").append("<![CDATA[").append(json.get(key.toString())).append("]]>").append("</")
						.append(key.toString()).append(">");
			}
			sb.append("</root>");
			OutputStream os = new ByteArrayOutputStream();
			// getBytes() encodes with the platform default charset, not the UTF-8 used for the
			// request.
			os.write(sb.toString().getBytes());
			return os;
		} catch (Exception e) {
			// Network, parsing and write failures all reach the caller as an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getAttributes(URL url) {
		return null;
	}

	@Override
	public Boolean updateAttributes(URL url, Map<String, Object> attributes) {
		Map<String, Object> params = new HashMap<String, Object>();
		String[] refs = url.getRef().split("&");
		for (String ref : refs) {
			if (ref.split("=")[0].equals(Constant.URL_ID)) {
				params.put(ref.split("=")[0], ref.split("=")[1]);
			}
		}

		// Caller attributes are added after the id, so an attribute with the same key replaces it.
		// Every value is converted with toString, so attribute values must be non-null.
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			params.put(entry.getKey(), entry.getValue().toString());
		}

		String target = new StringBuilder("http://").append(XMLUtil.get("ontologyConfirm.ip")).append(":").append(XMLUtil.get("ontologyConfirm.port"))
				.append("/ExOntologyConfirm/guard/indexing.do?action=confirm").toString();

		try {
			String result = HttpClientUtil.post(target, "utf-8", params);
			Boolean isSuccess = false;
			// A blank reply counts as failure without parsing. A non-blank reply must contain the
			// boolean "isSuccessful", or getBoolean throws and the error is rethrown.
			if (!StringUtils.isBlank(result)) {
				JSONObject json = new JSONObject(result);
				isSuccess = json.getBoolean("isSuccessful");
			}
			return isSuccess;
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
	public URL getSelectPage(URL url) {
		try {
			// The link points back at the application serving the current request, with the target
			// URL and the display name URL-encoded as UTF-8 query values.
			URL selectPageUrl = new URL(new StringBuilder().append(WebUtil.getRequest().getScheme()).append("://").append(WebUtil.getRequest().getServerName())
					.append(":").append(WebUtil.getRequest().getServerPort()).append(WebUtil.getRequest().getContextPath())
					.append("/ontologyConfirmSelect.do?action=select&url=").append(URLEncoder.encode(url.toString(), "utf-8")).append("&type=")
					.append(URLEncoder.encode(NAME, "utf-8")).toString());
			return selectPageUrl;
		} catch (Exception e) {
			// Any failure while building the link is printed, and the method returns null instead
			// of throwing.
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
		// The path is split on "/" and index 1 is its first segment, so "/ontologyConfirm/x" gives
		// "ontologyConfirm". A path with no segment is not applicable.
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
		// The count request sends no parameters; the url argument is not used.
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			String target = new StringBuilder("http://").append(XMLUtil.get("ontologyConfirm.ip")).append(":")
					.append(XMLUtil.get("ontologyConfirm.port"))
					.append("/ExOntologyConfirm/guard/indexing.do?action=staUntreatedParagraph").toString();
			return HttpClientUtil.post(target, "utf-8", params);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getLibNames() {
		return null;
	}

}
