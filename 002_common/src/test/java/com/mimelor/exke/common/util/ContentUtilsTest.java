/*
 * Checks the text hashing used for fuzzy search: overlapping two-character tokens, hashes split by
 * piece length, and a sliding window of four-character hashes.
 */
package com.mimelor.exke.common.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class ContentUtilsTest {
	@Test
	public void hashesTextForFuzzySearch() {
		// Overlapping pairs: four characters give three tokens.
		assertEquals(Arrays.asList("哺乳", "乳动", "动物"), ContentUtils.getContentTokens("哺乳动物"));
		List<Integer> one = new ArrayList<Integer>(), two = new ArrayList<Integer>(), three = new ArrayList<Integer>(),
				four = new ArrayList<Integer>();
		ContentUtils.getContentSplitHash("abcd", one, two, three, four);
		assertEquals(Arrays.asList("a".hashCode(), "b".hashCode(), "c".hashCode(), "d".hashCode()), one);
		// Only the entry at index 1 of the three-character list is checked, the hash of bcd.
		assertEquals(Arrays.asList("bcd".hashCode()), three.subList(1, 2));
		assertEquals(Arrays.asList("abcd".hashCode()), four);
		// Windows of four: abcde gives abcd and bcde, while a text shorter than four is hashed
		// whole.
		assertEquals(Arrays.asList("abcd".hashCode(), "bcde".hashCode()), ContentUtils.getHashListForWordFuzzySearch("abcde"));
		assertEquals(Arrays.asList("abc".hashCode()), ContentUtils.getHashListForWordFuzzySearch("abc"));
		// An element that is not a JSON object yields null rather than an exception.
		assertEquals(null, ContentUtils.getJSONObject(new JSONArray("[1]"), 0));
	}
}
