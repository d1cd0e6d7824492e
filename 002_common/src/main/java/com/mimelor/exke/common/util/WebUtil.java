/*
 * Static holder for the servlet context, which all threads share, and for the request bound to the
 * calling thread through a ThreadLocal.
 */
package com.mimelor.exke.common.util;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Holds the web application's context and the request that the current thread serves.
 */
public class WebUtil {
	private static ServletContext context;

	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();

	public static ServletContext getContext() {
		return context;
	}

	public static void setContext(ServletContext servletContext) {
		context = servletContext;
	}

	/**
	 * 当前线程处理的请求，没有时返回null
	 */
	public static HttpServletRequest getRequest() {
		return REQUEST.get();
	}

	/**
	 * 绑定当前线程处理的请求，null为解除绑定
	 */
	public static void setRequest(HttpServletRequest request) {
		if (request == null) {
			// remove drops this thread's entry, so a thread reused later sees null until a request
			// is set again.
			REQUEST.remove();
		} else {
			REQUEST.set(request);
		}
	}
}
