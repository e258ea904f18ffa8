/*
 * Callable whose call method declares no checked exceptions, so callers need no try block.
 */
package app.functional;

import java.util.concurrent.Callable;

public interface ResultCallable<T> extends Callable<T> {
    @Override
    T call();
}
