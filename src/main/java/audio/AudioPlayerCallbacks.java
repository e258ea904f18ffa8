package audio;

/**
 * Events of AudioPlayer.
 */
public final class AudioPlayerCallbacks {
    private AudioPlayerCallbacks() {
    }

    public interface AudioPlayerListener {
        void onStart();

        void onStop();

        void onError(String error);

        void onReset();

        void onComplete();

        void onPlayTime(long time);
    }
}
