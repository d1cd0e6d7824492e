/*
 * Holds shared string constants for a URL host, the fragment keys article, id and libNum, and the
 * adapter configuration parent path.
 */
package com.mimelor.exke.resource.common;

public class Constant
{
	public final static String URL_HOST = "<host>";

	public final static String URL_ARTICLE = "article";
	public final static String URL_ID = "id";
	public final static String URL_LIBNUM = "libNum";
	public static final String ADAPTER_CONFIG_PARENT_PATH = "adapterConfig";
}
