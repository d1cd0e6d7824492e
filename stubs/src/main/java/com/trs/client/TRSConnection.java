package com.trs.client;

import com.mimelor.exke.stubs.WCMStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in (stubs only) for the full-text client's connection. Its one database, "resource", holds
 * the resource-library records of the WCM stand-in; a search expression is a text, or field=text,
 * that the title or content (or that field) must contain.
 */
public class TRSConnection {
	private boolean connected = false;

	public void connect(String host, String port, String user, String password, String options) throws TRSException {
		if (host == null || host.trim().isEmpty() || user == null || user.trim().isEmpty()) {
			throw new TRSException(-1, "没有给出服务器地址或用户名");
		}
		connected = true;
	}

	public TRSResultSet executeSelect(String dbName, String where, String sortMethod, String stat, String defaultCols, int searchOption,
			int hitPointType, boolean bContinue) throws TRSException {
		if (!connected) {
			throw new TRSException(-2, "没有连接服务器");
		}
		if (!"resource".equals(dbName)) {
			throw new TRSException(-3, "数据库不存在：" + dbName);
		}
		String field = null, text = where.trim();
		if (text.matches("\\w+\\s*=.*")) {
			field = text.substring(0, text.indexOf('=')).trim().toUpperCase();
			text = text.substring(text.indexOf('=') + 1).trim();
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object record : WCMStandIn.getData().getJSONArray("records")) {
			JSONObject r = (JSONObject) record;
			String content = field != null ? r.optString(field) : r.optString("TITLE") + "\n" + r.optString("CONTENT");
			if (content.contains(text)) {
				found.add(r);
			}
		}
		return new TRSResultSet(found);
	}

	public void close() {
		connected = false;
	}
}
