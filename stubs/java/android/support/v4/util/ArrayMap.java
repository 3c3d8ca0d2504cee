package android.support.v4.util;

import java.util.LinkedHashMap;

/**
 * Stand-in for the support library's ArrayMap: a Map that keeps insertion order.
 */
public class ArrayMap<K, V> extends LinkedHashMap<K, V> {
}
