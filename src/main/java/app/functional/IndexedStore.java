/*
 * Store whose items can also be looked up by position, returning an int.
 */
package app.functional;

public interface IndexedStore<T> extends Store<T> {
    int getAt(int index);
}
