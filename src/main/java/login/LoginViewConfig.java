/*
 * Describes one custom element for the auth page: an inflated layout with a map from view ids to
 * event keys, or, when layoutId is -1, a View registered under viewKey, with an optional click
 * hook.
 */
package login;

import android.util.ArrayMap;
import android.view.View;

public class LoginViewConfig {
    private boolean customClick = false;

    /**
     * LoginManager treats -1 as the plain-View case.
     */
    private int layoutId = -1;
    public View view;
    public String viewKey;
    private ArrayMap<Integer, String> viewIds;

    public LoginViewConfig(int layoutId, ArrayMap<Integer, String> viewIds) {
        this.layoutId = layoutId;
        this.viewIds = viewIds;
    }

    public ArrayMap<Integer, String> getViewIds() {
        return viewIds;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public View getView() {
        return view;
    }

    public boolean hasCustomClick() {
        return customClick;
    }
    public String getViewKey() {
        return viewKey;
    }
}
