package contract;

/**
 * What MainPresenter tells the main screen.
 */
public interface MainView {
    /** The user load failed; the screen only drops its loading indicator. */
    void onLoadFailed();

    /** The user data was loaded and synced. */
    void onDataLoaded();

    /** The user config was loaded and stored. */
    void onConfigLoaded();

    /** Registration succeeded: the screen reloads the user. */
    void onRefreshRequested();
}
