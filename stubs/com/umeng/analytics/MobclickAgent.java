// Stand-in for Umeng analytics (com.umeng.analytics), a vendor analytics SDK not served from Maven Central: records what it is given.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the events and the signed-in account it is given; sends nothing.
 */
public class MobclickAgent {

    /** One event as it was handed to onEvent. */
    public static class Event {
        public final String eventId;
        public final String label;

        Event(String eventId, String label) {
            this.eventId = eventId;
            this.label = label;
        }
    }

    private static final List<Event> events = new ArrayList<>();
    private static String profileId = null;

    public static synchronized void onEvent(Context context, String eventId, String label) {
        if (eventId == null || eventId.isEmpty()) return;
        events.add(new Event(eventId, label));
    }

    public static synchronized void onProfileSignIn(String puid) {
        profileId = puid;
    }

    /** The events sent so far, oldest first. */
    public static synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

}
