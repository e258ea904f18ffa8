/*
 * Called by the presenter once the server grants the use.
 */
package mvpview;

/**
 * What TextEditTranslatePresenter tells its screen: a text translation use was granted.
 */
public interface TextEditTranslateView {
    void onFreeTimesUsed();
}
