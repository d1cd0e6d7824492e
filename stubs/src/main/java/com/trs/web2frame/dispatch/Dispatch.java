package com.trs.web2frame.dispatch;

import com.trs.web2frame.util.XmlHelper;

import java.util.Map;

/**
 * Stand-in (stubs only) for the reply of a WCM service call: its XML text, and that text as maps.
 */
public class Dispatch {
	private final String responseText;

	public Dispatch(String responseText) {
		this.responseText = responseText;
	}

	public String getResponseText() {
		return responseText;
	}

	public Map<String, Map<String, Object>> getJson() {
		return XmlHelper.parseXml2Json(XmlHelper.parse2XML(responseText));
	}
}
