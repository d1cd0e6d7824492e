package com.mimelor.exke.common.util;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Static helpers that turn JSON values into beans and collections.
 */
public class ExtBeanUtil {
	/**
	 * 将JSON数组转换为字符串列表
	 * 
	 * @param jsonArray
	 *            JSON数组
	 * @return 字符串列表，jsonArray为null时返回null
	 */
	public static ArrayList<String> jsonToList(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(jsonArray.get(i).toString());
		}
		return list;
	}
}
