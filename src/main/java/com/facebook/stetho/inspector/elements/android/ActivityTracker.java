/*
 * Keeps a list of live activities and passes each change to listeners. beginTrackingIfPossible
 * registers lifecycle callbacks on the Application once: activity creation goes through add and
 * destruction through remove. Both update mActivities first, on the main looper, and then call
 * every Listener in turn. Activities created before tracking begins never enter the list.
 */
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
public final class ActivityTracker {

    public static final ActivityTracker sInstance = new ActivityTracker();

    /**
     * Public and mutable; add and remove check that they run on the main looper, and the list has
     * no other guard.
     */
    public final ArrayList<Activity> mActivities = new ArrayList<Activity>();
    /**
     * Copy-on-write so a listener may add or remove listeners while a dispatch loop is iterating.
     */
    public final List<Listener> mListeners =
            new CopyOnWriteArrayList<Listener>();

    /**
     * Non-null once callbacks are installed; beginTrackingIfPossible reads it to refuse a second
     * install.
     */
    public AutomaticTracker mAutomaticTracker;

    public ActivityTracker() {
        Collections.unmodifiableList(mActivities);
    }

    /**
     * Returns the shared instance; the public constructor still allows separate trackers, each
     * with its own list and listeners.
     */
    public static ActivityTracker get() {
        return sInstance;
    }

    /**
     * Installs the tracker at most once; returns false if one is already installed or the API
     * level is below 14.
     */
    public boolean beginTrackingIfPossible(Application application) {
        if(mAutomaticTracker != null){
            return false;
        }

        // Null below API 14, where no lifecycle callbacks can be registered.
        final AutomaticTracker tracker =
                AutomaticTracker.newInstanceIfPossible(application, this);
        if (tracker == null) {
            return false;
        }
        // From registration on, every activity created passes through add; those created earlier
        // are never listed.
        tracker.register();
        // Stored only after registration, so a null result leaves this open for a later call.
        this.mAutomaticTracker = tracker;
        return true;
    }

    public void add(Activity activity) {
        Util.throwIfNull(activity);
       // The activity list is plain ArrayList and is meant to change only on the main looper.
       Util.throwIfNot(Looper.myLooper() == Looper.getMainLooper());

        // Added before notifying, so listeners already see the activity in the list.
        mActivities.add(activity);
        // Listeners run in registration order over a snapshot of mListeners taken when the loop
        // starts, so a listener added during the loop is not called this time.
        for (Listener listener : mListeners) {
            listener.onActivityAdded(activity);
        }
    }

    public void remove(Activity activity) {
        Util.throwIfNull(activity);
        Util.throwIfNot(Looper.myLooper() == Looper.getMainLooper());

        // Only activities that were tracked produce a removal callback; unknown or repeated
        // removals are silent.
        if (mActivities.remove(activity)) {
            // Called only after the activity has left the list, so listeners no longer see it
            // there.
            for (Listener listener : mListeners) {
                listener.onActivityRemoved(activity);
            }
        }
    }

    /**
     * Puts the API-level check in one factory, so ActivityTracker depends only on register.
     */
    public static abstract class AutomaticTracker {
        public static AutomaticTracker newInstanceIfPossible(Application application, ActivityTracker owner) {
            // ActivityLifecycleCallbacks exist only from API 14, hence null below that.
            if (Build.VERSION.SDK_INT >= 14) {
                return new AutomaticTrackerICSAndBeyond(application, owner);
            } else {
                return null;
            }
        }

        public abstract void register();

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public static class AutomaticTrackerICSAndBeyond extends AutomaticTracker {
            public final Application mApplication;
            public final ActivityTracker mTracker;
            /**
             * One callbacks object per tracker; these callbacks run on the main thread, which add
             * and remove require.
             */
            public final Application.ActivityLifecycleCallbacks mLifecycleCallbacks =
                    new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            // Only creation and destruction change the list; the other lifecycle
                            // events are ignored.
                            mTracker.add(activity);
                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            // An activity created before registration reaches remove without
                            // having been added, and is silently ignored.
                            mTracker.remove(activity);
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

            public AutomaticTrackerICSAndBeyond(Application application, ActivityTracker owner) {
                this.mApplication = application;
                this.mTracker = owner;
            }

            @Override
            public void register() {
                // Callbacks are never unregistered, so tracking lasts as long as the Application.
                mApplication.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
            }
        }
    }

    /**
     * Called on the main thread after mActivities has already changed.
     */
    public interface Listener {
        void onActivityAdded(Activity activity);

        void onActivityRemoved(Activity activity);
    }
}
