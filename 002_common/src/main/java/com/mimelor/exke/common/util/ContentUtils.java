/*
 * Stateless static helpers that cut text into fixed-length runs of adjacent characters, either
 * returning the runs themselves or their String.hashCode values, plus a tolerant read of one
 * JSONObject from a JSONArray. The methods are independent; none calls another or keeps state
 * between calls.
 */
package com.mimelor.exke.common.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentUtils {
	/**
	 * 将内容切分成相邻两个字符组成的二元词语
	 * 
	 * @param content
	 *            词语
	 * @return 二元词语列表
	 */
	public static List<String> getContentTokens(String content) {
		List<String> tokens = new ArrayList<>();
		char[] chars = content.toCharArray();
		// Works on UTF-16 chars, so a character outside the Basic Multilingual Plane is two chars
		// and can be split across pairs. For "abcd" the result is ["ab", "bc", "cd"]; empty or
		// one-character content gives an empty list, and null content throws NullPointerException.
		for (int i = 0; i < chars.length; i++) {
			if (i < chars.length - 1) {
				tokens.add(chars[i] + "" + chars[i + 1]);
			}
		}

		return tokens;
	}

	/**
	 * 将内容切分成一元、二元、三元、四元词语，并记录其hash
	 * 
	 * @param content
	 *            需要切分的内容
	 * @param oneCharHashList
	 *            一元词语hash
	 * @param twoCharHashList
	 *            二元词语hash
	 * @param threeCharHashList
	 *            三元词语hash
	 * @param fourCharHashList
	 *            四元词语hash
	 */
	public static void getContentSplitHash(String content, List<Integer> oneCharHashList, List<Integer> twoCharHashList, List<Integer> threeCharHashList, List<Integer> fourCharHashList) {
		// For each start index, the one-character hash is always added and longer runs only while
		// enough characters remain: "abcd" appends 4, 3, 2 and 1 hashes to the four lists. The
		// lists are appended to and never cleared, so reused lists accumulate.
		for (int i = 0; i < content.length(); i++) {
			oneCharHashList.add(content.substring(i, i + 1).hashCode());

			if (i < content.length() - 1) {
				twoCharHashList.add(content.substring(i, i + 2).hashCode());
			}

			if (i < content.length() - 2) {
				threeCharHashList.add(content.substring(i, i + 3).hashCode());
			}

			if (i < content.length() - 3) {
				fourCharHashList.add(content.substring(i, i + 4).hashCode());
			}
		}
	}

	/**
	 * 得到四元hash
	 * 
	 * @param text
	 *            字符串
	 * @return 四元hash的集合
	 */
	public static List<Integer> getHashListForWordFuzzySearch(String text) {
		List<Integer> hashes = new ArrayList<>();
		// Only text longer than four characters is split: "abcde" gives the hashes of "abcd" and
		// "bcde". Text of length four or less, including empty text, yields one hash of the whole
		// string, so "abcd" gives a single hash equal to that of its only four-character run.
		if (text.length() > 4) {
			for (int i = 0; i < text.length() - 3; i++) {
				hashes.add(text.substring(i, i + 4).hashCode());
			}
			return hashes;
		}

		hashes.add(text.hashCode());
		return hashes;
	}

	public static JSONObject getJSONObject(JSONArray arr, int index) {
		if (null == arr || JSONObject.NULL.equals(arr)) {
			return null;
		}

		// JSONArray.get throws JSONException when the index has no value, so an out-of-range index
		// does not return null.
		Object element = arr.get(index);
		if (null == element || JSONObject.NULL.equals(element)) {
			return null;
		}

		// Strings, numbers and nested arrays also produce null; only an element that is already a
		// JSONObject is returned.
		if (element instanceof JSONObject) {
			return (JSONObject) element;
		}

		return null;
	}
}
