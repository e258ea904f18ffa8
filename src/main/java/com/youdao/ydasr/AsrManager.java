/*
 * Runs one streaming speech-recognition session at a time behind a lazily built process-wide
 * instance. startConnect checks context and permissions, stops any earlier session, brings up
 * Bluetooth SCO input when available and opens a signed websocket session; insertAudioBytes then
 * forwards caller audio, and stop or destroy tear everything down. Engine callbacks for connect,
 * reconnect, result, error and disconnect become AsrListener calls. Main-thread timers report
 * silence before the first text and after the last. The flags mHasStart, mHasReconnect and
 * isHasConnected are shared between caller calls and engine callbacks and decide which callbacks
 * and audio are acted on.
 */
package com.youdao.ydasr;

import app.audio.bluetooth.BluetoothScoController;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.youdao.ydasr.asrengine.model.AsrResult;
import com.youdao.ydasr.asrengine.model.AsrResultCode;

import asr.stream.AsrEngineListener;
import asr.stream.AsrSession;
import asr.stream.SignedStreamSession;

import app.asr.socket.AsrSocketClient;
import app.asr.socket.AsrSocketListener;

import audio.AudioConfig;

import bluetooth.BluetoothListener;

import okio.ByteString;

import log.Logger;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

import androidx.core.content.PermissionChecker;

import app.asr.socket.handler.MainThreadHandler;

import wav.WavWriter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements DefaultLifecycleObserver, so when registered with a lifecycle, destruction of its
 * owner runs destroy through onDestroy.
 */
public final class AsrManager implements DefaultLifecycleObserver {

    @Keep
    public static final class Companion {

        /**
         * Double-checked locking: the unlocked read skips the lock once an instance exists, and
         * the second check inside the lock stops two threads from both constructing one. Arguments
         * only matter on the call that builds the instance; later calls ignore them until destroy
         * clears INSTANCE.
         */
        public final AsrManager getInstance(Context context, String appKey, ASRParams asrParams, AsrListener asrListener) {
            if (AsrManager.INSTANCE == null) {
                synchronized (AsrManager.class) {
                    if (AsrManager.INSTANCE == null) {
                        AsrManager.INSTANCE = new AsrManager(context, appKey, asrParams, asrListener);
                    }
                }
            }

            return AsrManager.INSTANCE;
        }
    }

    /**
     * Volatile so the unlocked read in getInstance sees a fully built object; destroy sets it back
     * to null.
     */
    public static volatile AsrManager INSTANCE;

    public static final Companion Companion = new Companion();

    /**
     * Held weakly; startConnect reports INTERNAL_CONTEXT_LOST through onError once the referent
     * has been cleared.
     */
    public final WeakReference<Context> mContextReference;

    /**
     * Caller-supplied base parameters; each setASRLanguage builds a new mAsrParams from their
     * params().
     */
    public final ASRParams asrParams;

    public final AsrListener mAsrListener;

    /**
     * Replaced by each startConnect; stop casts it to SignedStreamSession, so only that type may
     * be stored here.
     */
    public AsrSession mAsrEngine;

    public final String mAppKey;

    /**
     * Null until setASRLanguage runs, and startConnect calls it with defaults if so; the engine
     * callbacks read their timeouts from whatever object this field holds at that moment.
     */
    public AsrParams mAsrParams;

    /**
     * True from startConnect until stop; onConnect ignores connections and stop does nothing while
     * it is false.
     */
    public volatile boolean mHasStart;

    /**
     * Set by the first onReconnecting of an outage; onConnect uses it to choose onAsrRestart over
     * onAsrStart and then clears it.
     */
    public volatile boolean mHasReconnect;

    public BluetoothScoController mBluetoothController;

    public AsrResult mLastResult;

    /**
     * Capture format that sendHeaderWithData turns into the WAV header's sample rate, channel
     * count and bit depth.
     */
    public AudioConfig mAudioRecordConfig;

    /**
     * When true, the first accepted chunk of each session is wrapped in a WAV header, and below
     * Android 13 storage permission is also checked.
     */
    public boolean addWavHead;

    /**
     * Reset by startConnect and cleared on the first wrapped chunk, so at most one chunk per
     * session carries a header.
     */
    public boolean mIsFirstFrame;

    public byte[] wavByteArray;

    /**
     * Gates insertAudioBytes, which drops audio while it is false; set on connect during a started
     * session and on the first reconnecting notice, cleared by onDisconnect and stop.
     */
    public boolean isHasConnected;
    public int mLastSegId;

    /**
     * Passed to every SignedStreamSession that startConnect builds.
     */
    public final AsrEngineListener mAsrEngineListener;

    /**
     * Posted on the first connection with the start timeout; fires onAsrSilentStart unless a
     * non-empty result removes it first.
     */
    public final Runnable silentStartRunnable;

    /**
     * Re-posted on each non-empty result, so onAsrSilentEnd fires only after the end timeout
     * passes with no new text.
     */
    public final Runnable silentEndRunnable;

    /**
     * The shared no-op instance, so posting and removing it has no visible effect.
     */
    public final Runnable sentenceRunnable;

    public final Object mRecorderListener;

    public AsrManager(Context context, String appKey, ASRParams asrParams, AsrListener asrListener) {
        mAppKey = appKey;
        this.asrParams = asrParams;
        mAsrListener = asrListener;
        mAudioRecordConfig = AudioConfig.DEFAULT;
        mIsFirstFrame = true;
        mLastSegId = -1;
        mAsrEngineListener = new AsrEngineListener() {

            @Override
            public void onResult(AsrResult result) {
                // Non-empty text cancels the start timer and pushes the end timer out: with a 2000
                // ms end timeout, results at 0 and 1500 ms leave the end callback due at 3500 ms.
                String context = result.getResult().getContext();
                if (!TextUtils.isEmpty(context)) {
                    MainThreadHandler.remove(silentStartRunnable);
                    MainThreadHandler.remove(silentEndRunnable);
                    MainThreadHandler.postDelayed(silentEndRunnable, mAsrParams.getTimeoutEnd$ydasr_release());

                    MainThreadHandler.remove(sentenceRunnable);
                    MainThreadHandler.postDelayed(sentenceRunnable, mAsrParams.getSentenceTimeout$ydasr_release());
                }

                // Empty results reach neither timers nor listener; the flag passed is true for a
                // final, non-partial result.
                if (!TextUtils.isEmpty(context)) {
                    mAsrListener.onAsrNext(result, !result.getResult().getPartial());
                }
            }

            @Override
            public void onError(AsrResultCode result) {
                Logger.INSTANCE.log("onAsrError:" + result.getDes());
                mAsrListener.onAsrError(result);
                stop();
            }

            @Override
            public void onDisconnect() {
                Logger.INSTANCE.log("onAsrDisconnect");
                mAsrListener.onAsrStop();
                isHasConnected = false;
                MainThreadHandler.remove(silentStartRunnable);
                MainThreadHandler.remove(silentEndRunnable);
            }

            @Override 
            public void onReconnecting() {
                Logger.INSTANCE.log("onAsrReconnecting");
                if (!mHasReconnect) {
                    AsrManager.this.mAsrListener.onAsrReconnecting();
                    isHasConnected = true;
                }
                mHasReconnect = true;
            }
            
            @Override 
            public void onConnect() {
                Logger.INSTANCE.log("onAsrConnect");
                if (AsrManager.this.mHasStart) {
                    AsrManager.this.isHasConnected = true;
                    if (!AsrManager.this.mHasReconnect) {
                        AsrManager.this.mAsrListener.onAsrStart();
                        MainThreadHandler.postDelayed(AsrManager.this.silentStartRunnable, AsrManager.this.mAsrParams
                                .getTimeoutStart$ydasr_release());
                        MainThreadHandler.postDelayed(AsrManager.this.silentEndRunnable, AsrManager.this.mAsrParams.getTimeoutEnd$ydasr_release());
                    } else {
                        AsrManager.this.mAsrListener.onAsrRestart();
                    }
                    mHasReconnect = false;
                }
            }
        };
        silentStartRunnable = new Runnable() {
            @Override
            public final void run() {
                AsrManager.this.mAsrListener.onAsrSilentStart();
            }
        };
        silentEndRunnable = new Runnable() {
            @Override
            public final void run() {
                AsrManager.this.mAsrListener.onAsrSilentEnd();
            }
        };
        sentenceRunnable = NoOpRunnable.NO_OP_INSTANCE;
        mRecorderListener = new Object(){};
        mContextReference = new WeakReference<Context>(context);
        // Headset connection is only logged; headset loss and SCO changes are forwarded to the
        // listener.
        mBluetoothController = new BluetoothScoController(context, new BluetoothListener() {

            @Override
            public void onHeadsetConnected() {
                Logger.INSTANCE.log("onHeadsetConnected");
            }

            @Override
            public void onHeadsetDisconnected() {
                Logger.INSTANCE.log("onHeadsetDisconnected");
                AsrManager.this.mAsrListener.onBluetoothAudioDisconnected();
            }

            @Override
            public void onScoAudioConnected() {
                Logger.INSTANCE.log("onScoAudioConnected");
                AsrManager.this.mAsrListener.onBluetoothAudioConnected();
            }

            @Override
            public void onScoAudioDisconnected() {
                Logger.INSTANCE.log("onScoAudioDisconnected");
                AsrManager.this.mAsrListener.onBluetoothAudioDisconnected();
            }
        });
    }

    /**
     * Static shortcut with the same first-call-wins behaviour as Companion.getInstance.
     */
    public static final AsrManager getInstance(Context context, String appKey, ASRParams asrParams, AsrListener asrListener) {
        return Companion.getInstance(context, appKey, asrParams, asrListener);
    }

    /**
     * Returns false only after reporting INTERNAL_PERMISSION_ERROR, so callers just return.
     */
    private boolean checkPermission(Context context, AsrListener asrListener) {
        // Storage is needed only for the WAV file that sendHeaderWithData writes when addWavHead is
        // set, and only below Android 13, which never grants it; either denial reports the same
        // error and aborts the start.
        if (addWavHead && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && PermissionChecker.checkSelfPermission(context,
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
            asrListener.onAsrError(AsrResultCode.INTERNAL_PERMISSION_ERROR);
            return false;
        }
        // Microphone permission is checked on every start, with or without WAV output.
        if (PermissionChecker.checkSelfPermission(context,
                "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_DENIED) {
            asrListener.onAsrError(AsrResultCode.INTERNAL_PERMISSION_ERROR);
            return false;
        }
        return true;
    }

    /**
     * Writes this one chunk as ydasr/first.wav under external storage, replacing any earlier file,
     * then sends the whole file, header included, as one audio frame. On an IOException nothing is
     * sent for the chunk and the first-frame flag stays cleared, so later chunks go out raw.
     */
    private void sendHeaderWithData(byte[] data) {
        byte[] byteArray = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(),
                    File.separator + "ydasr" + File.separator);
            if (!file.exists() || !file.isDirectory())
                file.mkdirs();
            file = new File(file, "first.wav");
            if (file.exists())
                file.delete();
            WavWriter wavWriter = new WavWriter();
            int channelConfig = mAudioRecordConfig.channelConfig;
            // channelConfig 16 gives one channel, 12 gives two, anything else one.
            int channel = (channelConfig == 16) ? 1 : (
                    (channelConfig == 12) ? 2 : 1);
            int audioFormat = mAudioRecordConfig.audioFormat;
            // audioFormat 2 gives 16-bit samples, 3 gives 8-bit, anything else 16.
            int bit = (audioFormat == 2) ? 16 : (
                    (audioFormat == 3) ? 8 : 16);
            wavWriter.open(file.getAbsolutePath(), mAudioRecordConfig.sampleRate,
                    channel, bit);
            wavWriter.write(data, 0, data.length);
            wavWriter.close();
            // Read the written WAV file back so it is sent with its header
            try {
                BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file));
                byteArray = new byte[stream.available()];
                stream.read(byteArray);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
                byteArray = null;
            }
            // Null after a read failure, so the chunk is dropped.
            if (byteArray != null) {
                AsrSession asrSession = this.mAsrEngine;
                if (asrSession != null)
                    asrSession.sendAudio(byteArray);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        destroy();
    }

    /**
     * Stops the session, clears INSTANCE so the next getInstance builds a new manager, and removes
     * all three timers, including the sentence one that stop leaves posted.
     */
    public final void destroy() {
        Logger.INSTANCE.log("Asr Destroy");
        stop();
        INSTANCE = null;
        mHasStart = false;
        mHasReconnect = false;
        mLastResult = null;
        MainThreadHandler.remove(silentStartRunnable);
        MainThreadHandler.remove(silentEndRunnable);
        MainThreadHandler.remove(sentenceRunnable);
    }

    /**
     * Audio arriving between startConnect and the connect callback is dropped, not buffered; with
     * addWavHead the first accepted chunk goes through sendHeaderWithData.
     */
    public final void insertAudioBytes(byte[] byteArray) {
        if (this.isHasConnected) {
            if (this.addWavHead && this.mIsFirstFrame) {
                this.mIsFirstFrame = false;
                sendHeaderWithData(byteArray);
            } else {
                AsrSession asrSession = this.mAsrEngine;
                if (asrSession != null)
                    asrSession.sendAudio(byteArray);
            }
        }
    }

    /**
     * Replaces mAsrParams with a new object holding from, to and the app key; a session already
     * built keeps the object it was given.
     */
    public final void setASRLanguage(String from, String to) {
        AsrParams asrParams = new AsrParams(this.asrParams.params());
        this.mAsrParams = asrParams;
        if (asrParams != null) {
            asrParams.addParam$ydasr_release("from", from);

        }
        if (asrParams != null)
            asrParams.addParam$ydasr_release("to", to);

        if (asrParams != null)
            asrParams.addParam$ydasr_release("APP_KEY", this.mAppKey);

    }

    /**
     * A cleared context goes through onError, which also stops any running session; a denied
     * permission only reports the error. Otherwise any earlier session is stopped before the new
     * one is built, so two calls never leave two sockets.
     */
    public final void startConnect() {
        AsrParams asrParams = this.mAsrParams;
        // Defaults apply only when setASRLanguage has never been called.
        if (asrParams == null)
            setASRLanguage("zh-CHS", "en");

        // Reset before the checks so the next session's first chunk gets a header again.
        this.mIsFirstFrame = true;
        this.mLastResult = null;
        Context context = this.mContextReference.get();
        if (context == null) {
            this.mAsrEngineListener.onError(AsrResultCode.INTERNAL_CONTEXT_LOST);
            return;
        }
        if (!checkPermission(context, this.mAsrListener))
            return;

        // Must come before mHasStart is set, since stop after that would undo the new start.
        stop();
        // Listen for Bluetooth SCO events only when SCO is available off call
        BluetoothScoController bluetoothController = this.mBluetoothController;
        // The bluetoothAvailable flag prevents registering the receiver twice. It stays true only when SCO is
        // available, so stop unregisters only what was registered.
        if (!bluetoothController.bluetoothAvailable) {
            bluetoothController.bluetoothAvailable = true;
            boolean scoAvailable;
            if (bluetoothController.audioManager.isBluetoothScoAvailableOffCall()) {
                // One receiver is registered for three actions; stop's single unregisterReceiver
                // removes all of them.
                bluetoothController.mContext.registerReceiver(bluetoothController.scoStateListener,
                        new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED"));
                bluetoothController.mContext.registerReceiver(bluetoothController.scoStateListener,
                        new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED"));
                bluetoothController.mContext.registerReceiver(bluetoothController.scoStateListener,
                        new IntentFilter("android.media.ACTION_SCO_AUDIO_STATE_UPDATED"));
                bluetoothController.startSco();
                bluetoothController.scoStarted = true;
                scoAvailable = true;
            } else {
                scoAvailable = false;
            }
            bluetoothController.bluetoothAvailable = scoAvailable;
        }
        // Set before connecting so the onConnect callback is not ignored.
        this.mHasStart = true;
        SignedStreamSession asrSession = new SignedStreamSession(context, this.mAsrEngineListener, this.mAsrParams);
        this.mAsrEngine = asrSession;
        // The client is built from the URL that buildUrl prepares, so buildUrl runs first.
        if (asrSession.webSocket == null) {
            asrSession.buildUrl();
            asrSession.webSocket = new AsrSocketClient(asrSession.context, asrSession.url, true, asrSession.params);
        }
        AsrSocketClient socketClient = asrSession.webSocket;
        if (socketClient != null) {
            AsrSocketListener socketListener = asrSession.socketListener;
            // A new client may have no list yet; copy-on-write allows iteration while listeners
            // are added.
            if (socketClient.listeners == null)
                socketClient.listeners = new CopyOnWriteArrayList<>();
            socketClient.listeners.add(socketListener);
        }
        AsrSocketClient connectingClient = asrSession.webSocket;
        if (connectingClient != null) {
            // Cleared because stop sets it to mark a manual close.
            connectingClient.closedManually = false;
            connectingClient.connect();
        }

    }

    /**
     * Does nothing unless a session was started, so calls after the first are no-ops. Otherwise it
     * releases Bluetooth SCO, sends the end marker, closes the socket unless the parameters say to
     * wait for the server, then clears flags and silence timers.
     */
    public final void stop() {
        if (this.mHasStart) {
            BluetoothScoController bluetoothController = this.mBluetoothController;
            // Only a controller that registered its receivers in startConnect is unwound, so an
            // unregistered receiver is never unregistered.
            if (bluetoothController.bluetoothAvailable) {
                bluetoothController.bluetoothAvailable = false;
                bluetoothController.stopSco();
                bluetoothController.mContext.unregisterReceiver(bluetoothController.scoStateListener);
                if (bluetoothController.audioManager.isBluetoothScoOn()) {
                    try {
                        // Any throwable is logged and swallowed so the rest of teardown still
                        // runs.
                        bluetoothController.audioManager.stopBluetoothSco();
                    } catch (Throwable e) {
                        Logger.INSTANCE.log("stopBluetoothSco throwable");
                    }
                }
            }
            AsrSession asrSession = this.mAsrEngine;
            if (asrSession != null) {
                SignedStreamSession session = (SignedStreamSession) asrSession;
                AsrSocketClient socketClient = session.webSocket;
                if (socketClient != null) {
                    // Sent before the close decision, so the server gets the end marker even when
                    // the socket is left open for it to disconnect.
                    ByteString endMessage = ByteString.encodeUtf8("{\"end\": \"true\"}");
                    socketClient.send(endMessage);
                }
                AsrSocketClient closingClient = session.webSocket;
                if (closingClient != null) {
                    closingClient.closedManually = true;
                    // A state of -1 marks a client already closed here, so the close path runs
                    // once.
                    if (closingClient.state != -1) {
                        MainThreadHandler.remove(closingClient.reconnectTask);
                        closingClient.cancelReconnect();
                        AsrParams clientParams = closingClient.params;
                        // Close the socket here unless the server is expected to disconnect
                        if (clientParams == null || !clientParams.isWaitServerDisconnect$ydasr_release()) {
                            OkHttpClient httpClient = closingClient.httpClient;
                            if (httpClient != null)
                                httpClient.dispatcher().cancelAll();
                            WebSocket webSocket = closingClient.webSocket;
                            // OkHttp's close returns false when a graceful close cannot begin;
                            // listeners then get onClosed with 1001 directly. 1000 is the
                            // WebSocket normal-closure code.
                            if (webSocket != null && !webSocket.close(1000, "normal close")) {
                                CopyOnWriteArrayList<AsrSocketListener> listeners = closingClient.listeners;
                                if (listeners != null) {
                                    for (AsrSocketListener listener : listeners) {
                                        listener.onClosed(1001, "abnormal close");
                                    }
                                }
                            }
                            closingClient.state = -1;
                        }
                    }
                }
            }

            // These resets run even with no session object, leaving the manager ready for another
            // startConnect.
            this.mHasStart = false;
            this.mHasReconnect = false;
            this.isHasConnected = false;
            this.mLastResult = null;
            MainThreadHandler.remove(this.silentStartRunnable);
            MainThreadHandler.remove(this.silentEndRunnable);
        }
    }
}
