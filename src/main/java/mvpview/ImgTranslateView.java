package mvpview;

/**
 * What ImgTranslatePresenter tells its screen about the photo translation uses.
 */
public interface ImgTranslateView {
    /** The remaining free uses were loaded; refresh the label. */
    void updateFreeTimesView();

    /** The server took freeTimes uses. */
    void onFreeTimesUsed(int freeTimes);

    /** The server refused: no free use is left. */
    void onFreeTimesUseFailed();
}
