/*
 * Store whose produce method throws no checked exception.
 */
package app.functional;

public interface ValueSupplier<T> extends Store<T> {
    @Override
    T produce();
}
