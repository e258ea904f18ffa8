package contract;

/**
 * What TranslateRecordPresenter tells the history screen.
 */
public interface TranslateRecordView {
    /** The list changed here (a record deleted, or all cleared before the reload). */
    void onRecordsRefreshed();

    /** A page request ended, loaded or not. */
    void onRecordsLoaded();
}
