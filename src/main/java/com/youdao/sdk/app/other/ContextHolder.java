/*
 * Keeps a Context in a public field for later use.
 */
package com.youdao.sdk.app.other;

import android.content.Context;

public class ContextHolder {
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
