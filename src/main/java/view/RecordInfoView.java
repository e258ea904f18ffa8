/*
 * Callbacks the record detail screen gets after a delete or a mark succeeds.
 */
package view;

/**
 * What RecordInfoPresenter tells the record detail screen.
 */
public interface RecordInfoView {
    void onRecordDeleted();

    void onRecordMarked();
}
