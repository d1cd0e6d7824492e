package com.mimelor.common.config;

/**
 * Stand-in (stubs only) for the host's configuration helper: a setting is the JVM system property
 * of the same name, for example -Doapath=/path/to/oadoc.
 */
public class ConfigHelper {
	public static String getProperty(String key) {
		return System.getProperty(key);
	}
}
