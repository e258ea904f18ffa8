/*
 * Produces items and supports removing one, clearing all and checking emptiness.
 */
package app.functional;

public interface Store<T> {
    T produce() throws Exception;

    void clear();

    boolean removeItem(T item);

    boolean isEmpty();
}
