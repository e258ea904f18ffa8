// Stand-in for androidx.collection.ArrayMap (AndroidX Collection), not served from Maven Central: the SimpleArrayMap that VersionedParcel keeps its caches in.
package androidx.collection;

/**
 * Does not implement java.util.Map, unlike AndroidX's ArrayMap.
 */
public class ArrayMap<K, V> extends SimpleArrayMap<K, V> {
    public ArrayMap() {
    }
}
