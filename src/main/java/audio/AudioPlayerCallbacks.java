/*
 * Each clip ends with exactly one of onStop, onError, onReset or onComplete. onStart and
 * onPlayTime arrive together once the clip is prepared.
 */
package audio;

/**
 * What AudioPlayer tells about one clip.
 */
public interface AudioPlayerCallbacks {

    interface AudioPlayerListener {
        /** The clip started sounding. */
        void onStart();

        /** The clip was stopped before its end. */
        void onStop();

        /** The clip could not be loaded or played. */
        void onError(String error);

        /** Another clip took the player over. */
        void onReset();

        /** The clip played to its end. */
        void onComplete();

        /** The clip's length in milliseconds, told when it starts. */
        void onPlayTime(long time);
    }
}
