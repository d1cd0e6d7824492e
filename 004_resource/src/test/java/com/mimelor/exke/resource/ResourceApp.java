package com.mimelor.exke.resource;

import com.mimelor.exke.stubs.StandInServer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the web app once for all tests in a Jetty container, with oapath on the copy of the
 * settings folder in target/oadoc, and the stubs' HTTP stand-in on port 8080, where the settings
 * point.
 */
public class ResourceApp {
	private static Server server;

	public static synchronized String start() throws Exception {
		if (server == null) {
			StandInServer.start(8080);
			System.setProperty("oapath", "target/oadoc");
			server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
			WebAppContext app = new WebAppContext("src/main/webapp", "/resource");
			app.setParentLoaderPriority(true);
			server.setHandler(app);
			server.start();
		}
		return "http://127.0.0.1:" + server.getURI().getPort() + "/resource/";
	}
}
