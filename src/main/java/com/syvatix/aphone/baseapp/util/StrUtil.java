/*
 * Treats null and zero-length strings as empty; whitespace-only text counts as not empty.
 */
package com.syvatix.aphone.baseapp.util;

public class StrUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
