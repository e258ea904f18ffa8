/*
 * Streams recognition audio over a socket client and turns the client's messages into
 * AsrEngineListener callbacks. buildUrl signs and encrypts the connection parameters into the url
 * field. sendAudio forwards raw bytes to the client kept in webSocket. socketListener parses each
 * JSON reply into an AsrResult and routes it by its error code. Socket errors and closes remove
 * the listener from webSocket and then report a failure or a disconnect.
 */
package asr.stream;

import analytics.AnalyticsManager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.google.gson.Gson;
import com.youdao.ydasr.AsrManager;
import com.youdao.ydasr.AsrParams;
import com.youdao.ydasr.asrengine.model.AsrResult;
import com.youdao.ydasr.asrengine.model.AsrResultCode;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import okio.ByteString;

import java.util.Objects;

import app.asr.socket.AsrSocketClient;
import app.asr.socket.AsrSocketListener;

import kotlin.text.Charsets;

import util.Hashes;
import log.Logger;

public final class SignedStreamSession extends AsrSession {
    public final Context context;
    public final AsrParams params;
    /**
     * Null until buildUrl runs, then the configured ASR address with a single encrypted s
     * parameter.
     */
    public String url;
    /**
     * Every method here reads this and checks it for null before use.
     */
    public AsrSocketClient webSocket;

    public SignedStreamSession(Context context, AsrEngineListener asrEngineListener, AsrParams params) {
        super(asrEngineListener, params);

        this.context = context;
        this.params = params;
    }

    /**
     * Each branch that ends the stream first removes this listener from webSocket, when set, and
     * then reports to engineListener.
     */
    public final AsrSocketListener socketListener = new AsrSocketListener(this) {
        @Override
        public void onMessage(String text) {
            // Null or empty frames are ignored with no callback.
            if (!(text == null || text.length() == 0)) {
                Logger.INSTANCE.log("" + text);
                AsrResult result = new Gson().fromJson(text, AsrResult.class);
                // Tags every parsed result with the source language from params before any
                // callback sees it.
                result.setLang(params.getFrom$ydasr_release());
                String errorCode = result.getErrorCode();
                // SUCCESS goes to onResult and leaves the listener attached, END_MSG_MISSING
                // counts as the end of the stream and becomes onDisconnect, and any other code
                // becomes onError.
                if (Objects.equals(errorCode, AsrResultCode.SUCCESS.getCode())) {
                    engineListener.onResult(result);
                } else if (!Objects.equals(errorCode, AsrResultCode.END_MSG_MISSING.getCode())) {
                    AsrSocketClient asrSocketClient = webSocket;
                    if (asrSocketClient != null) {
                        asrSocketClient.removeListener(this);
                    }

                    AsrEngineListener asrEngineListener = engineListener;
                    // Maps the string code back to its enum for the listener.
                    AsrResultCode code = AsrResultCode.Companion.getEnumByCode(result.getErrorCode());
                    asrEngineListener.onError(code);
                } else {
                    AsrSocketClient asrSocketClient = webSocket;
                    if (asrSocketClient != null) {
                        asrSocketClient.removeListener(this);
                    }
                    engineListener.onDisconnect();
                }
            }
        }

        @Override
        public void onError(String errMsg) {
            AsrSocketClient asrSocketClient = webSocket;
            if (asrSocketClient != null) {
                asrSocketClient.removeListener(this);
            }
            AsrEngineListener asrEngineListener = engineListener;
            // Any socket-level error is reported as INTERNAL_CONNECT_FAILED, and errMsg is not
            // passed on.
            AsrResultCode code = AsrResultCode.INTERNAL_CONNECT_FAILED;
            asrEngineListener.onError(code);
        }

        @Override
        public void onClosed(int i, String reason) {
            // The close code and reason are ignored, so every close becomes onDisconnect.
            AsrSocketClient asrSocketClient = webSocket;
            if (asrSocketClient != null) {
                asrSocketClient.removeListener(this);
            }
            AsrEngineListener asrEngineListener = engineListener;
            asrEngineListener.onDisconnect();
        }
    };

    /**
     * Any checked exception from the package lookup or the cipher is rethrown unchecked, and url
     * then keeps its earlier value.
     */
    public final void buildUrl() {
        try {
            // Whole seconds, truncated: 12345 ms gives 12. The same value is hashed into sign and
            // sent as curtime, so the two agree.
            long currentTimeSeconds = System.currentTimeMillis() / 1000;
            // A fresh random salt on each call, so two calls produce different signatures.
            String uuid = UUID.randomUUID().toString();
            String appKey = params.getAppKey$ydasr_release();
            String from = params.getFrom$ydasr_release();
            String to = params.getTo$ydasr_release();
            int recordRate = params.getRecordRate$ydasr_release();
            String packageName = context.getPackageName();

            // The signature input is appKey, salt, seconds, package name and the hash of the first
            // signing certificate, joined with no separators, e.g. "k" + "u" + "12" + "p" + hash.
            StringBuilder sb1 = new StringBuilder();
            sb1.append(appKey);
            sb1.append(uuid);
            sb1.append(currentTimeSeconds);
            sb1.append(packageName);
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // With no signatures an empty string is appended, so the input ends at the package
            // name.
            sb1.append(signatures.length != 0 ? Hashes.hashBytes(signatures[0].toByteArray()) : "");

            Logger.INSTANCE.log("sign: " + sb1);

            // This is the plaintext query to encrypt; sign carries the hash of the first builder's
            // text, while salt and curtime repeat the values hashed into it.
            StringBuilder sb2 = new StringBuilder();
            sb2.append("rate=" + recordRate);
            sb2.append("&channel=" + params.getChannel$ydasr_release());
            sb2.append("&appKey=" + appKey);
            sb2.append("&from=" + from);
            sb2.append("&to=" + to);
            sb2.append("&version=v1");
            sb2.append("&sdkVersion=v1");
            sb2.append("&sign=" + Hashes.hashText(sb1.toString()));
            sb2.append("&signType=v4");
            sb2.append("&salt=" + uuid);
            sb2.append("&curtime=" + currentTimeSeconds);
            sb2.append("&format=" + params.getFormat$ydasr_release());
            sb2.append("&transPattern=" + params.getTransPattern$ydasr_release());
            sb2.append("&osType=Android");

            Logger.INSTANCE.log("" + sb2.toString());

            String s;
            // DES key and IV
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(AnalyticsManager.getInstance().getConfig().asrDesKey.getBytes(Charsets.UTF_8)));
            // Key and IV both come from the config as UTF-8 bytes. CBC with PKCS5 padding pads the
            // query to a multiple of 8 bytes.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(AnalyticsManager.getInstance().getConfig().asrDesIv.getBytes(Charsets.UTF_8)));
            byte[] bytes = sb2.toString().getBytes(Charsets.UTF_8);
            // 获得加密结果
            byte[] digested = cipher.doFinal(bytes);
            // NO_WRAP keeps the Base64 on one line, and URL encoding escapes its +, / and = so the
            // ciphertext stays a single query value.
            s = Base64.encodeToString(digested, Base64.NO_WRAP);
            s = URLEncoder.encode(s, "UTF-8");
            url = AnalyticsManager.getInstance().getConfig().asrUrl + "?s=" + s + "";

            Logger.INSTANCE.log("url: " + url);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw only lets the method end without a return
            // value.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void sendAudio(byte[] data) {
        AsrSocketClient asrSocketClient = webSocket;
        // Audio is sent only when webSocket is set and its state equals 1; otherwise the chunk is
        // dropped without notice.
        if (asrSocketClient != null && asrSocketClient.state == 1) {
            if (asrSocketClient != null) {
                // The bytes are copied before sending, so the caller may reuse its buffer.
                byte[] asByteArray = Arrays.copyOf(data, data.length);
                ByteString value = ByteString.of(asByteArray);
                asrSocketClient.send(value);
            }
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged
        // whether or not it is checked.
        throw (T) thrown;
    }

}
