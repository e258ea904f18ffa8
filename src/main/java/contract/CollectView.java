package contract;

/**
 * What CollectPresenter tells the favourites page.
 */
public interface CollectView {
    /** The first page ended, loaded or not, or the list changed by a delete. */
    void onRefreshComplete();

    /** A further page ended, loaded or not. */
    void onLoadMoreComplete();
}
