package com.mimelor.exke.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Static helpers that turn dates into text and back, in one pattern.
 */
public class ExtDateUtil {
	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 将字符串转换为日期
	 * 
	 * @param text
	 *            DATE_PATTERN格式的日期
	 * @return 日期，空文本或无法解析时返回null
	 */
	public static Date stringToDate(String text) {
		if (StringUtils.isBlank(text)) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_PATTERN).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 将日期转换为字符串
	 * 
	 * @param date
	 *            日期
	 * @return DATE_PATTERN格式的文本，date为null时返回null
	 */
	public static String dateToString(Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}
}
