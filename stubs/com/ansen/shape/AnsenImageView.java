// Stand-in for com.ansen.shape.AnsenImageView (AnsenShape view library), not served from Maven Central: the platform ImageView, inflated from the same layouts.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnsenImageView extends ImageView {
    public AnsenImageView(Context context) {
        super(context);
    }

    /**
     * Shape attributes in attrs are not drawn here, unlike AnsenShape's views, which draw them.
     */
    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
