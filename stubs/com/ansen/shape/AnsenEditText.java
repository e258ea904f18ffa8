// Stand-in for com.ansen.shape.AnsenEditText (AnsenShape view library), not served from Maven Central: the platform EditText, inflated from the same layouts.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AnsenEditText extends EditText {
    public AnsenEditText(Context context) {
        super(context);
    }

    /**
     * Shape attributes in attrs are not drawn here, unlike AnsenShape's views, which draw them.
     */
    public AnsenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
