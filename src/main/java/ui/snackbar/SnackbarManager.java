/*
 * Tracks the current and next snackbar records and drives their auto-dismiss timeouts on the main
 * looper. Each timeout is a message with what 0 whose object, and removal token, is the record.
 * When it fires, handleTimeout dismisses the record with event 2 if it is still current or next.
 * Pause and restore are keyed by callback and cancel or reschedule only the current record's
 * message, all under one lock.
 */
package ui.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SnackbarManager {
    /**
     * Set on the first getInstance call and reused afterwards.
     */
    public static SnackbarManager instance;
    /**
     * Guards current, next and the current record's paused flag.
     */
    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only timeout messages are consumed; returning false for others lets the Handler's
            // own handleMessage process them.
            if (message.what == 0) {
                SnackbarRecord record = (SnackbarRecord) message.obj;
                SnackbarManager.this.handleTimeout(record);
                return true;
            }
            return false;
        }
    });
    /**
     * The record on screen; it is the only record that isCurrent, pause and restore act on.
     */
    public SnackbarManager.SnackbarRecord current;
    /**
     * A timeout message for this record is also honoured by handleTimeout.
     */
    public SnackbarRecord next;

    public static SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }

        return instance;
    }

    /**
     * Acts only when the callback owns the current record and that record is paused. It schedules
     * a fresh full-length timeout, not the time that was left when the record was paused.
     */
    public void restoreTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && current.paused) {
                current.paused = false;
                scheduleTimeoutLocked(current);
            }
        }
    }

    public void handleTimeout(SnackbarRecord record) {
        synchronized (lock) {
            // Timeouts for records that are neither current nor next are ignored.
            if (current == record || next == record) {
                dismissRecord(record, 2);
            }
        }
    }

    public final boolean isCurrent(Callback callback) {
        // Compares the weakly held callback by identity, so a null argument or a collected
        // callback never matches.
        return current != null && current.matchesCallback(callback);
    }

    /**
     * Removing every message tokened by the current record stops its timeout; the paused flag
     * makes a second pause do nothing.
     */
    public void pauseTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && !current.paused) {
                current.paused = true;
                handler.removeCallbacksAndMessages(current);
            }
        }
    }

    /**
     * Expects the caller to hold the lock, as restoreTimeout does. Positive durations are
     * milliseconds, so 4000 posts the message 4000 ms ahead.
     */
    public final void scheduleTimeoutLocked(SnackbarRecord r) {
        // Snackbar的显示时长
        // -2 keeps the record shown without a timeout, -1 selects the short duration
        int durationMs;
        if (r.duration == -2) {
            return;
        } else if (r.duration > 0) {
            durationMs = r.duration;
        } else if (r.duration == -1) {
            durationMs = 1500;
        } else {
            durationMs = 2750;
        }
        // Clearing earlier messages first leaves at most one pending timeout per record.
        handler.removeCallbacksAndMessages(r);
        handler.sendMessageDelayed(Message.obtain(handler, 0, r), durationMs);
    }

    /**
     * Returns false without touching the handler when the callback has been collected. Otherwise
     * it cancels pending timeouts and passes the event to dismiss, for example 2 from a timeout.
     */
    public final boolean dismissRecord(SnackbarRecord record, int event) {
        Callback callback = record.callbackRef.get();
        if (callback != null) {
            handler.removeCallbacksAndMessages(record);
            callback.dismiss(event);
            return true;
        }
        return false;
    }


    /**
     * Per-snackbar state: the duration code read by scheduleTimeoutLocked, a weak callback so the
     * record does not keep it reachable, and the paused flag set under the manager's lock.
     */
    public static class SnackbarRecord {
        public int duration;
        public WeakReference<SnackbarManager.Callback> callbackRef;
        public boolean paused;

        public boolean matchesCallback(Callback callback) {
            return callback != null && this.callbackRef.get() == callback;
        }

    }

    /**
     * Receives the event code chosen by dismissRecord when a record is dismissed.
     */
    public static interface Callback {
         void dismiss(int event);
    }
}
