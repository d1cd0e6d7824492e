package com.mimelor.exke.common.util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps the XML configuration files read so far in one store, a nested Map from the root element
 * down: an element with child elements is a Map, any other element its text. A dotted key such as
 * "wcm.protocol" is an element path from the root element.
 */
public class XMLUtil {
	private static final Map<String, Object> XML = new LinkedHashMap<String, Object>();

	/**
	 * 读取配置文件并合并到存储中
	 * 
	 * @param file
	 *            文件路径
	 * @param replace
	 *            为true时先清空存储
	 */
	public static synchronized void readAllConfig(String file, boolean replace) {
		if (replace) {
			XML.clear();
		}
		Element root = parse(file).getDocumentElement();
		XML.put(root.getTagName(), toMap(root));
	}

	/**
	 * 按点分路径取值，不存在时返回null
	 */
	@SuppressWarnings("unchecked")
	public static synchronized String get(String key) {
		Object value = XML;
		for (String name : key.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<String, Object>) value).get(name);
		}
		return value instanceof String ? (String) value : null;
	}

	/**
	 * 按点分路径设置元素的文本，写入文件及存储
	 * 
	 * @param file
	 *            文件路径
	 * @param key
	 *            点分路径，第一段为根元素
	 * @param value
	 *            文本，null为空文本
	 */
	public static synchronized void set(String file, String key, String value) {
		try {
			Document document = parse(file);
			String[] names = key.split("\\.");
			Element element = document.getDocumentElement();
			for (int i = 1; i < names.length; i++) {
				Element child = child(element, names[i]);
				if (child == null) {
					child = document.createElement(names[i]);
					element.appendChild(child);
				}
				element = child;
			}
			element.setTextContent(value == null ? "" : value);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(document), new StreamResult(new File(file)));
			XML.put(document.getDocumentElement().getTagName(), toMap(document.getDocumentElement()));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 整个存储
	 */
	public static Map<String, Object> getXml() {
		return XML;
	}

	private static Document parse(String file) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Element child(Element parent, String name) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
				return (Element) node;
			}
		}
		return null;
	}

	private static Object toMap(Element element) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				Element child = (Element) children.item(i);
				map.put(child.getTagName(), toMap(child));
			}
		}
		return map.isEmpty() ? element.getTextContent().trim() : map;
	}
}
