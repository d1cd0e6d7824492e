/*
 * Drives HttpConnector against a StandInServer on port 18080 and reduces each JSON reply to a
 * space-separated string of "content" values, so one assertEquals checks both which records come
 * back and their order. All tests share the connector built in startServer, except session, which
 * builds its own to watch the connected flag and login errors. session stops the static server and
 * starts a new one on the same port, so the shared connector's base URL stays valid for the tests
 * that run after it.
 */
package com.mimelor.exke.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mimelor.exke.common.util.Constant;
import com.mimelor.exke.common.vo.InformationVo;
import com.mimelor.exke.stubs.StandInServer;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpConnectorTest {
	private static StandInServer server;
	private static HttpConnector connector;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server must be running before the connector is built, because configure reads
		// server.getPort() for the base URL.
		server = StandInServer.start(18080);
		// With the protocol left at http, createConnector gives the HTTP implementation, which the
		// cast needs; session shows calls succeed without an explicit connect, so none is made
		// here.
		connector = (HttpConnector) BaseConnector.createConnector(configure("exke"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * The base URL ends in "/" because Configure joins it with the action paths by concatenation;
	 * only the password varies, so a bad login can be tried.
	 */
	static Configure configure(String password) {
		Configure configure = new Configure();
		configure.setBaseUrl("http://localhost:" + server.getPort() + "/ExKEGov/");
		configure.setAccount("admin");
		configure.setPassword(password);
		configure.setEncode("UTF-8");
		return configure;
	}

	/**
	 * A JSONObject adds its "content" string and anything else adds its toString; trim removes the
	 * last space, so an empty input gives "".
	 */
	private static String contents(Iterable<Object> records) {
		StringBuilder sb = new StringBuilder();
		for (Object record : records) {
			sb.append(record instanceof JSONObject ? ((JSONObject) record).getString("content") : record).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void session() throws Exception {
		HttpConnector session = (HttpConnector) BaseConnector.createConnector(configure("exke"));
		// Before connect, both the local flag and the check against the server report false.
		assertFalse(session.isConnected());
		assertFalse(session.checkConnected());
		session.connect();
		assertTrue(session.isConnected());
		assertTrue(session.checkConnected());
		// After shutdown the flag is false, yet the next line expects getConcept to answer, so a
		// call logs in again when it has to.
		session.shutdown();
		assertFalse(session.isConnected());
		assertEquals("张三", session.getConcept("i-zhangsan").getString("content"));
		server.stop(); // the restarted server no longer knows the session, as after a timeout
		// Reassigning the static field lets stopServer stop the new instance; the port is kept so
		// every configure URL still reaches it.
		server = StandInServer.start(18080);
		assertEquals("张三", session.getConcept("i-zhangsan").getString("content"));
		try {
			BaseConnector.createConnector(configure("wrong")).connect();
			fail();
		} catch (ConnectorException e) {
			// A refused login raises ConnectorException with the server's message as its text.
			assertEquals("账号或密码错误", e.getMessage());
		}
		Configure closed = configure("exke");
		// Nothing is expected to answer on port 1, so connect fails with the connector's own
		// message rather than a reply from the server.
		closed.setBaseUrl("http://localhost:1/ExKEGov/");
		try {
			BaseConnector.createConnector(closed).connect();
			fail();
		} catch (ConnectorException e) {
			assertEquals("Connect Error!!", e.getMessage());
		}
		closed.setProtocol(EProtocol.tcp);
		// Any protocol other than http makes createConnector return null instead of throwing.
		assertNull(BaseConnector.createConnector(closed));
	}

	@Test
	public void lookUps() throws Exception {
		// An unknown id gives null rather than an exception.
		assertNull(connector.getConcept("none"));
		assertEquals("张三", contents(connector.getOntologiesByKeywords("老张")));
		assertEquals("部门", contents(connector.getConceptsByKeywords("机构")));
		// Ids are comma-separated and the records come back in the order the ids were given.
		assertEquals("北京 人物", contents(connector.getOntologiesByIds("i-beijing,c-person")));
		assertEquals("张三 李四", contents(connector.getOntologies("c-person", null)));
		// The condition string is passed through to the server; compare 174 and 176, where a limit
		// of 1 cuts 张三 李四 down to 张三.
		assertEquals("张三", contents(connector.getOntologies("c-person", "age > 40 and title like '%长'", 5)));
		assertEquals("张三", contents(connector.getOntologies("c-person", null, 1)));
		assertEquals("李四 北京", contents(connector.getOntologiesByConceptIdsAndConditions("c-person,c-place", "age < 40 or content == '北京'")));
		// A name that matches nothing, here 无, is left out rather than returned as an empty entry.
		assertEquals("办理", contents(connector.getRelationDefinitionsByNames("办理,无")));
		assertEquals("人物", contents(connector.getConceptsByNames("t", new String[] { "人物" }).getJSONArray("concepts")));
		assertEquals("张三", contents(connector.getBodysOfObjects("i-lisi")));
	}

	@Test
	public void informationSearch() throws Exception {
		// informationSync removes what it adds to i-lisi (it asserts 0 at the end), so this holds
		// whatever order the tests run in.
		assertEquals("婚姻登记办理指南", contents(connector.getInformationsByIdsAndCondition("i-marriage,i-lisi", null)));
		assertEquals("张三调研民政工作", contents(connector.getInformationsByKeywordsAndCondition("民政", "year >= 2017")));
		assertEquals("婚姻登记办理指南 张三调研民政工作", contents(connector.getInformations("c-dept", "level == 2", "year in [2016,2017]")));
		JSONObject found = connector.getOntologiesAndInfosByKeywords("ctx", "上海", 5).getJSONObject(0);
		assertEquals("上海", found.getJSONObject("ontology").getString("content"));
		assertEquals("张三调研民政工作", contents(found.getJSONArray("informations")));
	}

	@Test
	public void textAnalysis() throws Exception {
		JSONArray terms = connector.getTermsByText("老张在北京");
		assertEquals("张三 北京", contents(terms));
		// start is a character offset in the text: in 老张在北京, 北京 begins at index 3.
		assertEquals(3, terms.getJSONObject(1).getInt("start"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Theme words are written to the stream as UTF-8, one per line.
		connector.getThemeWordsOutputStream(out);
		assertTrue(new String(out.toByteArray(), "UTF-8").startsWith("政务公开\n办事指南\n"));
		assertEquals("人物 地点", contents(connector.searchConceptDefsOfText("ctx", "张三去北京").getJSONArray("conceptDefs")));
		assertEquals("老张 李四 民政局", contents(connector.getRecommendedKeywords("张三")));
		assertEquals("部门 事项", contents(connector.getRelevantConceptDefs("民政局,婚姻登记", 1, 5)));
		// Changing the two numbers from 1 and 5 to 2 and 1 narrows the result from 部门 事项 to 事项.
		assertEquals("事项", contents(connector.getRelevantConceptDefs("民政局,婚姻登记", 2, 1)));
		JSONObject elements = connector.getRelatedFiveElements("民政局");
		assertEquals("北京", contents(elements.getJSONArray("地点")));
		assertEquals("张三", contents(elements.getJSONArray("人物")));
	}

	@Test
	public void actionKnowledge() throws Exception {
		assertEquals("办理", contents(connector.getActionConceptDefsByBodyAndObject("ctx", "c-dept", "c-item")));
		JSONObject knowledge = connector.getRelatedKnowledgesByAction("ctx", "rd-handle");
		assertEquals("办理", knowledge.getJSONObject("action").getString("content"));
		assertEquals("婚姻登记", knowledge.getJSONArray("relations").getJSONObject(0).getJSONObject("target").getString("content"));
	}

	@Test
	public void domainsAndRelevance() throws Exception {
		// names reads "name", because domain objects carry no "content".
		assertEquals("民政 人事", names(connector.getDomains("t", "政务").getJSONArray("domains")));
		assertEquals("政务", names(connector.getDomains("t", null).getJSONArray("domains")));
		// The keywords array is compared as JSON text, so its order and the limit of 2 are both
		// checked.
		assertEquals("[\"婚姻登记\",\"民政局\"]", connector.getDomainKeywords("t", "民政", 2).getJSONArray("keywords").toString());
		assertEquals("婚姻登记", contents(connector.getDomainConcepts("t", "政务", new String[] { "事项" }, "concrete", 5).getJSONArray("concepts")));
		assertEquals("部门", contents(connector.getDomainConcepts("t", "政务", null, "clazz", 1).getJSONArray("concepts")));
		// With no relation filter, no concept-def filter and zero for the numeric arguments, both
		// relations of i-civil come back.
		JSONArray out = connector.getRelevance("t", new String[] { "i-civil" }, null, 0, null, null, 0).getJSONArray("relations");
		assertEquals(2, out.length());
		JSONArray in = connector.getRelevance("t", new String[] { "i-civil" }, new String[] { "rd-work" }, 1, new String[] { "人物" }, "concrete", 5)
				.getJSONArray("relations");
		assertEquals("张三", in.getJSONObject(0).getJSONObject("target").getString("content"));
		assertEquals(1, connector.getRelevance("t", new String[] { "i-civil" }, null, 2, new String[] { "地点" }, null, 0).getJSONArray("relations")
				.length());
	}

	private static String names(JSONArray domains) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < domains.length(); i++) {
			sb.append(domains.getJSONObject(i).getString("name")).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void informationSync() throws Exception {
		// The base URL attribute is the key that informationRemoved later uses to find this
		// record.
		InformationVo info = new InformationVo();
		info.setId("info-new");
		info.setContent("李四访谈");
		info.addAttribute(Constant.INFORMATION_FIELD_BASE_URL, "http://<host>/wcm#id=9");
		assertTrue(connector.informationAdded(info, "李四谈沪上见闻").getBoolean("status"));
		assertEquals("李四访谈", contents(connector.getInformationsByIdsAndCondition("i-lisi", null)));
		// After the update, 京城 finds the new title and 沪上 finds nothing, so the old text is
		// replaced rather than kept alongside the new one.
		assertTrue(connector.informationUpdated(info, "李四谈京城", "李四谈沪上见闻", "李四再访", null).getBoolean("status"));
		assertEquals("李四再访", contents(connector.getInformationsByKeywordsAndCondition("京城", null)));
		assertEquals(0, connector.getInformationsByKeywordsAndCondition("沪上", null).length());
		assertTrue(connector.informationRemoved("http://<host>/wcm#id=9", "李四再访", "李四谈京城").getBoolean("status"));
		assertEquals(0, connector.getInformationsByIdsAndCondition("i-lisi", null).length());
		// A second removal of the same URL reports status false, not an exception.
		assertFalse(connector.informationRemoved("http://<host>/wcm#id=9", null, null).getBoolean("status"));
	}
}
