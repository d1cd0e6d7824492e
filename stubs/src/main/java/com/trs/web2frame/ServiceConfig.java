package com.trs.web2frame;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Stand-in (stubs only) for the WCM client's settings: init reads WCM_HOST_URL from the ini file
 * (key=value lines, UTF-8) named by INI_FILE_NAME.
 */
public class ServiceConfig {
	public static String INI_FILE_NAME = "wcm.ini";

	public static String WCM_HOST_URL;

	/**
	 * When true, each service call is printed.
	 */
	public static boolean PRINT_URL_INFO = false;

	public static void init() {
		Properties ini = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(INI_FILE_NAME), "UTF-8")) {
			ini.load(reader);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		WCM_HOST_URL = ini.getProperty("WCM_HOST_URL");
	}
}
