package com.cs.bd.caller.utils;

/**
 * Marks strings that the code keeps hidden. It decodes nothing: the text is returned as given.
 */
public class Base64Util {

	public static String decode(String text) {
		// Callers get the argument back unchanged, null included.
		return text;
	}
}
