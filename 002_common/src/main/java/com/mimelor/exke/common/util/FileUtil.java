package com.mimelor.exke.common.util;

import java.io.File;

/**
 * Static helpers on files.
 */
public class FileUtil {
	/**
	 * 文件或目录是否存在
	 */
	public static boolean isExists(String path) {
		return path != null && new File(path).exists();
	}
}
