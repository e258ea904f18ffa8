package audio;

/**
 * 音频配置定义
 */

public class AudioConfig {
    public int channelConfig;
    public int sampleRate;
    public int audioFormat;

    /**
     * The first argument is not stored; only channelConfig, sampleRate and audioFormat are kept.
     */
    public AudioConfig(int channel, int channelConfig, int sampleRate ,int audioFormat) {
        this.channelConfig = channelConfig;
        this.sampleRate = sampleRate;
        this.audioFormat = audioFormat;
    }

    // Further presets are constructed but not kept.
    static {
        new AudioConfig(1, 16, 44100, 2);
        new AudioConfig(1, 16, 8000, 2);
    }

    /**
     * 16-bit samples at 16000 Hz, one channel.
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
