/*
 * Percent-encodes the non-ASCII characters of a text and, for URLs, also spaces; every other ASCII
 * character is left as it is.
 */
package com.mimelor.exke.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Static helpers on text.
 */
public class StringUtil {
	/**
	 * 将URL中的中文及空格转码，其余字符（如:/#&=?及&lt;host&gt;）保持不变
	 */
	public static String transcodeURL(String url, String charset) {
		// ASCII passes through transcodeChinese unchanged, so spaces are still raw here and each
		// one becomes %20.
		return transcodeChinese(url, charset).replace(" ", "%20");
	}

	/**
	 * 将文本中的中文（非ASCII字符）转码
	 */
	public static String transcodeChinese(String text, String charset) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c > 127) {
					// A surrogate pair is encoded as one unit so the charset sees the whole code
					// point; a high surrogate at the very end is encoded alone.
					int end = Character.isHighSurrogate(c) && i + 1 < text.length() ? i + 2 : i + 1;
					sb.append(URLEncoder.encode(text.substring(i, end), charset));
					// Moves i onto the last char just encoded; the loop's i++ then steps past it.
					i = end - 1;
				} else {
					sb.append(c);
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
