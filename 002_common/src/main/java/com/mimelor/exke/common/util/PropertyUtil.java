package com.mimelor.exke.common.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Static helpers that read properties files, in UTF-8.
 */
public class PropertyUtil {
	/**
	 * 读取属性文件
	 * 
	 * @param file
	 *            文件路径
	 * @return 属性
	 */
	public static Properties loadProperties(String file) {
		Properties properties = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
			properties.load(reader);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return properties;
	}
}
