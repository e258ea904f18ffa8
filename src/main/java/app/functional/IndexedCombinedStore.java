package app.functional;

/**
 * Joins IndexedStore with Disposable and declares no members of its own.
 */
public interface IndexedCombinedStore<T> extends IndexedStore<T>, io.reactivex.disposables.Disposable {
}
