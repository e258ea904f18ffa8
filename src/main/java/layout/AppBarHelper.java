/*
 * Bridges AppBarLayout scroll offsets to a refresh layout's coordinator callback. When the parent
 * is a CoordinatorLayout, nested scrolling on the kernel's refresh layout is turned off. Each
 * direct AppBarLayout child then gets an offset listener that reports whether the bar is fully
 * expanded (top) or fully collapsed (bottom). Any other parent leaves everything unchanged.
 */
package layout;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.scwang.smart.refresh.layout.listener.CoordinatorLayoutListener;

import com.google.android.material.appbar.AppBarLayout;

import com.scwang.smart.refresh.layout.api.RefreshKernel;

public class AppBarHelper {

    /**
     * 只能监听 CoordinatorLayout 下的 AppbarLayout
     */
    public static void observeAppBarOffset(View parent, final RefreshKernel offsetHelper,
                                           final CoordinatorLayoutListener callback) {
        try {
            if (parent instanceof CoordinatorLayout) {
                offsetHelper.getRefreshLayout().setEnableNestedScroll(false);
                ViewGroup p = (ViewGroup) parent;
                for (int i = p.getChildCount() - 1; i >= 0; i--) {
                    View view = p.getChildAt(i);
                    if (view instanceof AppBarLayout) {
                        AppBarLayout appbar = (AppBarLayout) view;
                        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                                // With a total scroll range of 200, offset 0 gives top true,
                                // offset -200 gives bottom true, and -100 gives neither.
                                boolean top = verticalOffset >= 0;
                                boolean bottom = verticalOffset + layout.getTotalScrollRange() <= 0;
                                callback.onCoordinatorUpdate(top, bottom);
                            }
                        });
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure is only printed, so callers never see an exception.
            t.printStackTrace();
        }
    }
}
