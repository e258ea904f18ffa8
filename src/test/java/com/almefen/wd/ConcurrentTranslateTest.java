/*
 * Robolectric tests of simultaneous speech translation, end to end. Each test runs against a local
 * speech server on a free port and the test backend, with a scripted microphone. speak() queues 40
 * ms chunks of a fixed level, the recorder reads them as they come, and waitFor polls until the
 * screen, the backend state or a toast shows the expected result. Some tests drive AsrManager or
 * AsrSocketClient directly to check audio routing, reconnects and connect timeouts without the
 * screen.
 */
package com.almefen.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsManager;
import analytics.AppConfig;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almefen.wd.activity.ConcurrentTranslateActivity;
import com.lanbefen.wd.activity.RechargeActivity;
import com.lib.wd.bean.UserData;
import com.main.wd.AppTestBase;
import com.main.wd.activity.MainActivity;
import app.asr.socket.AsrSocketClient;
import asr.stream.SignedStreamSession;

import com.youdao.ydasr.ASRParams;
import com.youdao.ydasr.AsrListener;
import com.youdao.ydasr.AsrManager;
import com.youdao.ydasr.AsrParams;
import com.youdao.ydasr.asrengine.model.AsrResult;
import com.youdao.ydasr.asrengine.model.AsrResultCode;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import server.AsrServer;
import server.BackendServer;
import server.BackendState;

public class ConcurrentTranslateTest extends AppTestBase {
    /** What the microphone hears next, one 40 ms chunk each. */
    private final Queue<byte[]> microphone = new ConcurrentLinkedQueue<>();
    /**
     * A concurrent queue, because the recording thread polls it while the test thread adds to it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); null in tests that never open the screen.
     */
    private ConcurrentTranslateActivity screen;
    private ActivityController<ConcurrentTranslateActivity> controller;

    /** Starts the speech service stand-in (on a free port) and points the app at it. */
    private static void startService() throws Exception {
        AppConfig config = AnalyticsManager.getInstance().getConfig();
        config.asrUrl = AsrServer.start(0, config.asrDesKey, config.asrDesIv);
    }

    @Before
    public void startSpeechService() throws Exception {
        startService();
        // Granted up front, so recording starts without asking; the refusal test takes it back
        // again.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Gives the app's package info this one signature before any screen opens.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
        // Every read from the recorder goes through this source, so the chunks queued by speak()
        // are what the app hears.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                byte[] chunk = microphone.poll();
                // With nothing queued, it sleeps 5 ms and returns 0 bytes. The read loop keeps
                // polling instead of blocking for good.
                if (chunk == null) {
                    sleep();
                    return 0;
                }
                System.arraycopy(chunk, 0, data, offset, chunk.length);
                return chunk.length;
            }
        });
    }

    @After
    public void stopSpeechService() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        // AsrManager is a singleton; destroying it makes sure the next test starts without an old
        // engine.
        if (AsrManager.INSTANCE != null) {
            AsrManager.INSTANCE.destroy();
        }
        ShadowAudioRecord.clearSource();
        AsrServer.shutdown();
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A chunk of 16-bit samples all at this level. */
    private static byte[] chunk(int level) {
        // 1280 bytes are 640 little-endian 16-bit samples, which is 40 ms at 16 kHz.
        ByteBuffer buffer = ByteBuffer.allocate(1280).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            buffer.putShort((short) level);
        }
        return buffer.array();
    }

    private void open() {
        MainActivity main = startMain();
        // Throws away the activities MainActivity started on launch, so that the next started
        // intent is the one from the jump below.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        AnalyticsManager.getInstance().getJumpHelper().gotoVoiceConcurrentActivity("home_concurrent_tra");
        // The translate screen is built from the exact intent the jump sent, with
        // "home_concurrent_tra" as its source.
        controller = Robolectric.buildActivity(ConcurrentTranslateActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        screen = controller.get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private ViewGroup rows() {
        return screen.findViewById(R.id.rv_concurrent);
    }

    private void speak(int... levels) {
        for (int level : levels) {
            microphone.add(chunk(level));
        }
    }

    private void listen() {
        screen.findViewById(R.id.tv_start).performClick();
        // Clicking start sets off asynchronous work, so the test waits for the listening status
        // instead of checking it at once.
        assertTrue(waitFor(() -> text(R.id.tv_status).equals("正在聆听…")));
    }

    /** Lets this much time pass on the main looper. */
    private static boolean advanced(long millis) {
        // Returns true so it can sit at the front of a waitFor condition, moving the looper
        // forward on every poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return true;
    }

    private BackendState.User user() {
        // The backend's record for the user the app is signed in as.
        return BackendServer.getState().users.get(UserData.getInstance().getUserId());
    }

    /**
     * Starting to listen must use up one free trial, counted under key 4, which drops the tip from
     * 3 to 2. Each burst of speech adds a sentence row and a translation row. Stopping after 2.5 s
     * more must report 3 seconds of real-time use.
     */
    @Test
    public void listsSentencesWithTranslationsAndReportsTheSecondsUsed() {
        open();
        assertTrue(waitFor(() -> text(R.id.tv_free_tip).equals("您有3次免费试用机会")));
        listen();
        assertEquals(1, (int) BackendServer.getState().usedCounts.get(user().userId).get(4));
        assertTrue(waitFor(() -> text(R.id.tv_free_tip).equals("您有2次免费试用机会")));
        speak(2000, 3000);
        assertTrue(waitFor(() -> visibleTexts(rows()).equals(List.of("你好世界", "Hello world"))));
        // A quiet chunk comes before the voiced one, and the second sentence is still listed after
        // the first.
        speak(0, 4000);
        assertTrue(waitFor(() -> visibleTexts(rows()).equals(List.of("你好世界", "Hello world", "谢谢", "Thank you"))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        screen.findViewById(R.id.tv_start).performClick();
        assertEquals("开始同传", text(R.id.tv_start));
        assertTrue(waitFor(() -> Integer.valueOf(3).equals(BackendServer.getState().realTimeSeconds.get(user().userId))));
    }

    /**
     * Two bursts split by quiet give two rows. A tap shows and selects a row's check mark. Copy
     * from the long-press popup puts that row's text on the clipboard, and delete removes the row,
     * leaving only the other.
     */
    @Test
    public void rowsSelectOnTapAndCopyOrDeleteOnLongPress() {
        open();
        listen();
        speak(2000, 0, 4000, 0);
        assertTrue(waitFor(() -> rows().getChildCount() == 2));
        rows().getChildAt(0).performClick();
        View check = rows().getChildAt(0).findViewById(R.id.iv_select);
        assertTrue(check.getVisibility() == View.VISIBLE && check.isSelected());
        rows().getChildAt(1).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Thank you", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        rows().getChildAt(0).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_delete).performClick();
        assertEquals(List.of("谢谢", "Thank you"), visibleTexts(rows()));
    }

    /**
     * Drives AsrManager directly, with no screen. A proxy listener logs every result as
     * source=translation, with "." when the second argument marks it final, and logs every other
     * callback by its method name.
     */
    @Test
    public void managerStreamsInTheChosenLanguagesOverBluetoothScoUntilStopped() {
        List<String> heard = new ArrayList<>();
        AsrListener listener = (AsrListener) Proxy.newProxyInstance(AsrListener.class.getClassLoader(),
                new Class<?>[]{AsrListener.class}, (proxy, method, args) -> {
                    if (args != null && args[0] instanceof AsrResult) {
                        AsrResult.Result result = ((AsrResult) args[0]).getResult();
                        heard.add(result.getContext() + "=" + result.getTranContent() + (Boolean.TRUE.equals(args[1]) ? "." : ""));
                    } else {
                        heard.add(method.getName());
                    }
                    return null;
                });
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With Bluetooth SCO available, startConnect must switch the audio mode to
        // in-communication, and stop must switch it back to normal.
        shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);
        AsrManager manager = AsrManager.getInstance(app, "key", new ASRParams(), listener);
        manager.setASRLanguage("en", "zh-CHS");
        manager.startConnect();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(waitFor(() -> heard.contains("onAsrStart")));
        manager.insertAudioBytes(chunk(2000));
        manager.insertAudioBytes(chunk(3000));
        manager.insertAudioBytes(chunk(0));
        assertTrue(waitFor(() -> heard.contains("hello world=你好世界.")));
        // The exact order expected: start, two partial results, then the final one.
        assertEquals(List.of("onAsrStart", "hello=你好", "hello world=你好世界", "hello world=你好世界."), heard);
        manager.stop();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        manager.destroy();
        // destroy must clear the singleton, so getInstance makes a new manager afterwards.
        assertEquals(null, AsrManager.INSTANCE);
    }

    /**
     * Setting the backend's count under key 4 to 3 for this user leaves no free trial. Start must
     * then open RechargeActivity with "sim_pay_int" as the source and leave the status at its idle
     * text.
     */
    @Test
    public void usedUpFreeUsesOpenThePurchasePage() {
        open();
        BackendServer.getState().usedCounts.put(user().userId, new java.util.HashMap<>(Map.of(4, 3)));
        screen.findViewById(R.id.tv_start).performClick();
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(RechargeActivity.class.getName())
                    && "sim_pay_int".equals(next.getStringExtra(RechargeActivity.Companion.getComeFromKey()));
        }));
        assertEquals("点击开始，说话即可实时翻译", text(R.id.tv_status));
    }

    @Test
    public void refusedMicrophoneStopsWithAMessage() {
        // Takes back the permission granted in @Before, so that clicking start has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        screen.findViewById(R.id.tv_start).performClick();
        assertTrue(waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null));
        // Answers the screen's own request, using its request code, as the user denying it. This
        // must show the no-permission toast and reset the button.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(waitFor(() -> "没有录音权限".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("开始同传", text(R.id.tv_start));
    }

    /**
     * After the server drops, the status shows reconnecting until the server comes back, and then
     * speech works again. When it drops a second time and the test clicks stop while a reconnect
     * is pending, a server started afterwards must not be reconnected to within 3 s.
     */
    @Test
    public void droppedStreamReconnectsAndStopCancelsAPendingReconnect() throws Exception {
        open();
        listen();
        AsrServer.shutdown();
        assertTrue(waitFor(() -> advanced(100) && text(R.id.tv_status).equals("网络中断，正在重新连接…")));
        // Starts again on a new free port and updates asrUrl, so the reconnect reaches the new
        // server.
        startService();
        assertTrue(waitFor(() -> advanced(100) && text(R.id.tv_status).equals("正在聆听…")));
        speak(2000, 0);
        assertTrue(waitFor(() -> visibleTexts(rows()).equals(List.of("你好", "Hello"))));
        AsrServer.shutdown();
        // The socket client, reached through the manager's engine, so the test can read its state.
        AsrSocketClient client = ((SignedStreamSession) AsrManager.INSTANCE.mAsrEngine).webSocket;
        assertTrue(waitFor(() -> client.state == 2));
        screen.findViewById(R.id.tv_start).performClick();
        startService();
        advanced(3000);
        assertEquals(-1, client.state);
    }

    /**
     * The ServerSocket listens but never accepts, so the first connect runs out its 100 ms
     * connectTimeout. After that, pointing the same client at a working server and connecting
     * again must reach state 1.
     */
    @Test
    public void aTimedOutConnectCanBeMadeAgain() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             MockWebServer service = new MockWebServer()) {
            AsrSocketClient client = new AsrSocketClient(app, "ws://127.0.0.1:" + silent.getLocalPort() + "/", false,
                    new AsrParams(new HashMap<>(Map.of("connectTimeout", "100"))));
            client.connect();
            advanced(200);
            service.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            }));
            client.setUrl(service.url("/").toString().replace("http", "ws"));
            client.connect();
            assertTrue(waitFor(() -> client.state == 1));
            // Closes the open socket before the try block shuts down both servers.
            client.webSocket.cancel();
        }
    }

    /**
     * When the server stays down, reconnect attempts finally stop: a toast says the connection
     * failed and the button goes back to start. Each poll moves time forward by 500 ms so the
     * retries can run out.
     */
    @Test
    public void lostServiceEndsWithAMessageOnceRetriesRunOut() throws Exception {
        open();
        listen();
        AsrServer.shutdown();
        assertTrue(waitFor(() -> advanced(500) && "连接语音服务失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("开始同传", text(R.id.tv_start));
    }

    /**
     * The server is started with a key and IV that differ from the app's config. The app's signed
     * query is then rejected with the bad-parameters toast, and the button resets.
     */
    @Test
    public void queryUnderAnotherKeyIsRefused() throws Exception {
        AnalyticsManager.getInstance().getConfig().asrUrl = AsrServer.start(0, "otherkey", "otherivv");
        open();
        screen.findViewById(R.id.tv_start).performClick();
        assertTrue(waitFor(() -> "请求参数错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("开始同传", text(R.id.tv_start));
    }
}
