/*
 * Parses with the JDK DOM parser and wraps parse errors in RuntimeException. It then converts
 * elements recursively: a second child of the same name turns its entry into a List, and elements
 * that have child elements keep no text.
 */
package com.trs.web2frame.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Stand-in (stubs only) for the WCM client's XML helper. parseXml2Json gives {ROOT: map}: names
 * upper-cased, an attribute a String entry, a child element a Map (its text under "NODEVALUE"), a
 * repeated child a List of Maps.
 */
public class XmlHelper {
	public static Document parse2XML(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Map<String, Map<String, Object>> parseXml2Json(Document document) {
		Map<String, Map<String, Object>> json = new HashMap<String, Map<String, Object>>();
		json.put(document.getDocumentElement().getTagName().toUpperCase(), toMap(document.getDocumentElement()));
		return json;
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> toMap(Element element) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			map.put(attributes.item(i).getNodeName().toUpperCase(), attributes.item(i).getNodeValue());
		}
		boolean hasChildren = false;
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				hasChildren = true;
				String name = ((Element) node).getTagName().toUpperCase();
				HashMap<String, Object> child = toMap((Element) node);
				Object sibling = map.get(name);
				if (sibling instanceof List) {
					((List<Object>) sibling).add(child);
				} else if (sibling instanceof Map) {
					List<Object> list = new ArrayList<Object>();
					list.add(sibling);
					list.add(child);
					map.put(name, list);
				} else {
					map.put(name, child);
				}
			}
		}
		if (!hasChildren && !element.getTextContent().isEmpty()) {
			map.put("NODEVALUE", element.getTextContent());
		}
		return map;
	}
}
