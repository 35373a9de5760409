package com.cs.bd.caller.utils;

public class Preconditions {

	/**
	 * @throws NullPointerException with the message when reference is null
	 */
	public static <T> T checkNotNull(T reference, Object message) {
		if (reference == null) {
			// String.valueOf turns a null message into "null".
			throw new NullPointerException(String.valueOf(message));
		}
		return reference;
	}
}
