// Stand-in for ByteDance AppLog's click tracker (com.bytedance.applog.tracker), a vendor analytics SDK not served from Maven Central: records what it is given.
package com.bytedance.applog.tracker;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Called from click listeners; keeps one record per click.
 */
public class Tracker {

    /** One click as it was seen. */
    public static class Click {
        /** The view's id, View.NO_ID when it has none. */
        public final int viewId;
        /** The id's entry name ("iv_back"), empty when the view has no id or it has no name. */
        public final String idName;
        public final String viewClass;
        /** The view's text when it is a TextView, else empty. */
        public final String text;
        public final long time;

        Click(int viewId, String idName, String viewClass, String text, long time) {
            this.viewId = viewId;
            this.idName = idName;
            this.viewClass = viewClass;
            this.text = text;
            this.time = time;
        }
    }

    private static final List<Click> clicks = new ArrayList<>();

    /**
     * This stub only keeps each click in memory, whereas AppLog's tracker reports it as an
     * auto-tracked click event.
     */
    public static void onClick(View view) {
        if (view == null) return;
        int id = view.getId();
        String idName = "";
        if (id != View.NO_ID) {
            try {
                idName = view.getResources().getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                idName = "";
            }
        }
        String text = "";
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            text = t == null ? "" : t.toString();
        }
        Click click = new Click(id, idName, view.getClass().getName(), text, System.currentTimeMillis());
        synchronized (clicks) {
            clicks.add(click);
        }
    }

}
