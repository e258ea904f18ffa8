package callback;

import base.BaseListener;

/**
 * updateFreeTimesView and onFreeTimesUsed report the free uses: loaded, and one granted.
 */
public interface StateListener extends BaseListener {

    /**
     * 剩余次数已加载
     */
    void updateFreeTimesView();

    /**
     * 已扣除一次
     */
    void onFreeTimesUsed();
}
