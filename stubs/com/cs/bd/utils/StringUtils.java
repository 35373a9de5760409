// Stand-in for the utils library's StringUtils.
package com.cs.bd.utils;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
