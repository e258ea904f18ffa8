package events;

import base.BaseListener;

/**
 * Lifecycle callbacks with no default bodies, so implementors must define all four.
 */
public interface EventListener extends BaseListener {

    void onStart();

    void onPause();

    void onStop();

    void onResult2();
}
