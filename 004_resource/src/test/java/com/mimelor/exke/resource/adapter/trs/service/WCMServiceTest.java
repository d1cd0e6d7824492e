/*
 * Tests WCMService on the data held by WCMStandIn: catalog trees, document search and channel
 * children, conversion between "#id=" URLs and path URLs, reading and saving documents, metatables
 * and the messages for bad arguments. All tests share one data set. catalogues edits it in place
 * through WCMStandIn.getData and puts it back in finally. documentsAndRecords adds documents that
 * stay, so counts that those saves could change are read from the data rather than written as
 * fixed numbers.
 */
package com.mimelor.exke.resource.adapter.trs.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mimelor.exke.resource.ResourceApp;
import com.mimelor.exke.stubs.WCMStandIn;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class WCMServiceTest {
	/**
	 * Per urlsAndViewPaths, this article is document 2 in channel 12.
	 */
	static final String ARTICLE = "http://<host>/wcm/文字库/政务公开/办事指南/民政#article=收养登记办理指南";

	private final WCMService wcm = new WCMService();

	@BeforeClass
	public static void start() throws Exception {
		ResourceApp.start();
	}

	/**
	 * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException, and a
	 * key that is not a String throws ClassCastException.
	 */
	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static String texts(JSONArray nodes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nodes.length(); i++) {
			sb.append(nodes.getJSONObject(i).getString("text")).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void catalogues() throws Exception {
		// With a null depth the tree runs from site through two channel levels down to documents,
		// so firstChild twice reaches the 民政 leaf.
		JSONObject catalog = new JSONObject(wcm.getDefaultCatalog("文字库", null));
		JSONObject site = catalog.getJSONArray("sites").getJSONObject(0);
		assertEquals("政务公开 新闻中心", texts(catalog.getJSONArray("sites")));
		JSONObject leaf = firstChild(firstChild(site));
		assertEquals("民政", leaf.getString("text"));
		assertEquals("婚姻登记办理指南 收养登记办理指南", texts(leaf.getJSONArray("children")));
		assertEquals("http://<host>/wcm/文字库/政务公开/办事指南/民政#article=婚姻登记办理指南",
				URLDecoder.decode(leaf.getJSONArray("children").getJSONObject(0).getString("url"), "utf-8"));
		assertTrue(new JSONObject(wcm.getDefaultCatalog("资源库", 1)).getBoolean("hideDocLib"));
		// A depth of 0 gives an empty string rather than a tree.
		assertEquals("", wcm.getDefaultCatalog("文字库", 0));

		JSONObject forUrl = new JSONObject(wcm.getCatalog(new URL(ARTICLE)));
		assertEquals(1, forUrl.getInt("pageNo"));
		// total comes back as the string "2", not a number.
		assertEquals("2", forUrl.getString("total"));
		JSONObject law = new JSONObject(wcm.getCatalog(new URL("http://<host>/wcm/资源库/法规库/法律#article=中华人民共和国婚姻法")));
		assertEquals("http://<host>/wcm/资源库/法规库/法律#article=中华人民共和国电力法",
				URLDecoder.decode(firstChild(firstChild(law.getJSONArray("sites").getJSONObject(0))).getString("url"), "utf-8"));

		// A second channel named 民政 without the article, a library of one site, a first leaf without documents.
		JSONObject data = WCMStandIn.getData();
		JSONArray channels = data.getJSONArray("channels"), sites = data.getJSONArray("sites"), documents = data.getJSONArray("documents");
		// A second 民政 channel under parent 11 with no documents; the next assertion expects the
		// leaf holding the article to be the one listed.
		channels.put(new JSONObject().put("CHANNELID", 15).put("CHNLDESC", "民政").put("SITEID", 1).put("PARENTID", 11));
		try {
			JSONObject twoLeaves = new JSONObject(wcm.getCatalog(new URL(ARTICLE)));
			assertEquals("婚姻登记办理指南 收养登记办理指南", texts(firstChild(firstChild(twoLeaves.getJSONArray("sites").getJSONObject(0))).getJSONArray("children")));
			// Leaving one site and no documents makes the total 0.
			data.put("sites", new JSONArray().put(sites.getJSONObject(1))).put("documents", new JSONArray());
			JSONObject oneSite = new JSONObject(wcm.getDefaultCatalog("文字库", null));
			assertEquals("新闻中心", texts(oneSite.getJSONArray("sites")));
			assertEquals(0, oneSite.getInt("total"));
		} finally {
			// The added channel was the last one appended, so removing the last element restores
			// the list; the original sites and documents arrays go back as they were.
			channels.remove(channels.length() - 1);
			data.put("sites", sites).put("documents", documents);
		}
	}

	private static JSONObject firstChild(JSONObject node) {
		return node.getJSONArray("children").getJSONObject(0);
	}

	@Test
	public void searchAndChildren() throws Exception {
		JSONObject found = new JSONObject(wcm.searchDocuments(new URL("http://<host>/wcm#title=%婚姻%"), 1, 10));
		assertEquals("婚姻登记办理指南 中华人民共和国婚姻法 婚姻登记条例", texts(found.getJSONArray("documents")));
		// The URL's own paging (page 2 of 3) is applied instead of the arguments 1 and 10; total
		// is compared with the current length of the records array, so records that other tests
		// save do not break it.
		JSONObject page = new JSONObject(wcm.searchDocuments(new URL("http://<host>/wcm/资源库#pageNo=2&pageSize=3"), 1, 10));
		assertEquals(WCMStandIn.getData().getJSONArray("records").length(), page.getInt("total"));
		assertEquals("电力安全工作规程", page.getJSONArray("documents").getJSONObject(0).getString("text"));

		// The arguments are id, display text, node type, parent path, condition, page and size; a
		// library node lists its sub-libraries.
		assertEquals("法规库 标准库", texts(wcm.searchChildren("4", "资源库", "library", "", null, 1, 10).getJSONArray("searchResult")));
		JSONObject channels = wcm.searchChildren("1", "政务公开", "site", "文字库", null, 1, 10);
		assertEquals("办事指南 通知公告", texts(channels.getJSONArray("searchResult")));
		assertTrue(channels.getJSONArray("searchResult").getJSONObject(0).getBoolean("hasChildren"));
		assertEquals("民政 户籍", texts(wcm.searchChildren("11", "办事指南", "channel", "文字库/政务公开", null, 1, 10).getJSONArray("searchResult")));
		// A leaf channel answers with documents, marked by type "document", and the condition
		// filters them by title.
		JSONObject documents = wcm.searchChildren("12", "民政", "channel", "文字库/政务公开/办事指南", new JSONObject().put("title", "收养"), 1, 10);
		assertEquals("document", documents.getString("type"));
		assertEquals("收养登记办理指南", texts(documents.getJSONArray("searchResult")));
	}

	@Test
	public void urlsAndViewPaths() throws Exception {
		assertEquals("http://<host>/wcm/文字库/政务公开/办事指南/民政#article=婚姻登记办理指南", wcm.generateUrl(12, "婚姻登记办理指南"));
		assertEquals("http://<host>/wcm#id=7", wcm.generateSimpleUrl("7"));
		// The path URL is resolved to document 2, the same id that appears in the view path below.
		assertEquals("http://<host>/wcm#id=2", wcm.complexUrl2SimpleUrl(ARTICLE));
		assertEquals("http://<host>/wcm/资源库/法规库/行政法规#article=婚姻登记条例",
				URLDecoder.decode(wcm.simpleUrl2ComplexUrl("http://<host>/wcm#id=103"), "utf-8"));
		assertEquals("http://127.0.0.1:8081/wcm/app/document/document_detail.jsp?canEdit=0&DocumentId=2&ChannelId=12&ChnlDocId=102&FromRecycle=0",
				wcm.getViewPath(new URL(ARTICLE)));
		// A record of the resource library gets a viewdata page of its application rather than the
		// document detail page.
		assertEquals("http://127.0.0.1:8081/wcm/app/application/1/viewdata_detail.jsp?objectId=102",
				wcm.getViewPath(new URL("http://<host>/wcm/资源库/法规库/法律#article=中华人民共和国婚姻法")));
		// Channel 11 sits directly under its site, so it has no parent channels and null comes
		// back.
		assertNull(wcm.getParentChannels(11));
	}

	@Test
	public void documentsAndRecords() throws Exception {
		assertEquals("<p>收养登记须到民政局办理。</p>", wcm.getDocumentContent("文字库", map("ObjectId", 2, "ChannelId", 12)));
		JSONObject attributes = wcm.getDocumentAttributes("文字库", map("ObjectId", 2, "ChannelId", 12));
		assertEquals("收养", attributes.getString("DOCKEYWORDS"));
		// The attributes leave out the HTML body, which getDocumentContent returns.
		assertFalse(attributes.has("DOCHTMLCON"));
		// The resource library needs only ObjectId, while the document library also needs
		// ChannelId (see 746).
		JSONObject record = wcm.getDocumentById("资源库", map("ObjectId", 103));
		assertEquals("国务院令第387号", record.getString("SYMBOL"));
		assertEquals(1, wcm.getDocumentOrderNo(12, 2));

		// isSuccess comes back as the string "true", and the new id may be a number or a string,
		// hence toString.
		JSONObject saved = wcm.saveDocument("文字库", 14, map("DocTitle", "清明放假通知", "DocHtmlCon", "<p>放假三天。</p>"));
		assertEquals("true", saved.getString("isSuccess"));
		int id = Integer.parseInt(saved.get("id").toString());
		wcm.updateDocument("文字库", 14, id, map("title", "清明节放假通知"));
		assertEquals("清明节放假通知", wcm.getDocumentById("文字库", map("ObjectId", id, "ChannelId", 14)).getString("DOCTITLE"));
		// Channel 31 belongs to the resource library (its view is metatable 1, see 738), so saving
		// into 文字库 reports "false" instead of throwing.
		assertEquals("false", wcm.saveDocument("文字库", 31, map("DocTitle", "错库")).getString("isSuccess"));
		JSONObject record2 = wcm.saveDocument("资源库", 41, map("title", "电能质量标准", "html_content", "<p>质量</p>"));
		wcm.updateDocument("资源库", 41, Integer.valueOf(record2.get("id").toString()), map("symbol", "GB 12325"));
		assertEquals("GB 12325", wcm.getDocumentById("资源库", map("ObjectId", record2.get("id"))).getString("SYMBOL"));
	}

	@Test
	public void metatables() {
		assertEquals("[{\"name\":\"flfg\",\"id\":\"1\"}]", wcm.getAllMetatables().toString());
		assertEquals(6, wcm.getMetatableFields(1).length());
		assertEquals("title", wcm.getAllMetatableFields().getString(0));
		assertEquals("1", wcm.getViewFields(31).get("viewId").toString());
		assertEquals("flfg", wcm.getView(1).get("maintablename"));
	}

	@Test
	public void badArgumentsAreRefused() {
		assertRefused("层数不能小于0", () -> wcm.getDefaultCatalog("文字库", -1));
		assertRefused("没有传入ObjectId参数", () -> wcm.getDocumentById("资源库", map("ChannelId", 31)));
		assertRefused("没有传入ChannelId参数", () -> wcm.getDocumentById("文字库", map("ObjectId", 1)));
		assertRefused("传入不正确的库名！", () -> wcm.getDocumentContent("其他库", map("ObjectId", 1)));
		assertRefused("没有传递文章标题参数！", () -> wcm.getDocsByAccurateTitle("文字库", 12, null));
		assertRefused("没有传入文档数据", () -> wcm.updateDocument("文字库", 12, 1, map()));
	}

	/**
	 * fail throws AssertionError, which is not a RuntimeException, so a call that does not throw
	 * still fails the test instead of being caught.
	 */
	private static void assertRefused(String message, Runnable call) {
		try {
			call.run();
			fail(message);
		} catch (RuntimeException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
