package events;

import base.BaseListener;

/**
 * Result handlers of the text translation screen, with no default bodies, so implementors must
 * define all four.
 */
public interface EventListener extends BaseListener {

    void onCollect();

    void onDelete();

    void updateFreeTimesView();

    void onFreeTimesUsed();
}
