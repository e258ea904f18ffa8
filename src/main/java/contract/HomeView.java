/*
 * Four argument-free callbacks the home page implements; the record list itself lives in the
 * presenter.
 */
package contract;

/**
 * What HomePresenter and the main screen tell the home page.
 */
public interface HomeView {
    void refreshHeader();

    /** The presenter's record list was refilled. */
    void updateRecords();

    /** The records could not be loaded. */
    void showEmptyState();

    void clearViewCache();
}
