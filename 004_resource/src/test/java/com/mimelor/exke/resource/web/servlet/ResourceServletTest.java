/*
 * Starts the resource web app once, then checks resource.do and the adapter pages over real HTTP.
 * The resource helper posts the action in the query string and the URL plus extra fields as a
 * UTF-8 form, and the tests assert on the XML, JSON or plain-text replies. The status helper sends
 * raw GETs to read status codes and to check that refused requests come back with no body. The
 * last test reaches the same service through an HttpConnector built from a Configure. Some tests
 * write data and read it back, so within those tests the order of calls matters.
 */
package com.mimelor.exke.resource.web.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mimelor.exke.common.util.HttpClientUtil;
import com.mimelor.exke.connector.BaseConnector;
import com.mimelor.exke.connector.Configure;
import com.mimelor.exke.connector.HttpConnector;
import com.mimelor.exke.resource.ResourceApp;
import com.mimelor.exke.stubs.WCMStandIn;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceServletTest {
	/**
	 * Resource URL whose path names a catalog and whose fragment picks the article by title;
	 * several tests reuse it.
	 */
	private static final String ARTICLE = "http://<host>/wcm/文字库/政务公开/办事指南/民政#article=收养登记办理指南";

	/**
	 * Base address returned by ResourceApp.start(); requests are built by appending paths such as
	 * "resource.do" straight onto it.
	 */
	private static String app;

	/**
	 * Runs once before any test, so every test shares the same running app.
	 */
	@BeforeClass
	public static void start() throws Exception {
		app = ResourceApp.start();
	}

	/**
	 * Posts to resource.do: the action, the resource URL and the other form fields in pairs.
	 */
	private static String resource(String action, String url, Object... fields) throws Exception {
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("url", url);
		// Extra fields come in name/value pairs. For example, ("ObjectId", "101") gives the form
		// {url, ObjectId=101}. An odd count throws ArrayIndexOutOfBoundsException at fields[i +
		// 1].
		for (int i = 0; i < fields.length; i += 2) {
			form.put((String) fields[i], fields[i + 1]);
		}
		return HttpClientUtil.post(app + "resource.do?action=" + action, "utf-8", form);
	}

	@Test
	public void resourceOfEachAdapter() throws Exception {
		String wcm = resource("resource", ARTICLE);
		assertTrue(wcm, wcm.startsWith("<root><htmlContent><![CDATA[<p>收养登记须到民政局办理。</p>]]></htmlContent><title><![CDATA[收养登记办理指南]]></title>"));
		assertTrue(resource("resource", "http://<host>/wcm#id=103").contains("<title><![CDATA[婚姻登记条例]]></title>"));
		// The URL carries a {ObjectId} placeholder that the ObjectId form field fills. The
		// expected reply is two pieces joined by -divide-.
		assertEquals("<p>电力事业应当适应国民经济和社会发展的需要。</p>-divide-<p>电力事业应当适应国民经济和社会发展的需要。</p>",
				resource("resource", "http://<host>/wcmAttr#ObjectId={ObjectId}&ChannelId=31", "ObjectId", "101"));
		// %25 is an encoded %, so the title condition reaches the adapter as %收养%.
		assertEquals("<p>收养登记须到民政局办理。</p>", resource("resource", "http://<host>/wcmSearch#title=%25收养%25&channelId=12"));
		assertTrue(resource("resource", "http://<host>/exck#article=婚姻登记办理指南").contains("<source><![CDATA[民政局]]></source>"));
		assertTrue(resource("resource", "http://<host>/exck#id=1&libNum=2").contains("<title><![CDATA[中华人民共和国电力法]]></title>"));
		assertTrue(resource("resource", "http://<host>/ontologyConfirm#id=p-2").contains("<text><![CDATA[李四到上海调研。]]></text>"));
		// This adapter answers with a JSON array of matching instances rather than XML.
		JSONArray insts = new JSONArray(resource("resource", "http://<host>/knowledgeDocAttr?conceptId={conceptId}&title={title}", "conceptId",
				"c-person", "title", "局长"));
		assertEquals(1, insts.length());
		assertEquals("张三", insts.getJSONObject(0).getString("content"));
	}

	@Test
	public void attributesAndCounts() throws Exception {
		JSONObject attributes = new JSONObject(resource("attributes", ARTICLE));
		assertEquals("收养登记办理指南", attributes.getString("resourceName"));
		assertEquals("收养", attributes.getJSONObject("attributes").getString("DOCKEYWORDS"));
		String marriage = "http://<host>/wcm/文字库/政务公开/办事指南/民政#article=婚姻登记办理指南";
		// The key is sent as DocKeywords but read back under DOCKEYWORDS. The read at 73 only
		// passes after this update.
		assertEquals("true", resource("updateAttributes", marriage, "DocKeywords", "结婚登记"));
		assertEquals("结婚登记", new JSONObject(resource("attributes", marriage)).getJSONObject("attributes").getString("DOCKEYWORDS"));
		assertEquals("", new JSONObject(resource("attributeMappings", ARTICLE)).getString("symbol"));
		assertEquals(String.valueOf(WCMStandIn.getData().getJSONArray("records").length()),
				new JSONObject(resource("count", "http://<host>/wcm")).getString("count"));

		String confirm = "http://<host>/ontologyConfirm#id=p-1";
		// The count is read before and after the update at 80 and is expected to fall from 2 to 1.
		assertEquals("{\"count\":2}", resource("count", confirm));
		assertEquals("true", resource("updateAttributes", confirm, "ontologies", "张三,婚姻登记"));
		assertEquals("{\"count\":1}", resource("count", confirm));
		// An id with no record is expected to give "false" rather than an error status.
		assertEquals("false", resource("updateAttributes", "http://<host>/ontologyConfirm#id=none", "ontologies", "x"));
	}

	@Test
	public void pageAddressesComeFromTheRequest() throws Exception {
		// Each row pairs an adapter's path segment with the start of its select page. Only the
		// prefix is checked because the rest carries the encoded resource URL.
		String[][] pages = { { "wcm", "wcmSelect.do?action=select&url=" }, { "wcmAttr", "wcmAttr.do?action=add&type=" },
				{ "wcmSearch", "wcmSearch.do?action=searchSelectPage&url=" }, { "trsserver", "trsserverSelect.do?action=select&url=" },
				{ "exck", "exckSelect.do?action=select&url=" }, { "ontologyConfirm", "ontologyConfirmSelect.do?action=select&url=" },
				{ "knowledgeDocAttr", "knowledgeDocAttr.do?action=add&type=" } };
		for (String[] page : pages) {
			String select = resource("selectPage", "http://<host>/" + page[0] + "#id=1");
			assertTrue(select, select.startsWith(app + page[1]));
		}
		// The whole resource URL, fragment included, is URL-encoded: '<' becomes %3C and '#'
		// becomes %23.
		assertEquals(app + "wcmView.do?action=show&url=http%3A%2F%2F%3Chost%3E%2Fwcm%23id%3D1", resource("viewPage", "http://<host>/wcm#id=1"));
		assertEquals(app + "wcmSelect.do?action=catalog", resource("catalogPage", "http://<host>/wcm#id=1"));
		assertTrue(resource("searchPage", "http://<host>/wcm#id=1").startsWith(app + "wcmSearch.do?action=search&url="));
	}

	@Test
	public void searchAndAdapters() throws Exception {
		JSONObject wcm = new JSONObject(resource("search", "http://<host>/wcm#title=%户口%"));
		assertEquals("户口迁移办理指南", wcm.getJSONArray("documents").getJSONObject(0).getString("text"));
		JSONObject trs = new JSONObject(resource("search", "http://<host>/trsserver#article=电力&pageNo=1&pageSize=5"));
		assertEquals(2, trs.getInt("total"));
		JSONObject adapters = new JSONObject(resource("adapters", null));
		// Seven adapters, one for each row of the page table in pageAddressesComeFromTheRequest.
		assertEquals(7, adapters.length());
		assertEquals("本体确认库", adapters.getString("http://<host>/ontologyConfirm"));
	}

	@Test
	public void badRequestsAreRefused() throws Exception {
		// The paths are pre-encoded because java.net.URL treats a bare '#' as a reference and
		// never sends it. A 404 is expected for an unknown adapter, an unknown action and an
		// unknown page action; a 500 is expected for an id that does not exist.
		assertEquals("404", status("resource.do?action=resource&url=http://%3Chost%3E/other%23id=1"));
		assertEquals("404", status("resource.do?action=delete&url=http://%3Chost%3E/wcm%23id=1"));
		assertEquals("404", status("wcmSelect.do?action=delete"));
		assertEquals("500", status("resource.do?action=resource&url=http://%3Chost%3E/wcm%23id=999"));
	}

	/**
	 * The status of a GET, followed by " and a body" when the reply has one.
	 */
	private static String status(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(app + path).openConnection();
		// For codes of 400 and above, HttpURLConnection.getInputStream throws, so the error stream
		// is read instead. That stream can be null when there is no body.
		InputStream body = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		// Reading one byte is enough to tell whether a body exists. "404" means an empty reply,
		// while "404 and a body" would fail the bare-code assertions.
		return connection.getResponseCode() + (body == null || body.read() < 0 ? "" : " and a body");
	}

	@Test
	public void connectorCallsTheResourceService() throws Exception {
		Configure configure = new Configure();
		// The knowledge-engine base address; the service address is the app started for this
		// class.
		configure.setBaseUrl("http://localhost:8080/ExKEGov/");
		configure.setServiceUrl(app);
		configure.setAccount("admin");
		configure.setPassword("exke");
		configure.setEncode("UTF-8");
		// createConnector is declared to return a BaseConnector, so the result is cast to reach
		// the HTTP-specific calls.
		HttpConnector connector = (HttpConnector) BaseConnector.createConnector(configure);
		assertTrue(connector.getResource("http://<host>/wcm#id=102").contains("中华人民共和国婚姻法"));
		JSONObject tree = connector.getWCMCatalogTree(ARTICLE);
		assertEquals("政务公开", tree.getJSONArray("sites").getJSONObject(0).getString("text"));
		assertEquals("2", tree.getString("total"));
		assertTrue(connector.getWCMCatalogTree("http://<host>/wcm/资源库").getBoolean("hideDocLib"));
		// Through the connector an unknown adapter gives null, not the 404 seen over raw HTTP.
		assertNull(connector.getResource("http://<host>/nowhere#id=1"));
		JSONObject children = connector.searchWCMNodeChildren("13", "户籍", "channel", "文字库/政务公开/办事指南", "1", "10");
		String url = children.getJSONArray("searchResult").getJSONObject(0).getString("url");
		assertEquals("http://<host>/wcm/文字库/政务公开/办事指南/户籍#article=户口迁移办理指南", URLDecoder.decode(url, "utf-8"));
		// The update is followed by a read of the renamed document, so these two calls must stay
		// in this order.
		assertTrue(connector.updateWCMDoc("14", "4", "文字库", "{\"title\":\"春节假期通知\"}").getBoolean("isSuccess"));
		assertTrue(connector.getResource("http://<host>/wcm/文字库/政务公开/通知公告#article=春节假期通知").contains("春节放假七天"));
		assertEquals("flfg", connector.getTableName("32"));
		connector.shutdown();
	}
}
