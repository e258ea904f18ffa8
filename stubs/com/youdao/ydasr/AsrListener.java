// Stand-in for the Youdao streaming speech SDK's listener (the SDK is not served from Maven
// Central): what AsrManager tells the app. Calls arrive on the main thread.
package com.youdao.ydasr;

import com.youdao.ydasr.asrengine.model.AsrResult;
import com.youdao.ydasr.asrengine.model.AsrResultCode;

public interface AsrListener {
    /** A recognised sentence so far (isFinal false) or a finished one (isFinal true). */
    void onAsrNext(AsrResult result, boolean isFinal);

    void onAsrError(AsrResultCode code);

    void onAsrStop();

    void onAsrReconnecting();

    void onAsrStart();

    void onAsrRestart();

    void onAsrSilentStart();

    void onAsrSilentEnd();

    void onBluetoothAudioDisconnected();

    void onBluetoothAudioConnected();
}
