// Stand-in for the commerce library's ReflectUtil: calls a public method by name.
package com.cs.bd.commerce.util;

import java.lang.reflect.Method;

public class ReflectUtil {
	/** Picks the public method with this name and argument count. */
	public static Object invokeMethod(Object target, String name, Object[] args) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
