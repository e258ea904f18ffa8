// Stand-in for com.ansen.shape.AnsenLinearLayout (AnsenShape view library), not served from Maven Central: the platform LinearLayout, inflated from the same layouts.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AnsenLinearLayout extends LinearLayout {
    public AnsenLinearLayout(Context context) {
        super(context);
    }

    /**
     * Shape attributes in attrs are not drawn here, unlike AnsenShape's views, which draw them.
     */
    public AnsenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
