// Stand-in for the commerce library's io.StringUtils.
package com.cs.bd.commerce.util.io;

public class StringUtils {
	public static String toString(Object obj) {
		return obj != null ? obj.toString() : null;
	}
}
