/*
 * Five callbacks the purchase page implements. Only onProductSelected and onPayResult carry
 * values; the others are bare signals.
 */
package contract;

/**
 * The VIP purchase page as its presenter sees it.
 */
public interface RechargeView {
    void showLoading();

    void hideLoading();

    /** The products, banners, privileges and reviews have arrived. */
    void onProductsLoaded();

    /** The product at this position is now the selected one. */
    void onProductSelected(int position);

    /** The pay result of the order, after it has been reported to the server. */
    void onPayResult(String resultStatus, String memo);
}
