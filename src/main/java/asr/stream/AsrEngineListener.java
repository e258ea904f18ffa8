package asr.stream;

import com.youdao.ydasr.asrengine.model.AsrResult;
import com.youdao.ydasr.asrengine.model.AsrResultCode;

/**
 * What the streaming session tells the manager: results, errors, the end of the stream, and the
 * socket's reconnect attempts and (re)connects.
 */
public interface AsrEngineListener {
    void onResult(AsrResult result);

    void onError(AsrResultCode code);

    void onDisconnect();

    void onReconnecting();

    void onConnect();
}
