package com.mimelor.exke.stubs;

import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in (stubs only) for the ExIAServer resource service (/ExIAServer/services/res/text and
 * /ExIAServer/services/res/&lt;libNum&gt;/&lt;id&gt;/text) and the ExOntologyConfirm service
 * (/ExOntologyConfirm/guard/indexing.do?action=get|confirm|staUntreatedParagraph), answered from
 * the exia and paragraphs records of stand-in-data.json; a confirmation changes its paragraph.
 */
class ResourceServices extends StandInServer.Handler {
	private final StandInServer stub;

	ResourceServices(StandInServer stub) {
		this.stub = stub;
	}

	@Override
	void serve(HttpExchange exchange, Map<String, String> p) throws Exception {
		String path = exchange.getRequestURI().getPath();
		synchronized (stub) {
			if (path.startsWith("/ExIAServer/services/res/") && path.endsWith("/text")) {
				String[] parts = path.substring("/ExIAServer/services/res/".length()).split("/");
				String url = String.valueOf(p.get("url"));
				String article = url.contains("article=") ? url.substring(url.indexOf("article=") + 8).split("&")[0] : null;
				for (JSONObject resource : StandInServer.records(stub.getData().getJSONArray("exia"))) {
					if (parts.length == 3 ? resource.getString("libNum").equals(parts[0]) && resource.getString("id").equals(parts[1])
							: resource.getString("title").equals(article)) {
						StandInServer.replyText(exchange, new JSONObject().put("data", resource));
						return;
					}
				}
			} else if (path.equals("/ExOntologyConfirm/guard/indexing.do")) {
				String action = p.get("action");
				if ("staUntreatedParagraph".equals(action)) {
					int count = 0;
					for (JSONObject paragraph : StandInServer.records(stub.getData().getJSONArray("paragraphs"))) {
						count += "untreated".equals(paragraph.getString("status")) ? 1 : 0;
					}
					StandInServer.replyText(exchange, new JSONObject().put("count", count));
					return;
				}
				for (JSONObject paragraph : StandInServer.records(stub.getData().getJSONArray("paragraphs"))) {
					if (paragraph.getString("id").equals(p.get("id")) && "get".equals(action)) {
						StandInServer.replyText(exchange, paragraph);
						return;
					} else if (paragraph.getString("id").equals(p.get("id")) && "confirm".equals(action)) {
						for (Map.Entry<String, String> attribute : p.entrySet()) {
							if (!"action".equals(attribute.getKey()) && !"id".equals(attribute.getKey())) {
								paragraph.put(attribute.getKey(), attribute.getValue());
							}
						}
						paragraph.put("status", "confirmed");
						StandInServer.replyText(exchange, new JSONObject().put("isSuccessful", true));
						return;
					}
				}
				if ("confirm".equals(action)) {
					StandInServer.replyText(exchange, new JSONObject().put("isSuccessful", false));
					return;
				}
			}
		}
		StandInServer.reply(exchange, 404, "text/plain; charset=UTF-8", null);
	}
}
