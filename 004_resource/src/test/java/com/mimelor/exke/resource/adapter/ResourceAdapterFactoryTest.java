package com.mimelor.exke.resource.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mimelor.exke.common.util.XMLUtil;
import com.mimelor.exke.resource.ResourceApp;

import java.net.URL;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceAdapterFactoryTest {
	@BeforeClass
	public static void start() throws Exception {
		ResourceApp.start();
	}

	@Test
	public void startRegistersTheAdaptersAndSettings() throws Exception {
		assertTrue(ResourceAdapterFactory.isInit());
		Map<String, String> adapters = ResourceAdapterFactory.getAllAdaptersNameAndURL();
		assertEquals(7, adapters.size());
		assertEquals("综合知识库", adapters.get("http://<host>/wcm"));
		assertEquals("127.0.0.1:8081", XMLUtil.get("wcm.host"));
		assertEquals("http", XMLUtil.get("wcm.protocol"));
		assertEquals("8080", XMLUtil.get("exck.port"));
		assertEquals("127.0.0.1", XMLUtil.get("ontologyConfirm.ip"));
	}

	@Test
	public void getAdapterPicksByTheFirstPathSegment() throws Exception {
		String[] keys = { "wcm", "wcmAttr", "wcmSearch", "trsserver", "exck", "ontologyConfirm", "knowledgeDocAttr" };
		for (String key : keys) {
			assertEquals(key, ResourceAdapterFactory.getAdapter(new URL("http://<host>/" + key + "#id=1")).getResourceKey());
		}
		assertEquals("wcm", ResourceAdapterFactory.getAdapter(new URL("http://<host>/wcm/文字库/政务公开/办事指南/民政#article=a")).getResourceKey());
		assertNull(ResourceAdapterFactory.getAdapter(new URL("http://<host>/other#id=1")));
	}
}
