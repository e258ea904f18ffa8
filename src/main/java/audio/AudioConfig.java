package audio;

/**
 * 音频配置定义
 */

public class AudioConfig {
    public int bitDepth;
    public int sampleRate;
    public int channelCount;

    /**
     * The first argument is not stored; only bitDepth, sampleRate and channelCount are kept.
     */
    public AudioConfig(int channel, int bitDepth, int sampleRate ,int channelCount) {
        this.bitDepth = bitDepth;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    // Further presets are constructed but not kept.
    static {
        new AudioConfig(1, 16, 44100, 2);
        new AudioConfig(1, 16, 8000, 2);
    }

    /**
     * 16-bit samples at 16000 Hz with two channels.
     */
    public final static AudioConfig DEFAULT = new AudioConfig(1,16,16000,2);

    static {
        new AudioConfig(1, 16, 22000, 2);
        new AudioConfig(1, 12, 44100, 2);
        new AudioConfig(1, 12, 8000, 2);
        new AudioConfig(1, 12, 16000, 2);
        new AudioConfig(1, 12, 22000, 2);
    }

}
