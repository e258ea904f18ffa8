package contract;

/**
 * What MainMePresenter tells the account screen.
 */
public interface MainMeView {
    /** The server closed the account. */
    void onWriteOffSuccess();
}
