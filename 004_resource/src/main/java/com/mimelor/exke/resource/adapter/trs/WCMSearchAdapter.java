/*
 * Runs one fuzzy search across the document and resource libraries through a WCM service and
 * returns the matched documents' contents joined into one byte stream. getResource parses the URL
 * fragment into search fields and queries both libraries with the same fields. It tags each hit
 * with its library, then fetches each hit's content by channel and object id. isApplicable claims
 * URLs whose first path segment is the key, and getSelectPage builds a link to this adapter's
 * select page on the current server.
 */
package com.mimelor.exke.resource.adapter.trs;

import com.mimelor.exke.common.util.WebUtil;
import com.mimelor.exke.resource.adapter.IResourceAdapter;
import com.mimelor.exke.resource.adapter.trs.service.WCMService;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WCMSearchAdapter implements IResourceAdapter
{
	public static final String KEY = "wcmSearch";
	private static final String NAME = "WCM模糊搜索";

	private WCMService wcmService;

	public WCMSearchAdapter()
	{	}

	@Override
	public OutputStream getResource(URL url, Map<String, Object> attributes)
	{
		try {
			wcmService = new WCMService();
			// Each key and value is decoded after the split, so an encoded & or = stays in its value.
			String[] conditions = url.getRef().split("&");
			Map<String, Object> oPostData = new HashMap<>();
			// Each pair in the fragment must contain '=', or the [1] index throws and the catch
			// below rethrows it as a RuntimeException; a URL with no fragment also fails there,
			// since getRef returns null.
			for(String condition : conditions) {
				String key = URLDecoder.decode(condition.split("=")[0], "utf-8");
				String value = URLDecoder.decode(condition.split("=")[1], "utf-8");
				// Any '%' left in the decoded title is dropped, so title=50%25 reaches the service
				// as 50.
				if (key.equals("title")) {
					value = value.replaceAll("%", "");
				}
				oPostData.put(key, value);
			}

			// Each library gets its own copy of the fields, since oPostData is cleared and reused
			// for the content lookups below.
			JSONObject fuzzyDocLib = wcmService.getDocuments(WCMService.LIBRARY_DOCUMENT_NAME, new HashMap<String, Object>(oPostData), null, null);
			JSONObject fuzzyResLib = wcmService.getDocuments(WCMService.LIBRARY_RESOURCE_NAME, new HashMap<String, Object>(oPostData), null, null);

			JSONObject fuzzyResult = new JSONObject();
			JSONArray documents = new JSONArray();
			fuzzyResult.put("documents", documents);
			int searchTotal = 0;
			fuzzyResult.put("total", searchTotal);

			if (fuzzyDocLib != null) {
				JSONArray docLibDocuments = fuzzyDocLib.getJSONArray("documents");
				for(int i = 0; i < docLibDocuments.length(); i++) {
					JSONObject document = docLibDocuments.getJSONObject(i);
					// The library name travels with each hit so that the content lookup below asks
					// the right library.
					document.put("libName", WCMService.LIBRARY_DOCUMENT_NAME);
					documents.put(document);
				}
				searchTotal += fuzzyDocLib.getInt("total");
			}

			if (fuzzyResLib != null) {
				JSONArray resLibDocuments = fuzzyResLib.getJSONArray("documents");
				for(int i = 0; i < resLibDocuments.length(); i++) {
					JSONObject document = resLibDocuments.getJSONObject(i);
					document.put("libName", WCMService.LIBRARY_RESOURCE_NAME);
					documents.put(resLibDocuments.getJSONObject(i));
				}
				searchTotal += fuzzyResLib.getInt("total");
			}

			if(fuzzyResult == null) {
				return null;
			}

			StringBuffer content = new StringBuffer("");

			for (int i = 0; i < documents.length(); i++) {
				JSONObject document = documents.getJSONObject(i);
				// The map is emptied so each content request carries only the ChannelId and
				// ObjectId of the current hit.
				oPostData.clear();

				oPostData.put("ChannelId", document.get("channelId"));
				oPostData.put("ObjectId", document.get("id"));
				// Contents are joined with a -divide- marker between them, so hits A, B and C give
				// A-divide-B-divide-C, and no hits give an empty stream.
				if (i != 0) {
					content.append("-divide-");
				}
				content.append(wcmService.getDocumentContent(document.getString("libName"), oPostData));
			}

			OutputStream os = new ByteArrayOutputStream();
			os.write(content.toString().getBytes());
			return os;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getAttributes(URL url)
	{
		return null;
	}
	@Override
	public Boolean updateAttributes(URL url, Map<String, Object> attributes)
	{
		return null;
	}

	@Override
	public String getResourceKey()
	{
		return KEY;
	}

	@Override
	public String getResourceName()
	{
		return NAME;
	}

	@Override
	public URL getCatalogPage(URL url)
	{
		return null;
	}

	@Override
	public URL getSelectPage(URL url)
	{
		try {
			// The link points at this server's key.do handler, with the original URL and the
			// display name both UTF-8 encoded; any failure is printed and yields null.
			URL selectPageUrl = new URL(WebUtil.getRequest().getScheme() + "://" + WebUtil.getRequest().getServerName()
					+ ":" + WebUtil.getRequest().getServerPort()
					+ WebUtil.getRequest().getContextPath()
					+ "/" + KEY
					+ ".do?action=searchSelectPage"
					+ "&url=" + URLEncoder.encode(url.toString(), "utf-8")
					+ "&type=" + URLEncoder.encode(NAME, "utf-8"));
			return selectPageUrl;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public URL getViewPage(URL url)
	{
		return null;
	}

	@Override
	public Boolean isApplicable(URL url)
	{
		// A path such as /wcmSearch/x splits into '', 'wcmSearch', 'x', so index 1 holds the first
		// segment; a path of just / splits into nothing and is rejected.
		return url.getPath().split("/").length > 1 && KEY.equals(url.getPath().split("/")[1]);
	}

	@Override
	public URL search(URL url)
	{
		return null;
	}

	@Override
	public String getCount(URL url)
	{
		return null;
	}

	@Override
	public String getLibNames()
	{
		return null;
	}

	@Override
	public String getAttributeMappings(URL url)
	{
		return null;
	}
}
