package contract;

/**
 * What MainPresenter tells the main screen.
 */
public interface MainView {
    /** The user load failed; the screen only drops its loading indicator. */
    void onLoadUserFailed();

    /** The user data was loaded and synced. */
    void onLoadUserSuccess();

    /** The user config was loaded and stored. */
    void onConfigLoaded();

    /** Registration succeeded: the screen reloads the user. */
    void onRegisterSuccess();
}
