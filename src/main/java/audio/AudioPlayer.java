package audio;

import android.media.MediaPlayer;

/**
 * Plays one audio URL at a time. Starting a new clip stops the one playing; the listener of a clip
 * hears its start, stop, completion or error on the main thread.
 */
public final class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer player;
    private AudioPlayerCallbacks.AudioPlayerListener listener;
    private boolean playing;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void play(String url, AudioPlayerCallbacks.AudioPlayerListener listener) {
        stop();
        this.listener = listener;
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(mp -> {
            if (player != mp) {
                return;
            }
            mp.start();
            playing = true;
            listener.onStart();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (player == mp) {
                release();
                listener.onComplete();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (player == mp) {
                release();
                listener.onError("播放失败(" + what + ")");
            }
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release();
            listener.onError(String.valueOf(e.getMessage()));
        }
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized void stop() {
        if (player == null) {
            return;
        }
        AudioPlayerCallbacks.AudioPlayerListener stopped = listener;
        if (playing) {
            player.stop();
        }
        release();
        if (stopped != null) {
            stopped.onStop();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playing = false;
        listener = null;
    }
}
