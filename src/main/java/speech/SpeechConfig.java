/*
 * Shared audio constants. SpeechManager builds its frame size and WAV header from RATE.
 */
package speech;

/**
 * How speech is recorded and asked for: 16 kHz 16-bit mono, the rate the recorder records at and
 * the speech translator is told, and the voice the translation is read in (0 = female).
 */
public final class SpeechConfig {
    /**
     * Samples per second; each 16-bit mono sample takes 2 bytes.
     */
    public static final int RATE = 16000;
    public static final int VOICE = 0;

    private SpeechConfig() {
    }
}
