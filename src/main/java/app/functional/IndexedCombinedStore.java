package app.functional;

/**
 * Joins IndexedStore with ry.ct_2 and declares no members of its own.
 */
public interface IndexedCombinedStore<T> extends IndexedStore<T>, ry.ct_2 {
}
