package com.facebook.stetho.inspector.elements.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.facebook.stetho.common.Util;

/**
 * Process-wide registry of live activities, fed by lifecycle callbacks and fanned out to
 * listeners.
 */
public final class rm_2 {

    public static final rm_2 ij = new rm_2();

    public final ArrayList<Activity> rm = new ArrayList<Activity>();
    /**
     * Copy-on-write so a listener may add or remove listeners while a dispatch loop is iterating.
     */
    public final List<do__2> ct =
            new CopyOnWriteArrayList<do__2>();

    public ct_2 do__4;

    public rm_2() {
        Collections.unmodifiableList(rm);
    }

    public static rm_2 do__4() {
        return ij;
    }

    /**
     * Installs the tracker at most once; returns false if one is already installed or the API
     * level is below 14.
     */
    public boolean ct(Application application) {
        if(do__4 != null){
            return false;
        }

        final ct_2 tracker =
                ct_2.rm(application, this);
        if (tracker == null) {
            return false;
        }
        tracker.ct();
        // Stored only after registration, so a null result leaves this open for a later call.
        this.do__4 = tracker;
        return true;
    }

    public void rm(Activity activity) {
        Util.throwIfNull(activity);
       // The activity list is plain ArrayList and is meant to change only on the main looper.
       Util.throwIfNot(Looper.myLooper() == Looper.getMainLooper());

        // Added before notifying, so listeners already see the activity in the list.
        rm.add(activity);
        for (do__2 listener : ct) {
            listener.ct(activity);
        }
    }

    public void ij(Activity activity) {
        Util.throwIfNull(activity);
        Util.throwIfNot(Looper.myLooper() == Looper.getMainLooper());

        // Only activities that were tracked produce a removal callback; unknown or repeated
        // removals are silent.
        if (rm.remove(activity)) {
            for (do__2 listener : ct) {
                listener.rm(activity);
            }
        }
    }

    public static abstract class ct_2 {
        public static ct_2 rm(Application application, rm_2 owner) {
            // ActivityLifecycleCallbacks exist only from API 14, hence null below that.
            if (Build.VERSION.SDK_INT >= 14) {
                return new rm_3(application, owner);
            } else {
                return null;
            }
        }

        public abstract void ct();

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public static class rm_3 extends ct_2 {
            public final Application rm;
            public final rm_2 ct;
            public final Application.ActivityLifecycleCallbacks do__4 =
                    new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            // Only creation and destruction change the list; the other lifecycle
                            // events are ignored.
                            ct.rm(activity);
                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            ct.ij(activity);
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {

                        }

                        @Override
                        public void onActivityStopped(Activity activity) {

                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                        }

                        @Override
                        public void onActivityResumed(Activity activity) {

                        }

                        @Override
                        public void onActivityPaused(Activity activity) {

                        }
                    };

            public rm_3(Application application, rm_2 owner) {
                this.rm = application;
                this.ct = owner;
            }

            @Override
            public void ct() {
                rm.registerActivityLifecycleCallbacks(do__4);
            }
        }
    }

    public interface do__2 {
        void ct(Activity activity);

        void rm(Activity activity);
    }
}
