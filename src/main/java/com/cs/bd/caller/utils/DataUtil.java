package com.cs.bd.caller.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe helpers for collections.
 */
public class DataUtil {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static int getSize(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}

	public static <T> T getFirst(List<T> list) {
		// null also comes back when the first element itself is null.
		return isEmpty(list) ? null : list.get(0);
	}

	public static <T> T getLast(List<T> list) {
		return isEmpty(list) ? null : list.get(list.size() - 1);
	}

	/**
	 * @return the value the map's iteration meets first, or null for an empty or null map
	 */
	public static <V> V getFirstValue(Map<?, V> map) {
		if (map == null || map.isEmpty()) {
			return null;
		}
		// For a HashMap this order is unspecified; a LinkedHashMap gives insertion order.
		return map.values().iterator().next();
	}
}
