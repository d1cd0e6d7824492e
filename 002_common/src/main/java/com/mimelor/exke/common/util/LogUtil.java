package com.mimelor.exke.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that write to the log through slf4j. createLogger gives a logger whose messages
 * carry a tag, e.g. debug("EXQL", ql).
 */
public class LogUtil {
	private final Logger logger;

	private LogUtil(Logger logger) {
		this.logger = logger;
	}

	/**
	 * 得到类的日志
	 */
	public static LogUtil createLogger(Class<?> clazz) {
		return new LogUtil(LoggerFactory.getLogger(clazz));
	}

	/**
	 * 记录调试信息
	 * 
	 * @param tag
	 *            信息的标记
	 * @param message
	 *            信息
	 */
	public void debug(String tag, Object message) {
		logger.debug("{}: {}", tag, message);
	}

	/**
	 * 记录错误
	 * 
	 * @param clazz
	 *            出错的类
	 * @param method
	 *            出错的方法
	 * @param e
	 *            异常
	 */
	public static void error(Class<?> clazz, String method, Exception e) {
		LoggerFactory.getLogger(clazz).error(method, e);
	}
}
