package callback;

import base.BaseListener;

/**
 * onOpen and onClose report opening and closing.
 */
public interface StateListener extends BaseListener {

    /**
     * 打开
     */
    void onOpen();

    /**
     * 关闭
     */
    void onClose();
}
