// Stand-in for androidx.collection.SimpleArrayMap (AndroidX Collection), not served from Maven Central: a small key/value map.
package androidx.collection;

import java.util.HashMap;

public class SimpleArrayMap<K, V> {
    /**
     * A HashMap, unlike AndroidX's sorted arrays; no index access such as keyAt.
     */
    private final HashMap<K, V> mMap = new HashMap<>();

    public SimpleArrayMap() {
    }

    public V get(Object key) {
        return mMap.get(key);
    }

    public V put(K key, V value) {
        return mMap.put(key, value);
    }

    public boolean containsKey(Object key) {
        return mMap.containsKey(key);
    }

    public V remove(Object key) {
        return mMap.remove(key);
    }

    public int size() {
        return mMap.size();
    }

    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    public void clear() {
        mMap.clear();
    }
}
