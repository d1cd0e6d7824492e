/*
 * Starts the web app once through ResourceApp, then checks the adapters and settings registered at
 * startup and how getAdapter chooses an adapter. The failure test changes the oapath system
 * property and WebUtil's context, which every test in the JVM shares, so it restores both in
 * finally. The settings are read from the copy under target/oadoc, so the expected hosts and ports
 * come from those files.
 */
package com.mimelor.exke.resource.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mimelor.exke.common.util.WebUtil;
import com.mimelor.exke.common.util.XMLUtil;
import com.mimelor.exke.resource.ResourceApp;
import com.mimelor.exke.resource.web.servlet.InitializationServlet;

import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.eclipse.jetty.servlet.ServletContextHandler;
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
		// The map is keyed by adapter URL and holds the display name, so seven entries means seven
		// adapters.
		assertEquals(7, adapters.size());
		assertEquals("综合知识库", adapters.get("http://<host>/wcm"));
		assertEquals("127.0.0.1:8081", XMLUtil.get("wcm.host"));
		assertEquals("http", XMLUtil.get("wcm.protocol"));
		assertEquals("8080", XMLUtil.get("exck.port"));
		assertEquals("127.0.0.1", XMLUtil.get("ontologyConfirm.ip"));
	}

	@Test
	public void startFailsWhenTheSettingsCannotBeFound() throws Exception {
		// Saved first, because init runs with another servlet context and the other tests need the
		// original back.
		ServletContext context = WebUtil.getContext();
		String oapath = System.getProperty("oapath");
		System.setProperty("oapath", "target/no-such-folder");
		try {
			// A container that gives no real path for the fallback folder.
			new InitializationServlet().init(new ServletConfig() {
				public String getServletName() {
					return "init";
				}

				public ServletContext getServletContext() {
					return new ServletContextHandler().getServletContext();
				}

				public String getInitParameter(String name) {
					return null;
				}

				public Enumeration<String> getInitParameterNames() {
					return Collections.emptyEnumeration();
				}
			});
			// Reached only if init returns, which would mean a missing folder went unnoticed.
			fail();
		} catch (ServletException e) {
			// the start fails
		} finally {
			System.setProperty("oapath", oapath);
			WebUtil.setContext(context);
		}
	}

	@Test
	public void getAdapterPicksByTheFirstPathSegment() throws Exception {
		String[] keys = { "wcm", "wcmAttr", "wcmSearch", "trsserver", "exck", "ontologyConfirm", "knowledgeDocAttr" };
		for (String key : keys) {
			// The fragment plays no part; each key is the URL's first path segment.
			assertEquals(key, ResourceAdapterFactory.getAdapter(new URL("http://<host>/" + key + "#id=1")).getResourceKey());
		}
		assertEquals("wcm", ResourceAdapterFactory.getAdapter(new URL("http://<host>/wcm/文字库/政务公开/办事指南/民政#article=a")).getResourceKey());
		// An unknown first segment gives null, which ResourceServlet answers with a 404.
		assertNull(ResourceAdapterFactory.getAdapter(new URL("http://<host>/other#id=1")));
	}
}
