/*
 * Base for streaming sessions: holds the listener for session events and leaves audio sending to
 * subclasses.
 */
package asr.stream;

import com.youdao.ydasr.AsrParams;

public abstract class AsrSession {

    public final AsrEngineListener engineListener;

    public AsrSession(AsrEngineListener mAsrEngineListener, AsrParams params) {
        engineListener = mAsrEngineListener;
    }

    public abstract void sendAudio(byte[] data);
}
