/*
 * Declares two no-argument callbacks that implementers of this BaseListener must provide.
 */
package callback;

import base.BaseListener;

public interface ActionListener extends BaseListener {

    void updateFreeTimesView();

    void onFreeTimesUsed();
}
