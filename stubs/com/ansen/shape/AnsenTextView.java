// Stand-in for com.ansen.shape.AnsenTextView (AnsenShape view library), not served from Maven Central: the platform TextView, inflated from the same layouts.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AnsenTextView extends TextView {
    public AnsenTextView(Context context) {
        super(context);
    }

    /**
     * Shape attributes in attrs are not drawn here, unlike AnsenShape's views, which draw them.
     */
    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
