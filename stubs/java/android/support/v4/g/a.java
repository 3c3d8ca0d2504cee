package android.support.v4.g;

import java.util.LinkedHashMap;

/**
 * Stand-in for the support library's obfuscated ArrayMap: a Map that keeps insertion order.
 */
public class a<K, V> extends LinkedHashMap<K, V> {
}
