/*
 * A lazily made singleton holds at most one MediaPlayer and the listener of its clip. Every end
 * path goes through release: completion, stop, error, or a new play. release clears both fields
 * and hands back the old listener, so exactly one final event reaches it: onComplete, onStop,
 * onError or onReset.
 */
package audio;

import android.media.MediaPlayer;

import com.lib.wd.util.log.KLog;

/**
 * Plays one clip at a time from a URL through MediaPlayer; the events of a clip go to the listener
 * it was started with, on the main thread.
 */
public final class AudioPlayer {
    private static AudioPlayer instance;

    private MediaPlayer player;
    private AudioPlayerCallbacks.AudioPlayerListener listener;

    private AudioPlayer() {
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * Loads the URL and starts it once it is ready; a clip still loaded is released first and its
     * listener told onReset.
     */
    public void play(String url, AudioPlayerCallbacks.AudioPlayerListener playListener) {
        if (player != null) {
            AudioPlayerCallbacks.AudioPlayerListener previous = release();
            if (previous != null) {
                previous.onReset();
            }
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        listener = playListener;
        mediaPlayer.setOnPreparedListener(mp -> {
            // Callbacks from a player that has since been replaced or released are ignored by
            // comparing against the current player. An old clip therefore cannot start or report
            // after a newer play or a stop.
            if (mp != player) {
                return;
            }
            mp.start();
            if (listener != null) {
                listener.onStart();
                // getDuration gives milliseconds, or -1 when the length is not available.
                listener.onPlayTime(mp.getDuration());
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (mp != player) {
                return;
            }
            AudioPlayerCallbacks.AudioPlayerListener done = release();
            if (done != null) {
                done.onComplete();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mp == player) {
                fail("play error " + what + "/" + extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource can throw for a bad URL or an IO problem, and prepareAsync for an
            // illegal state. fail then releases the new player and sends onError to playListener.
            fail(String.valueOf(e.getMessage()));
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Stops and releases the clip loaded, telling its listener onStop. */
    public void stop() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.stop();
        }
        AudioPlayerCallbacks.AudioPlayerListener stopped = release();
        if (stopped != null) {
            stopped.onStop();
        }
    }

    private void fail(String error) {
        KLog.INSTANCE.d("audio", "play failed: " + error);
        AudioPlayerCallbacks.AudioPlayerListener failed = release();
        if (failed != null) {
            failed.onError(error);
        }
    }

    /** Releases the player and returns the listener of its clip. */
    private AudioPlayerCallbacks.AudioPlayerListener release() {
        // The listener is taken before the fields are cleared, so the caller can notify it after
        // the player is gone. A listener that starts another clip from its callback then finds the
        // player free.
        AudioPlayerCallbacks.AudioPlayerListener last = listener;
        if (player != null) {
            player.release();
        }
        player = null;
        listener = null;
        return last;
    }
}
