package contract;

/**
 * What RefundPresenter tells the refund screens.
 */
public interface RefundView {
    /** The server accepted the refund request. */
    void onRefundSubmitted();

    /** The presenter's order list was reloaded. */
    void onRefundListLoaded();
}
